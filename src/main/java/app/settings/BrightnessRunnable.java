package app.settings;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.gauge2.HudFragment;
import app.prefs.AppSettings;

/**
 * Snaps a user-moved brightness bar to 25, 50, 75 or 100, then saves the value and applies it to
 * the window.
 */
public final class BrightnessRunnable implements Runnable {
    public final HudSettingFragment.BrightnessListener listener;
    public final boolean fromUser;
    public final int progress;
    public final SeekBar seekBar;

    @Override
    public final void run() {
        HudSettingFragment.BrightnessListener brightnessListener = this.listener;
        boolean isFromUser = this.fromUser;
        int value = this.progress;
        ProgressBar progressBar = this.seekBar;

        // Changes the user did not make are ignored. SeekBar reports the setProgress call below
        // with fromUser false.
        if (isFromUser) {
            // Round the progress up to the next 25% step
            if (value >= 0 && value <= 25) {
                brightnessListener.fragment.currentValue = 25;
            } else if (value > 25 && value <= 50) {
                brightnessListener.fragment.currentValue = 50;
            } else if (value > 50 && value <= 75) {
                brightnessListener.fragment.currentValue = 75;
            } else {
                // Values above 75 land here, and so do negative ones.
                brightnessListener.fragment.currentValue = 100;
            }

            AppSettings.setBrightnees(brightnessListener.fragment.getContext(), brightnessListener.fragment.currentValue);
            progressBar.setProgress(brightnessListener.fragment.currentValue);
            // Window brightness is a fraction from 0 to 1: 75 becomes 0.75f.
            HudFragment.brightness = (float) brightnessListener.fragment.currentValue / 100.0F;
            HudFragment.params.screenBrightness = HudFragment.brightness;
            brightnessListener.fragment.getActivity().getWindow().setAttributes(HudFragment.params);
        }
    }

    public BrightnessRunnable(HudSettingFragment.BrightnessListener listener, boolean fromUser, int progress, SeekBar seekBar) {
        this.listener = listener;
        this.fromUser = fromUser;
        this.progress = progress;
        this.seekBar = seekBar;
    }
}
