/*
 * Fits one RealDFragment gauge to its container once that container has been laid out.
 */
package app.gauge3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public final class RealDScaleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RelativeLayout layout;
    public final int index;

    @Override
    public void onGlobalLayout() {
        // Unregistered at the first callback, so if width or height is still zero the gauge is
        // never scaled.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int w = layout.getWidth();
        int h = layout.getHeight();

        if (w == 0 || h == 0) {
            return;
        }

        RealDFragment.gaugeArrayList.get(index).setAutoScaling(w, h);
    }

    public RealDScaleListener(RelativeLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }
}
