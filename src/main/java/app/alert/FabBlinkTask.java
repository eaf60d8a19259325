/*
 * Runs on the UI thread once per tick of the timer in EventEffect.callFloatingEffect. Each run
 * switches the floating button between a red tint and no tint.
 */
package app.alert;

import android.graphics.Color;
import android.graphics.PorterDuff;

import nortatia.obdproject.FloatingService.OutFloatingService;

public final class FabBlinkTask implements Runnable {
    @Override
    public void run() {
        EventEffect.fabHighlighted = !EventEffect.fabHighlighted;
        if (EventEffect.fabHighlighted) {
            // 빨간색 효과 적용
            OutFloatingService.fabOut.getDrawable().setColorFilter(Color.argb(119, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
            OutFloatingService.fabOut.invalidate(); // 뷰 다시 그리기
        } else {
            OutFloatingService.fabOut.getDrawable().clearColorFilter(); // 색상 필터 제거
            OutFloatingService.fabOut.invalidate(); // 뷰 다시 그리기
        }
    }
}
