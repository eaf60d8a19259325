/*
 * Remote call that takes the AuthServiceProxy from the AuthGmsClient and requests credentials,
 * with a TokenResultCallback that completes the given TaskCompletionSource.
 */
package auth.api;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GetSpatulaHeaderCall implements RemoteCall {
    public final AuthClient client;

    public GetSpatulaHeaderCall(AuthClient client) {
        this.client = client;
    }

    @Override
    public final void accept(Object gmsClient, Object taskSource) {
        ((AuthServiceProxy) ((AuthGmsClient) gmsClient).getService()).requestCredentials(new TokenResultCallback((TaskCompletionSource) taskSource));
    }
}
