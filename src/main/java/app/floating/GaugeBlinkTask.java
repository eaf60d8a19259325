/*
 * TimerTask that flips a layout between visible and gone on each run, using the static
 * FloatingOverlay.enabled flag as the toggle state. Each timer tick runs on the timer's thread, so
 * the view change is posted to the main looper, which is where views must be touched.
 */
package app.floating;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.TimerTask;

public final class GaugeBlinkTask extends TimerTask {
    public final RelativeLayout layout;

    public GaugeBlinkTask(RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // A new Handler bound to the main looper is created per tick. The view change therefore
        // runs later on the UI thread, not inside this run call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag flips together with the view. A tick that shows the layout sets
                    // enabled to true, so the next tick hides it again and sets it back to false.
                    if (!FloatingOverlay.enabled) {
                        FloatingOverlay.enabled = true;
                        layout.setVisibility(View.VISIBLE);
                        layout.invalidate();
                    } else {
                        FloatingOverlay.enabled = false;
                        layout.setVisibility(View.GONE);
                        layout.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
