/*
 * API call for a proxy request on the GoogleApiClient path: runOnService sends the stored request
 * with a ProxyHeaderCallback, which sets this task's result when the response arrives.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ProxyRequestTask extends SignInApiCall {
    public final ProxyRequest request;

    public ProxyRequestTask(GoogleApiClient googleApiClient, ProxyRequest request) {
        super(googleApiClient);
        this.request = request;
    }

    @Override
    public final void runOnService(AuthServiceProxy authServiceProxy) {
        authServiceProxy.performProxyRequest(new ProxyHeaderCallback(this), this.request);
    }
}
