/*
 * Base for operations whose result is a bare Status, so the result built for a failure is that
 * failure Status itself.
 */
package app.location.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public abstract class StatusOperation extends t3.l1 {
    public StatusOperation(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final t2.g_2 createFailedResult(Status status) {
        return status;
    }
}
