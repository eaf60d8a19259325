/*
 * Opens the delete confirmation for one car. The edit/delete action dialog is closed, and a
 * warning built from the car name is stored in the adapter's confirmDialog. Its positive button
 * goes to DeleteConfirmListener, which reads the adapter and position back from this listener.
 */
package app.model.option;

import android.app.Activity;
import android.view.View;

import nortatia.obdproject.R;

import app.dialog.DialogManager;

public final class DeleteClickListener implements View.OnClickListener {
    public final MyCarAdapter adapter;
    public final String carName;
    public final int position;

    @Override
    public void onClick(View v) {
        // The action dialog must be closed first, because actionDialog is replaced the next time
        // options are opened.
        adapter.actionDialog.dismiss();
        adapter.confirmDialog = new DialogManager.MessageDialog(
                adapter.context,
                adapter.context.getResources().getString(R.string.basic_warning),
                new StringBuilder().append(carName).append(" ").append(adapter.context.getResources().getString(R.string.popup_vehicle_remove_message)).toString());
        // DeleteConfirmListener later dismisses adapter.confirmDialog, so the dialog has to be
        // stored on the adapter before it is shown.
        adapter.confirmDialog.setPositiveListener(new DeleteConfirmListener(this));
        adapter.confirmDialog.setDelete();
        try {
            // Nothing is shown on a finishing activity; the cast requires the adapter context to
            // be an Activity, and any failure is only logged.
            if (!((Activity) adapter.context).isFinishing())
                adapter.confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public DeleteClickListener(MyCarAdapter adapter, String carName, int position) {
        this.adapter = adapter;
        this.carName = carName;
        this.position = position;
    }
}
