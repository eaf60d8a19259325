/*
 * Delivers a fixed LocationResult by casting the notified object to t3.k_2 and calling
 * onLocationResult; onNotifyListenerFailed does nothing.
 */
package app.location.internal;

import com.google.android.gms.location.LocationResult;

public final class LocationResultNotifier implements u2.j_2.b_2 {
    public final LocationResult result;

    public LocationResultNotifier(LocationResult result) {
        this.result = result;
    }

    public final void onNotifyListenerFailed() {
    }

    public final void notifyListener(Object obj) {
        ((t3.k_2) obj).onLocationResult(this.result);
    }
}
