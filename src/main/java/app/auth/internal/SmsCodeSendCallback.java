/*
 * Fans out the result of one SMS code request to every callback waiting on the same phone number
 * in the manager's pending map, then moves that verification on. On success it records the
 * verification id, then completes, verifies with an SMS code already received, or schedules a
 * timeout. On failure it logs the status, notifies the waiters and removes the entry.
 */
package app.auth.internal;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;

public final class SmsCodeSendCallback extends CallbackStore {
    public final VerificationManager manager;
    public final String phoneNumber;

    public SmsCodeSendCallback(VerificationManager manager, CallbackStore listener, String phoneNumber) {
        super(listener);
        this.manager = manager;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onCodeSent(String verificationId) {
        VerificationManager.logger.d("onCodeSent");
        PendingVerification pendingVerification = (PendingVerification) this.manager.pending.get(this.phoneNumber);
        // The entry may already be gone, and the event is then dropped without notifying anyone.
        if (pendingVerification == null) {
            return;
        }
        Iterator it = pendingVerification.callbacks.iterator();
        while (it.hasNext()) {
            CallbackStore callbackStore = (CallbackStore) it.next();
            callbackStore.onCodeSent(verificationId);
        }
        // codeSent and verificationId are recorded only after every waiter has been told.
        pendingVerification.codeSent = true;
        pendingVerification.verificationId = verificationId;
        // With timeoutMillis 0 the verification completes at once. With 30000 and auto retrieval
        // on, it verifies only if smsCode is already set and otherwise waits. With auto retrieval
        // off a timeout is scheduled.
        if (pendingVerification.timeoutMillis <= 0) {
            this.manager.completeVerification(this.phoneNumber);
        } else if (pendingVerification.autoRetrievalEnabled) {
            if (!StringUtil.isNullOrEmpty(pendingVerification.smsCode)) {
                VerificationManager.verifyWithSmsCode(this.manager, this.phoneNumber);
            }
        } else {
            this.manager.scheduleTimeout(this.phoneNumber);
        }
    }

    @Override
    public final void onFailure(Status status) {
        String statusCodeName = CommonStatusCodes.getStatusCodeString(status.getStatusCode());
        String statusMessage = status.getStatusMessage();
        String message = "SMS verification code request failed: " + statusCodeName + " " + statusMessage;
        VerificationManager.logger.e(message);
        PendingVerification pendingVerification = (PendingVerification) this.manager.pending.get(this.phoneNumber);
        if (pendingVerification == null) {
            return;
        }
        Iterator it = pendingVerification.callbacks.iterator();
        while (it.hasNext()) {
            CallbackStore callbackStore = (CallbackStore) it.next();
            callbackStore.onFailure(status);
        }
        // Removing the entry after notifying means later events for this number find nothing and
        // return early.
        this.manager.remove(this.phoneNumber);
    }
}
