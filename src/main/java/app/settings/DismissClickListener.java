package app.settings;

import android.view.View;

/**
 * Closes the auto-start popup without saving the checkbox state.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final AutoStartSettingFragment dialog;

    public DismissClickListener(AutoStartSettingFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.popupDialog.dismiss();
    }
}
