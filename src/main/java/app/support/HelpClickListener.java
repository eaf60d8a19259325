/*
 * Click handler that shows a message dialog titled with the basic notice string and carrying the
 * help text for disabling auto stop, using the owning BasicSettingFragment's context.
 */
package app.support;

import android.app.Activity;
import android.view.View;

import app.config.StyledDialog;
import app.dialog.DialogManager;

import nortatia.obdproject.R;

/**
 * OnClickListener for the help button.
 * Shows the auto stop help notice dialog
 */
public final class HelpClickListener implements View.OnClickListener{

    // Fields
    public final BasicSettingFragment owner;

    // Constructor
    public HelpClickListener(BasicSettingFragment owner) {
        this.owner = owner;
    }

    // Handle click event
    @Override
    public void onClick(View v) {
        StyledDialog dialog = new DialogManager.MessageDialog(owner.getContext(),
                owner.getContext().getResources().getString(R.string.basic_notice),
                owner.getContext().getResources().getString(R.string.help_disableAutoStop_message));
        try {
            // The context is cast to Activity, and the dialog is skipped while that activity is
            // finishing; a failed cast or show is caught and only printed.
            if (!((Activity) owner.getContext()).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
