/*
 * Editor-action listener, shared through one stateless singleton, that clears an EditText's focus
 * when the keyboard's Done action fires.
 */
package app.valritix.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class ClearFocusOnActionListener implements TextView.OnEditorActionListener {
    public static final ClearFocusOnActionListener INSTANCE = new ClearFocusOnActionListener();
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((EditText) v).clearFocus();
        }
        // Returning false lets TextView still apply its own handling for the action.
        return false;
    }
}
