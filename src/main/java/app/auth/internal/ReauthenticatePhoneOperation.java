/*
 * Reauthenticates the operation's user with a phone credential. start records the task callback
 * and dispatches the credential paired with an optional verification id. execute later resolves
 * the user from the response data and succeeds only when that user matches.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.auth.model.PhoneCredential;
import app.auth.signin.AuthUser;
import app.auth.signin.ReauthenticateCallback;
import app.auth.signin.SignInResult;

public final class ReauthenticatePhoneOperation extends AuthCommand {
   public final ParcelablePair credentialData;

   public ReauthenticatePhoneOperation(PhoneCredential credential, @Nullable String verificationId) {
      super(2);
      Preconditions.checkNotNull(credential, "credential cannot be null");
      // This changes the caller's credential object itself, before it is paired with the
      // verification id, which may be null.
      credential.setReusable(false);
      this.credentialData = new ParcelablePair(credential, verificationId);
   }

   @Override
   public final void execute() {
      AuthUser resolvedUser = UserResolver.resolve(this.auth, this.requestData);
      // User ids are compared ignoring case. On a match the callback hears of the user before the
      // task completes with a SignInResult.
      if (this.user.getUid().equalsIgnoreCase(resolvedUser.getUid())) {
         ((ReauthenticateCallback)this.callback).onReauthenticated(this.operationId, resolvedUser);
         this.complete(new SignInResult(resolvedUser));
      } else {
         // The credential belongs to a different user than the one being reauthenticated.
         this.fail(new Status(17024));
      }
   }

   @Override
   public final String getOperationName() {
      return "reauthenticateWithPhoneCredentialWithData";
   }

   @Override
   public final void start(TaskCompletionSource completionSource, AuthCallbackSender callbackSender) {
      // The callback is set before dispatch so it is in place when the response is handled.
      this.operationCallback = new OperationCallback(this, completionSource);
      callbackSender.dispatchCommand(this.credentialData, this.callbackStore);
   }
}
