/*
 * Stand-in for the Facebook SDK: the public profile (id and name) of the signed-in account, which
 * the stand-in Graph "me" request answers from.
 */
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        // Only sets a static field, unlike the SDK, which also caches and broadcasts the profile.
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
