// Stand-in for Google Maps SDK com.google.android.gms.maps.model.RoundCap (part of the maps
// stand-in; see MapView).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
