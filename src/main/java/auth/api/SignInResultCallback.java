/*
 * Completes a TaskCompletionSource from a proxy response: the response's Google Play services
 * status code becomes a Status, and setResultOrApiException either sets the response as the result
 * or fails the task with an ApiException.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInResultCallback extends NoOpAuthCallbacks {
    public final TaskCompletionSource callback;

    public SignInResultCallback(TaskCompletionSource taskCompletionSource) {
        this.callback = taskCompletionSource;
    }

    @Override
    public final void onSignInResult(ProxyResponse signInResult) {
        TaskUtil.setResultOrApiException(new Status(signInResult.googlePlayServicesStatusCode), signInResult, callback);
    }
}
