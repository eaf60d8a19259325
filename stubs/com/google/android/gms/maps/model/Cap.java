// Stand-in for Google Maps SDK com.google.android.gms.maps.model.Cap (part of the maps stand-in;
// see MapView): a polyline end style.
package com.google.android.gms.maps.model;

public class Cap {
    public static final int TYPE_BUTT_CAP = 0;
    public static final int TYPE_ROUND_CAP = 2;

    private final int type;

    protected Cap(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
