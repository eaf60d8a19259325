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

/**
 * Action 0 handles a checkbox that may not be selected. Any other action runs the confirmed delete
 * or merge.
 */
public final class MergeActionListener implements View.OnClickListener {
    public final DrivingListAdapter state;
    public final int action;
    public MergeActionListener(DrivingListAdapter state, int action) {
        this.action = action;
        this.state = state;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DrivingListAdapter adapter = state;
                if (v instanceof CheckBox) {
                    CheckBox checkBox = ((CheckBox) v);
                    // The click has already flipped the box, so flipping it again leaves the
                    // checked state unchanged.
                    checkBox.setChecked(!checkBox.isChecked());
                }
                ToastUtils.normal(adapter.context, R.string.popup_err_merge_continuous);
                break;
            default:

                DrivingListAdapter adapter1 = state;

                try {
                    BradeLorManager manager = new BradeLorManager();
                    // The operation is refused while the timer check is on or the connection state
                    // equals 4.
                    if (manager.isTimerCheck() || AppConstants.BluetoothConnectState == 4) {
                        StyledDialog messageDialog = new DialogManager.MessageDialog(adapter1.context, adapter1.context.getResources().getString(R.string.basic_warning), adapter1.context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                        try {
                            // Showing a dialog on a finishing Activity throws. The cast requires
                            // the adapter context to be an Activity.
                            if (!((Activity) adapter1.context).isFinishing()) {
                                messageDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Messages 1 and 2 on loadingHandler bracket the list change below.
                        MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                        // The index is taken before the list changes. selectedDrvrecs must not be
                        // empty. If its first item is absent, position is -1 and the merge branch
                        // throws into the outer catch.
                        int position = adapter1.drvrecs.indexOf(adapter1.selectedDrvrecs.get(0));
                        if (adapter1.selectMode) {
                            adapter1.selectMode = false;
                            // Each record is reset in storage before it is removed from the list.
                            for (MergedJaltetra mergedJaltetra : adapter1.selectedDrvrecs) {
                                if (mergedJaltetra.jaltetra != null) {
                                    new BradeLorHelper().jaltetraReset(mergedJaltetra.jaltetra.drvValue);
                                } else {
                                    new CustomJaltetraRepository().customJaltetraReset(mergedJaltetra.custom_jaltetra.drvCustomID);
                                }
                            }
                            adapter1.drvrecs.removeAll(adapter1.selectedDrvrecs);
                            ToastUtils.normal(adapter1.context, adapter1.context.getResources().getString(R.string.popup_msg_delete_done));
                        } else if (adapter1.customMode) {
                            adapter1.customMode = false;
                            DriveRecord mergedCustomJaltetra = new BradeLorRepository().mergedJaltetra(adapter1.selectedDrvrecs);
                            // The merged record takes the first selected item's slot. That item is
                            // dropped from the selection first so that removeAll keeps it.
                            MergedJaltetra tmpMergeJaltetra = adapter1.drvrecs.get(position);
                            tmpMergeJaltetra.jaltetra = null;
                            tmpMergeJaltetra.custom_jaltetra = mergedCustomJaltetra;
                            adapter1.drvrecs.set(position, tmpMergeJaltetra);
                            adapter1.selectedDrvrecs.remove(tmpMergeJaltetra);
                            adapter1.drvrecs.removeAll(adapter1.selectedDrvrecs);
                            ToastUtils.normal(adapter1.context, adapter1.context.getResources().getString(R.string.popup_msg_merge_done));
                        }

                        adapter1.notifyDataSetChanged();
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();

                        // Rebuilt after the list change so that date lookups match the new
                        // positions.
                        adapter1.dateIndexMap = adapter1.buildDateIndexMap();

                        adapter1.selectedDrvrecs.clear();

                        BradeLorFragment bradeLorFragment = adapter1.host;
                        bradeLorFragment.btnParentTopSet.applyTo(bradeLorFragment.contentLayout);
                        adapter1.host.confirmButton.setBackgroundColor(adapter1.context.getResources().getColor(R.color.clr_c4c4c4, null));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed in every case, including refusal and failure.
                adapter1.dialog.dismiss();
                break;
        }
    }
}
