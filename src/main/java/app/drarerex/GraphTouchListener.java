/*
 * Watches touches on the graph RecyclerView and decides whether its parent may take over the
 * gesture. The running totals live in fields of the MiteBexGraphFragment passed in, which this
 * listener reads and updates. It never consumes events, so normal scrolling continues.
 */
package app.drarerex;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class GraphTouchListener implements RecyclerView.OnItemTouchListener {

    public final MiteBexGraphFragment state;

    public GraphTouchListener(MiteBexGraphFragment state) {
        this.state = state;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the sums, so the decision covers only the current touch.
                state.accumulatedDy = state.accumulatedDx = 0.0f;
                state.lastX = ev.getX();
                state.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float xPos = ev.getX();
                final float yPos = ev.getY();

                // Absolute values make back-and-forth motion add up: 5px right then 5px left gives
                // accumulatedDx 10, not 0.
                final float dx = Math.abs(xPos - state.lastX);
                final float dy = Math.abs(yPos - state.lastY);

                state.accumulatedDx += dx;
                state.accumulatedDy += dy;

                state.lastX = xPos;
                state.lastY = yPos;

                // 가로 이동이 더 크면 부모가 터치를 가로채지 않도록 함
                final ViewParent viewParent = state.rv_drvHbGraph.getParent();
                // With accumulatedDx 30 and accumulatedDy 10 the parent is blocked from
                // intercepting, so the swipe stays with the graph. A tie passes false, and the
                // parent may scroll.
                viewParent.requestDisallowInterceptTouchEvent(state.accumulatedDx > state.accumulatedDy);
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent ev) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
