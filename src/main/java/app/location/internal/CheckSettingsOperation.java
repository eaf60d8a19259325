/*
 * Wraps one location-settings check as a queued client operation. execute casts the connected
 * client to LocationClient and passes it the stored request, with this operation as the callback
 * object. createFailedResult turns a failure Status into a LocationSettingsResult.
 */
package app.location.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import location.client.LocationClientOperation;
import location.client.LocationSettingsRequest;
import location.client.LocationSettingsResult;
import results.Result;

public final class CheckSettingsOperation extends LocationClientOperation {

    public final LocationSettingsRequest settingsRequest;

    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).checkSettings(this.settingsRequest, this, null);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failed result is built from the status alone, with null as its second value.
        return new LocationSettingsResult(status, null);
    }

    public CheckSettingsOperation(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest) {
        super(googleApiClient);
        this.settingsRequest = locationSettingsRequest;
    }
}
