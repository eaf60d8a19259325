/*
 * Sends a caller-supplied Location to the connected location client as the mock location, and
 * completes the call's TaskSource through a SetMockLocationCallback.
 */
package location.client;

import android.location.Location;

import app.location.internal.LocationClient;
import tasks.TaskSource;

public final class SetMockLocationOperation implements apicall.RemoteCall {
    public final FusedLocationClient client;
    public final Location location;

    public SetMockLocationOperation(FusedLocationClient fusedLocationClient, Location location) {
        this.client = fusedLocationClient;
        this.location = location;
    }

    @Override
    public final void accept(Object remoteClient, Object completionSource) {
        Location location = this.location;
        LocationClient locationClient = (LocationClient) remoteClient;
        TaskSource taskSource = (TaskSource) completionSource;
        // The location has already been null-checked in FusedLocationClient.setMockLocation before
        // this operation was built.
        locationClient.setMockLocation(location, new SetMockLocationCallback(taskSource));
    }
}
