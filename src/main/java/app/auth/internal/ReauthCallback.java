/*
 * Handles the first step of a re-authentication. On success it takes the refresh token from the
 * TokenRequest response and signs in with it through client.api, handing on this callback and the
 * response. Errors become a Status for the listener's onFailure.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import session.StatusMapper;

public final class ReauthCallback implements ApiCallback {
    public final AuthRequestDispatcher client;
    public final CallbackStore listener;

    public ReauthCallback(AuthRequestDispatcher client, CallbackStore listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void onError(@Nullable String error) {
        Status status = StatusMapper.fromError(error);
        this.listener.onFailure(status);
    }

    @Override
    public final void onSuccess(Object response) {
        // The response must be a TokenRequest or this cast throws ClassCastException.
        TokenRequest tokenRequest = (TokenRequest) response;
        String refreshToken = tokenRequest.getRefreshToken();
        IdTokenRequest idTokenRequest = new IdTokenRequest(refreshToken);
        client.api.signInWithRefreshToken(idTokenRequest, new ReauthResultCallback(this, this, tokenRequest));
    }
}
