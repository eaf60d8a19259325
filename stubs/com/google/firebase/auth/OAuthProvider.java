/*
 * Stand-in for Firebase Auth: a sign-in provider such as "apple.com". The stand-in sign-in gives
 * the provider account's name and e-mail whatever scopes are asked for.
 */
package com.google.firebase.auth;

import java.util.List;

public final class OAuthProvider {
    private final String providerId;
    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static final class Builder {
        private final String providerId;
        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
