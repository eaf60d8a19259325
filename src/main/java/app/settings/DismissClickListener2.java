/*
 * Click listener that dismisses the owning RefreshSettingFragment's resetDialog. It reads the
 * field at click time, so whichever dialog is current gets closed.
 */
package app.settings;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
    public final RefreshSettingFragment owner;

    public DismissClickListener2(RefreshSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resetDialog.dismiss();
    }

}
