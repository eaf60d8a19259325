/*
 * Handler callback for the speed-limit dialog: reads the EditText in message.obj, saves its number
 * as the limit and writes it back to the fragment's label with the speed unit.
 */
package app.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import app.mivalin.UnitConverter;
import app.prefs.AppSettings;

public final class LimitSpeedCallback implements Handler.Callback {

    public final HudSettingFragment settingFragment;

    public LimitSpeedCallback(HudSettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            EditText et = (EditText) message.obj;
            String value = "";

            if (et != null) {
                value = et.getText().toString();
            }
            // Empty or "0" input falls back to the field's hint, and to 120 when the hint cannot
            // be read, as when et is null. Text that is not an integer makes parseInt throw, so
            // nothing is saved.
            if (value.equals("0") || value.equals("")) {
                try {
                    value = et.getHint().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    value = "120";
                }
            }
            AppSettings.setLimitSpeed(settingFragment.getContext(), Integer.parseInt(value));
            settingFragment.limitSpeedText.setText(AppSettings.getLimitSpeed(settingFragment.getContext()) + UnitConverter.getSpeedUnit(settingFragment.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
