/*
 * Watches the diagnosis dialog's first layout and, when the controller layout turns out tall, asks
 * the dialog's handler to compact it by sending message 1.
 */
package diagnosis2;

import android.graphics.Point;
import android.view.ViewTreeObserver;

public final class BottomSheetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DiagnosisControllerDialog dialog;
    public final Point screenSize;

    public BottomSheetLayoutListener(DiagnosisControllerDialog dialog, Point screenSize) {
        this.dialog = dialog;
        this.screenSize = screenSize;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // Unregisters first so the check runs for a single layout pass. Without this, the
            // message would be resent on every later layout.
            dialog.controllerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // compact the layout when the dialog takes at least 90% of the screen height
            int diaLogHeight = (int) (screenSize.y * 0.9);
            // With a 2000 px screen the threshold is 1800, so a 1850 px layout sends the message
            // and a 1700 px one does not. No message is sent when the handler is null.
            if (diaLogHeight <= dialog.controllerLayout.getHeight() && dialog.handler != null) {
                dialog.handler.obtainMessage(1).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
