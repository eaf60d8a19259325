/*
 * Result of a proxy request: built from a ProxyResponse it reports success, while built from a
 * Status it carries that status and a null response, so getResponse is null on that path.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.Status;

public final class ProxyResult implements ProxyApi.ProxyResult {
    public final Status status;
    public ProxyResponse response;

    public ProxyResult(Status status) {
        this.status = status;
    }

    public ProxyResult(ProxyResponse response) {
        this.response = response;
        this.status = Status.RESULT_SUCCESS;
    }

    @Override
    public final ProxyResponse getResponse() {
        return this.response;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
