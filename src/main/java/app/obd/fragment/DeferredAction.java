/*
 * Runnable that performs one of two deferred UI actions, chosen by kind. Kind 0 treats target as
 * the OBD connect fragment and view as the clicked device list, and it opens a confirmation dialog
 * whose confirm button runs DeviceClickListener for the clicked position. Every other kind treats
 * target as a RemoveClickListener. It moves the entry at position in the shared main-data list to
 * just before the list's last entry and then saves the list.
 */
package app.obd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.config.ToastUtils;

import app.core2.AppContextHolder;

import app.dialog.DialogManager;

import app.editmain.EditMainDataSetFragment;
import app.editmain.MainDataAdapter;
import app.editmain.RemoveClickListener;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;
    public final View view;
    public final int position;

    public DeferredAction(Object target, View view, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ObdConnectFragment fragment = (ObdConnectFragment) target;
                AdapterView adapterView = (AdapterView) view;
                // Clearing the failed address means the next row bind in BtListAdapter no longer
                // paints any row red.
                ObdConnectFragment.failBluetoothDeviceAddress = null;
                String title = fragment.getContext().getResources().getString(R.string.obdConnected_title);
                // The start-engine hint and the request text are joined by a blank line.
                String message = AppContextHolder.getMainContext().getResources().getString(R.string.help_start_engine_msg) + "\n\n"
                        + fragment.getContext().getResources().getString(R.string.popup_obdConnected_request_message);
                Dialog dialog = fragment.popupDialog;
                // Only open the connect dialog when none is showing yet
                if (dialog == null || !dialog.isShowing()) {
                    fragment.popupDialog = new DialogManager.ConfirmDialog(fragment.getContext(), title, message,
                            new DeviceClickListener(fragment, adapterView, position), null);
                    try {
                        // The context is cast to Activity, and the dialog is not shown for a
                        // finishing activity. Any error from the cast or from show is printed.
                        if (!((Activity) fragment.getContext()).isFinishing()) {
                            fragment.popupDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default: {
                RemoveClickListener listener = (RemoveClickListener) target;
                MainDataAdapter adapter = listener.adapter;
                // When disabledIndex is 1, the move is refused with a toast and the list is left
                // unchanged.
                if (adapter.disabledIndex == 1) {
                    ToastUtils.normal(view.getContext(), listener.adapter.context.getResources().getString(R.string.popup_edit_main_data_min_1));
                } else {
                    // Keep the scroll offset when the first item is moved away
                    if (position == 0) {
                        // The code reads the first visible row and its top edge, then scrolls back
                        // to that same row and offset. This holds the viewport in place while the
                        // first item moves away.
                        int firstVisiblePosition = adapter.layoutManager.findFirstVisibleItemPosition();
                        int top = listener.adapter.layoutManager.findViewByPosition(firstVisiblePosition).getTop();
                        listener.adapter.layoutManager.scrollToPositionWithOffset(firstVisiblePosition, top);
                    }
                    ArrayList<String> items = MainDataAdapter.items;
                    // remove runs first and shrinks the list, so size minus one then points at the
                    // last entry. For [A, B, C, D] and position 0, removing A gives [B, C, D], and
                    // A is inserted at index 2, giving [B, C, A, D].
                    items.add(items.size() - 1, MainDataAdapter.items.remove(position));
                    listener.adapter.notifyItemMoved(position, MainDataAdapter.items.size() - 1);
                    // Saves after every move so the stored order follows the list.
                    EditMainDataSetFragment.saveMainDataSet();
                }
                return;
            }
        }
    }
}
