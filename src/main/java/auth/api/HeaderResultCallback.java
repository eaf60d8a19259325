/*
 * Completes a HeaderRequestTask from the service's token callback: a non-null token becomes a
 * success HeaderResult, and a null token a HeaderResult with Status code 3006. Sign-in results
 * fall to NoOpAuthCallbacks, which throws.
 */
package auth.api;

import com.google.android.gms.common.api.Status;

public final class HeaderResultCallback extends NoOpAuthCallbacks {
    public final HeaderRequestTask headerRequestTask;

    public HeaderResultCallback(HeaderRequestTask headerRequestTask) {
        this.headerRequestTask = headerRequestTask;
    }

    @Override
    public final void onTokenReceived(String token) {
        if (token != null) {
            this.headerRequestTask.setResult(new HeaderResult(token));
            return;
        }
        this.headerRequestTask.setResult(new HeaderResult(new Status(3006)));
    }
}
