/*
 * Registers a LocationListener for location updates without a caller-given Looper. It matches
 * RequestUpdatesLooperOperation except that the listener holder is bound to
 * LooperUtils.defaultLooper(). That looper is therefore taken when execute runs, not when the
 * operation is built.
 */
package app.location.internal;

import apisupport.ListenerHolders;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import location.client.LocationListener;

public final class RequestUpdatesOperation extends StatusOperation {

    public final LocationRequest request;

    public final LocationListener listener;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).requestUpdates(MainMenuFragmentFactory.fromRequest(null, this.request), ListenerHolders.createListenerHolder(this.listener, LooperUtils.defaultLooper(), LocationListener.class.getSimpleName()), new ResultSetterCallback(this));
    }

    public RequestUpdatesOperation(GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener) {
        super(googleApiClient);
        this.request = locationRequest;
        this.listener = locationListener;
    }
}
