/*
 * Keyboard-close detector registered on the gauge settings root layout. It shares
 * fragment.isFirstLayout with GaugeCustomizeFragments. From the second layout on, each callback
 * compares the visible window height with the root view height and clears the focus when the
 * keyboard is down.
 */
package app.customize;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Notices the keyboard closing on the gauge settings screen. The first layout only sets the
 * reference; after that, when the keyboard goes down (the visible area is 85% of the screen height
 * or more), the focus is cleared so the fields' focus-loss checks (range, title) run.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final GaugeCustomizeFragments fragment;
    public final View rootLayout;

    public GlobalLayoutListener(GaugeCustomizeFragments fragment, View rootLayout) {
        this.fragment = fragment;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onGlobalLayout() {
        // The first callback only sets the fragment's flag. It stays set until the fragment
        // changes it, so later layouts all run the check.
        if (!fragment.isFirstLayout) {
            fragment.isFirstLayout = true;
            return;
        }
        Rect visible = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootLayout.getRootView().getHeight();
        // Worked example: with a root height of 2000 the limit is 1700. A visible height of 1100
        // counts as shown, while 1800 clears the focus. With a height of 0 the result is false, so
        // the focus is cleared.
        boolean keyboardShown = screenHeight > 0 && visible.height() < screenHeight * 0.85f;
        if (!keyboardShown) {
            View focused = rootLayout.findFocus();
            // With no focused view there is nothing to clear.
            if (focused != null) focused.clearFocus();
        }
    }
}
