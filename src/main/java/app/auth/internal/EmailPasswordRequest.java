/*
 * Builds the JSON body for an email and password request, and toJson writes only the fields that
 * are non-null.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailPasswordRequest implements JsonSerializable {
    public String email;
    public String password;
    @Nullable
    public final String tenantId;

    /**
     * Null or empty email and password make checkNotEmpty throw, while tenantId may be null.
     */
    public EmailPasswordRequest(String email, String password, @Nullable String reserved, @Nullable String tenantId) {
        this.email = Preconditions.checkNotEmpty(email);
        this.password = Preconditions.checkNotEmpty(password);
        this.tenantId = tenantId;
    }

    /**
     * Leaves email and password null, so toJson gives at most a tenantId entry.
     */
    public EmailPasswordRequest(@Nullable String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String str = this.email;
        // Null fields are left out rather than written as JSON null, e.g. a request holding only
        // tenantId "t1" serializes to {"tenantId":"t1"}.
        if (str != null) {
            jSONObject.put("email", str);
        }
        String str2 = this.password;
        if (str2 != null) {
            jSONObject.put("password", str2);
        }
        String str3 = this.tenantId;
        if (str3 != null) {
            jSONObject.put("tenantId", str3);
        }
        return jSONObject.toString();
    }
}
