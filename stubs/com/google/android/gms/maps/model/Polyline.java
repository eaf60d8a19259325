// Stand-in for Google Maps SDK com.google.android.gms.maps.model.Polyline (part of the maps
// stand-in; see MapView): a line on the map with a copy of the options it was added with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean roundCaps;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        // The SDK's Polyline keeps both caps, through getStartCap and getEndCap. Here only whether
        // either one is a RoundCap survives.
        this.roundCaps = options.getStartCap() instanceof RoundCap || options.getEndCap() instanceof RoundCap;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean hasRoundCaps() {
        return roundCaps;
    }
}
