package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the outcome of a sign-in.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
