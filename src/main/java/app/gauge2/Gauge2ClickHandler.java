/*
 * Forwards a tap on the reverse gauge to MainActivity.statusBarHandler as a what-0 message, and
 * does nothing while that handler is null.
 */
package app.gauge2;

import android.os.Message;

import nortatia.obdproject.Main.MainActivity;

public final class Gauge2ClickHandler implements ReverseGaugeView.ReverseGaugeClickListener {
    @Override
    public void onClick() {
        if (MainActivity.statusBarHandler != null) {
            Message msg = MainActivity.statusBarHandler.obtainMessage(0);
            msg.sendToTarget();
        }
    }
}
