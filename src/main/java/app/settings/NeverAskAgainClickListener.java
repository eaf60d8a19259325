/*
 * Dismisses the owner's popup and saves its never-ask-again checkbox state under the fixed key
 * "AutoStart_Popup".
 */
package app.settings;

import android.view.View;

import app.prefs.AppSettings;

public final class NeverAskAgainClickListener implements View.OnClickListener {

    public final AutoStartSettingFragment owner;
    public final String popupTag;

    public NeverAskAgainClickListener(AutoStartSettingFragment owner) {
        this.owner = owner;
        this.popupTag = "AutoStart_Popup";
    }

    @Override
    public void onClick(View view) {
        // The checkbox is read from the same popupDialog after dismissing it; popupDialog must be
        // set before any click.
        owner.popupDialog.dismiss();
        AppSettings.setNeverAskAgain(owner.popupDialog.getContext(), popupTag, owner.popupDialog.ctv_neverAskAgain.isChecked());
    }
}
