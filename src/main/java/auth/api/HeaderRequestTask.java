/*
 * API call for the spatula header: on the service it requests credentials, and
 * HeaderResultCallback reports back by setting this task's result.
 */
package auth.api;

import com.google.android.gms.common.api.GoogleApiClient;

public final class HeaderRequestTask extends ProxyApiCall {
    public HeaderRequestTask(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void runOnService(AuthServiceProxy authServiceProxy) {
        authServiceProxy.requestCredentials(new HeaderResultCallback(this));
    }
}
