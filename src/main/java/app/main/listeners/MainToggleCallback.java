/*
 * Switches the status bar by message code, keeping the shared MainActivity.isDataReady flag in
 * step: true means the bar is hidden. Code 0 flips the state, 1 only hides and 2 only shows; other
 * codes do nothing. Returning false lets the Handler also run its own handleMessage.
 */
package app.main.listeners;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import nortatia.obdproject.Main.MainActivity;

/**
 * 메시지에 따라 상태바 숨김/표시 전환
 */
public final class MainToggleCallback implements Handler.Callback {

    public final MainActivity activity;
    public MainToggleCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 0: // 토글
                if (!MainActivity.isDataReady) {
                    MainActivity.isDataReady = true;
                    MainActivity.hideStatusBar(activity);
                } else {
                    MainActivity.isDataReady = false;
                    MainActivity.showStatusBar(activity);
                }
                break;
            case 1:
                // Checking the flag first means a run of repeated 1s, or of 2s, calls hide or show
                // only once.
                if (!MainActivity.isDataReady) {
                    MainActivity.isDataReady = true;
                    MainActivity.hideStatusBar(activity);
                }
                break;
            case 2:
                if (MainActivity.isDataReady) {
                    MainActivity.isDataReady = false;
                    MainActivity.showStatusBar(activity);
                }
                break;
        }
        return false;
    }
}
