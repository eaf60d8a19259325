package app.settings;

import android.widget.ScrollView;

/**
 * Scrolls the fragment's scroll view to the end; scrollView must already be bound.
 */
public final class ScrollToBottomRunnable implements Runnable {
    public final VehicleDataCorrectionFragment dialog;

    public ScrollToBottomRunnable(VehicleDataCorrectionFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
