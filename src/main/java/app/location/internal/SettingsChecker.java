/*
 * Implements SettingsApi by wrapping each settings request in a CheckSettingsOperation and
 * enqueuing it on the given client. It returns the PendingResult that later holds the
 * LocationSettingsResult.
 */
package app.location.internal;

import com.google.android.gms.common.api.GoogleApiClient;

import location.client.LocationSettingsRequest;
import location.client.LocationSettingsResult;
import location.client.SettingsApi;
import results.PendingResult;

public final class SettingsChecker implements SettingsApi {
    @Override
    public final PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient googleApiClient, LocationSettingsRequest locationSettingsRequest) {
        return googleApiClient.enqueue(new CheckSettingsOperation(googleApiClient, locationSettingsRequest));
    }
}
