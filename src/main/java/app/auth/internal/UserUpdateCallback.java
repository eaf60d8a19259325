/*
 * Finishes a profile update after an account lookup. onSuccess takes the first user from the
 * response and sets value on one provider entry. It then applies the new-user flag and additional
 * info and passes the request and profile to dispatcher.onUserUpdated. Errors, including an empty
 * user list, go to logger.onResult instead.
 */
package app.auth.internal;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import model.AdditionalInfo;

public final class UserUpdateCallback implements ApiCallback {
    public final ErrorCallback logger;
    public final String providerId;
    public final String value;
    public final Boolean flag;
    public final AdditionalInfo additionalInfo;
    public final CallbackStore dispatcher;
    public final TokenRequest request;

    public UserUpdateCallback(ErrorCallback logger, String providerId, String value, Boolean flag, AdditionalInfo additionalInfo, CallbackStore dispatcher, TokenRequest request) {
        this.logger = logger;
        this.providerId = providerId;
        this.value = value;
        this.flag = flag;
        this.additionalInfo = additionalInfo;
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public final void onError(@Nullable String error) {
        this.logger.onResult(error);
    }

    @Override
    public final void onSuccess(Object response) {
        AccountInfoResponse accountInfo = (AccountInfoResponse) response;
        List<UserProfile> userProfiles = accountInfo.getUsers();
        // A null or empty user list reports "No users." and never reaches the dispatcher.
        if (userProfiles == null || userProfiles.isEmpty()) {
            this.logger.onResult("No users.");
            return;
        }
        UserProfile userProfile = userProfiles.get(0);
        UserMetadata userMetadata = userProfile.getMetadata();
        // A null metadata leaves providers null, so no entry is changed but the update still goes
        // on.
        List<? extends ProviderUserInfo> userProviders = (userMetadata != null ? userMetadata.getProviderUserInfos() : null);
        if (userProviders != null && !userProviders.isEmpty()) {
            // An empty providerId sets value on the first entry. Otherwise the first entry with
            // that id is changed, e.g. entries [password, phone] with "phone" update the second.
            // With no match, no entry is changed.
            if (TextUtils.isEmpty(this.providerId)) {
                userProviders.get(0).setValue(this.value);
            } else {
                for (int i = 0; i < userProviders.size(); i++) {
                    if (userProviders.get(i).getProviderId().equals(this.providerId)) {
                        userProviders.get(i).setValue(this.value);
                        break;
                    }
                }
            }
        }
        // flag is unboxed here, so it must be non-null or a NullPointerException is thrown.
        userProfile.setNewUser(this.flag);
        userProfile.setAdditionalInfo(this.additionalInfo);
        // The same TokenRequest given at construction goes out with the updated profile.
        this.dispatcher.onUserUpdated(this.request, userProfile);
    }
}
