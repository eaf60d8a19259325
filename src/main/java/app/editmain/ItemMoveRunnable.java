/*
 * Moves the clicked row to the boundary between active and disabled items, or shows a toast when
 * disabledIndex is already 3. It then saves the order in either case.
 */
package app.editmain;

import android.view.View;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.config.ToastUtils;

public final class ItemMoveRunnable implements Runnable
{
    public final ItemClickListener listener;
    public final View view;
    public final int position;

    public ItemMoveRunnable(ItemClickListener listener, View view, int position)
    {
        this.listener = listener;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run()
    {
        // PID 3개까지만 선택 가능
        if (listener.adapter.disabledIndex == 3) {
            String str = listener.adapter.context.getResources().getString(R.string.popup_edit_main_data_max_3);
            // The toast uses the clicked view's context, while the message text comes from the
            // adapter's context.
            ToastUtils.normal(view.getContext(), str);
        } else {
            ArrayList<String> items = MainDataAdapter.items;
            // Removing first shifts later indices. For example, [A,B,C,D] with position=3 and
            // disabledIndex=2 becomes [A,B,D,C].
            items.add(listener.adapter.disabledIndex, items.remove(position));
            // Uses the same two indices as the list move, so the RecyclerView animates the row
            // from position to disabledIndex.
            listener.adapter.notifyItemMoved(position, listener.adapter.disabledIndex);
        }

        // DataSet 저장, 적용
        EditMainDataSetFragment.saveMainDataSet();
    }
}
