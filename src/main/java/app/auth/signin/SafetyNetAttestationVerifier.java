/*
 * Decides whether a SafetyNet attestation response passes. It requires a non-empty JWS result that
 * AttestationStatement can parse, a statement that reports itself valid, and no advice text. Each
 * failed condition returns false instead of throwing.
 */
package app.auth.signin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.safetynet.SafetyNetApi;

public final class SafetyNetAttestationVerifier {
    public static boolean isAttestationValid(@NonNull SafetyNetApi.AttestationResponse response) {
        // A null response is handled here, even though the parameter is marked NonNull.
        if (response == null || TextUtils.isEmpty(response.getJwsResult())) {
            return false;
        }
        AttestationStatement statement = AttestationStatement.parse(response.getJwsResult());
        if (statement == null) {
            return false;
        }
        if (!statement.isValid()) {
            return false;
        }
        // Any advice from the attestation counts as a failed check; the message itself is not used.
        if (!TextUtils.isEmpty(statement.getAdvice())) {
            "SafetyNet Attestation has advice: \n".concat(String.valueOf(statement.getAdvice()));
            return false;
        }
        return true;
    }
}
