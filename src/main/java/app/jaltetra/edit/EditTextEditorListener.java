/*
 * Has the host fragment reformat the EditText's number on any editor action, whatever its
 * actionId, then toggles the soft keyboard and consumes the action.
 */
package app.jaltetra.edit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class EditTextEditorListener implements TextView.OnEditorActionListener {
    public final CustomJaltetraFragment host;

    public EditTextEditorListener(CustomJaltetraFragment host) {
        this.host = host;
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        host.formatNumberField((EditText) v);
        InputMethodManager imm = (InputMethodManager) host.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than only hiding it, so a
        // keyboard that is already hidden is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        return true;
    }
}
