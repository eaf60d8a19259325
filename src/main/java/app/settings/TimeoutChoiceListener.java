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

	/**
	 * Radio child i must match menuitem[i]. The chosen string is stored unchanged, and unlike the
	 * protocol choice no refresh follows. An exception skips the dismiss.
	 */
	@Override
	public void onClick(View view) {
		try {
			String timeout;
			for (int i = 0; i<owner.choiceDialog.menuitem.length; i++) {
				timeout = owner.choiceDialog.menuitem[i];

				RadioButton rb = (RadioButton) owner.choiceDialog.rg_radioGroup.getChildAt(i);
				if (rb.isChecked()) {
					owner.timeoutText.setText(owner.getLocalizedName(owner.choiceDialog.menuitem[i]));
					AppSettings.setATTimeout(owner.getContext(), timeout);
					break;
				}
			}
			owner.choiceDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
