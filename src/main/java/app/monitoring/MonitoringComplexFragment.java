/*
 * Draws every chosen item as one line of a shared 0–100 chart so items with different ranges can
 * be compared. buildItems fills items and creates one data set per item in the same order.
 * onResume sets the matching PID requests and starts one static Timer that posts addEntries to the
 * UI thread every 100 ms. addEntries turns each item's live value into a percentage with percentOf
 * and slides it into its line, and onDestroyView stops the timer.
 */
package app.monitoring;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.MainPageHelper;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.diagnostic.DiagnosisController;
import app.diagnostic.DiagnosisDataHelper;
import app.diagnostic.ResponseController;
import app.ecu.model.EcuSystem;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import display.DisplayUtil;
import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.Charting.components.Legend;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.R;
import parameter.Parameter;

/**
 * Combined graph: draws the chosen items over one another in one graph. Each value becomes a
 * percentage of the item's minimum-to-maximum range so they can be compared side by side. A point
 * is added every 0.1 s and the latest 150 are shown.
 */
public class MonitoringComplexFragment extends Fragment {

    /**
     * Points kept per line; at one point per 100 ms tick this is 15 seconds of history.
     */
    public static final int EntryCount = 150;
    /**
     * Line i takes LINE_COLORS[i % 8], so a ninth item reuses the first color.
     */
    public static final int[] LINE_COLORS = {
            Color.rgb(19, 181, 255), Color.rgb(255, 90, 0), Color.rgb(0, 190, 146), Color.rgb(231, 185, 65),
            Color.rgb(247, 83, 83), Color.rgb(160, 120, 220), Color.rgb(120, 120, 120), Color.rgb(0, 78, 116)};

    /**
     * Shared by all instances: onResume only creates one when it is null and onDestroyView cancels
     * and nulls it, so at most one ticks at a time.
     */
    public static Timer timer;
    /** True while the combined graph is running */
    public static boolean complexGraphMode = false;
    /**
     * When set with a non-null system_code, items, live values and PID requests come from this
     * ECU, otherwise from the standard and ValdaRix legends;
     * MonitoringFragment.lastMonitoringEcuCodeClear resets it.
     */
    public static EcuSystem lastMonitoringEcuCode;
    /** Comma-separated list of standard parameter _ids */
    public static String userSTDItems = "";
    public static LineChart chart;

