/*
 * Reacts to a pick in the manufacturer-data category popup. It always closes the popup first. When
 * a system was chosen, it shows that system's name in the active language and signals the loading
 * handler with 1, then with 2 after 100 ms. It then reschedules and rebuilds the fragment's list
 * for that system.
 */
package monitoring;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import app.ecu.model.EcuSystem;
import app.prefs.AppSettings;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.MfrDataCategoryView;

public final class CategoryChangeHandler implements Handler.Callback {
    public final MonitoringListFragment fragment;

    public CategoryChangeHandler(MonitoringListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        int id = message.what;
        MonitoringListFragment.iv_montrList_mfrData.setRotation(90);
        fragment.mfrCategoryView.setVisibility(View.GONE);
        MfrDataCategoryView.isShow = false;
        // A what of -1 only closes the popup; any other value must carry an EcuSystem in obj.
        if (id != -1) {
            EcuSystem ecuSystem = (EcuSystem) message.obj;
            if (AppSettings.isKorean(fragment.getContext()))
                fragment.tvMfrData.setText(ecuSystem.name_ko);
            else
                fragment.tvMfrData.setText(ecuSystem.name_en);
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            // The delayed message lands on this thread's looper, so it is sent only after the
            // schedule and list rebuild below have run synchronously.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                }
            }, 100L);
            fragment.setupMonitoringSchedule(fragment.getContext(), ecuSystem);
            fragment.populateList(fragment.getContext(), ecuSystem);
        }
        return false;
    }
}
