package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * <h1>주요 역할</h1>
 * 버튼 터치 효과 객체: 누르는 동안 살짝 작고 흐리게 보인다
 */
public final class ButtonTouchListener2 implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                v.setAlpha(0.7f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                v.setAlpha(1f);
                break;
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }
}
