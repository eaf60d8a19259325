/*
 * Waits for the first layout pass of the terms screen, when the three texts have measured widths,
 * and then gives all three the largest of those widths as their minimum.
 */
package app.login;

import android.view.ViewTreeObserver;

import nortatia.obdproject.Splash.TermsOfUseActivity;

/**
 * Once the terms screen is laid out, sets the three "see details" texts to the widest one's width so
 * they line up.
 */
public final class TermsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TermsOfUseActivity activity;

    public TermsLayoutListener(TermsOfUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that the relayout caused by setMinWidth does not
        // run it again.
        activity.locationDetailText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = Math.max(activity.userinfoDetailText.getWidth(),
                Math.max(activity.serviceDetailText.getWidth(), activity.locationDetailText.getWidth()));
        activity.userinfoDetailText.setMinWidth(width);
        activity.serviceDetailText.setMinWidth(width);
        activity.locationDetailText.setMinWidth(width);
    }
}