    /** Items drawn in the graph (Parameter or ValdaRix), in the order of the data sets */
    public ArrayList<Object> items = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monitoring_complex, container, false);
        if (ThemeUtils.isLightTheme(getContext()))
            rootView.findViewById(R.id.ll_monitoringComplex).setBackgroundColor(Color.parseColor("#f7f7f7"));
        chart = rootView.findViewById(R.id.lc_monitoringComplex);
        DisplayUtil.init(getContext());
        chart.setDescription(null);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setGridColor(Color.TRANSPARENT);
        // The axis is fixed at 0–100 because percentOf clamps every point into that range unless
        // an item's range is empty.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(100f);
        chart.getAxisLeft().setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        chart.getAxisLeft().setGridColor(getContext().getResources().getColor(R.color.clr_f7f7f7_392f4e, null));
        chart.getLegend().setWordWrapEnabled(true);
        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.getLegend().setTextColor(getContext().getResources().getColor(R.color.clr_505050_eae9ef, null));
        // Must run after chart is assigned, since buildItems ends with chart.setData.
        buildItems(getContext());
        return rootView;
    }

    /** Makes the items and data sets from the saved legend (the chosen ECU's list when an ECU is chosen) */
    public final void buildItems(Context context) {
        // A fresh list, so items from an earlier build never outlive the data sets rebuilt below.
        items = new ArrayList<>();
        EcuSystem ecu = lastMonitoringEcuCode;
        // Uses the same ECU test as percentOf and onResume, keeping item list, value source and
        // requested PIDs on one source.
        if (ecu != null && ecu.system_code != null) {
            items.addAll(new DiagnosisDataHelper().getUserDataSettingMap_complex(context, ecu.ecu_code));
        } else {
            // Fills the standard parameter map first, because the id lookups below read it.
            MonitoringFragment.loadSTDParameters(context);
            userSTDItems = AppSettings.getComplexCompareSTDLegend(context, CarInfoManager.getUserSN());
            if (userSTDItems != null) {
                // Ids keep their saved order; a non-numeric id is dropped by the catch and an
                // unknown one by the null check, so "4, x,99" with no parameter 99 yields only
                // parameter 4.
                for (String id : userSTDItems.split(",")) {
                    try {
                        Parameter parameter = MonitoringFragment.monitoringSTDParameterMap.get(Integer.parseInt(id.trim()));
                        if (parameter != null) items.add(parameter);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            String customItems = AppSettings.getComplexCompareValdaRixLegend(context, CarInfoManager.getUserSN());
            if (customItems != null) {
                // ValdaRix ids are matched as trimmed strings against this map, with no number
                // parsing.
                Map<String, ValdaRix> valdaRixMap = new ValdaRixManager().getCurrentValdaRixMapData(context);
                for (String id : customItems.split(",")) {
                    ValdaRix valdaRix = valdaRixMap.get(id.trim());
                    if (valdaRix != null) items.add(valdaRix);
                }
            }
        }
        LineData lineData = new LineData();
        // Data set i belongs to items.get(i); addEntries depends on this index match.
        for (int i = 0; i < items.size(); i++) {
            LineDataSet set = (LineDataSet) MonitoringFragment.createSet(context, MonitoringFragment.getTitle(items.get(i)));
            set.setColor(LINE_COLORS[i % LINE_COLORS.length]);
            lineData.addDataSet(set);
        }
        chart.setData(lineData);
    }

    /** The item's current value (a percentage of its range), or null */
    public static Float percentOf(Object item) {
        Object current = item;
        // These defaults stay for a ValdaRix, so its value is clamped to 0–100 as it is; a
        // Parameter replaces them with its own min and max.
        float min = 0f, max = 100f;
        if (item instanceof Parameter) {
            Parameter parameter = (Parameter) item;
            // Live values come from the ECU response map when an ECU is chosen, else from the
            // standard map; the range still comes from the item passed in.
            Map<Integer, Parameter> map = lastMonitoringEcuCode != null && lastMonitoringEcuCode.system_code != null
                    ? ResponseController.getParameterDataMap() : MonitoringFragment.monitoringSTDParameterMap;
            if (map != null && map.get(parameter._id) != null) current = map.get(parameter._id);
            min = parameter.min;
            max = parameter.max;
        } else if (item instanceof ValdaRix) {
            ValdaRix live = new ValdaRixManager().getMapData().get(String.valueOf(((ValdaRix) item)._id));
            if (live != null) current = live;
        }
        Object value = MonitoringFragment.getValue(current);
        if (value == null) return null;
        try {
            // Commas become dots so "12,5" parses as 12.5; text that is no number gives null.
            float v = Float.parseFloat(String.valueOf(value).replace(",", "."));
            // An empty or inverted range would divide by zero or flip the scale, so the raw value
            // is returned unscaled and unclamped.
            if (max <= min) return v;
            // Example: min 0, max 8000, value 2000 gives 25; a value of 9000 would give 112.5 and
            // is clamped to 100.
            return Math.max(0f, Math.min(100f, (v - min) / (max - min) * 100f));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A line whose value is missing or not numeric skips this tick, so lines can hold different
     * numbers of points.
     */
    public final void addEntries() {
        if (chart == null || chart.getData() == null) return;
        LineData lineData = chart.getData();
        for (int i = 0; i < items.size() && i < lineData.getDataSetCount(); i++) {
            Float percent = percentOf(items.get(i));
            if (percent == null) continue;
            ILineDataSet set = lineData.getDataSetByIndex(i);
            // When a line is full the oldest point goes and every remaining x drops by one: 150
            // points become 149 at x 0..148 and the new one lands at x 149.
            if (set.getEntryCount() == EntryCount) {
                set.removeFirst();
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry entry = set.getEntryForIndex(j);
                    entry.setX(entry.getX() - 1);
                }
            }
            lineData.addEntry(new Entry(set.getEntryCount(), percent), i);
        }
        lineData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests change only when resume handling is enabled and this is the current page: a
        // chosen ECU starts its extended data, otherwise extended data stops and both schedules
        // come from the legends buildItems read in onCreateView.
        if (AppConstants.isOnResumeEnabled() && MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()) {
            Context context = AppContextHolder.getMainContext();
            EcuSystem ecu = lastMonitoringEcuCode;
            if (ecu != null && ecu.system_code != null) {
                new DiagnosisController().extendedDataStart(context, ecu.ecu_code);
            } else {
                new DiagnosisController().extendedDataFinish(AppConstants.RealDiagnosisPush, false);
                MonitoringFragment.setMonitoringSTDPidSchedule(userSTDItems);
                new PidScheduler().setMonitoringCustomSchedule(AppSettings.getComplexCompareValdaRixLegend(context, CarInfoManager.getUserSN()));
            }
        }
        complexGraphMode = true;
        if (timer == null) {
            timer = new Timer();
            // Runs on the timer's own thread at a fixed 100 ms rate, starting at once, so chart
            // work is posted to the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // 연결과 설정이 끝나고 통합 그래프 화면일 때만 갱신
                    if (complexGraphMode && AppConstants.getConnectedBtAndFinishSetting()
                            && MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()
                            && getActivity() != null) {
                        getActivity().runOnUiThread(MonitoringComplexFragment.this::addEntries);
                    }
                }
            }, 0, 100);
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping the static timer ends the ticks for every instance; the next onResume starts a
        // new one.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        complexGraphMode = false;
    }
}
