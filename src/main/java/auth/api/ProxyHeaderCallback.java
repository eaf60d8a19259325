/*
 * Completes a ProxyRequestTask when the service reports a sign-in response, wrapping it in a
 * success ProxyResult; a token callback falls to NoOpAuthCallbacks and throws.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public final class ProxyHeaderCallback extends NoOpAuthCallbacks {
    public final ProxyRequestTask proxyRequestTask;

    public ProxyHeaderCallback(ProxyRequestTask proxyRequestTask) {
        this.proxyRequestTask = proxyRequestTask;
    }

    @Override
    public final void onSignInResult(ProxyResponse signInResult) {
        this.proxyRequestTask.setResult(new ProxyResult(signInResult));
    }
}
