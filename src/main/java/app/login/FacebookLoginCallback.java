/*
 * login registers this object with the shared LoginManager and starts the login with profile and
 * email permissions. The SDK then calls onSuccess, onCancel or onError on it. onSuccess fires an
 * asynchronous Graph "me" request, and its callback fills SplashActivity's static fields and calls
 * loginListener, which is bound to the activity's handleLogin. Nothing reaches the listener on
 * cancel, on a login error or on a Graph error.
 */
package app.login;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import nortatia.obdproject.Splash.SplashActivity;

/**
 * Facebook sign-in. After a successful sign-in a Graph "me" request reads the name and e-mail,
 * which are stored in SplashActivity's fields and passed on to loginListener.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public interface LoginListener {
        void onLoginSuccess(String userId, String userName, String userEmail, String loginType);
    }

    public final LoginListener loginListener;
    /**
     * One manager per instance, and it is the one passed to LoginManager in login, so that
     * sign-in's result is delivered to this object's callbacks.
     */
    public final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLoginCallback(SplashActivity activity) {
        // The listener is bound to the activity given to the constructor; the activity passed to
        // login only hosts the sign-in screen.
        this.loginListener = activity::handleLogin;
    }

    public void login(SplashActivity activity) {
        // Registration comes before the login starts so that this object receives its result;
        // every call registers again on the shared LoginManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (jSONObject, graphResponse) -> {
            // On a Graph error nothing is stored and the listener is not called.
            if (graphResponse.getError() == null) {
                SplashActivity.name = jSONObject.optString("name");
                SplashActivity.email = jSONObject.optString("email");
                // The user id is taken from the access token, not from the Graph response.
                SplashActivity.userId = loginResult.getAccessToken().getUserId();
                // optString gives "" for a missing field. In that case the user id is used
                // instead, so the email passed on success is never empty.
                if (SplashActivity.email.equals("")) {
                    SplashActivity.email = SplashActivity.userId;
                }
                loginListener.onLoginSuccess(SplashActivity.userId, SplashActivity.name, SplashActivity.email, "Facebook");
            }
        });
        Bundle parameters = new Bundle();
        // Only id, name and email are requested, which are the fields the callback reads.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // onSuccess returns before anything is stored; the fields change only when the request
        // completes.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
    }
}
