/*
 * Stand-in for Firebase Auth (not served here), for the provider sign-in the app uses ("Sign in
 * with Apple"). There is no provider sign-in page: the sign-in answers from the account the
 * provider has on this device, which a test sets with setProviderAccount; with none the task fails
 * as a cancelled sign-in. Nothing reaches Firebase.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String[]> providerAccounts = new HashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The account (provider uid, name, e-mail) the provider's sign-in would return on this device; a null uid: none. */
    public void setProviderAccount(String providerId, String uid, String displayName, String email) {
        if (uid == null) {
            providerAccounts.remove(providerId);
        } else {
            providerAccounts.put(providerId, new String[]{uid, displayName, email});
        }
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String[] account = providerAccounts.get(provider.getProviderId());
        if (account == null) {
            source.setException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED: The sign-in was cancelled."));
            return source.getTask();
        }
        final String providerUid = account[0], displayName = account[1], email = account[2];
        UserInfo providerInfo = new UserInfo() {
            @Override
            public String getUid() {
                return providerUid;
            }
        };
        // One Firebase user per provider account.
        FirebaseUser user = new FirebaseUser(provider.getProviderId() + ":" + providerUid, displayName, email, providerInfo);
        source.setResult(() -> user);
        return source.getTask();
    }
}
