/*
 * Autofocus callback that discards the result, so focus requests need no follow-up.
 */
package app.gauge.ui;

import android.hardware.Camera;

public final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    @Override
    public void onAutoFocus(boolean focusSuccessful, Camera camera) {
        // ignore
    }

}
