/*
 * Registers a LocationListener for updates on a caller-given Looper as a queued client operation.
 * execute converts the request with MainMenuFragmentFactory.fromRequest and wraps the listener in
 * a holder bound to that looper, tagged with the simple name of LocationListener. The result is
 * reported through a ResultSetterCallback.
 */
package app.location.internal;

import android.os.Looper;

import apisupport.ListenerHolders;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import location.client.LocationListener;

public final class RequestUpdatesLooperOperation extends StatusOperation {

    public final LocationRequest request;

    public final LocationListener listener;

    public final Looper looper;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).requestUpdates(MainMenuFragmentFactory.fromRequest(null, this.request), ListenerHolders.createListenerHolder(this.listener, LooperUtils.forLooper(this.looper), LocationListener.class.getSimpleName()), new ResultSetterCallback(this));
    }

    public RequestUpdatesLooperOperation(GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener, Looper looper) {
        super(googleApiClient);
        this.request = locationRequest;
        this.listener = locationListener;
        this.looper = looper;
    }
}
