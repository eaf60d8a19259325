/*
 * Result of a spatula header request. A token builds a success result and must not be null; a
 * Status builds a result with that status and the header left empty, so getStatus, not the header,
 * tells success from failure.
 */
package auth.api;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.Nonnull;

public final class HeaderResult implements ProxyApi.SpatulaHeaderResult {
    public final Status status;
    public final String token;

    public HeaderResult(@Nonnull String token) {
        this.token = Preconditions.checkNotNull(token);
        this.status = Status.RESULT_SUCCESS;
    }

    public HeaderResult(@Nonnull Status status) {
        this.status = Preconditions.checkNotNull(status);
        this.token = "";
    }

    @Override
    public final String getSpatulaHeader() {
        return this.token;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
