/*
 * Client-side proxy for the location listener binder interface, wrapping a remote IBinder under
 * the same interface descriptor that the stub registers.
 */
package location.client;

import android.location.Location;
import android.os.IBinder;

import app.location.internal.BinderProxy;

public final class LocationListenerProxy extends BinderProxy implements LocationListenerInterface {
    @Override
    public final void onLocationChanged(Location l) {
        throw null;
    }

    public LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }
}
