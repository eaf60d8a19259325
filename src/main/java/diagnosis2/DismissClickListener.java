/*
 * Closes the diagnosis dialog when the bound view is tapped. Exceptions thrown by dismiss are
 * printed and swallowed.
 */
package diagnosis2;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final DiagnosisControllerDialog dialog;

    public DismissClickListener(DiagnosisControllerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
