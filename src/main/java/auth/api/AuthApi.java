/*
 * Implements ProxyApi on top of a GoogleApiClient: each method rejects null arguments and queues
 * an API call whose outcome arrives later through the returned PendingResult. getSpatulaHeader
 * runs a HeaderRequestTask and performProxyRequest a ProxyRequestTask, and both reach the auth
 * service through AuthServiceProxy.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.internal.Preconditions;

public final class AuthApi implements ProxyApi {
    @Override
    public final PendingResult<ProxyApi.SpatulaHeaderResult> getSpatulaHeader(GoogleApiClient googleApiClient) {
        Preconditions.checkNotNull(googleApiClient);
        return googleApiClient.execute(new HeaderRequestTask(googleApiClient));
    }

    @Override
    public final PendingResult<ProxyApi.ProxyResult> performProxyRequest(GoogleApiClient googleApiClient, ProxyRequest request) {
        Preconditions.checkNotNull(googleApiClient);
        Preconditions.checkNotNull(request);
        return googleApiClient.execute(new ProxyRequestTask(googleApiClient, request));
    }
}
