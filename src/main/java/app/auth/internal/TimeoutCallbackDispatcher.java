/*
 * Dispatches the code auto-retrieval timeout event for a verification id fixed at construction.
 */
package app.auth.internal;

import com.google.firebase.auth.PhoneAuthProvider;

public final class TimeoutCallbackDispatcher implements CallbackDispatcher {
    public final String verificationId;

    public TimeoutCallbackDispatcher(String str) {
        this.verificationId = str;
    }

    @Override // app.auth.internal.CallbackDispatcher
    public final void dispatch(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Object... objArr) {
        // Any extra arguments in objArr are ignored, and only the stored id is passed on.
        callbacks.onCodeAutoRetrievalTimeOut(this.verificationId);
    }
}
