/*
 * After a token exchange succeeds, builds a profile update carrying the new access token and the
 * requested display name and photo, and sends it with the token. Errors are mapped to a Status and
 * reported to the store.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import app.auth.model.ProfileChangeRequest;
import app.auth.signin.AuthStatusMapper;

public final class UserProfileCallback implements ApiCallback {
   public final AuthRequestSender credentialResolver;
   public final CallbackStore completionSource;
   public final ProfileChangeRequest user;

   public UserProfileCallback(AuthRequestSender credentialResolver, ProfileChangeRequest user, CallbackStore completionSource) {
      this.credentialResolver = credentialResolver;
      this.user = user;
      this.completionSource = completionSource;
   }

   @Override
   public final void onError(@Nullable String errorMessage) {
      Status status = AuthStatusMapper.toStatus(errorMessage);
      this.completionSource.reportError(status);
   }

   @Override
   public final void onSuccess(Object result) {
      TokenRequest tokenRequest = (TokenRequest)result;
      ProfileUpdateRequest profileRequest = new ProfileUpdateRequest();
      profileRequest.setAccessToken(tokenRequest.getAccessToken());
      // A field is sent when it was explicitly set, even to null, so that clearing a value reaches
      // the request. A non-null value is sent even if the set flag is false.
      if (this.user.isDisplayNameSet() || this.user.getDisplayName() != null) {
         profileRequest.setDisplayName(this.user.getDisplayName());
      }
      if (this.user.isPhotoUriSet() || this.user.getPhotoUri() != null) {
         // The value sent comes from getPhotoUriValue, while the check above uses getPhotoUri.
         profileRequest.setPhotoUri(this.user.getPhotoUriValue());
      }
      AuthRequestSender.signInWithIdToken(this.credentialResolver, this.completionSource, tokenRequest, profileRequest, this);
   }
}
