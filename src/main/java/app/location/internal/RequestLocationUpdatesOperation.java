/*
 * Registers a LocationCallback for location updates on a caller-given Looper as a queued client
 * operation. execute converts the LocationRequest with MainMenuFragmentFactory.fromRequest and
 * wraps the callback in a listener holder bound to that looper, tagged with the callback type's
 * simple name. The outcome is reported through a ResultSetterCallback on this operation.
 */
package app.location.internal;

import android.os.Looper;

import apisupport.ListenerHolders;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import location.client.LocationCallback;

public final class RequestLocationUpdatesOperation extends StatusOperation {

    public final LocationRequest request;

    public final LocationCallback callback;

    public final Looper looper;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).requestLocationUpdates(MainMenuFragmentFactory.fromRequest(null, this.request), ListenerHolders.createListenerHolder(this.callback, LooperUtils.forLooper(this.looper), LocationCallback.class.getSimpleName()), new ResultSetterCallback(this));
    }

    public RequestLocationUpdatesOperation(GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationCallback locationCallback, Looper looper) {
        super(googleApiClient);
        this.request = locationRequest;
        this.callback = locationCallback;
        this.looper = looper;
    }
}
