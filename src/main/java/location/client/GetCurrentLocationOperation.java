/*
 * Carries a CurrentLocationRequest and an optional cancellation token to the connected location
 * client, and completes the call's TaskSource with the result through a LocationResultCallback.
 */
package location.client;

import app.location.internal.LocationClient;
import tasks.CancellationToken;
import tasks.TaskSource;

public final class GetCurrentLocationOperation implements apicall.RemoteCall {
    public final CancellationToken cancellationToken;
    public final FusedLocationClient client;
    public final CurrentLocationRequest request;

    public GetCurrentLocationOperation(FusedLocationClient fusedLocationClient, CurrentLocationRequest currentLocationRequest, CancellationToken cancellationToken) {
        this.client = fusedLocationClient;
        this.request = currentLocationRequest;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public final void accept(Object remoteClient, Object completionSource) {
        CurrentLocationRequest request = this.request;
        CancellationToken cancellationToken = this.cancellationToken;
        ((LocationClient) remoteClient).getCurrentLocation(request, cancellationToken, new LocationResultCallback((TaskSource) completionSource));
    }
}
