/*
 * Swaps a view's background between a focused drawable and an unselected one as its focus changes,
 * through one shared instance that holds no state.
 */
package app.valritix.ui;

import android.view.View;

import nortatia.obdproject.R;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public static final FocusBackgroundListener INSTANCE = new FocusBackgroundListener();
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.bg_et_focus);
        } else {
            // The same drawable is the starting background of the fields in
            // ValriTixMoreInfoFragment, so losing focus returns a field to its first look.
            v.setBackgroundResource(R.drawable.bg_legend_unselect);
        }
    }
}
