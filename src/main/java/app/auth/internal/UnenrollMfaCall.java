/*
 * Command that sends an unenrollMfa request built from an enrollment id and a credential string,
 * then on response rebuilds the user, stores the returned tokens and succeeds with null.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

public final class UnenrollMfaCall extends AuthCommand {

    public final UnenrollMfaRequest request;

    public UnenrollMfaCall(String mfaEnrollId, String mfaPendingCredential) {
        super(2);
        Preconditions.checkNotEmpty(mfaEnrollId);
        // The id must be non-empty, but the second string only non-null, so an empty one is
        // accepted.
        Preconditions.checkNotNull(mfaPendingCredential);
        this.request = new UnenrollMfaRequest(mfaEnrollId, mfaPendingCredential);
    }

    @Override
    public final void dispatch(
            d4.j_2 source,
            AuthCallbackSender authCallbackSender
    ) {
        operationCallback = new OperationCallback(this, source);
        authCallbackSender.unenrollMfa(request, apiCallback);
    }

    @Override
    public final String getOperationName() {
        return "unenrollMfa";
    }

    @Override
    public final void handleResponse() {
        f6.m1_2 authUser = UserFactory.createUser(app, userResponse);
        f6.v0_2 authStore = (f6.v0_2) listener;
        authStore.zza(tokenResponse, authUser);

        succeed(null);
    }
}
