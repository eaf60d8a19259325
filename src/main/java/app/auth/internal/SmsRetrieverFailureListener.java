/*
 * Logs SmsRetriever start failures with the exception's message.
 */
package app.auth.internal;

import androidx.annotation.NonNull;

import app.tasks.FailureListener;

public final class SmsRetrieverFailureListener implements FailureListener {
	@Override
	public final void onFailure(@NonNull Exception ex) {
		// A null message is logged as the text "null".
		VerificationManager.logger.e("SmsRetrieverClient failed to start: ".concat(String.valueOf(ex.getMessage())));
	}
}
