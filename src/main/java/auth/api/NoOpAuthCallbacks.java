/*
 * Base callbacks whose two methods both throw UnsupportedOperationException, so subclasses
 * override only the callback they expect and an unexpected one fails loudly.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public class NoOpAuthCallbacks extends AuthCallbackStub {
    @Override
    public void onSignInResult(ProxyResponse signInResult) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onTokenReceived(String token) {
        throw new UnsupportedOperationException();
    }
}
