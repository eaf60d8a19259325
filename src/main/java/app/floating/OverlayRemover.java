/*
 * Runnable that hides a gauge layout and detaches it from its parent. It then cancels the given
 * Timer and clears AppConstants.EventAlarm_FLAG.
 */
package app.floating;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;

import app.core2.AppConstants;

public final class OverlayRemover implements Runnable {

    public final RelativeLayout gaugeLayout;
    public final RelativeLayout parentLayout;
    public final Timer timer;

    public OverlayRemover(RelativeLayout gaugeLayout,
                   RelativeLayout parentLayout,
                   Timer timer) {

        this.gaugeLayout = gaugeLayout;
        this.parentLayout = parentLayout;
        this.timer = timer;
    }

    @Override
    public void run() {
        try {
            gaugeLayout.setVisibility(View.GONE);
            gaugeLayout.invalidate();
            parentLayout.removeView(gaugeLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two steps sit outside the try, so the timer is cancelled and the flag cleared even
        // if hiding or removing the view throws.
        timer.cancel();
        AppConstants.EventAlarm_FLAG = false;
    }
}
