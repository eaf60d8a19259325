/*
 * Reloads the monitoring list when a message with what 1 arrives, rescheduling PIDs and rebuilding
 * the adapter for the last chosen system. Other values are ignored and errors are only printed.
 * Returning false lets the Handler's own handleMessage run as well.
 */
package monitoring;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.core2.AppContextHolder;

public final class ListRefreshHandler implements Handler.Callback {
    public final MonitoringListFragment fragment;

    public ListRefreshHandler(MonitoringListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        try {
            if(message.what == 1) {
                fragment.setupMonitoringSchedule(AppContextHolder.getMainContext(), MonitoringListFragment.lastMonitoringEcuCode);
                fragment.populateList(fragment.getContext(), MonitoringListFragment.lastMonitoringEcuCode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
