/*
 * Shows one to four live line charts, one per monitored item: stacked in portrait, side by side in
 * landscape, or in a 2x2 grid when there are four. onCreateView builds the charts through
 * buildChartLayout, either from an ECU's parameter list or from saved standard ids plus "CUSTOM/"
 * entries. It then starts a 50 ms timer whose ticks append each chart's current reading on the UI
 * thread. The static lineCharts and timeLabels (keyed by chart tag) are shared with the timer,
 * TimeAxisFormatter and updateValueView. isPaused, flipped by the button, gates both the ticks and
 * chart touch, and moveHandler rebuilds the layout after a drag swaps two items.
 */
package app.monitoring;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;

import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;

import display.DisplayUtil;

import nortatia.obdproject.Charting.components.AxisBase;
import nortatia.obdproject.Charting.components.XAxis;
import nortatia.obdproject.Charting.components.YAxis;

import nortatia.obdproject.Charting.formatter.ValueFormatter;

import app.touch.ButtonTouchListener2;

import app.analytics.MainPageHelper;
import app.config.ThemeUtils;
import app.valdarix.ValdaRix;
import app.solnetia.ValdaRixManager;
import app.diagnostic.DiagnosisController;
import app.diagnostic.DiagnosisDataHelper;
import app.diagnostic.PushDataScheduler;
import app.diagnostic.ResponseController;
import app.ecu.model.EcuSystem;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import parameter.Parameter;

import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;

