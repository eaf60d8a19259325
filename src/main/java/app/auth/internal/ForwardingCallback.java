/*
 * Passes an API call's outcome straight to a CallbackStore: an error becomes a Status through
 * ErrorMapper, and a success is set as the result.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import app.auth.signin.ErrorMapper;

public final class ForwardingCallback implements ApiCallback {
    public final CallbackStore callback;

    public ForwardingCallback(CallbackStore callbackStore) {
        this.callback = callbackStore;
    }

    @Override // app.auth.internal.ApiCallback
    public final void onError(@Nullable String str) {
        this.callback.dispatchStatus(ErrorMapper.toStatus(str));
    }

    @Override // app.auth.internal.ApiCallback
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the value is not an AuthResult.
        AuthResult authResult = (AuthResult) obj;
        this.callback.setResult(authResult);
    }
}
