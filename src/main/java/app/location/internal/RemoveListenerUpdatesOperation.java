/*
 * Operation whose c method casts the client to LocationClient and asks it to remove updates for a
 * t3.l_2 listener. The listener key is built from the listener plus the simple name of t3.l_2, and
 * the outcome is passed back to this operation through ResultSetterCallback.
 */
package app.location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;

public final class RemoveListenerUpdatesOperation extends StatusOperation {
    public final t3.l_2 listener;

    public RemoveListenerUpdatesOperation(GoogleApiClient gac, t3.l_2 listener) {
        super(gac);
        this.listener = listener;
    }

    @Override
    public final void c(com.google.android.gms.common.api.a_2.b_2 gaclient) throws RemoteException {
        LocationClient client = (LocationClient) gaclient;
        client.removeLocationListener(u2.k_2.createListenerKey(this.listener, t3.l_2.class.getSimpleName()), new ResultSetterCallback(this));
    }
}
