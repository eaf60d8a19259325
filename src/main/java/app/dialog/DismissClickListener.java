/*
 * Dismisses the direct-input dialog on tap and prints any exception thrown while closing it.
 */
package app.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final DialogManager.DirectInputDialog dialog;

    public DismissClickListener(DialogManager.DirectInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
