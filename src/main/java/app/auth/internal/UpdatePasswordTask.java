/*
 * Changes the signed-in user's password. startOperation sends the new password with the current
 * access token. executeOperation reports the updated user with the token response and completes
 * with a null result.
 */
package app.auth.internal;

import app.auth.signin.AuthUser;
import app.auth.signin.UserUpdateCallback;
import app.common.checks.Checks;
import app.tasks.TaskSource;

public final class UpdatePasswordTask extends AuthCommand {
	public final String password;

	public UpdatePasswordTask(String password) {
		super(2);
		// The password is checked by Checks.checkNotEmpty, so a bad value fails here, before any
		// request.
		this.password = Checks.checkNotEmpty(password, "password cannot be null or empty");
	}

	@Override
	public final void executeOperation() {
		AuthUser user = UserConverter.toUser(this.app, this.accountInfo);
		((UserUpdateCallback) this.resultCallback).onUpdated(this.tokenResponse, user);
		this.complete(null);
	}

	@Override
	public final void startOperation(TaskSource taskCompletionSource, AuthApiClient authCallbackSender) {
		this.operationCallback = new OperationCallback(this, taskCompletionSource);
		authCallbackSender.updatePassword(new UpdatePasswordRequest(this.currentUser.getAccessToken(), this.password), this.apiCallback);
	}

	@Override
	public final String getOperationName() {
		return "updatePassword";
	}
}