public class MultipleMonitorFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so at most one timer exists across instances; created by createTimer and cancelled
     * and cleared in onDestroyView.
     */
    public static Timer timer;
    /**
     * handler is created lazily in buildChartLayout and then kept; moveHandler is recreated on
     * every onCreateView and expects a list of two ids in msg.obj.
     */
    public static Handler handler, moveHandler;
    /**
     * When this is non-null and has a system_code, charts come from the ECU parameter list and are
     * fed from ResponseController; otherwise the saved standard/custom list is used.
     */
    public static EcuSystem lastMonitoringEcuCode;
    public View rootView;
    public LinearLayout chartContainer;
    /**
     * Comma-joined id lists with no trailing comma, e.g. saved ["12", "CUSTOM/a", "13"] gives
     * "12,13" and "a"; only userCustomItems starts as an empty string.
     */
    public static String userSTDItems, userCustomItems = "";
    public ImageView playPauseButton;
    /**
     * While true, timer ticks add points and chart zoom/touch is off; while false, charts freeze
     * and can be touched. Every onCreateView resets it to true.
     */
    public static boolean isPaused;
    /**
     * Window size per chart: at one point per 50 ms tick, 150 points cover about 7.5 seconds.
     */
    public final int EntryCount = 150;
    /**
     * For each chart tag, time strings whose list index matches each entry's x value, so
     * TimeAxisFormatter can label x by index.
     */
    public static HashMap<String, ArrayList<String>> timeLabels;
    /**
     * Replaced as a whole by every buildChartLayout call; its order is the on-screen order.
     */
    public static ArrayList<LineChart> lineCharts;

    /**
     * Writes a pushed reading into the header value TextView of the chart whose tag matches the
     * data's tag. It walks chart → parent column → child 0 (header row) → child 1, the layout that
     * buildChartLayout creates. Numeric readings are shown converted with their unit; anything
     * else is shown raw. Any exception, such as a missing chart parent, is printed and ignored.
     */
    public final <T> void updateValueView(T data) {
        try {
            for (LineChart mp : lineCharts) {
                final String tag = MonitoringFragment.getTAG(data);
                if (mp.getTag().toString().equals(tag)) {
                    String value = String.valueOf(MonitoringFragment.getValue(data));
                    if (isNumeric(value)) {
                        final String innerValue = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, data, null, null);
                        String unit = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.UNIT, data, null, null);
                        ((TextView) ((LinearLayout) ((LinearLayout) mp.getParent()).getChildAt(0)).getChildAt(1)).setText(innerValue + " " + unit);
                    } else {
                        ((TextView) ((LinearLayout) ((LinearLayout) mp.getParent()).getChildAt(0)).getChildAt(1)).setText(value); // 비정상적인 값일 경우
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 문자열이 숫자여부 확인
     */
    public final boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 0.05초 간격으로 각 그래프에 값 추가
     */
    public void createTimer() {
        // Only one timer runs at a time; later calls do nothing while it exists. A view rebuilt in
        // place keeps the running timer, which picks up the new lineCharts list on the next tick.
        if (timer == null) {
            // Created only here; the null check above keeps repeat calls from onCreateView and
            // onResume from stacking timers.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Ticks that arrive while isPaused is false are simply dropped, so the
                        // charts hold still and no time labels are added.
                        if (isPaused) {
                            // 연결 및 설정이 완료되고 멀티 모니터링 화면일 때만 그래프 갱신
                            if (AppConstants.getConnectedBtAndFinishSetting() && AppSettings.isObdInfocarForMonitoring()) {
                                // Ticks also do nothing unless this multiple-chart page is the
                                // current page.
                                if (MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                                    // Chart data and views are changed only on the UI thread; the
                                    // timer thread just posts this work.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (lineCharts != null) {
                                                for (LineChart mp : lineCharts) {
                                                    // The feed is chosen per tick: ECU mode uses
                                                    // addParameterEntry for every chart; otherwise
                                                    // charts tagged "CUSTOM…" use addCustomEntry and
                                                    // numeric tags use addEntry.
                                                    if (lastMonitoringEcuCode != null && lastMonitoringEcuCode.system_code != null)
                                                        addParameterEntry(mp);
                                                    else {
                                                        if (mp.getTag().toString().contains("CUSTOM"))
                                                            addCustomEntry(mp);
                                                        else
                                                            addEntry(mp);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // No initial delay and a fixed 50 ms rate, i.e. 20 ticks per second; fixed-rate
            // scheduling runs late ticks in quick succession to keep up.
            timer.scheduleAtFixedRate(timerTask, 0, 50); // 0.05초 간극으로 그래프 스크롤
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_multipleController) {
            try {
                // The icon shows the action the next tap will perform: while running (true) it
                // switches to play, because this tap is about to stop the charts.
                if (isPaused)
                    playPauseButton.setImageResource(R.drawable.ic_btn_play);
                else
                    playPauseButton.setImageResource(R.drawable.ic_btn_pause);

                // Charts get zoom and touch when stopping (isPaused is still true here) and lose
                // them when restarting; this must run before the flip below.
                for (LineChart mp : lineCharts) {
                    mp.setScaleEnabled(isPaused);
                    mp.setTouchEnabled(isPaused);
                }

                // Flipped only after the icon and touch settings, which read the old value.
                isPaused = !isPaused;

                // Page swiping is allowed only while charts are running, i.e. while the charts
                // themselves ignore touch.
                if (MonitoringFragment.monitoring_viewPager != null)
                    MonitoringFragment.monitoring_viewPager.setUserInputEnabled(isPaused);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multiple_compare_diag, container, false);

        /** 라이트 모드일 경우 배경 수정 */
        if (ThemeUtils.isLightTheme(getContext()))
            rootView.findViewById(R.id.ll_monitoringMultiple).setBackgroundColor(Color.parseColor("#f7f7f7"));

        // The saved order of monitored items for the current user serial; entries containing
        // "CUSTOM/" are custom items and the rest are standard ids.
        ArrayList<String> pidArrayList = AppSettings.getMultipleSTDLegendWithCustom(getContext(), CarInfoManager.getUserSN());
        if (pidArrayList != null) {
            StringBuilder userSTDBuilder = new StringBuilder();
            StringBuilder userCustomBuilder = new StringBuilder();
            for (String pid : pidArrayList) {
                // Null and empty entries are skipped so they add no empty ids to the comma lists.
                if (pid != null && !pid.equals("")) {
                    if (pid.contains("CUSTOM/"))
                        userCustomBuilder.append(pid.replace("CUSTOM/", "")).append(",");
                    else
                        userSTDBuilder.append(pid).append(",");
                }
            }
            String userSTDPid = userSTDBuilder.toString();
            // Strips the trailing comma, e.g. "12,13," becomes "12,13"; an empty builder gives "".
            // When pidArrayList is null, both static lists keep their previous values.
            if (userSTDPid.contains(","))
                userSTDItems = userSTDBuilder.substring(0, userSTDBuilder.length() - 1);
            else
                userSTDItems = userSTDPid;

            String userValdaRix = userCustomBuilder.toString();
            if (userValdaRix.contains(","))
                userCustomItems = userCustomBuilder.substring(0, userCustomBuilder.length() - 1);
            else
                userCustomItems = userValdaRix;
        }

        chartContainer = rootView.findViewById(R.id.ll_multipleParent);

        playPauseButton = rootView.findViewById(R.id.iv_multipleController);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setOnTouchListener(new ButtonTouchListener2());

        // Each new view starts in the running state, with chart touch disabled.
        isPaused = true;

        Context context = getContext();
        // A snapshot of the static ECU selection taken before building, so both branches and the
        // handler see the same mode.
        EcuSystem se = lastMonitoringEcuCode;
        if (se != null && se.system_code != null) {
            ArrayList<Parameter> data = new ArrayList<>();
            DiagnosisDataHelper helper = new DiagnosisDataHelper();
            // The user's chosen parameters for this ECU, in display order; each one becomes a
            // chart.
            data = helper.getUserDataSettingMap_multi(context, se.ecu_code);
            AppSettings.isKorean(context);
            // Cleared before each rebuild, because buildChartLayout only adds views.
            chartContainer.removeAllViews();
            buildChartLayout(data);
        } else {
            chartContainer.removeAllViews();
            // Passing the custom item map as a second argument sends buildChartLayout into its
            // two-argument, standard/custom branch.
            pidArrayList = AppSettings.getMultipleSTDLegendWithCustom(getContext(), CarInfoManager.getUserSN());
            if (pidArrayList != null && !pidArrayList.isEmpty()) {
                Map<String, ValdaRix> valdaRixMapData = new ValdaRixManager().getCurrentValdaRixMapData(context);
                buildChartLayout(pidArrayList, valdaRixMapData);
            }
        }
        lastMonitoringEcuCode = se;
        moveHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Both cases expect obj to hold exactly two ids: the dragged item and the item it
                // was dropped on.
                ArrayList pidIds = (ArrayList) msg.obj;
                switch (msg.what) {
                    case 0: {
                        // STD 드래그
                        ArrayList<String> pidArrayList = AppSettings.getMultipleSTDLegendWithCustom(getContext(), CarInfoManager.getUserSN());
                        if (pidArrayList != null && !pidArrayList.isEmpty()) {
                            // Swaps the two saved entries by position; both ids must be present in
                            // the saved list, as indexOf gives -1 otherwise.
                            Collections.swap(pidArrayList,
                                    pidArrayList.indexOf(pidIds.get(0)),
                                    pidArrayList.indexOf(pidIds.get(1)));

                            // Saves the new order, then reads it back so the rebuilt layout
                            // follows the stored list.
                            AppSettings.setMultipleSTDLegendWithCustom(getContext(), pidArrayList, CarInfoManager.getUserSN());

                            chartContainer.removeAllViews();
                            pidArrayList = AppSettings.getMultipleSTDLegendWithCustom(getContext(), CarInfoManager.getUserSN());
                            if (pidArrayList != null && !pidArrayList.isEmpty()) {
                                Map<String, ValdaRix> valdaRixMapData = new ValdaRixManager().getCurrentValdaRixMapData(getContext());
                                buildChartLayout(pidArrayList, valdaRixMapData);
                            }
                        }
                        break;
                    }
                    case 1: {
                        // 파라미터 드래그
                        ArrayList<Parameter> monitoringPidArrayList = PushDataScheduler.getParameterArrayList();
                        // Both indexes default to 0, so an id that is not found acts as the first
                        // position.
                        int fromIndex = 0, toIndex = 0;
                        for (int i = 0; i < monitoringPidArrayList.size(); i++) {
                            Parameter parameter = monitoringPidArrayList.get(i);
                            // Parameter ids are compared as strings, because the message carries
                            // chart tags.
                            if (String.valueOf(parameter._id).equals(pidIds.get(0)))
                                fromIndex = i;
                            else if (String.valueOf(parameter._id).equals(pidIds.get(1)))
                                toIndex = i;
                        }

                        chartContainer.removeAllViews();

                        // When both indexes stay 0 (neither id found, or both at the first slot),
                        // nothing is swapped or saved, and the rebuild uses the unchanged order.
                        if (fromIndex != 0 || toIndex != 0) {
                            Collections.swap(monitoringPidArrayList, toIndex, fromIndex);
                            DiagnosisDataHelper dataService = new DiagnosisDataHelper();
                            // The new order is stored per car key and ECU code, the same key
                            // onCreateView reads it back with.
                            dataService.setUserDataSettingMap_multi(getContext(), CarInfoManager.getCarKey(), lastMonitoringEcuCode.ecu_code, monitoringPidArrayList);
                        }
                        // Rebuilds from the list that was just reordered in place; the container
                        // was cleared first.
                        buildChartLayout(monitoringPidArrayList);
                        break;
                    }
                }
                // Returning false marks the message as unhandled by this callback, though all work
                // is already done.
                return false;
            }
        });
        // A fresh label map for the new view, replacing the map buildChartLayout just created.
        timeLabels = new HashMap<>();

        // Started last, once lineCharts and timeLabels exist for the first tick.
        createTimer();
        return rootView;
    }

    /**
     * The timer's task draws through this fragment's activity, so it ends with the view; the next
     * view starts its own in createTimer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts when resume handling is enabled and this page is already the current page.
        if (AppConstants.isOnResumeEnabled() && MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()) {
            MainPageHelper.setPageNum(FragmentPage.MonitoringMultipleFragment.ordinal(), "MonitoringMultipleFragment");

            Context context = AppContextHolder.getMainContext();
            EcuSystem se = lastMonitoringEcuCode;
            if (se != null && se.system_code != null) {
                // ECU mode: starts the extended data stream for the selected ECU code.
                new DiagnosisController().extendedDataStart(context, se.ecu_code);
            } else { // STD+
                // Standard/custom mode: stops the extended push, then restarts the standard and
                // custom schedules from the saved list.
                new DiagnosisController().extendedDataFinish(AppConstants.RealDiagnosisPush, false);
                ArrayList<String> pidArrayList = AppSettings.getMultipleSTDLegendWithCustom(context, CarInfoManager.getUserSN());
                if (pidArrayList != null) {
                    StringBuilder userSTDBuilder = new StringBuilder();
                    StringBuilder userCustomBuilder = new StringBuilder();
                    for (String pid : pidArrayList) {
                        if (pid != null && !pid.equals("")) {
                            if (pid.contains("CUSTOM/"))
                                userCustomBuilder.append(pid.replace("CUSTOM/", "")).append(",");
                            else
                                userSTDBuilder.append(pid).append(",");
                        }
                    }
                    // Unlike onCreateView, an empty builder leaves the previous value in place
                    // rather than clearing it.
                    if (userSTDBuilder.length() > 0)
                        userSTDItems = userSTDBuilder.substring(0, userSTDBuilder.length() - 1);
                    if (userCustomBuilder.length() > 0)
                        userCustomItems = userCustomBuilder.substring(0, userCustomBuilder.length() - 1);
                    // STD Pid 스케줄 시작
                    MonitoringFragment.setMonitoringSTDPidSchedule(userSTDItems);
                    // Custom items are scheduled separately, using the comma list without the
                    // "CUSTOM/" prefix.
                    new PidScheduler().setMonitoringCustomSchedule(userCustomItems);
                }
            }
            lastMonitoringEcuCode = se;
            // The timer is only started when a view exists; normally the one started in
            // onCreateView is still running and this call does nothing.
            if (rootView != null) {
                createTimer();
            }
        }
    }

    /**
     * Two call forms: (List<String> ids, Map<String, ValdaRix> customMap) for standard/custom
     * mode, or (ArrayList<Parameter>) for ECU mode. Both reset lineCharts and timeLabels, so old
     * series and labels are dropped. The container must already be empty. Any exception is printed
     * and stops the build partway.
     */
    public final <T> void buildChartLayout(T... args) {
        try {
            lineCharts = new ArrayList<>();
            timeLabels = new HashMap<>();
            String tag;
            Parameter monitoringParameterInfo;
            ArrayList<Parameter> parameters;
            if (args.length == 2) {
                // Custom ids keep their full tag, such as "CUSTOM/abc"; standard ids must parse as
                // integers, and a non-numeric one throws and ends the whole build.
                for (String pid : (ArrayList<String>) args[0]) {
                    LineChart chart = null;

                    if (pid.contains("CUSTOM")) {
                        chart = new LineChart(getContext());
                        chart.setTag(pid);
                    } else {
                        // A standard id missing from the parameter map gets no chart and is
                        // skipped by the continue below.
                        if (MonitoringFragment.monitoringSTDParameterMap != null) {
                            monitoringParameterInfo = MonitoringFragment.monitoringSTDParameterMap.get(Integer.parseInt(pid));
                            if (monitoringParameterInfo != null) {
                                chart = new LineChart(getContext());
                                // The tag is an Integer; its toString form is used as the
                                // timeLabels key and parsed back in addEntry.
                                chart.setTag(Integer.valueOf(monitoringParameterInfo._id));
                            }
                        }
                    }

                    if (chart == null)
                        continue;

                    styleChart(chart);
                    // New charts match the current state: touchable only while stopped.
                    chart.setScaleEnabled(!isPaused);
                    chart.setTouchEnabled(!isPaused);
                    lineCharts.add(chart);
                }
            } else {
                parameters = (ArrayList<Parameter>) args[0];
                for (Parameter p : parameters) {
                    LineChart chart = new LineChart(getContext());
                    chart.setTag(Integer.valueOf(p._id));
                    styleChart(chart);
                    chart.setScaleEnabled(!isPaused);
                    chart.setTouchEnabled(!isPaused);
                    lineCharts.add(chart);
                }
            }

            // 모니터링 뷰페이저 스크롤 설정
            if (MonitoringFragment.monitoring_viewPager != null)
                MonitoringFragment.monitoring_viewPager.setUserInputEnabled(isPaused);

            DisplayUtil.init(getContext());
            final int margin = getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMargin);
            final int dotMargin = Math.round(getContext().getResources().getDimensionPixelSize(R.dimen.dotsIndicatorDotMargin) / 2f);
            // Only exactly four charts use the two-row grid.
            final boolean grid = lineCharts.size() == 4;
            final int uiMode = getContext().getResources().getConfiguration().orientation;

            // Narrow charts (the 2x2 grid, or three side by side in landscape) get exactly three
            // centered x-axis labels.
            if (lineCharts.size() == 4 || (uiMode == Configuration.ORIENTATION_LANDSCAPE && lineCharts.size() == 3))
                for (LineChart mp : lineCharts) { // 그리드 형태일땐 x축 개수 줄임
                    AxisBase xAxis = mp.getXAxis();
                    xAxis.setLabelCount(3, true);
                    xAxis.setCenterAxisLabels(true);
                }

            // One to three charts go in a single line, vertical in portrait and horizontal
            // otherwise. Zero or more than four charts return here before any view is added,
            // leaving the cleared container empty.
            switch (lineCharts.size()) {
                case 1:
                case 2:
                case 3: {
                    if (uiMode == Configuration.ORIENTATION_PORTRAIT)
                        chartContainer.setOrientation(LinearLayout.VERTICAL);
                    else
                        chartContainer.setOrientation(LinearLayout.HORIZONTAL);
                    break;
                }
                case 4: {
                    break;
                }
                default: {
                    if (handler == null) {
                        handler = new Handler(new MonitorMessageHandler(this));
                    }
                    return;
                }
            }

            // Height 0 with weight 1 makes the two grid rows split the container height evenly.
            final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);  // Row Params
            LinearLayout.LayoutParams layout2Params;
            LinearLayout linearLayout1, linearLayout2;

            linearLayout1 = new LinearLayout(getContext());
            linearLayout1.setLayoutParams(lineParams);
            linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setLayoutParams(lineParams);

            ViewGroup.MarginLayoutParams lp;
            RelativeLayout holder;
            LineChart chart;
            for (int i = 0; i < lineCharts.size(); i++) {
                chart = lineCharts.get(i);
                holder = new RelativeLayout(getContext());

                // Weight 1 on the free axis makes the cells share space evenly: width in grid or
                // landscape, height in portrait.
                if (grid)
                    lp = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
                else if (uiMode == Configuration.ORIENTATION_PORTRAIT)
                    lp = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1);
                else
                    lp = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);

                // Grid: outer edges get the full margin and inner edges half the dot margin. For
                // example, cell 0 gets left=margin, right=dotMargin, bottom=dotMargin, and cell 3
                // gets left=dotMargin, top=dotMargin, right=margin.
                if (grid) {
                    if (i < 2)
                        lp.setMargins(i == 0 ? margin : dotMargin, 0, i == 1 ? margin : dotMargin, dotMargin);
                    else
                        lp.setMargins(i == 2 ? margin : dotMargin, dotMargin, i == 3 ? margin : dotMargin, 0);
                } else {
                    // In a line, the first cell has no leading gap and the last no trailing gap;
                    // in portrait both sides get the full margin.
                    if (uiMode == Configuration.ORIENTATION_PORTRAIT)
                        lp.setMargins(margin, i == 0 ? 0 : dotMargin, margin, i == lineCharts.size() - 1 ? 0 : dotMargin);
                    else
                        lp.setMargins(i == 0 ? margin : dotMargin, 0, i == lineCharts.size() - 1 ? margin : dotMargin, 0);
                }
                holder.setLayoutParams(lp);

                // Hierarchy per cell: holder → this vertical column → [header row (title t1, value
                // t2), chart]. updateValueView and ValueSelectListener find t2 as child 1 of child
                // 0 of the chart's parent, so this order must be kept.
                LinearLayout innerNestedRelativeLayout = new LinearLayout(getContext());
                final int innerMargin = getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMargin);
                innerNestedRelativeLayout.setPadding(innerMargin, innerMargin, innerMargin, innerMargin);
                RelativeLayout.LayoutParams nestedLp = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                innerNestedRelativeLayout.setOrientation(LinearLayout.VERTICAL);
                innerNestedRelativeLayout.setBackgroundResource(R.drawable.bg_box3);
                innerNestedRelativeLayout.setLayoutParams(nestedLp);

                LinearLayout ll = new LinearLayout(getContext());
                // The header wraps its content only for a landscape grid; otherwise it is a fixed
                // 50 dp tall.
                if (uiMode == Configuration.ORIENTATION_LANDSCAPE && grid)
                    layout2Params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                else
                    layout2Params = new LinearLayout.LayoutParams(MATCH_PARENT, Math.round(DisplayUtil.convertDpToPixel(50.0f)));
                ll.setLayoutParams(layout2Params);

                // t1 is the item title, up to two lines, ending in an ellipsis when longer.
                final TextView t1 = new TextView(getContext());
                t1.setMaxLines(2);
                t1.setEllipsize(TextUtils.TruncateAt.END);
                t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.settingTextSize5));
                t1.setTextColor(getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
                t1.setTypeface(null, Typeface.BOLD);
                t1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                t1.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));

                // t2 starts as "- unit" and is later replaced with the live or tapped value.
                final TextView t2 = new TextView(getContext());
                t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.settingTextSize5));
                t2.setTextColor(getContext().getResources().getColor(R.color.clr_505050_eae9ef, null));
                t2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                t2.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));

                String innerTitle = "";
                String innerUnit = "";

                if (args.length == 2) {
                    tag = chart.getTag().toString();
                    Parameter p1 = null;
                    ValdaRix p2 = null;
                    // A custom tag is looked up in the custom map without its "CUSTOM/" prefix; a
                    // standard tag is looked up in the parameter map as an integer.
                    if (tag.contains("CUSTOM/"))
                        p2 = ((Map<String, ValdaRix>) args[1]).get(tag.replace("CUSTOM/", ""));
                    else
                        p1 = MonitoringFragment.monitoringSTDParameterMap.get(Integer.parseInt(tag));
                    // The title comes from the custom item when it is found; otherwise it falls
                    // back to p1, which is null for a custom tag missing from the map.
                    if (tag.contains("CUSTOM/") && p2 != null) {
                        innerTitle = MonitoringFragment.getTitle(p2);
                    } else {
                        innerTitle = MonitoringFragment.getTitle(p1);
                    }
                    // The unit text stays empty unless the matching item was found.
                    if (tag.contains("CUSTOM/") && p2 != null) {
                        innerUnit = "- " + MonitoringFragment.getUnit(p2);
                    } else {
                        if (p1 != null)
                            innerUnit = "- " + MonitoringFragment.getUnit(p1);
                    }

                } else {
                    parameters = (ArrayList<Parameter>) args[0];
                    // Index i matches the chart index because this branch makes a chart for every
                    // parameter, in order.
                    monitoringParameterInfo = parameters.get(i);
                    innerTitle = MonitoringFragment.getTitle(monitoringParameterInfo);
                    innerUnit = "- " + MonitoringFragment.getUnit(monitoringParameterInfo);
                }

                t1.setText(innerTitle);
                t2.setText(innerUnit);

                ll.addView(t1);
                ll.addView(t2);
                innerNestedRelativeLayout.addView(ll);

                // 내부 레이아웃에 그래프 추가
                chart.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                // The chart sits below the header and fills the rest of the column.
                innerNestedRelativeLayout.addView(chart);
                holder.addView(innerNestedRelativeLayout);

                // Grid: cells 0 and 1 go in the top row and cells 2 and 3 in the bottom row; both
                // rows are added after the loop.
                if (grid) {
                    if (i < 2)
                        linearLayout1.addView(holder);
                    else
                        linearLayout2.addView(holder);
                } else {
                    chartContainer.addView(holder);
                }
            }
            if (grid) {
                chartContainer.addView(linearLayout1);
                chartContainer.addView(linearLayout2);
            }
            if (handler == null) {
                handler = new Handler(new MonitorMessageHandler(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one point per tick from MonitoringFragment's standard parameter map. When the set holds
     * 150 points, it drops the oldest point and label and shifts every x down by 1. The new point
     * gets x = entry count, so x runs 0..149 and matches label indexes: x 1..149 after removal
     * become 0..148, and the new point is 149.
     */
    public void addEntry(LineChart chart) {
        LineData data = chart.getData();
        String tag = chart.getTag().toString();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            // The data set is created on the first tick; styleChart already installed an empty
            // LineData, so data is not null.
            if (set == null) {
                set = MonitoringFragment.createSet(AppContextHolder.getMainContext(), tag);
                data.addDataSet(set);
            }
            if (set.getEntryCount() == EntryCount) {
                set.removeFirst();
                ArrayList<String> timeList = timeLabels.get(tag);
                // Trimming and the x shift are skipped if this tag has no label list yet.
                if (timeList != null) {
                    if (!timeList.isEmpty())
                        timeList.remove(0);
                    timeLabels.put(tag, timeList);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry entry = set.getEntryForIndex(i);
                        entry.setX(entry.getX() - 1);
                    }
                }
            }

            Map<Integer, Parameter> monitoringSTDParameterMap = MonitoringFragment.monitoringSTDParameterMap;
            if (monitoringSTDParameterMap != null) {
                // Charts on this path have numeric tags; parseInt would throw on any other tag.
                int innerTag = Integer.parseInt(tag);
                Parameter monitoringParameterInfo;
                if (monitoringSTDParameterMap.containsKey(innerTag)) {
                    monitoringParameterInfo = monitoringSTDParameterMap.get(innerTag);
                    if (monitoringParameterInfo != null) {
                        String value = String.valueOf(monitoringParameterInfo.value);
                        // Non-numeric readings add no point and no label, so x and the labels stay
                        // aligned.
                        if (isNumeric(value)) {
                            final String innerValue = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, monitoringParameterInfo, null, null);
                            // A comma decimal separator is turned into a point for
                            // Float.parseFloat, e.g. "12,5" becomes 12.5.
                            String fomatedReading = innerValue.contains(",") ? innerValue.replaceAll(",", ".") : innerValue;
                            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(fomatedReading)), 0);
                            if (timeLabels.containsKey(tag)) {
                                ArrayList<String> timeList = timeLabels.get(tag);
                                timeList.add(new DateUtil().getMinSec());
                                timeLabels.put(tag, timeList);
                            } else {
                                ArrayList<String> timeList = new ArrayList();
                                timeList.add(new DateUtil().getMinSec());
                                timeLabels.put(tag, timeList);
                            }
                            data.notifyDataChanged();
                            // Scrolls so the newest point stays in view.
                            chart.moveViewToX(data.getEntryCount());
                            chart.notifyDataSetChanged();
                            chart.invalidate();
                            // Installed only on the first point, so the tapped-value unit is the
                            // one in effect at that moment.
                            setValueSelectListener(chart, monitoringParameterInfo.unit);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same window and label handling as addEntry, but readings come from ResponseController's
     * parameter map, keyed by the chart's integer tag.
     */
    public void addParameterEntry(LineChart chart) {
        LineData data = chart.getData();
        String tag = chart.getTag().toString();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = MonitoringFragment.createSet(AppContextHolder.getMainContext(), tag);
                data.addDataSet(set);
            }
            // Here the label list is used without a null check, unlike addEntry and
            // addCustomEntry.
            if (set.getEntryCount() == EntryCount) {
                set.removeFirst();
                ArrayList<String> timeList = timeLabels.get(tag);
                if (!timeList.isEmpty())
                    timeList.remove(0);
                timeLabels.put(tag, timeList);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry entry = set.getEntryForIndex(i);
                    entry.setX(entry.getX() - 1);
                }
            }

            Map<Integer, Parameter> monitoringParameterMapValues = ResponseController.getParameterDataMap();
            if (monitoringParameterMapValues != null) {
                int innerTag = Integer.parseInt(tag);
                Parameter monitoringParameterInfo;
                if (monitoringParameterMapValues.containsKey(innerTag)) {
                    monitoringParameterInfo = monitoringParameterMapValues.get(innerTag);
                    if (monitoringParameterInfo != null) {
                        String value = String.valueOf(monitoringParameterInfo.value);
                        if (isNumeric(value)) {
                            final String innerValue = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, monitoringParameterInfo, null, null);
                            String fomatedReading = innerValue.contains(",") ? innerValue.replaceAll(",", ".") : innerValue;
                            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(fomatedReading)), 0);
                            if (timeLabels.containsKey(tag)) {
                                ArrayList<String> timeList = timeLabels.get(tag);
                                timeList.add(new DateUtil().getMinSec());
                                timeLabels.put(tag, timeList);
                            } else {
                                ArrayList<String> timeList = new ArrayList();
                                timeList.add(new DateUtil().getMinSec());
                                timeLabels.put(tag, timeList);
                            }
                            data.notifyDataChanged();
                            chart.moveViewToX(data.getEntryCount());
                            chart.notifyDataSetChanged();
                            chart.invalidate();
                            setValueSelectListener(chart, monitoringParameterInfo.unit);
                        }
                    }
                }
            }

        }
    }

    /**
     * Same window and label handling as addEntry, but readings come from the custom item map,
     * keyed by the tag without its "CUSTOM/" prefix.
     */
    public void addCustomEntry(LineChart chart) {
        LineData data = chart.getData();
        String tag = chart.getTag().toString();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = MonitoringFragment.createSet(AppContextHolder.getMainContext(), tag);
                data.addDataSet(set);
            }
            if (set.getEntryCount() == EntryCount) {
                set.removeFirst();
                ArrayList<String> timeList = timeLabels.get(tag);
                if (timeList != null) {
                    if (!timeList.isEmpty())
                        timeList.remove(0);
                    timeLabels.put(tag, timeList);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry entry = set.getEntryForIndex(i);
                        entry.setX(entry.getX() - 1);
                    }
                }
            }

            Map<String, ValdaRix> valdaRixMapData = new ValdaRixManager().getMapData();
            // The trimming above used the full tag; from here on, tag is only the custom map key.
            tag = tag.replace("CUSTOM/", "");
            ValdaRix monitoringParameterInfo;
            if (valdaRixMapData != null && valdaRixMapData.containsKey(tag)) {
                monitoringParameterInfo = valdaRixMapData.get(tag);
                if (monitoringParameterInfo != null) {
                    String value = String.valueOf(monitoringParameterInfo.value);
                    if (isNumeric(value)) {
                        final String innerValue = MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, monitoringParameterInfo, null, null);
                        String fomatedReading = innerValue.contains(",") ? innerValue.replaceAll(",", ".") : innerValue;
                        data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(fomatedReading)), 0);
                        // Labels stay keyed by the full chart tag, which is the key
                        // TimeAxisFormatter looks up.
                        String labelTag = chart.getTag().toString();
                        if (timeLabels.containsKey(labelTag)) {
                            ArrayList<String> timeList = timeLabels.get(labelTag);
                            timeList.add(new DateUtil().getMinSec());
                            timeLabels.put(labelTag, timeList);
                        } else {
                            ArrayList<String> timeList = new ArrayList();
                            timeList.add(new DateUtil().getMinSec());
                            timeLabels.put(labelTag, timeList);
                        }
                        data.notifyDataChanged();
                        chart.moveViewToX(data.getEntryCount());
                        chart.notifyDataSetChanged();
                        chart.invalidate();
                        setValueSelectListener(chart, monitoringParameterInfo.unit);
                    }
                }
            }
        }
    }

    public final void setValueSelectListener(final LineChart chart, final String unit) {
        // Only the first listener is kept; later calls with a different unit change nothing.
        if (chart.getOnChartValueSelectedListener() == null) {
            chart.setOnChartValueSelectedListener(new ValueSelectListener(chart, unit));
        }
    }

    /**
     * Sets up a chart before any data arrives. It installs an empty LineData, which the add*Entry
     * methods require. It sets a bottom x-axis whose labels come from timeLabels through
     * TimeAxisFormatter, and a left y-axis only. Text sizes are converted from pixel dimensions to
     * dp before they are passed on.
     */
    public final void styleChart(LineChart chart) {
        DisplayUtil.init(getContext());
        chart.getLegend().setEnabled(false);
        chart.setDescription(null);
        chart.setBackgroundColor(Color.TRANSPARENT);
        LineData data = new LineData();
        final int valueTextColor = getContext().getResources().getColor(R.color.clr_808080_ffffff, null);
        data.setValueTextColor(valueTextColor);
        chart.setData(data);

        final XAxis xAxis = chart.getXAxis();
        final float xAxisLineWidth = 1f;
        final int xAxisLineColor = getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null);
        xAxis.setAxisLineWidth(xAxisLineWidth);
        xAxis.setAxisLineColor(xAxisLineColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        final int xAxisTextColor = getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null);
        xAxis.setTextColor(xAxisTextColor);
        final float xAxisTextSize = DisplayUtil.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.settingTextSize2));
        xAxis.setTextSize(xAxisTextSize);

        xAxis.setGridColor(Color.TRANSPARENT);
        // implement a custom value formatter to generate time labels
        final ValueFormatter xValueFormatter = new TimeAxisFormatter(chart);
        xAxis.setValueFormatter(xValueFormatter);

        final YAxis leftAxis = chart.getAxisLeft();
        final int leftAxisTextColor = getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null);
        leftAxis.setTextColor(leftAxisTextColor);
        leftAxis.setDrawGridLines(true);
        leftAxis.setEnabled(true);
        final float leftAxisTextSize = DisplayUtil.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize));
        leftAxis.setTextSize(leftAxisTextSize);

        final int leftAxisGridColor = getContext().getResources().getColor(R.color.clr_f7f7f7_392f4e, null);
        leftAxis.setGridColor(leftAxisGridColor);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setGranularityEnabled(true);
        // A very small granularity lets the y-axis show separate labels even for readings that
        // change very little.
        leftAxis.setGranularity(0.00001F);
        final float leftAxisGridWidth = 1f;
        leftAxis.setGridLineWidth(leftAxisGridWidth);

        final YAxis rightAxis = chart.getAxisRight();
        // The right axis is off, so values appear only on the left.
        rightAxis.setEnabled(false);

        chart.setExtraBottomOffset(DisplayUtil.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphExtraBottomOffset)));
    }

}
