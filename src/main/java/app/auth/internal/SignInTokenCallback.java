/*
 * Handles a sign-in reply: when a second factor is required it stores a pending result, otherwise
 * it builds a bearer token request from the returned tokens and signs in with it; errors become a
 * failure on the store.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public final class SignInTokenCallback implements ApiCallback {

    public final AuthRequestSender tokenCallback;
    public final CallbackStore store;

    public SignInTokenCallback(AuthRequestSender tokenCallback, CallbackStore store) {
        this.tokenCallback = tokenCallback;
        this.store = store;
    }

    @Override
    public final void onSuccess(Object result) {
        ChartData mfaResponse = (ChartData) result;
        // A second factor is needed: report the pending result instead of signing in
        if (mfaResponse.requiresMfa()) {
            SignInResult signInResult = new SignInResult(
                    mfaResponse.getPendingCredential(),
                    mfaResponse.getMfaInfo(),
                    null
            );

            store.setSignInResult(signInResult);

            return;
        }
        // Here the expiry comes straight from the response's expiresIn.
        TokenRequest tokenRequest = new TokenRequest(
                mfaResponse.getRefreshToken(),
                mfaResponse.getIdToken(),
                mfaResponse.getExpiresIn(),
                "Bearer"
        );

        // This instance goes along with the same store.
        AuthRequestSender.signInWithUser(tokenCallback, tokenRequest, null, Boolean.FALSE, store, this);
    }

    @Override
    public final void onError(@Nullable String status) {
        // The status string is converted by f6.l_2.zza before being recorded as the failure.
        Status errorStatus = f6.l_2.zza(status);
        store.setFailure(errorStatus);
    }
}
