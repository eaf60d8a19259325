/*
 * Closes the owning AutoStartSettingFragment's popupDialog, which must already be set when the
 * click arrives.
 */
package app.settings;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final AutoStartSettingFragment owner;

    public DismissClickListener(AutoStartSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupDialog.dismiss();
    }
}
