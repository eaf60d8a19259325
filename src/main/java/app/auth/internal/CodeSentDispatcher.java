/*
 * Replays a code-sent event: dispatch passes the stored verification id and a resend token from
 * ForceResendingToken.zza() to the callback's onCodeSent, and ignores any extra args.
 */
package app.auth.internal;

import com.google.firebase.auth.PhoneAuthProvider;

public final class CodeSentDispatcher implements CallbackDispatcher {
    public final String verificationId;

    public CodeSentDispatcher(String verificationId) {
        this.verificationId = verificationId;
    }

    @Override
    public final void dispatch(PhoneAuthProvider.OnVerificationStateChangedCallbacks callback, Object... args) {
        String str = this.verificationId;
        PhoneAuthProvider.ForceResendingToken resendingToken = PhoneAuthProvider.ForceResendingToken.zza();
        callback.onCodeSent(str, resendingToken);
    }
}
