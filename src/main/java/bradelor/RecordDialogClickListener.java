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

/**
 * Action 0 opens the period bottom sheet. Action 1 rejects a checkbox tap. Any other action asks
 * to confirm a delete or merge.
 */
public final class RecordDialogClickListener implements View.OnClickListener {
    public final DrivingListAdapter state;
    public final int action;
    public RecordDialogClickListener(DrivingListAdapter state, int action) {
        this.action = action;
        this.state = state;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DrivingListAdapter adapter = state;
                BradeLorRepository repository = new BradeLorRepository();
                ReplayBottomSheet bottomSheet = new ReplayBottomSheet(repository.getBottomSheetPeriod(adapter.context), adapter.host,
                                ReplayBottomSheet.Mode.PERIOD);
                BradeLorFragment bradeLorFragment = adapter.host;
                DialogShower.show(bottomSheet, bradeLorFragment.getActivity().getSupportFragmentManager(), "Rec_RecFragment");
                break;
            case 1:
                DrivingListAdapter adapter1 = state;

                if (v instanceof CheckBox) {
                    CheckBox checkBox = ((CheckBox) v);
                    // Flips the box back so that the tap leaves it unchanged.
                    checkBox.setChecked(!checkBox.isChecked());
                }
                ToastUtils.normal(adapter1.context, R.string.popup_err_merge_direct_input);
                break;
            default:
                DrivingListAdapter adapter2 = state;

                // If neither mode is set, the dialog shows empty text and no delete or merge
                // styling.
                String title = "";
                String message = "";

                if (adapter2.selectMode) {
                    title = adapter2.context.getResources().getString(R.string.popup_jaltetraRecord_remove_message);
                    message = adapter2.context.getResources().getString(R.string.popup_jaltetraRecord_remove_day_message);
                } else if (adapter2.customMode) {
                    title = adapter2.context.getResources().getString(R.string.popup_msg_merge_record_title);
                    message = adapter2.context.getResources().getString(R.string.popup_msg_merge_record_message);
                }

                // Kept on the adapter so that MergeActionListener can dismiss it. Action 1 selects
                // its confirm branch.
                adapter2.dialog = new DialogManager.MessageDialog(adapter2.context, title, message);
                adapter2.dialog.setPositiveListener(new MergeActionListener(adapter2, 1));
                if (adapter2.selectMode)
                    adapter2.dialog.setDelete();
                else if (adapter2.customMode)
                    adapter2.dialog.setMerge();

                try {
                    // Showing a dialog on a finishing Activity throws, and that exception is only
                    // logged here.
                    if (!((Activity) adapter2.context).isFinishing()) {
                        adapter2.dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
