/*
 * Plots one Parameter or ValdaRix as a sliding line of up to 300 points. onCreateView sets up the
 * chart and narrows the PID requests to this item. onResume starts a per-instance Timer that posts
 * addEntry to the UI thread every 100 ms, and onPause cancels it. addEntry reads the item's live
 * copy, converts it to the user's unit, appends it and updates the value, minimum and maximum
 * texts.
 */
package app.monitoring;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import display.DisplayUtil;
import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.R;
import parameter.Parameter;

/**
 * Time-series graph of one item chosen in the monitoring list. The latest value is added every
 * 0.1 s, the latest 300 are shown, and the current, minimum and maximum values are written with
 * it. For a standard PID the schedule is changed to request that PID only.
 */
public class RealTimeGraphFragment extends Fragment {

    /**
     * At one point per 100 ms tick, 300 points cover 30 seconds.
     */
    public static final int EntryCount = 300;

    /** Title bar text (MainPageHelper reads it) */
    public static String title = "";

    public Object data;
    public Timer timer;
    public LineChart chart;
    public TextView valueText, minText, maxText;
    /**
     * Running extremes since this instance's first point, in the converted unit; null until then.
     */
    public Float minValue, maxValue;

    public static <T> RealTimeGraphFragment newInstance(T data) {
        RealTimeGraphFragment fragment = new RealTimeGraphFragment();
        fragment.data = data;
        title = MonitoringFragment.getTitle(data);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainPageHelper.setPageNum(FragmentPage.MonitoringGraphFragment.ordinal(), "MonitoringGraphFragment");
        View rootView = inflater.inflate(R.layout.fragment_monitoring_graph, container, false);
        chart = rootView.findViewById(R.id.lc_monitoringGraph);
        valueText = rootView.findViewById(R.id.tv_monitoringGraph_value);
        minText = rootView.findViewById(R.id.tv_monitoringGraph_min);
        maxText = rootView.findViewById(R.id.tv_monitoringGraph_max);

        DisplayUtil.init(getContext());
        chart.getLegend().setEnabled(false);
        chart.setDescription(null);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setGridColor(Color.TRANSPARENT);
        chart.getAxisLeft().setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        chart.getAxisLeft().setGridColor(getContext().getResources().getColor(R.color.clr_f7f7f7_392f4e, null));
        LineData lineData = new LineData();
        // The single data set is labelled with getTAG's key, though the legend is hidden.
        lineData.addDataSet(MonitoringFragment.createSet(getContext(), MonitoringFragment.getTAG(data)));
        chart.setData(lineData);

        // 표준 PID 는 이 항목만 요청한다 (뒤로 가면 MainActivity 가 전체 목록으로 되돌린다)
        if (data instanceof Parameter) {
            ArrayList<Parameter> schedule = new ArrayList<>();
            schedule.add((Parameter) data);
            new PidScheduler().setMonitoringSTDScheduleArrayList(schedule);
        }
        // 사용자 정의 PID 는 이 항목이면 그것만, 아니면 요청하지 않는다
        new PidScheduler().setMonitoringCustomSchedule(data instanceof ValdaRix ? String.valueOf(((ValdaRix) data)._id) : "");
        return rootView;
    }

    /** The latest value of the current item */
    public final Object currentValue() {
        if (data instanceof Parameter) {
            // A standard parameter reads its live entry from the standard map by _id, not from the
            // ECU response map.
            return MonitoringFragment.monitoringSTDParameterMap.get(((Parameter) data)._id);
        }
        if (data instanceof ValdaRix) {
            // A ValdaRix reads its live entry from ValdaRixManager's map, keyed by the _id as a
            // string.
            return new ValdaRixManager().getMapData().get(String.valueOf(((ValdaRix) data)._id));
        }
        return null;
    }

    public final void addEntry() {
        Object current = currentValue();
        if (current == null || chart == null) return;
        // Plotting the converted text keeps the line in the user's unit; it is parsed back with
        // commas as dots, and a value that is no number skips the tick.
        String text = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, current, null, null);
        float value;
        try {
            value = Float.parseFloat(text.replace(",", "."));
        } catch (NumberFormatException e) {
            return;
        }
        LineData lineData = chart.getData();
        ILineDataSet set = lineData.getDataSetByIndex(0);
        // The same sliding window as the combined graph: when full, the oldest point goes and the
        // rest shift left by one, so x stays within 0..299.
        if (set.getEntryCount() == EntryCount) {
            set.removeFirst();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                entry.setX(entry.getX() - 1);
            }
        }
        lineData.addEntry(new Entry(set.getEntryCount(), value), 0);
        lineData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();

        // Example: values 20, 35, 10 give minimum 10 and maximum 35.
        minValue = minValue == null ? value : Math.min(minValue, value);
        maxValue = maxValue == null ? value : Math.max(maxValue, value);
        String unit = MonitoringFragment.getUnit(current);
        valueText.setText(text + " " + unit);
        // 최소/최대는 이미 설정 단위로 바뀐 값
        minText.setText(minValue + " " + unit);
        maxText.setText(maxValue + " " + unit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page again on every resume when resume handling is enabled.
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.MonitoringGraphFragment.ordinal(), "MonitoringGraphFragment");
        // Created only when null and nulled in onPause, so each resume starts exactly one timer.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The task runs off the UI thread, so chart work is posted to the UI thread;
                    // ticks after detach are dropped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(RealTimeGraphFragment.this::addEntry);
                }
            }, 0, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
