/*
 * Lets the nested repair-shop list keep horizontal drags for itself. During each gesture it
 * compares accumulated X and Y travel and tells the parent whether the parent may intercept.
 */
package app.diagnosis3;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener
{
    public final DiagnosisViewHolder holder;

    public RecyclerTouchListener(DiagnosisViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.totalDeltaY = 0f;
                holder.totalDeltaX = 0f;
                holder.lastX = e.getX();
                holder.lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = e.getX();
                float currentY = e.getY();

                // Steps are added as absolute values, so a drag that moves right 10 and then left
                // 10 counts as 20 horizontal, not 0.
                holder.totalDeltaX += Math.abs(currentX - holder.lastX);
                holder.totalDeltaY += Math.abs(currentY - holder.lastY);

                holder.lastX = currentX;
                holder.lastY = currentY;

                ViewParent parent = holder.repairShopList.getParent();
                // Horizontal wins only when X travel strictly exceeds Y; equal totals such as 5
                // and 5 let the parent intercept and scroll vertically.
                parent.requestDisallowInterceptTouchEvent(holder.totalDeltaX > holder.totalDeltaY);
                break;
        }
        // Always returning false leaves every event with the list, so it still scrolls and
        // receives taps normally.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
