/*
 * Handler callback for the text colour screen: saves the colour string in message.obj as the HUD
 * text colour and opens a new HudSettingFragment that reads it back.
 */
package app.settings;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.core2.AppContextHolder;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;

public final class HudTextColorCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(@NonNull Message message) {
        String color = (String) message.obj;
        AppSettings.setHudTextColor(AppContextHolder.getMainContext(), color);
        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new HudSettingFragment());
        return false;
    }
}
