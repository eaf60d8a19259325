/*
 * Receiving side of the location listener binder interface: subclasses implement
 * onLocationChanged, and onTransact unpacks a Location from each incoming transaction.
 */
package location.client;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.location.internal.BinderStub;
import app.location.internal.ParcelHelper;

public abstract class LocationListenerStub extends BinderStub implements LocationListenerInterface {
    @Override
    public abstract void onLocationChanged(Location l);

    /**
     * Returns the local object directly when the binder belongs to this process and implements the
     * interface; otherwise it wraps the binder in a LocationListenerProxy.
     */
    public static LocationListenerInterface asInterface(IBinder iBinder) {
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        if (localInterface instanceof LocationListenerInterface) {
            return (LocationListenerInterface) localInterface;
        }
        return new LocationListenerProxy(iBinder);
    }

    public LocationListenerStub() {
        super("com.google.android.gms.location.ILocationListener");
    }

    // Transaction code 1 delivers a new location.
    @Override
    public final boolean onTransact(int code, Parcel data) {
        // Any other code returns false so that the transaction is reported as not handled.
        if (code != 1) {
            return false;
        }
        onLocationChanged((Location) ParcelHelper.readParcelable(data, Location.CREATOR));
        return true;
    }
}
