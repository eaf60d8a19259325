// Stand-in for Google Maps SDK com.google.android.gms.maps.MapsInitializer (the real one needs the
// Google Play services app; see MapView). The stand-in map needs no set-up, so initialising
// only checks the context.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return 0;
    }
}
