/*
 * Reacts to a choice made in the manufacturer category list. Every message collapses the list: the
 * arrow turns to 90, the view is hidden and the shared isShow flag is cleared. Any message whose
 * what is not -1 also shows the chosen system's localized name and dismisses the diagnosis loading
 * dialog. It then passes the system to fragment.updateEcuSystem, which records it as the removal
 * target.
 */
package app.diagnosis4;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import diagnosis.DiagnosisFragment;

import app.ecu.model.EcuSystem;

import app.log.DebugLog;

import app.prefs.AppSettings;

import nortatia.obdproject.MfrDataCategoryView;

public final class EcuSystemHandler implements Handler.Callback {
    public final RemoveDtcFragment fragment;

    @Override
    public boolean handleMessage(@NonNull Message message) {
        int what = message.what;
        // The static arrow view is assigned in the fragment's onCreateView, so a message that
        // arrives before that view exists hits null here.
        RemoveDtcFragment.iv_rmDtc_mfrData.setRotation(90);
        fragment.mfrDataCategoryView.setVisibility(View.GONE);
        MfrDataCategoryView.isShow = false;

        // any value other than -1 carries the selected ECU system in obj
        if (what != -1) {
            EcuSystem ecuSystem = (EcuSystem) message.obj;
            DebugLog.e("car_ecuSystem : " + ecuSystem.toString());
            if (AppSettings.isKorean(fragment.getContext())) {
                fragment.mfrDataTitle.setText(ecuSystem.name_ko);
            } else {
                fragment.mfrDataTitle.setText(ecuSystem.name_en);
            }
            DiagnosisFragment.dismissDiagnosisLoadingDialog();
            fragment.updateEcuSystem(fragment.getContext(), ecuSystem);
        }

        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

    public EcuSystemHandler(RemoveDtcFragment fragment) {
        this.fragment = fragment;
    }
}
