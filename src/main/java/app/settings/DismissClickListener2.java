package app.settings;

import android.view.View;

/**
 * Closes the fragment's reset dialog without resetting anything.
 */
public final class DismissClickListener2 implements View.OnClickListener {
    public final RefreshSettingFragment dialog;

    public DismissClickListener2(RefreshSettingFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.settingHolder.dismiss();
    }

}
