/*
 * Gives pressed views visual feedback: on touch down the view shrinks to 95% of its size and fades
 * to 70% opacity, and on release or cancel it returns to full size and opacity.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Button touch effect: while pressed the button looks slightly smaller and fainter.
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
            // Cancel restores the view too, so a gesture taken over by a parent does not leave it
            // shrunk.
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
