/*
 * Turns a successful token response into a sign-in request, and turns an error message into a
 * reported Status.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import app.auth.signin.AuthStatusMapper;

public final class TokenCallback implements ApiCallback {
   public final AuthRequestSender credentialResolver;
   public final CallbackStore taskSource;

   public TokenCallback(AuthRequestSender credentialResolver, CallbackStore taskSource) {
      this.credentialResolver = credentialResolver;
      this.taskSource = taskSource;
   }

   @Override
   public final void onError(@Nullable String errorMessage) {
      // The message is mapped to a Status and reported to the waiting store; no request is sent.
      Status status = AuthStatusMapper.toStatus(errorMessage);
      this.taskSource.reportError(status);
   }

   @Override
   public final void onSuccess(Object result) {
      TokenResult tokenResult = (TokenResult)result;
      // The token type is fixed as "Bearer". The new-user flag and this callback go along with the
      // request, so later errors reach onError.
      TokenRequest request = new TokenRequest(tokenResult.getRefreshToken(), tokenResult.getAccessToken(), tokenResult.getExpiresIn(), "Bearer");
      AuthRequestSender.signInWithUser(this.credentialResolver, request, null, tokenResult.isNewUser(), this.taskSource, this);
   }
}
