// Stand-in for Google Maps SDK com.google.android.gms.maps.MapsInitializer (the real one needs the
// Google Play services app; see MapView). The stand-in map needs no set-up, so initialising only
// records that it was done.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean initialized;

    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        initialized = true;
        return 0;
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }
}
