/*
 * Base for proxy-request API calls: c casts the client to AuthGmsClient, gets its AuthServiceProxy
 * and passes it to runOnService. setResult casts its argument to Result, and failures become a
 * ProxyResult carrying the Status with a null response.
 */
package auth.api;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class SignInApiCall extends com.google.android.gms.common.api.internal.a_2 {
    public SignInApiCall(GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }

    @Override
    public final void c(com.google.android.gms.common.api.a_2.b_2 anyClient) {
        BaseGmsClient client = (AuthGmsClient) anyClient;
        client.getContext();
        runOnService((AuthServiceProxy) client.getService());
    }

    @Override
    public final void setResult(Object result) {
        super.setResult((Result) result);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return new ProxyResult(status);
    }

    public abstract void runOnService(AuthServiceProxy authServiceProxy);
}
