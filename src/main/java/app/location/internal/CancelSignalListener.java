/*
 * Cancellation hook that calls cancel on the wrapped v2.l_2 token when fired and swallows any
 * RemoteException.
 */
package app.location.internal;

import android.os.RemoteException;

public final class CancelSignalListener implements d4.g_2 {
    public final v2.l_2 operation;

    public CancelSignalListener(v2.l_2 operation) {
        this.operation = operation;
    }

    @Override
    public final void onCanceled() {
        v2.l_2 cancelToken = this.operation;
        int flags = LocationClient.flags;
        // A RemoteException from cancel is dropped here rather than thrown to whoever fired the
        // cancellation.
        try {
            cancelToken.cancel();
        } catch (RemoteException e) {
        }
    }
}
