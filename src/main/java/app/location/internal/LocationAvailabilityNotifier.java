/*
 * Delivers a fixed LocationAvailability by casting the notified object to t3.k_2 and calling
 * onLocationAvailability; a failed notification is ignored.
 */
package app.location.internal;

import com.google.android.gms.location.LocationAvailability;

public final class LocationAvailabilityNotifier implements u2.j_2.b_2 {
    public final LocationAvailability availability;

    public LocationAvailabilityNotifier(LocationAvailability locationAvailability) {
        this.availability = locationAvailability;
    }

    public final void onNotifyListenerFailed() {
    }

    public final void notifyListener(Object obj) {
        ((t3.k_2) obj).onLocationAvailability(this.availability);
    }
}
