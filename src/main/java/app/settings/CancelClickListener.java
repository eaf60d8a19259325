/*
 * Closes the owning settings fragment's alert popup on any click; the clicked view is not used.
 */
package app.settings;

import android.view.View;

public final class CancelClickListener
		implements
		View.OnClickListener {

	public final SettingFragment owner;

	public CancelClickListener(SettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.alertPopup.dismiss();
	}
}
