/*
 * Returns true from every touch, so events stop at its view.
 */
package nortatia.obdproject;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
