/*
 * Callback interface through which the auth service reports a token or a proxy sign-in response.
 */
package auth.api;

import android.os.IInterface;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public interface AuthCallbacks extends IInterface {
    void onTokenReceived(String token);

    void onSignInResult(ProxyResponse signInResult);
}
