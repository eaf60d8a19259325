/*
 * Counts taps into activity.counter. The first tap of a burst, while counter is 0, schedules a
 * reset to 0 one second later, so counter holds the taps made in that window. For example, three
 * quick taps give 3 until the reset runs.
 */
package nortatia.obdproject.Main;

import android.os.Handler;
import android.view.View;

public final class ClickCounterListener implements View.OnClickListener {

    public final MainActivity activity;

    public ClickCounterListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity.counter == 0) {
                // new Handler() binds to the calling thread's looper, so the reset runs on the
                // thread that received the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.counter = 0;
                    }
                }, 1000);
            } // 처음 눌렀을 때..
            activity.counter++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
