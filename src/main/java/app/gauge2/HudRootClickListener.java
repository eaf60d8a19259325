/*
 * Sends a what-0 message to MainActivity.statusBarHandler when the HUD root is tapped. This is the
 * same message the gauge click handlers send. Any exception is printed and swallowed.
 */
package app.gauge2;

import android.os.Message;
import android.view.View;

import nortatia.obdproject.Main.MainActivity;

public final class HudRootClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        try {
            if (MainActivity.statusBarHandler != null) {
                Message msg = MainActivity.statusBarHandler.obtainMessage(0);
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
