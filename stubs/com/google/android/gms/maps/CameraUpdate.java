// Stand-in for Google Maps SDK com.google.android.gms.maps.CameraUpdate (the real one needs the
// Google Play services app; see MapView): a camera move, worked out against the map's current
// camera and size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        return move.apply(current, widthPx, heightPx, density);
    }
}
