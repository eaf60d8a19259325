/*
 * Links an email credential to the signed-in user as an auth command. execute stores a
 * ResultHandler for the task, passes the current user to the credential and sends a
 * LinkEmailRequest. deliverResult then turns the returned account info into a user, notifies the
 * listener with the token response and completes with a UserResult.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import model.EmailCredential;
import session.SessionUser;
import session.UserListener;
import session.UserResult;
import tasks.CompletionSource;

public final class LinkEmailAuthCommand extends AuthCommand {
    public final EmailCredential credential;

    public LinkEmailAuthCommand(EmailCredential credential) {
        super(2);
        // A null credential throws here with the given message, so execute can rely on it.
        EmailCredential checkedCredential = Preconditions.checkNotNull(credential, "credential cannot be null");
        this.credential = checkedCredential;
    }

    @Override
    public final void deliverResult() {
        SessionUser user = UserConverter.toUser(this.app, this.accountInfo);
        // The listener must be a UserListener or this cast throws ClassCastException.
        UserListener userListener = (UserListener) this.listener;
        userListener.onUserChanged(this.tokenResponse, user);
        setResult(new UserResult(user));
    }

    @Override
    public final void execute(CompletionSource taskCompletionSource, AuthCallbackSender authCallbackSender) {
        // The handler is set before the request is sent, so it is in place when results come back.
        this.resultHandler = new ResultHandler(this, taskCompletionSource);
        EmailCredential markedCredential = this.credential;
        markedCredential.markAsFromDiagnosticsEndpoint(this.user);
        authCallbackSender.linkEmailAuthCredential(new LinkEmailRequest(markedCredential), this.callbacks);
    }

    @Override
    public final String getApiName() {
        return "linkEmailAuthCredential";
    }
}
