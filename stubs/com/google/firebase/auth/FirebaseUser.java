/*
 * Stand-in for Firebase Auth: the signed-in user. Its provider data lists the Firebase entry first
 * and then the provider the user signed in with.
 */
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseUser implements UserInfo {
    private final String uid;
    private final String displayName;
    private final String email;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid, String displayName, String email, UserInfo provider) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        providerData.add(this);
        providerData.add(provider);
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
