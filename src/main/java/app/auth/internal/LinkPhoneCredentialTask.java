/*
 * Links a phone credential to the signed-in user. startOperation sends the request with the
 * current user's access token. executeOperation converts the returned account info into a user,
 * reports it with the token response, and completes with a SignInResult.
 */
package app.auth.internal;

import app.auth.credential.PhoneCredential;
import app.auth.signin.AuthUser;
import app.auth.signin.SignInResult;
import app.auth.signin.UserUpdateCallback;
import app.common.checks.Checks;
import app.tasks.TaskSource;

public final class LinkPhoneCredentialTask extends AuthCommand {
	public final PhoneCredential phoneCredential;

	public LinkPhoneCredentialTask(PhoneCredential phoneAuthCredential) {
		super(2);
		// A null credential fails here, before any request is sent.
		phoneCredential = Checks.checkNotNull(phoneAuthCredential, "credential cannot be null");
	}

	@Override
	public final void executeOperation() {
		AuthUser user = UserConverter.toUser(this.app, this.accountInfo);
		((UserUpdateCallback) this.resultCallback).onUpdated(this.tokenResponse, user);
		this.complete(new SignInResult(user));
	}

	@Override
	public final void startOperation(TaskSource taskCompletionSource, AuthApiClient authCallbackSender) {
		// The operation callback must be set before the request goes out, so that the task source
		// is ready for the reply.
		this.operationCallback = new OperationCallback(this, taskCompletionSource);
		authCallbackSender.linkPhoneCredential(new LinkPhoneRequest(this.currentUser.getAccessToken(), this.phoneCredential), this.apiCallback);
	}

	@Override
	public final String getOperationName() {
		return "linkPhoneAuthCredential";
	}
}
