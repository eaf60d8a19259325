/*
 * Click handler for a DrivingListAdapter, where the int action chooses the behaviour. Action 0
 * undoes a CheckBox click and shows a toast that rejects merging. Any other action acts as the
 * confirm button of adapter.dialog. If a timer check is active or the Bluetooth state equals 4, it
 * only shows a warning. Otherwise it deletes the selected records (selectMode) or merges them into
 * one (customMode). It then refreshes the list, rebuilds dateIndexMap, clears the selection,
 * resets the host fragment's layout and confirm button colour, and finally dismisses the dialog.
 */
package bradelor;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.config.StyledDialog;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.CustomJaltetraRepository;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;
import app.core2.BradeLorRepository;
import app.storage.DriveRecord;
import app.dialog.DialogManager;
import app.drive.MergedJaltetra;

public final class MergeActionListener implements View.OnClickListener {
    public final DrivingListAdapter adapter;
    public final int action;
    public MergeActionListener(DrivingListAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The CheckBox has already toggled itself before onClick runs, so flipping it
                // again leaves its state unchanged.
                if (v instanceof CheckBox) {
                    CheckBox checkBox = ((CheckBox) v);
                    checkBox.setChecked(!checkBox.isChecked());
                }
                ToastUtils.normal(adapter.context, R.string.popup_err_merge_continuous);
                break;
            default:

                try {
                    BradeLorManager manager = new BradeLorManager();
                    // Either condition blocks the change; only a warning dialog appears, and the
                    // selection stays as it is.
                    if (manager.isTimerCheck() || AppConstants.BluetoothConnectState == 4) {
                        StyledDialog messageDialog = new DialogManager.MessageDialog(adapter.context, adapter.context.getResources().getString(R.string.basic_warning), adapter.context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                        try {
                            if (!((Activity) adapter.context).isFinishing()) {
                                messageDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Message 1 is sent before the list changes and message 2 after
                        // notifyDataSetChanged; an exception in between skips message 2.
                        MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                        // Read before anything is removed; an empty selection throws here and the
                        // catch below handles it. Because RecordItemClickListener keeps
                        // selectedDrvrecs sorted, index 0 is the first selected item in that
                        // order.
                        int position = adapter.drvrecs.indexOf(adapter.selectedDrvrecs.get(0));
                        if (adapter.selectMode) {
                            adapter.selectMode = false;
                            // Each selected record is reset by its drvValue when it holds a
                            // jaltetra, or otherwise by its custom drvCustomID, and then all of
                            // them are removed from the list.
                            for (MergedJaltetra mergedJaltetra : adapter.selectedDrvrecs) {
                                if (mergedJaltetra.jaltetra != null) {
                                    new BradeLorHelper().jaltetraReset(mergedJaltetra.jaltetra.drvValue);
                                } else {
                                    new CustomJaltetraRepository().customJaltetraReset(mergedJaltetra.custom_jaltetra.drvCustomID);
                                }
                            }
                            adapter.drvrecs.removeAll(adapter.selectedDrvrecs);
                            ToastUtils.normal(adapter.context, adapter.context.getResources().getString(R.string.popup_msg_delete_done));
                        } else if (adapter.customMode) {
                            adapter.customMode = false;
                            // The merged record replaces the first selected entry in place. That
                            // entry is removed from the selection so that removeAll keeps it.
                            // Example: with [A, B, C, D] and B and D selected, B becomes the
                            // merged record, D is removed, and the list becomes [A, B', C].
                            DriveRecord mergedCustomJaltetra = new BradeLorRepository().mergedJaltetra(adapter.selectedDrvrecs);
                            MergedJaltetra tmpMergeJaltetra = adapter.drvrecs.get(position);
                            tmpMergeJaltetra.jaltetra = null;
                            tmpMergeJaltetra.custom_jaltetra = mergedCustomJaltetra;
                            adapter.drvrecs.set(position, tmpMergeJaltetra);
                            adapter.selectedDrvrecs.remove(tmpMergeJaltetra);
                            adapter.drvrecs.removeAll(adapter.selectedDrvrecs);
                            ToastUtils.normal(adapter.context, adapter.context.getResources().getString(R.string.popup_msg_merge_done));
                        }

                        adapter.notifyDataSetChanged();
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();

                        // Rebuilt after the list changes, because removals shift the positions it
                        // indexes.
                        adapter.dateIndexMap = adapter.buildDateIndexMap();

                        adapter.selectedDrvrecs.clear();

                        BradeLorFragment bradeLorFragment = adapter.host;
                        bradeLorFragment.btnParentTopSet.applyTo(bradeLorFragment.contentLayout);
                        adapter.host.confirmButton.setBackgroundColor(adapter.context.getResources().getColor(R.color.clr_c4c4c4, null));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every non-zero path, including the blocked path and the exception path.
                adapter.dialog.dismiss();
                break;
        }
    }
}
