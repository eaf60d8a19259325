// Stand-in for Google Maps SDK com.google.android.gms.maps.model.Cap (part of the maps stand-in;
// see MapView): a polyline end style.
package com.google.android.gms.maps.model;

public class Cap {
}
