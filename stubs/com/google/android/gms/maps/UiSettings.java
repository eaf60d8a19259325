// Stand-in for Google Maps SDK com.google.android.gms.maps.UiSettings (the real one needs the
// Google Play services app; see MapView): the map's control and gesture switches. The stand-in map
// pans with a drag when scroll gestures are on and shows its my-location button when that button
// and the my-location layer are on. It has no compass, toolbar, zoom controls, rotation, tilt or
// zoom gestures, so those switches have nothing to turn on or off.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    private boolean myLocationButtonEnabled = true;
    private boolean scrollGesturesEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.updateControls();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
