/*
 * Completes a TaskCompletionSource with the received token: a non-null token gives RESULT_SUCCESS
 * with the token as result, while a null token fails the task with an ApiException carrying status
 * code 3006.
 */
package auth.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TokenResultCallback extends NoOpAuthCallbacks {
    public final TaskCompletionSource callback;

    public TokenResultCallback(TaskCompletionSource taskCompletionSource) {
        this.callback = taskCompletionSource;
    }

    @Override
    public final void onTokenReceived(String token) {
        TaskUtil.setResultOrApiException(token != null ? Status.RESULT_SUCCESS : new Status(3006), token, this.callback);
    }
}
