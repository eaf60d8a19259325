/*
 * Saves the timeout radio choice from the settings fragment's shared confirm popup. The checked
 * item is shown through toDisplayText and stored as a string in AppSettings, then the popup
 * closes.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

public final class TimeoutChoiceListener
		implements
		View.OnClickListener {

	public final SettingFragment owner;

	public TimeoutChoiceListener(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			String timeout;
			for (int i = 0; i<owner.confirmPopup.menuitem.length; i++) {
				timeout = owner.confirmPopup.menuitem[i];

				RadioButton rb = (RadioButton) owner.confirmPopup.rg_radioGroup.getChildAt(i);
				if (rb.isChecked()) {
					owner.timeoutText.setText(owner.toDisplayText(owner.confirmPopup.menuitem[i]));
					AppSettings.setATTimeout(owner.getContext(), timeout);
					break;
				}
			}
			// Also reached when nothing is checked, so the saved timeout stays as it was.
			owner.confirmPopup.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
