/*
 * Remote call that takes the AuthServiceProxy from the AuthGmsClient and sends the stored
 * ProxyRequest with a SignInResultCallback, which completes the given TaskCompletionSource from
 * the response's status.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ProxyRequestCall implements RemoteCall {
    public final AuthClient client;

    public final ProxyRequest request;

    public ProxyRequestCall(AuthClient client, ProxyRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void accept(Object gmsClient, Object taskSource) {
        ((AuthServiceProxy) ((AuthGmsClient) gmsClient).getService()).performProxyRequest(new SignInResultCallback((TaskCompletionSource) taskSource), this.request);
    }
}
