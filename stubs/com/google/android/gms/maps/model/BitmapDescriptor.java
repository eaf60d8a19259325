// Stand-in for Google Maps SDK com.google.android.gms.maps.model.BitmapDescriptor (part of the maps
// stand-in; see MapView): holds the marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The SDK's BitmapDescriptor has no public getBitmap.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
