/*
 * Confirm handler for the HUD gauge theme dialog. It finds the first checked radio button, saves
 * its menu item as the theme when it differs from the stored one, and has the owner reapply gauge
 * visibility.
 */
package app.settings;

import android.view.View;
import android.widget.RadioButton;

import app.dialog.DialogManager;
import app.prefs.AppSettings;

public final class ThemeConfirmListener implements View.OnClickListener {
    public final DialogManager.SingleChoiceDialog dialog;

    public final HudSettingFragment owner;

    public ThemeConfirmListener(HudSettingFragment owner, DialogManager.SingleChoiceDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String theme = "";
        boolean selected = false;

        // theme is assigned before the checked test, so after the break it holds the chosen item;
        // e.g. with the third button checked, the loop stops at idx 2 with theme = menuitem[2].
        for (int idx = 0; idx < dialog.menuitem.length; idx++) {
            theme = dialog.menuitem[idx];

            RadioButton radioButton = (RadioButton) dialog.rg_radioGroup.getChildAt(idx);
            if (radioButton.isChecked()) {
                selected = true;
                break;
            }
        }

        // 선택된 항목이 없으면 아무것도 하지 않음
        if (!selected) {
            return;
        }

        // Closes only once a choice exists. An unchanged theme closes the dialog without saving or
        // refreshing the gauges.
        dialog.dismiss();

        if (!AppSettings.getHudGaugeTheme(owner.getContext()).equals(theme)) {
            AppSettings.setHudGaugeTheme(owner.getContext(), theme);

            owner.applyGaugeVisibility();
        }
    }
}
