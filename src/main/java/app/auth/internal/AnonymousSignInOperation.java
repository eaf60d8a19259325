/*
 * Runs an anonymous sign-in as an AuthCommand: start wires a ResultHandler to the task source and
 * sends the request, and execute later builds the user, notifies the listener and sets the result.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import app.auth.signin.AuthUser;
import app.auth.signin.SignInListener;
import app.auth.signin.SignInResult;
import app.tasks.TaskSource;

/**
 * An operation that signs in anonymously.
 *
 */
public final class AnonymousSignInOperation extends AuthCommand {

  public final AnonymousSignInRequest signInRequest;

  public AnonymousSignInOperation(@Nullable String tenantId) {
    super(2);
    signInRequest = new AnonymousSignInRequest(tenantId);
  }

  @Override
  public final String getMethodName() {
    return "signInAnonymously";
  }

  @Override
  public final void start(TaskSource tcs, AuthCallbackSender callbackSender) {
    resultHandler = new ResultHandler(this, tcs);
    callbackSender.signInAnonymously(signInRequest, serviceCallback);
  }

  @Override
  public final void execute() {
    // appInstance, accountInfo, listener and token are inherited; the listener must be a
    // SignInListener or the cast below throws ClassCastException.
    AuthUser user = UserFactory.createUser(appInstance, accountInfo);

    ((SignInListener) listener).onSignIn(token, user);
    setResult(new SignInResult(user));
  }

}
