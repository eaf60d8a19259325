/*
 * Passes each message's payload to the single-graph fragment's updateValueView, skipping it while
 * there is no payload or the static lineCharts is still null.
 */
package app.monitoring;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Value updates of the single graph screen: writes the latest value in msg.obj (Parameter or
 * ValdaRix) into that graph's header.
 */
public final class MonitorMessageHandler implements Handler.Callback {

    public final MultipleMonitorFragment fragment;

    public MonitorMessageHandler(MultipleMonitorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true in every case, so the message counts as handled even when skipped.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.obj != null && MultipleMonitorFragment.lineCharts != null) {
            fragment.updateValueView(msg.obj);
        }
        return true;
    }
}
