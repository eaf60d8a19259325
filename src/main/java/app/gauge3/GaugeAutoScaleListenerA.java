/*
 * One-shot layout listener that takes the container's measured width and height. It hands them to
 * the gauge at the same index in RealGaugeFragmentA.gaugeArrayList so that gauge can scale itself.
 */
package app.gauge3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public final class GaugeAutoScaleListenerA implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RelativeLayout layout;
    public final int index;

    public GaugeAutoScaleListenerA(RelativeLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onGlobalLayout() {

        // The listener removes itself first, so it fires once. If the size is still zero, the
        // early return means no scaling ever happens for that container.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        int w = layout.getWidth();
        int h = layout.getHeight();

        if (w == 0 || h == 0) return;

        RealGaugeFragmentA.gaugeArrayList.get(index)
                .setAutoScaling(w, h);
    }
}
