/*
 * Stand-in for Firebase Auth: a failed sign-in; its message starts with the error code.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends RuntimeException {
    /**
     * Unlike the SDK's exception, this takes no separate error code.
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
