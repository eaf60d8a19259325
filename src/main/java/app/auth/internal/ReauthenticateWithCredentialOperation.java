/*
 * Reauthentication command that builds a request from a credential and sends it. When the response
 * arrives, it checks that the resolved user is the current user before reporting success.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import app.auth.api.Credential;
import app.auth.signin.AuthUser;
import app.auth.signin.ReauthRequestFactory;
import app.auth.signin.ReauthenticationListener;
import app.auth.signin.SignInResult;
import app.tasks.TaskSource;

public final class ReauthenticateWithCredentialOperation extends AuthCommand {
    public final ReauthRequest request;

    public ReauthenticateWithCredentialOperation(Credential credential, @Nullable String str) {
        super(2);
        // A null credential throws NullPointerException with this message. The request flag is
        // turned off before the request is wrapped.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        CredentialRequest reauthRequestCreate = ReauthRequestFactory.create(credential, str);
        reauthRequestCreate.setRequestFlag(false);
        this.request = new ReauthRequest(reauthRequestCreate);
    }

    @Override // app.auth.internal.AuthCommand
    public final void execute(TaskSource taskSource, AuthCallbackSender authCallbackSender) {
        // The callback is assigned before the request goes out, so it is already in place when the
        // sender reports back.
        this.callback = new OperationCallback(this, taskSource);
        authCallbackSender.reauthenticate(this.request, this.tag);
    }

    @Override // app.auth.internal.AuthCommand
    public final String getOperationName() {
        return "reauthenticateWithCredentialWithData";
    }

    @Override // app.auth.internal.AuthCommand
    public final void processRequest() {
        AuthUser authUserResolveUser = UserResolver.resolveUser(this.auth, this.legend2);
        // UIDs are compared ignoring case. On a match the listener is told before the result is
        // set; otherwise the command fails with Status 17024 and the listener is not called.
        if (this.currentUser.getUid().equalsIgnoreCase(authUserResolveUser.getUid())) {
            ((ReauthenticationListener) this.listener).onReauthenticated(this.operationId, authUserResolveUser);
            setResult(new SignInResult(authUserResolveUser));
        } else {
            setError(new Status(17024));
        }
    }
}
