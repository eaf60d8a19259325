/*
 * Carries out a confirmed delete. While BradeLorManager reports a running timer, the delete is
 * refused with a notice. Otherwise the car at the stored position is passed to
 * MyCarAdapter.removeCar, which removes its sync entry, hides it and activates another car or
 * resets the user. The confirm dialog is closed in both cases.
 */
package app.model.option;

import android.app.Activity;
import android.view.View;

import nortatia.obdproject.R;

import app.dialog.DialogManager;
import app.obd.user.UserInfo;
import app.core2.BradeLorManager;

public final class DeleteConfirmListener implements View.OnClickListener {
    public final DeleteClickListener deleteClickListener;

    @Override
    public void onClick(View v) {
        // Only the timer is checked here; the Bluetooth state was already checked by the row click
        // before the options dialog opened.
        if (new BradeLorManager().isTimerCheck() == true) {
            DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(
                    deleteClickListener.adapter.context,
                    deleteClickListener.adapter.context.getResources().getString(R.string.basic_notice),
                    deleteClickListener.adapter.context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
            try {
                if (!((Activity) deleteClickListener.adapter.context).isFinishing())
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // position indexes the adapter's current carList, so it depends on the list having
                // been rebound since the last removal.
                UserInfo userInfo = deleteClickListener.adapter.carList.get(deleteClickListener.position);

                // removeCar activates the first car returned for the user, so the check mark is
                // moved to the first row before the list is redrawn.
                MyCarAdapter.clickPosition = 0;
                deleteClickListener.adapter.removeCar(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog is dismissed on both branches, including after a caught exception.
        deleteClickListener.adapter.confirmDialog.dismiss();
    }

    public DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }
}
