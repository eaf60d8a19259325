/*
 * Handles a manufacturer pick for DiagnosisFragment. It always collapses the category view and
 * rotates the arrow; when msg.what is not -1, it also shows the chosen EcuSystem's Korean or
 * English name and refreshes the ECU info.
 */
package app.diagnosis3;

import diagnosis.DiagnosisFragment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import app.ecu.model.EcuSystem;
import app.prefs.AppSettings;
import nortatia.obdproject.MfrDataCategoryView;

public final class MfrDataHandler implements Handler.Callback
{
    public final DiagnosisFragment fragment;

    public MfrDataHandler(DiagnosisFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg)
    {
        // msg.what carries the picked position: -1 means close without a selection, and any other
        // value requires msg.obj to be an EcuSystem.
        final int position = msg.what;
        DiagnosisFragment.iv_diagnosis_mfrData.setRotation(90);
        fragment.mfrDataCategoryView.setVisibility(View.GONE);
        MfrDataCategoryView.isShow = false;

        if(position != -1)
        {
            EcuSystem ecuSystem = (EcuSystem) msg.obj;

            if (AppSettings.isKorean(fragment.getContext())) {
                fragment.mfrDataNameText.setText(ecuSystem.name_ko);
            } else {
                fragment.mfrDataNameText.setText(ecuSystem.name_en);
            }

            fragment.updateEcuInfo(fragment.getContext(), ecuSystem);
        }
        return false;
    }
}
