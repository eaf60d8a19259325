/*
 * Reauthenticates with an email link credential. startTask wraps the task source in an
 * OperationCallback and sends the request through the sender. doExecute later compares the user
 * built from the response with the current user and finishes with either a result or an error
 * status.
 */
package app.auth.internal;

import com.google.android.gms.common.api.Status;

import app.auth.credentials.EmailLinkCredential;
import app.auth.signin.AuthUser;
import app.auth.signin.SignInResult;
import app.auth.signin.UserUpdateListener;
import app.common.Preconditions;
import app.tasks.TaskSource;

public final class ReauthEmailLinkTask extends AuthCommand {
  public final EmailLinkRequest credentialHelper;

  public ReauthEmailLinkTask(EmailLinkCredential credential) {
    super(2);
    // A null credential is rejected before any request is built.
    Preconditions.checkNotNull(credential, "credential cannot be null or empty");
    this.credentialHelper = new EmailLinkRequest(credential);
  }

  @Override
  public final void doExecute() {
    // The user is built from the app and the response's account info.
    AuthUser user = UserFactory.createUser(this.app, this.accountInfo);
    // Uids are compared ignoring case. On a match, the listener receives the token response and
    // user before the task finishes with a SignInResult.
    if (this.currentUser.getUid().equalsIgnoreCase(user.getUid())) {
      ((UserUpdateListener) this.resultListener).onUserUpdated(this.tokenResponse, user);
      finishWithResult(new SignInResult(user));
      return;
    }
    // A user with a different uid ends the task with status code 17024, and the listener is not
    // updated.
    finishWithError(new Status(17024));
  }

  @Override
  public final String getOperationName() {
    return "reauthenticateWithEmailLinkWithData";
  }

  @Override
  public final void startTask(TaskSource taskSource, AuthCallbackSender sender) {
    // The callback linking this command to taskSource is stored before the request is sent.
    this.taskCallback = new OperationCallback(this, taskSource);
    sender.reauthenticateWithEmailLink(this.credentialHelper, this.apiCallback);
  }
}
