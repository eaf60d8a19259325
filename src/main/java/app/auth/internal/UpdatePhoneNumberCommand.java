/*
 * Updates the signed-in user's phone number as an auth command. execute sends the user's token and
 * the credential in an UpdatePhoneRequest. deliverResult turns the returned account info into a
 * user, notifies the listener and completes with a null result.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import model.PhoneCredential;
import session.SessionUser;
import session.UserListener;
import tasks.CompletionSource;

public final class UpdatePhoneNumberCommand extends AuthCommand {
    public final PhoneCredential phoneCredential;

    public UpdatePhoneNumberCommand(PhoneCredential phoneCredential) {
        super(2);
        // A null credential throws NullPointerException here, before any request is built.
        PhoneCredential checkedCredential = Preconditions.checkNotNull(phoneCredential);
        this.phoneCredential = checkedCredential;
    }

    @Override
    public final void deliverResult() {
        SessionUser user = UserConverter.toUser(this.app, this.accountInfo);
        // The listener must be a UserListener or this cast throws ClassCastException.
        UserListener userListener = (UserListener) this.listener;
        userListener.onUserChanged(this.tokenResponse, user);
        // The task succeeds with null, so the updated user reaches others only through the
        // listener call above.
        setResult(null);
    }

    @Override
    public final void execute(CompletionSource taskCompletionSource, AuthCallbackSender authCallbackSender) {
        this.resultHandler = new ResultHandler(this, taskCompletionSource);
        authCallbackSender.updatePhoneNumber(new UpdatePhoneRequest(this.user.getToken(), this.phoneCredential), this.callbacks);
    }

    @Override
    public final String getApiName() {
        return "updatePhoneNumber";
    }
}
