/*
 * Starts Apple sign-in through Firebase Auth's provider flow on the given SplashActivity. On
 * success it copies the name, email and user id into SplashActivity's static fields and hands them
 * to handleLogin with the type "Apple". A failed flow is only printed, and handleLogin is not
 * called.
 */
package app.login;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.util.Arrays;
import java.util.List;

import nortatia.obdproject.Splash.SplashActivity;

/**
 * Apple sign-in (Firebase Auth, the "apple.com" provider).
 */
public final class AppleLogin {

    public void login(SplashActivity activity) {
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        // Asks for the email and name scopes; the callback still covers a sign-in that returns no
        // email by falling back to the user id.
        provider.setScopes(Arrays.asList("email", "name"));
        // login returns at once; the listeners run later, when the sign-in activity finishes.
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(activity, provider.build())
                .addOnSuccessListener(authResult -> {
                    // Takes the uid from provider entry index 1, and uses it as the email when the
                    // email is empty. Any exception, such as fewer than two provider entries, is
                    // printed and swallowed.
                    try {
                        FirebaseUser firebaseUser = authResult.getUser();
                        List<? extends UserInfo> providerData = firebaseUser.getProviderData();
                        SplashActivity.name = firebaseUser.getDisplayName();
                        SplashActivity.email = firebaseUser.getEmail();
                        SplashActivity.userId = providerData.get(1).getUid();
                        if (SplashActivity.email == null || SplashActivity.email.equals("")) {
                            SplashActivity.email = SplashActivity.userId;
                        }
                        // The static fields are filled before handleLogin runs, so they already
                        // hold this login while it executes.
                        activity.handleLogin(SplashActivity.userId, SplashActivity.name, SplashActivity.email, "Apple");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .addOnFailureListener(Throwable::printStackTrace);
    }
}
