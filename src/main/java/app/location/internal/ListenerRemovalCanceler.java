/*
 * Cancellation hook that unregisters a location callback. It reads the listener holder from the
 * AtomicReference only when it fires, so the holder can be stored after this object is built. When
 * the holder has a key, it asks the client to remove the callback by that key.
 */
package app.location.internal;

import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

public final class ListenerRemovalCanceler implements d4.g_2 {
    public final LocationClient client;
    public final AtomicReference listenerHolder;

    public ListenerRemovalCanceler(LocationClient fusedLocationProviderClient, AtomicReference atomicReference) {
        this.client = fusedLocationProviderClient;
        this.listenerHolder = atomicReference;
    }

    @Override
    public final void onCanceled() {
        LocationClient fusedLocationProviderClient = this.client;
        u2.j_2 listenerHolder = (u2.j_2) v2.s_2.checkNotNull((u2.j_2) this.listenerHolder.get());
        u2.j_2.a_2 listenerKey = listenerHolder.getListenerKey();
        // With no key nothing is removed, and a RemoteException from the removal is ignored.
        if (listenerKey != null) {
            try {
                fusedLocationProviderClient.removeLocationCallback(listenerKey, null);
            } catch (RemoteException e) {
            }
        }
    }
}
