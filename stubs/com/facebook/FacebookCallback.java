/*
 * Stand-in for the Facebook SDK (its login artifacts do not resolve here): the result callback of
 * a login, as app.login.FacebookLoginCallback implements it.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
