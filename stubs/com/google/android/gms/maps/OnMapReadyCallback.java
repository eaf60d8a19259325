// Stand-in for Google Maps SDK com.google.android.gms.maps.OnMapReadyCallback (the real one needs
// the Google Play services app; see MapView).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
