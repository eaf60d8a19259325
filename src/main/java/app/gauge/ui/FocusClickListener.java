/*
 * Requests a single autofocus on BlackBoxFragment's shared camera when the preview is tapped,
 * ignoring the result; if the call throws, the error is logged and any non-null camera is
 * released.
 */
package app.gauge.ui;

import app.text.CommonUtils;

import android.hardware.Camera;
import android.view.View;

public final class FocusClickListener implements View.OnClickListener {
    @Override
    public void onClick(View focusView) {
        Camera.AutoFocusCallback autoFocusCallback = new NoOpAutoFocusCallback();
        try {
            BlackBoxFragment.camera.autoFocus(autoFocusCallback);
        } catch(Exception e){
            CommonUtils.logException(e);
            Camera camera = BlackBoxFragment.camera;
            if(camera != null) {
                camera.release();
            }
        }
    }
}
