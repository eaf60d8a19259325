/*
 * Runnable that carries out a drag move on the shared MainDataAdapter.items list, after two guards
 * that check where the item returned by DataSetItemMapper.settingNameForId(4) sits. A refused move
 * only shows a toast. An accepted move bubbles the item one step at a time with Collections.swap
 * and then notifies the adapter.
 */
package app.editmain;

import java.util.Collections;

import app.config.ToastUtils;
import app.text.DataSetItemMapper;

import nortatia.obdproject.R;

public final class MoveItemTask implements Runnable {
    public final MainDataAdapter adapter;
    public final int fromPosition;
    public final int toPosition;

    public MoveItemTask(MainDataAdapter adapter, int fromPosition, int toPosition) {
        this.adapter = adapter;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public final void run() {
        String curData = DataSetItemMapper.settingNameForId(4);

        // If that item is at index 1 and the move goes downward, the min_1 toast blocks the move;
        // if it is at index 3 and the move starts below the marker, the max_3 toast blocks it.
        if (MainDataAdapter.items.get(1).equals(curData)
                && fromPosition < toPosition) {
            ToastUtils.normal(adapter.context, adapter.context.getResources().getString(R.string.popup_edit_main_data_min_1));
        } else if (MainDataAdapter.items.get(3).equals(curData)
                && fromPosition > adapter.disabledIndex) {
            ToastUtils.normal(adapter.context, adapter.context.getResources().getString(R.string.popup_edit_main_data_max_3));
        } else {
            try {
                // Adjacent swaps keep the order of the rows in between; for example, moving 1 to 3
                // swaps 1 with 2, then 2 with 3, and the other two rows each shift up one.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(MainDataAdapter.items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(MainDataAdapter.items, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                ToastUtils.normal(adapter.context, R.string.msg_chart_error);
            }
        }
    }
}
