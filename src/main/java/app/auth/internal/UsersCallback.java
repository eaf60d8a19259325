package app.auth.internal;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Handles an account lookup reply by passing the first user, with the original token request, to
 * the reauth handler's listener. Errors go to the result callback.
 */
public final class UsersCallback implements ApiCallback {
	public final ReauthCallback handler;
	public final ResultCallback callback;
	public final TokenRequest request;

	@Override
	public final void onSuccess(Object object) {
		AccountInfoResponse resp = (AccountInfoResponse) object;
		List users = resp.getUsers();
		// A null or empty user list counts as failure; any users after the first are ignored.
		if (users == null || users.isEmpty()) {
			this.callback.onError("No users");
			return;
		}
		UserProfile firstUser = (UserProfile) users.get(0);
		this.handler.listener.processUser(this.request, firstUser);
	}

	public UsersCallback(ReauthCallback reauthCallback, ResultCallback resultCallback, TokenRequest tokenRequest) {
		this.handler = reauthCallback;
		this.callback = resultCallback;
		this.request = tokenRequest;
	}

	@Override
	public final void onError(@Nullable String errorCode) {
		// The error code is forwarded as is, null included.
		this.callback.onError(errorCode);
	}
}
