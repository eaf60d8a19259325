/*
 * Gives RecyclerView drag-and-drop for the menu list and passes each move to a RowMoveListener,
 * which MenuAdapter implements. ItemTouchHelper calls getMovementFlags to allow dragging,
 * onSelectedChanged when a drag starts and onMove for each hovered target. The listener decides
 * whether the data actually moves.
 */
package app.menu.ui;

import app.haptic.HapticHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper Callback: 드래그 이동
 */
public final class RowMoveCallback extends ItemTouchHelper.Callback {
    public interface RowMoveListener {
        /**
         * @param fromPosition 이동할 아이템의 기존 위치
         * @param toPosition   이동할 도착 위치
         */
        public void onRowMoved(int fromPosition, int toPosition);
    }

    public final RowMoveListener listener;

    public RowMoveCallback(RowMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Gives a short haptic pulse only when a drag begins, not when it ends or idles.
            HapticHelper.haptic(25L);
        }
    }

    /**
     * Drag and Drop 가능한 동작 지정
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        // Only drag flags are given, for all four directions, so the grid can move items sideways
        // and vertically; no swipe direction is enabled.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }


     @Override
     public boolean onMove(@NonNull RecyclerView recyclerView,
                     @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target
    ) {
        // Binding adapter positions are passed straight on; the listener must handle the indices
        // and notify the adapter itself.
        listener.onRowMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
         // Always reports success, even when MenuAdapter refuses the move because an item is not
         // in delete mode.
         return true;
     }

    /**
     * 스와이프는 사용하지 않으므로 아무 동작도 하지 않음
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
