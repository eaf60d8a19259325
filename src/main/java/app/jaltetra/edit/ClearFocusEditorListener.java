/*
 * Clears focus from the field when the keyboard's Done action fires; the single shared instance
 * holds no state, so any number of fields can use it.
 */
package app.jaltetra.edit;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import nortatia.obdproject.Tools.View.BackPressEditText;

public final class ClearFocusEditorListener implements TextView.OnEditorActionListener {
    public static final ClearFocusEditorListener INSTANCE = new ClearFocusEditorListener();

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((BackPressEditText) v).clearFocus();
        }
        // Returning false leaves every action unconsumed, so the default handling still runs after
        // focus is cleared.
        return false;
    }
}
