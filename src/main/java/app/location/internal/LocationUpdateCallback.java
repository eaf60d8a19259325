/*
 * Each location result is sent to the ILocationStatusCallback as a success carrying the result's
 * last location, and then the cancel hook runs; availability changes are ignored.
 */
package app.location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends t3.k_2 {

    public final ILocationStatusCallback callback;
    public final d4.g_2 cancelCallback;


    public LocationUpdateCallback(ILocationStatusCallback callback, d4.g_2 cancelCallback) {
        this.callback = callback;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        // A RemoteException is rethrown unchecked, which also skips the cancel hook below.
        try {
            callback.onResult(Status.RESULT_SUCCESS, result.getLastLocation());
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        cancelCallback.onCanceled();
    }

    @Override
    public final void onLocationAvailability(LocationAvailability availability) {
        // NOP
    }
}
