/*
 * Forwards a tap on the third HUD gauge to MainActivity.statusBarHandler as a what-0 message, and
 * does nothing while that handler is null.
 */
package app.gauge2;

import android.os.Message;

import nortatia.obdproject.Main.MainActivity;

public final class Gauge3ClickHandler implements HudGauge3View.Gauge3ClickCallback {
    @Override
    public void onClick() {
        if (MainActivity.statusBarHandler != null) {
            Message msg = MainActivity.statusBarHandler.obtainMessage(0);
            msg.sendToTarget();
        }
    }
}
