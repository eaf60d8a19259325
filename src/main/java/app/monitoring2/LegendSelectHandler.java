/*
 * Handles choices from the category picker: each message collapses the picker, and when msg.what
 * is not -1 it treats msg.obj as the chosen EcuSystem. For a choice it shows the Korean or English
 * name, briefly messages MainActivity.loadingHandler and rebuilds the fragment's adapter. It
 * writes the static RealTimeDiagnosisFragment.lastMonitoringEcuCode, which later adapter builds
 * and the label read.
 */
package app.monitoring2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;

import app.ecu.model.EcuSystem;

import app.prefs.AppSettings;

public final class LegendSelectHandler implements Handler.Callback {
    public final RealTimeDiagnosisFragment fragment;

    public LegendSelectHandler(RealTimeDiagnosisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        int pos = msg.what;

        fragment.legendArrow.setRotation(90);
        fragment.categoryView.setVisibility(View.GONE);
        // Resetting the shared flag makes the next legend tap in the fragment open the picker
        // instead of closing it.
        MfrDataCategoryView.isShow = false;

        if(pos != -1) {
            EcuSystem item = (EcuSystem) msg.obj;

            if (AppSettings.isKorean(fragment.getContext())) {
                fragment.legendText.setText(item.name_ko);
            } else {
                fragment.legendText.setText(item.name_en);
            }

            // Sends message 1 now and message 2 after 100 ms (through LoadingDismissTask), both to
            // MainActivity.loadingHandler.
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            new Handler().postDelayed(new LoadingDismissTask(), 100);

            RealTimeDiagnosisFragment.lastMonitoringEcuCode = item;
            fragment.updateLegendText(fragment.getContext());
            fragment.adapter = new MonitoringAdapter(fragment.getContext(), RealTimeDiagnosisFragment.flag, RealTimeDiagnosisFragment.lastMonitoringEcuCode);
            fragment.rv_realtimeDiagnosisItems.setAdapter(fragment.adapter);
        }
        return false;
    }

    public static final class LoadingDismissTask implements Runnable {
        @Override
        public void run() {
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        }
    }
}
