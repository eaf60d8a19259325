/*
 * Stand-in for the Facebook SDK: carries the callback LoginManager.registerCallback registers for a
 * login. The stand-in login answers without an activity result.
 */
package com.facebook;

public interface CallbackManager {
    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager {
        public FacebookCallback<?> callback;
    }
}
