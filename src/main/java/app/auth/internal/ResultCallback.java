/*
 * Forwards API outcomes to a CallbackStore. An error string is mapped to a Status by
 * ErrorStatusMapper and reported as a failure. A success is reported without passing on its
 * payload.
 */
package app.auth.internal;

import com.google.android.gms.common.api.Status;

import app.auth.signin.ErrorStatusMapper;

public final class ResultCallback implements ApiCallback {
    public final CallbackStore listener;

    @Override
    public final void onError(String throwable) {
        Status status = ErrorStatusMapper.statusFor(throwable);
        this.listener.reportFailure(status);
    }

    @Override
    public final void onSuccess(Object obj) {
        // A result that is not an ApiResponse fails here with ClassCastException, before success
        // is reported.
        ApiResponse response = (ApiResponse) obj;
        this.listener.reportSuccess();
    }

    public ResultCallback(CallbackStore callbackStore) {
        this.listener = callbackStore;
    }
}
