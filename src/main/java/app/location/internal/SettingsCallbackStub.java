/*
 * Binder stub for the settings callback. onTransact accepts only transaction 1, reads one
 * LocationSettingsResult from the parcel and passes it to the subclass's registerCallback; any
 * other code returns false unhandled.
 */
package app.location.internal;

import android.os.Parcel;

import location.client.LocationSettingsResult;

public abstract class SettingsCallbackStub extends MonitoringSettings implements LocationServiceInterface {
    @Override
    public abstract void registerCallback(LocationSettingsResult locationSettingsResult);

    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel) {
        if (i != 1) {
            return false;
        }
        registerCallback((LocationSettingsResult) ParcelHelper.readParcelable(parcel, LocationSettingsResult.CREATOR));
        return true;
    }
}
