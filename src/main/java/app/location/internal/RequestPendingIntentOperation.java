/*
 * Registers a PendingIntent for location updates as a queued client operation. execute converts
 * the stored LocationRequest with MainMenuFragmentFactory.fromRequest and passes it with the
 * intent to the LocationClient. The outcome is reported through a ResultSetterCallback on this
 * operation, and no listener holder or looper is involved, unlike the listener-based operations.
 */
package app.location.internal;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public final class RequestPendingIntentOperation extends StatusOperation {

    public final PendingIntent pendingIntent;

    public final LocationRequest request;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).requestPendingIntentUpdates(MainMenuFragmentFactory.fromRequest(null, this.request), this.pendingIntent, new ResultSetterCallback(this));
    }

    public RequestPendingIntentOperation(GoogleApiClient googleApiClient, LocationRequest locationRequest, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.request = locationRequest;
        this.pendingIntent = pendingIntent;
    }
}
