/*
 * Binder stub for ILocationStatusCallback. The descriptor string goes to the base class, and
 * onTransact unpacks transaction 1 into onResult for subclasses to handle.
 */
package app.location.internal;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class LocationStatusCallbackStub extends MonitoringSettings implements ILocationStatusCallback {
    @Override
    public abstract void onResult(Status status, Location location);

    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel) {
        if (i != 1) {
            return false;
        }
        // Status is read before Location because that is the parcel's field order; other
        // transaction codes return false above.
        onResult((Status) ParcelHelper.readParcelable(parcel, Status.CREATOR), (Location) ParcelHelper.readParcelable(parcel, Location.CREATOR));
        return true;
    }
}
