/*
 * Snaps a brightness seek bar to quarter steps and applies the result. For a change made by the
 * user, it stores the step on the listener's fragment, saves it with AppSettings and moves the bar
 * to it. It then pushes the step as a 0 to 1 fraction through the static HudFragment window
 * parameters onto the activity window.
 */
package app.settings;

import android.widget.SeekBar;

import app.gauge2.HudFragment;
import app.prefs.AppSettings;

public final class BrightnessRunnable implements Runnable {
    public final HudSettingFragment.BrightnessListener listener;
    public final boolean fromUser;
    public final int progress;
    public final SeekBar seekBar;

    @Override
    public final void run() {

        if (fromUser) {
            // Round the progress up to the next 25% step
            if (progress >= 0 && progress <= 25) {
                listener.fragment.currentValue = 25;
            } else if (progress > 25 && progress <= 50) {
                listener.fragment.currentValue = 50;
            } else if (progress > 50 && progress <= 75) {
                listener.fragment.currentValue = 75;
            } else {
                listener.fragment.currentValue = 100;
            }

            AppSettings.setBrightnees(listener.fragment.getContext(), listener.fragment.currentValue);
            seekBar.setProgress(listener.fragment.currentValue);
            HudFragment.brightness = (float) listener.fragment.currentValue / 100.0F;
            HudFragment.params.screenBrightness = HudFragment.brightness;
            listener.fragment.getActivity().getWindow().setAttributes(HudFragment.params);
        }
    }

    public BrightnessRunnable(HudSettingFragment.BrightnessListener listener, boolean fromUser, int progress, SeekBar seekBar) {
        this.listener = listener;
        this.fromUser = fromUser;
        this.progress = progress;
        this.seekBar = seekBar;
    }
}
