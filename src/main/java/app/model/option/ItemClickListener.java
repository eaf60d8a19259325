/*
 * Tap handler for a row's check area, created in MyCarAdapter.onBindViewHolder with that row's
 * position. It compares the position with the static MyCarAdapter.clickPosition. On an allowed
 * change it opens a dialog whose positive button is a ChangeCarConfirmListener holding this
 * listener, so the confirm step reads the adapter and position from here.
 */
package app.model.option;

import android.app.Activity;
import android.view.View;

import nortatia.obdproject.R;

import app.dialog.DialogManager;
import app.core2.AppConstants;
import app.core2.BradeLorManager;

/**
 * Handles a tap on a row's check area. Tapping the already active row does nothing. Otherwise the
 * change is refused while a driving timer runs or BluetoothConnectState is Bluetooth_CONNECTED.
 * If neither holds, a change-car confirmation is shown.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * This gives access to the context used for dialogs and to the carList that
     * ChangeCarConfirmListener indexes.
     */
    public final MyCarAdapter adapter;
    /**
     * Captured at bind time and used as an index into adapter.carList, so it is only valid until
     * the list changes and is rebound.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        // clickPosition is static and shared by every row and listener, so it is the single record
        // of which row is active.
        if (MyCarAdapter.clickPosition != this.position) {
            if (new BradeLorManager().isTimerCheck() == true || AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED)
            {
                DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(
                        adapter.context,
                        adapter.context.getResources().getString(R.string.basic_notice),
                        adapter.context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                try {
                    // The cast requires the adapter context to be an Activity; a failed cast or
                    // show is caught and only logged.
                    if (!((Activity) adapter.context).isFinishing())
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                DialogManager.MessageDialog dialog =
                        new DialogManager.MessageDialog(
                                adapter.context,
                                adapter.context.getResources().getString(R.string.popup_vehicle_changeCar_title),
                                adapter.context.getResources().getString(R.string.popup_vehicle_changeCar_message));
                // The dialog is handed to the confirm listener so it can dismiss this dialog after
                // switching.
                dialog.setPositiveListener(new ChangeCarConfirmListener(this, dialog));
                try {
                    if (!((Activity) adapter.context).isFinishing())
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public ItemClickListener(MyCarAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
