/*
 * Parses a JSON token response into an ID token and a refresh token.
 */
package app.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzui;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public final class TokenResponse implements JsonParser {
    public String idToken;
    public String refreshToken;

    @Override
    public final JsonParser fromJson(String str) throws zzui {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A missing key falls back to null, and both values pass through
            // StringUtils.emptyToNull.
            this.idToken = StringUtils.emptyToNull(jSONObject.optString("idToken", null));
            this.refreshToken = StringUtils.emptyToNull(jSONObject.optString("refreshToken", null));
            // Returns this, and each call overwrites both fields.
            return this;
        } catch (JSONException | NullPointerException e) {
            // A JSON or null-pointer failure is rethrown as zzui through
            // EventCodeHelper.jsonError, which is also given the raw input.
            throw EventCodeHelper.jsonError(e, "", str);
        }
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }
}
