/*
 * Confirm handler for the RefreshSettingFragment reset dialog. Each checked category runs its
 * reset (jaltetraResetIgnore, melvovexReset or diagnosisReset) for CarInfoManager.getUserSN().
 * Then every check box and the owner's three flags are cleared, the reset button is updated with
 * false, a success toast shows and the dialog closes.
 */
package app.settings;

import android.view.View;
import android.widget.CheckBox;

import app.config.ToastUtils;
import app.core2.CarInfoManager;
import app.core2.MelvovexManager;
import app.core2.DiagnosisManager;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;
import nortatia.obdproject.R;

public final class ResetConfirmListener implements View.OnClickListener {
    public final RefreshSettingFragment owner;

    public ResetConfirmListener(RefreshSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The boxes are read here, before any clearing below, so these blocks must stay ahead of
        // the unchecking loops.
        if (owner.jalteTraCheckBox.isChecked()) {
            // 리셋 처리
            BradeLorHelper bradeLorHelper = new BradeLorHelper();
            bradeLorHelper.jaltetraResetIgnore(owner.getContext(), BradeLorManager.drvValue, CarInfoManager.getUserSN());
        }

        if (owner.melvoVexCheckBox.isChecked()) {
            MelvovexManager melvovexManager = new MelvovexManager();
            melvovexManager.melvovexReset(owner.getContext(), CarInfoManager.getUserSN());
        }

        if (owner.diagnosisCheckBox.isChecked()) {
            DiagnosisManager diagnosisManager = new DiagnosisManager();
            diagnosisManager.diagnosisReset(owner.getContext(), CarInfoManager.getUserSN());
        }

        // 모두 체크되었으면 체크 해제로 처리
        if (owner.allSelectCheckBox.isChecked()) {
            owner.allSelectCheckBox.setChecked(false);
            for (CheckBox checkBox : owner.checkBoxes) {
                checkBox.setChecked(false);
            }
        } else {
            for (CheckBox checkBox : owner.checkBoxes) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
            }
        }
        // The flags are cleared together with the boxes so the owner's state matches the
        // now-unchecked UI.
        owner.jalteTraChecked = false;
        owner.melvoVexChecked = false;
        owner.diagnosisChecked = false;
        owner.updateResetButton(false);


        // The toast shows even when no category was checked.
        ToastUtils.normal(owner.getContext(), owner.getContext().getResources().getString(R.string.popup_refresh_success));

        owner.resetDialog.dismiss();
    }
}
