/*
 * Saves the protocol radio choice from the settings fragment's shared confirm popup. The checked
 * item is shown through toDisplayText and stored as a string in AppSettings.
 * SettingFragment.updateProtocolBlur then runs before the popup closes.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

public final class ProtocolChoiceListener
		implements
		View.OnClickListener {

	public final SettingFragment owner;

	public ProtocolChoiceListener(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			for (int i = 0; i<owner.confirmPopup.menuitem.length; i++) {
				RadioButton rb = (RadioButton) owner.confirmPopup.rg_radioGroup.getChildAt(i);
				if (rb.isChecked()) {
					String protocol = owner.confirmPopup.menuitem[i];
					owner.protocolText.setText(owner.toDisplayText(protocol));
					AppSettings.setATProtocol(owner.getContext(), protocol);
					SettingFragment.updateProtocolBlur(owner, owner.getContext());
					break;
				}
			}
			// Also reached when no button is checked, so the shown text and saved protocol stay
			// unchanged.
			owner.confirmPopup.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
