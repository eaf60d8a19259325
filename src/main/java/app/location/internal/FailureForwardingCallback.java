/*
 * Relays status outcomes to an ILocationStatusCallback, always with a null location, and treats
 * completion as success.
 */
package app.location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class FailureForwardingCallback extends StatusResultCallback {

    public final ILocationStatusCallback callback;

    public FailureForwardingCallback(ILocationStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCompleted() throws RemoteException {
        callback.onResult(Status.RESULT_SUCCESS, null);
    }

    @Override
    public final void onStatusResult(StatusResult result) throws RemoteException {
        // Only failing statuses are forwarded; a successful status result makes no call, so
        // success is reported only through onCompleted.
        if (!result.getStatus().isSuccess()) {
            callback.onResult(result.getStatus(), null);
        }
    }
}
