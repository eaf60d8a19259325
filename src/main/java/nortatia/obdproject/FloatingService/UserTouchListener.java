/*
 * Reports each touch on the overlay's outer layout to TouchTracker as user activity and prints any
 * error. It always returns false, so the event is never consumed and still reaches the view's
 * other handling.
 */
package nortatia.obdproject.FloatingService;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.drive2.TouchTracker;

public final class UserTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                TouchTracker utils = new TouchTracker();
                utils.userTouch();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
