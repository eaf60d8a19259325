/*
 * Touch listener giving a pressed look to a LinearLayout whose first child is an ImageView. On
 * press the image's drawable gets a dark tint and the image shrinks to 95%, and on release or
 * cancel both are undone.
 */
package app.model.option;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * <h1>주요 역할</h1>
 * 차량 추가내 터치 효과 객체
 */
public final class PressEffectTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any other layout or first child fails these casts.
        final ImageView view = (ImageView) ((LinearLayout) v).getChildAt(0);

        Drawable drawable = view.getDrawable();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawable.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                view.invalidate();
                view.setScaleX(0.95f);
                view.setScaleY(0.95f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                drawable.clearColorFilter();
                view.invalidate();
                view.setScaleX(1f);
                view.setScaleY(1f);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }

}
