/*
 * Stand-in for the Facebook SDK's login (its artifacts do not resolve here). There is no Facebook
 * sign-in page: a login answers, on the main thread, from the session of the account signed in on
 * this device (AccessToken.getCurrentAccessToken): onSuccess with it, or onCancel when there is
 * none. logOut ends that session.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultRegistryOwner;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void logInWithReadPermissions(ActivityResultRegistryOwner owner, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        // The permissions and the owner are ignored, and no sign-in screen opens. The callback is
        // read now, so a callback registered after this call is never called.
        FacebookCallback<LoginResult> callback = (FacebookCallback<LoginResult>) ((CallbackManager.Impl) callbackManager).callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
