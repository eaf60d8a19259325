/*
 * Hides the splash activity's splash layout on the UI thread whenever any message reaches this
 * Handler callback; returning false also lets the Handler's own handleMessage run.
 */
package nortatia.obdproject.Splash;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

public final class SplashMessageCallback implements Handler.Callback {
    public final SplashActivity activity;

    public SplashMessageCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // 메시지를 받으면 UI 스레드에서 스플래시 레이아웃을 숨긴다
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.splashLayout.setVisibility(View.GONE);
            }
        });
        return false;
    }
}
