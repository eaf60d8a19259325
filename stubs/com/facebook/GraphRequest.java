/*
 * Stand-in for the Facebook SDK: the Graph "me" request. It answers on the main thread from the
 * session on this device (AccessToken and Profile): "id", and "name" when the profile of that id is
 * known. Only the fields asked for in the "fields" parameter are given; the stand-in has no e-mail
 * address, so "email" is never in the answer. A token that is not the current session answers an
 * error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The token is compared by identity, so a new AccessToken with the same user id still
            // gets an error unless it is the current one.
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                // the SDK answers "Invalid OAuth access token" here
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError()));
                return;
            }
            String fields = parameters.getString("fields", "id,name");
            JSONObject me = new JSONObject();
            try {
                Profile profile = Profile.getCurrentProfile();
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    if (name.equals("id")) {
                        me.put("id", accessToken.getUserId());
                    } else if (name.equals("name") && profile != null && accessToken.getUserId().equals(profile.getId())) {
                        me.put("name", profile.getName());
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
