package app.monitoring;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 개별 그래프 화면의 값 수신: msg.obj 의 최신 값(Parameter 또는 ValdaRix)을 그 그래프 머리글에 쓴다.
 */
public final class MonitorMessageHandler implements Handler.Callback {

    public final MultipleMonitorFragment fragment;

    public MonitorMessageHandler(MultipleMonitorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.obj != null && MultipleMonitorFragment.lineCharts != null) {
            fragment.updateValueView(msg.obj);
        }
        return true;
    }
}
