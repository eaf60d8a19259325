/*
 * Handles a token refresh reply: success turns the new tokens into a bearer token request and
 * signs in with it, and an error records a failure status on the holder's store.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public final class RefreshTokenCallback implements ApiCallback {

    public final RefreshTokenHolder holder;

    public RefreshTokenCallback(RefreshTokenHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        RefreshTokenResponse refreshTokenResponse = (RefreshTokenResponse) result;
        // Expiry is derived from the id token, not taken from the response.
        long tokenExpirySeconds = TokenExpiryCalculator.fromIdToken(refreshTokenResponse.getIdToken());
        TokenRequest tokenRequest = new TokenRequest(
                refreshTokenResponse.getRefreshToken(),
                refreshTokenResponse.getIdToken(),
                tokenExpirySeconds,
                "Bearer"
        );

        // This instance is handed on with the holder's sender and store.
        AuthRequestSender.signInWithUser(holder.sender, tokenRequest, null, Boolean.FALSE, holder.store, this);
    }

    @Override
    public final void onError(@Nullable String status) {
        Status errorStatus = f6.l_2.zza(status);
        holder.store.setFailure(errorStatus);
    }
}
