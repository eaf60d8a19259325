/*
 * Handles the first step of a two-step sign-in. On success it takes a token from the result and
 * starts a token sign-in through the helper's client; on error it reports a mapped Status to the
 * stored callback.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import app.auth.signin.ErrorMapper;

public final class ChainedCallback implements ApiCallback {
    public final CallbackStore callback;
    public final AuthRequestSender helper;

    public ChainedCallback(AuthRequestSender authRequestSender, CallbackStore callbackStore) {
        this.helper = authRequestSender;
        this.callback = callbackStore;
    }

    @Override // app.auth.internal.ApiCallback
    public final void onError(@Nullable String str) {
        this.callback.dispatchStatus(ErrorMapper.toStatus(str));
    }

    @Override // app.auth.internal.ApiCallback
    public final void onSuccess(Object obj) {
        // The success value must be a TokenRequest, or the cast throws. The TokenCallback receives
        // this for both of its arguments.
        String token = ((TokenRequest) obj).getToken();
        AuthRequest authRequest = new AuthRequest(token);
        this.helper.client.signInWithToken(authRequest, new TokenCallback(this, this));
    }
}
