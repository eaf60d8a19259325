/*
 * Asks the connected location client for its last known location using a default
 * LastLocationRequest, and completes the call's TaskSource through a LocationResultCallback.
 */
package location.client;

import app.location.internal.LocationClient;
import tasks.TaskSource;

public final class GetLastLocationOperation implements apicall.RemoteCall {
    public final FusedLocationClient client;

    public GetLastLocationOperation(FusedLocationClient fusedLocationClient) {
        this.client = fusedLocationClient;
    }

    @Override
    public final void accept(Object remoteClient, Object completionSource) {
        ((LocationClient) remoteClient).getLastLocation(new LastLocationRequest.Builder().build(), new LocationResultCallback((TaskSource) completionSource));
    }
}
