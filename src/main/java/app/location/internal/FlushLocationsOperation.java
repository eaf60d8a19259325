/*
 * Asks the LocationClient to flush locations, with a ResultSetterCallback wrapping this operation
 * so the call's outcome is reported through it.
 */
package app.location.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class FlushLocationsOperation extends StatusOperation {
    @Override
    public final void execute(Api.AnyClient anyClient) {
        ((LocationClient) anyClient).flushLocations(new ResultSetterCallback(this));
    }

    public FlushLocationsOperation(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }
}
