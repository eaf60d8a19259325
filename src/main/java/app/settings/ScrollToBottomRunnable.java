/*
 * Scrolls the fragment's scroll view to its bottom. The fragment posts it after revealing the
 * second oiling-correction step.
 */
package app.settings;

import android.widget.ScrollView;

public final class ScrollToBottomRunnable implements Runnable {
    public final VehicleDataCorrectionFragment owner;

    public ScrollToBottomRunnable(VehicleDataCorrectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
