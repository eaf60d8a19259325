/*
 * Command that completes a multi-factor sign-in: the constructor packs the credential and pending
 * credential into a request, dispatch sends it, and handleResponse checks the returned user
 * against any current user before storing tokens and reporting success.
 */
package app.auth.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public final class FinalizeMfaSignInCall extends AuthCommand {

    public final FinalizeMfaRequest request;

    public FinalizeMfaSignInCall(e6.b0_2 credential, String mfaPendingCredential) {
        super(2);
        Preconditions.checkNotNull(credential);
        // An empty pending credential is rejected here, not only a null one.
        Preconditions.checkNotEmpty(mfaPendingCredential);
        this.request = new FinalizeMfaRequest(credential.zza(), mfaPendingCredential);
    }

    @Override
    public final void dispatch(
            d4.j_2 source,
            AuthCallbackSender authCallbackSender
    ) {
        this.operationCallback = new OperationCallback(this, source);
        authCallbackSender.finalizeMfaSignIn(request, apiCallback);
    }

    @Override
    public final String getOperationName() {
        return "finalizeMfaSignIn";
    }

    @Override
    public final void handleResponse() {
        f6.m1_2 authUser = UserFactory.createUser(app, userResponse);
        e6.o_2 currentUser = user;

        // The signed-in user must be the one the second factor was completed for
        if (currentUser != null && !currentUser.getUid().equalsIgnoreCase(authUser.getUid())) {
            // On a uid mismatch the command fails with this status and returns before anything is
            // stored; with no current user the check is skipped.
            fail(new Status(17024));
            return;
        }

        f6.v0_2 authStore = (f6.v0_2) listener;
        // Tokens and user are stored before succeed is called.
        authStore.zza(tokenResponse, authUser);

        f6.g1_2 signInResult = new f6.g1_2(authUser);
        succeed(signInResult);
    }
}
