/*
 * Delayed task that ends an event overlay started by EventEffect.callLayoutEffect. It stops the
 * blink timer, clears the image's filter, removes the overlay from MainActivity.cl_content and
 * resets the running flag.
 */
package app.alert;

import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

public final class EventEffectRemover implements Runnable {

    public final Timer timer;
    public final ImageView imageView;
    public final View view;

    public EventEffectRemover(Timer timer, ImageView iv, View view) {
        this.timer = timer;
        this.imageView = iv;
        this.view = view;
    }

    @Override
    public void run() {
        // The flag check makes a second run for an already-cleared effect do nothing.
        if (EventEffect.layoutEffectRunning) {
            EventEffect.layoutEffectRunning = false;
            if (timer != null) timer.cancel();
            imageView.getDrawable().clearColorFilter(); // 색상 필터 제거
            imageView.invalidate(); // 뷰 다시 그리기
            nortatia.obdproject.Main.MainActivity.cl_content.removeView(view);
        }
    }
}
