/*
 * Sends one Location to the LocationClient as a queued operation; unlike the update operations, it
 * reports through SetResultCallback rather than ResultSetterCallback.
 */
package app.location.internal;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class SetLocationOperation extends StatusOperation {

    public final Location location;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).setLocation(this.location, new SetResultCallback(this));
    }

    public SetLocationOperation(GoogleApiClient googleApiClient, Location location) {
        super(googleApiClient);
        this.location = location;
    }
}
