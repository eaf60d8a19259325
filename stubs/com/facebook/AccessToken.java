/*
 * Stand-in for the Facebook SDK: the session of the Facebook account signed in on this device.
 * Nothing here talks to Facebook: a test signs an account in with setCurrentAccessToken (and
 * Profile.setCurrentProfile for its name); LoginManager.logOut clears it.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only sets a static field, unlike the SDK, which also caches the token and notifies its
        // trackers.
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
