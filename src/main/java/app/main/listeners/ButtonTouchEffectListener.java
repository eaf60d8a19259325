/*
 * Gives the activity's back icon a pressed look while a finger is down. On touch-down the icon
 * shrinks to 95% and its drawable gets a translucent dark tint. On release or cancel both are
 * undone. It always returns false, so the touch is not consumed and the view's own click handling
 * still runs.
 */
package app.main.listeners;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import nortatia.obdproject.Main.MainActivity;

/**
 * backIcon touch scale/dim
 */

public final class ButtonTouchEffectListener implements View.OnTouchListener {
    public final MainActivity activity;
    public ButtonTouchEffectListener(MainActivity activity) {  this.activity = activity;  }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The icon is read from the activity on every event rather than taken from v, so the
        // effect always lands on backIcon, whichever view this listener is attached to.
        ImageView icon = activity.backIcon;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    icon.setScaleX(0.95f);
                    icon.setScaleY(0.95f);
                    Drawable drawableDown = icon.getDrawable();
                    if (drawableDown != null)
                        drawableDown.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    icon.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel shares the reset with release, so a press taken over by a parent does not
                // leave the icon shrunk and dimmed.
                case MotionEvent.ACTION_CANCEL:
                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
                    Drawable drawableUp = icon.getDrawable();
                    if (drawableUp != null) drawableUp.clearColorFilter();
                    icon.invalidate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
