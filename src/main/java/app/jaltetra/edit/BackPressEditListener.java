/*
 * Handles an editor action on an odometer field by handing the field to the host fragment's
 * onOdometerChanged, then toggling the soft keyboard and consuming the action, whatever its
 * actionId.
 */
package app.jaltetra.edit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import nortatia.obdproject.Tools.View.BackPressEditText;

public final class BackPressEditListener implements TextView.OnEditorActionListener {
    public final CustomJaltetraFragment host;

    public BackPressEditListener(CustomJaltetraFragment host) {
        this.host = host;
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The cast assumes the listener is attached only to BackPressEditText views; any other
        // TextView throws ClassCastException here.
        host.onOdometerChanged((BackPressEditText) v);
        InputMethodManager imm = (InputMethodManager) host.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        return true;
    }
}
