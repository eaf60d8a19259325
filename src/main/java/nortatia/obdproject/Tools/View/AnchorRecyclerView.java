/*
 * Adds one scroll method to a RecyclerView. With a linear layout manager it first jumps, without
 * animation, to within ANCHOR_DISTANCE rows of the target, and then animates only the remaining
 * rows.
 */
package nortatia.obdproject.Tools.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose smooth scroll first jumps to an anchor a few rows before the target, so a
 * scroll over a long list still ends quickly.
 */
public class AnchorRecyclerView extends RecyclerView {
    public static final int ANCHOR_DISTANCE = 10;

    public AnchorRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AnchorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: the first visible row is 100 and the target is 5. The gap of 95 is more than 10, so
     * the view jumps to row 15 and then animates ten rows. A gap of exactly 10 animates with no
     * jump.
     */
    public void anchorSmoothScrollToPosition(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            // 멀리 있으면 앵커 위치로 먼저 이동
            if (first - position > ANCHOR_DISTANCE) {
                scrollToPosition(position + ANCHOR_DISTANCE);
            } else if (position - first > ANCHOR_DISTANCE) {
                scrollToPosition(position - ANCHOR_DISTANCE);
            }
        }
        // Always runs, so any other layout manager still gets a plain smooth scroll.
        smoothScrollToPosition(position);
    }
}
