/*
 * Click handler for a DrivingListAdapter, where the int action chooses the behaviour. Action 0
 * opens a ReplayBottomSheet in PERIOD mode through the host fragment's activity. Action 1 undoes a
 * CheckBox click and shows a toast that rejects merging a directly entered record. Any other
 * action builds a delete or merge confirmation dialog, stores it in adapter.dialog, and sets
 * MergeActionListener with action 1 as its confirm listener, which does the work and dismisses the
 * dialog.
 */
package bradelor;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import nortatia.obdproject.R;

import app.alert.DialogShower;
import app.calendar.ReplayBottomSheet;
import app.config.ToastUtils;
import app.core2.BradeLorRepository;
import app.dialog.DialogManager;

public final class RecordDialogClickListener implements View.OnClickListener {
    public final DrivingListAdapter adapter;
    public final int action;
    public RecordDialogClickListener(DrivingListAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                BradeLorRepository repository = new BradeLorRepository();
                ReplayBottomSheet bottomSheet = new ReplayBottomSheet(repository.getBottomSheetPeriod(adapter.context), adapter.host,
                                ReplayBottomSheet.Mode.PERIOD);
                BradeLorFragment bradeLorFragment = adapter.host;
                DialogShower.show(bottomSheet, bradeLorFragment.getActivity().getSupportFragmentManager(), "Rec_RecFragment");
                break;
            case 1:
                // The CheckBox has already toggled itself by the time onClick runs, so flipping it
                // again restores its previous state.
                if (v instanceof CheckBox) {
                    CheckBox checkBox = ((CheckBox) v);
                    checkBox.setChecked(!checkBox.isChecked());
                }
                ToastUtils.normal(adapter.context, R.string.popup_err_merge_direct_input);
                break;
            default:
                // If neither selectMode nor customMode is set, the title and message stay empty,
                // and the dialog gets neither setDelete nor setMerge.
                String title = "";
                String message = "";

                if (adapter.selectMode) {
                    title = adapter.context.getResources().getString(R.string.popup_jaltetraRecord_remove_message);
                    message = adapter.context.getResources().getString(R.string.popup_jaltetraRecord_remove_day_message);
                } else if (adapter.customMode) {
                    title = adapter.context.getResources().getString(R.string.popup_msg_merge_record_title);
                    message = adapter.context.getResources().getString(R.string.popup_msg_merge_record_message);
                }

                // Kept on the adapter because MergeActionListener dismisses adapter.dialog once it
                // has finished.
                adapter.dialog = new DialogManager.MessageDialog(adapter.context, title, message);
                adapter.dialog.setPositiveListener(new MergeActionListener(adapter, 1));
                if (adapter.selectMode)
                    adapter.dialog.setDelete();
                else if (adapter.customMode)
                    adapter.dialog.setMerge();

                try {
                    // The dialog is not shown while the activity is finishing; if the context is
                    // not an Activity, the cast fails and the catch only prints the error.
                    if (!((Activity) adapter.context).isFinishing()) {
                        adapter.dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
