/*
 * Saves the data-number radio choice from the settings fragment's shared confirm popup: the
 * checked item's text is shown, stored as an int through AppSettings, and the popup is closed.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.prefs.AppSettings;

public final class DataNumChoiceListener
		implements
		View.OnClickListener {

	public final SettingFragment owner;

	public DataNumChoiceListener(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			int dataNum;
			// Items and radio children pair by index, and each item up to the checked one is
			// parsed, so a non-numeric item throws, is caught and leaves the popup open.
			for (int i = 0; i<owner.confirmPopup.menuitem.length; i++) {
				dataNum = Integer.parseInt(owner.confirmPopup.menuitem[i]);

				RadioButton rb = (RadioButton) owner.confirmPopup.rg_radioGroup.getChildAt(i);
				if (rb.isChecked()) {
					owner.dataNumText.setText(owner.confirmPopup.menuitem[i]);
					AppSettings.setATDataNum(owner.getContext(), dataNum);
					break;
				}
			}
			owner.confirmPopup.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
