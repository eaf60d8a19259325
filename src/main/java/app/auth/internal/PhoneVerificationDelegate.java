/*
 * Decorates phone verification callbacks so the session entry keyed by sessionInfo is dropped once
 * verification ends by timeout, completion or failure, while the code-sent event passes through
 * with the session intact.
 */
package app.auth.internal;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Forwards verification callbacks to a wrapped instance, clearing the session
 * first on every event except {@code onCodeSent}.
 */
public final class PhoneVerificationDelegate extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final PhoneAuthProvider.OnVerificationStateChangedCallbacks delegate;
    /**
     * Key passed to SessionVerifier.clear; the same value is used for every event.
     */
    public final String sessionInfo;

    public PhoneVerificationDelegate(PhoneAuthProvider.OnVerificationStateChangedCallbacks delegate, String sessionInfo) {
        this.delegate = delegate;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final void onCodeAutoRetrievalTimeOut(@NonNull String verificationId) {
        // Clearing comes before forwarding, so the delegate already sees the session removed and a
        // throw inside the delegate cannot skip the clear.
        SessionVerifier.clear(sessionInfo);
        delegate.onCodeAutoRetrievalTimeOut(verificationId);
    }

    @Override
    public final void onCodeSent(
            @NonNull String verificationId,
            @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken
    ) {
        delegate.onCodeSent(verificationId, forceResendingToken);
    }

    @Override
    public final void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
        SessionVerifier.clear(sessionInfo);
        delegate.onVerificationCompleted(credential);
    }

    @Override
    public final void onVerificationFailed(@NonNull FirebaseException e) {
        SessionVerifier.clear(sessionInfo);
        delegate.onVerificationFailed(e);
    }
}
