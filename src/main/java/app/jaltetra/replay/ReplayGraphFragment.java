/*
 * Shows a recorded drive as a line chart or as five text slots next to a replay player, and lets
 * the user scrub, play, pause and choose which values to plot. The getGraph_RecActivity factory
 * must supply the records, the player and the static Click_FLAG before onCreateView runs.
 * onCreateView wires the views and calls setData, which reads the saved comma-separated legend
 * indices, builds one line per legend through defSet and setGraph, adds a removable pill per
 * legend and fills the text slots. The player drives simulationGraph with the current record
 * index, while seek bar drags and chart taps send a chosen index back through
 * ReplayJaltetraFragment.graphClickHandler.
 */
package app.jaltetra.replay;

import static app.common.MessageCodes.getMessageID;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.alert.DialogShower;
import app.calendar.ReplayBottomSheet;
import app.common.MessageCodes;
import app.config.PageChecker;
import app.core2.AppContextHolder;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.UnitHelper;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import srcrec.SrcRecord;
import app.text.CommonUtils;

import app.config.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.Charting.components.XAxis;
import nortatia.obdproject.Charting.components.YAxis;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;
import nortatia.obdproject.Charting.formatter.ValueFormatter;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.Charting.listener.ChartTouchListener;
import nortatia.obdproject.Charting.listener.OnChartGestureListener;
import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;
import nortatia.obdproject.Charting.utils.Utils;
import nortatia.obdproject.R;

/**
 * Acts as its own click listener for the play, speed, legend and mode views, and as the chart's
 * gesture and selection listener, so taps on the chart can seek the player.
 */
public class ReplayGraphFragment extends Fragment implements View.OnClickListener ,
        OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Static, so it is shared by every instance; in Click_FLAG mode onCreateView centres and
     * highlights at this x position, and the value 0 means nothing is highlighted.
     */
    public static float eventCenterData = 0.0f;
    /**
     * Static and set by the factory, so the most recent factory call decides whether onCreateView
     * jumps to eventCenterData.
     */
    public static boolean Click_FLAG;
    /**
     * Set by a chart single tap and cleared by onValueSelected, so a selection that was not
     * preceded by a tap does not send a seek to the player.
     */
    public static boolean singleTapped;

    /**
     * The owning replay screen; this fragment reads and writes its currentIndex, isPlaying and
     * playSpeed and uses its graph layout, bottom sheet and map.
     */
    public ReplayJaltetraFragment player;

    /**
     * Record i is drawn at chart x = i; onCreateView reads records.get(0), so the list must hold
     * at least one record.
     */
    public ArrayList<SrcRecord> records;
    /**
     * Size taken at factory time; simulationGraph ignores any time above it.
     */
    public int count;
    public LineChart line_chart;

    public TextView timeText, speedText, graphModeButton, textModeButton;
    public ImageView playButton;
    public SeekBar seekBar;
    public ConstraintLayout legendLayout;
    public LinearLayout textPanel, legendContainer;

    /**
     * False shows the chart and pill legend, true shows the text panel; toggled only by the two
     * mode tabs.
     */
    public boolean textMode = false;

    /**
     * Selected legend indices as decimal strings, in saved order; position i picks the line
     * colour, the pill and text slot i+1, and the dataset index.
     */
    public ArrayList<String> legends;
    /**
     * Five colours, one per legend position; setGraph picks lineColors[index], so it must be
     * filled before setData runs.
     */
    public int[] lineColors;
    public View rootView;

    /**
     * Assigns the records, their count and the player directly on the new instance and sets the
     * static Click_FLAG; data.size() throws if data is null.
     */
    public static ReplayGraphFragment getGraph_RecActivity(ArrayList<SrcRecord> data, boolean flag, ReplayJaltetraFragment p) {
        ReplayGraphFragment temp = new ReplayGraphFragment();
        temp.records  = data;
        temp.count    = data.size();
        Click_FLAG    = flag;
        temp.player   = p;
        return temp;
    }

    public static void initSimulationGraph(int TIME) {}

    /**
     * Must be called before onCreateView to affect the initial view, since it is read only there.
     */
    public static void setEventCenterData(float data){
        ReplayGraphFragment.eventCenterData = data;
    }

    public static float getEventCenterData(){
        return eventCenterData;
    }

    /**
     * Gives both Y axes the same look: no axis line, themed text and grid colours, and integer
     * labels with zero hidden; the dimension is converted from pixels to dp before being passed as
     * a text size.
     */
    public final void styleAxis(YAxis axis) {
        axis.setAxisLineColor(Color.TRANSPARENT);
        axis.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        axis.setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize)));
        axis.setGridColor(getContext().getResources().getColor(R.color.clr_f7f7f7_392f4e, null));
        axis.setGridLineWidth(1f);
        axis.setValueFormatter(new IntegerValueFormatter());
    }

    // ── Time label ─────────────────────────────────────────────────────────

    public final String formatRealTime(SrcRecord record) {
        // Skips the first eight characters of realTime and reads the rest as hours, minutes and
        // seconds; for "XXXXXXXX123456" it returns "12:34:56", and anything after the seconds
        // stays attached to them.
        String time = record.realTime.substring(8);
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
    }

    // ── Data labels ────────────────────────────────────────────────────────

    public final String getDataLabel(int dataType) {
        // Tests codes 1 to 21 in order with getMessageID and takes the string of the first match;
        // no match leaves an empty label. The main app context is used, so the label does not
        // depend on this fragment being attached.
        String label = "";
        Context ctx = AppContextHolder.getMainContext();
        if      (getMessageID(1 , dataType)) label = ctx.getResources().getString(R.string.data_speed);
        else if (getMessageID(2 , dataType)) label = ctx.getResources().getString(R.string.data_rpm);
        else if (getMessageID(3 , dataType)) label = ctx.getResources().getString(R.string.data_aps);
        else if (getMessageID(4 , dataType)) label = ctx.getResources().getString(R.string.data_tps);
        else if (getMessageID(5 , dataType)) label = ctx.getResources().getString(R.string.data_rps);
        else if (getMessageID(6 , dataType)) label = ctx.getResources().getString(R.string.data_maf);
        else if (getMessageID(7 , dataType)) label = ctx.getResources().getString(R.string.data_engineLoad);
        else if (getMessageID(8 , dataType)) label = ctx.getResources().getString(R.string.data_batteryVoltage);
        else if (getMessageID(9 , dataType)) label = ctx.getResources().getString(R.string.data_hybrid);
        else if (getMessageID(10, dataType)) label = ctx.getResources().getString(R.string.data_fuelLevel);
        else if (getMessageID(11, dataType)) label = ctx.getResources().getString(R.string.data_engineTorque);
        else if (getMessageID(12, dataType)) label = ctx.getResources().getString(R.string.data_intakePress);
        else if (getMessageID(13, dataType)) label = ctx.getResources().getString(R.string.data_engineCoolantTemp);
        else if (getMessageID(14, dataType)) label = ctx.getResources().getString(R.string.data_engineOilTemp);
        else if (getMessageID(15, dataType)) label = ctx.getResources().getString(R.string.data_dpf);
        else if (getMessageID(16, dataType)) label = ctx.getResources().getString(R.string.data_dpfTemp);
        else if (getMessageID(17, dataType)) label = ctx.getResources().getString(R.string.data_intakeTemp);
        else if (getMessageID(18, dataType)) label = ctx.getResources().getString(R.string.data_egt1Temp);
        else if (getMessageID(19, dataType)) label = ctx.getResources().getString(R.string.data_egt2Temp);
        else if (getMessageID(20, dataType)) label = ctx.getResources().getString(R.string.data_barometricTemp);
        else if (getMessageID(21, dataType)) label = ctx.getResources().getString(R.string.data_barometricPress);
        return label;
    }

    // ── Tag formatting ─────────────────────────────────────────────────────

    public final String formatValue(String legendIndex) {
        // Reads the record at player.currentIndex. legendIndex must be a decimal index into
        // MessageCodes.values(21); parse and bounds errors propagate. Returns "-" for a type
        // with no match.
        Context ctx = getContext();
        SrcRecord r = records.get(player.currentIndex);
        int idx = Integer.parseInt(legendIndex);
        int type = MessageCodes.values(21)[idx];
        float val;
        String unit;
        // Speed goes through UnitConverter with the user's speed unit, while RPM is cast to int
        // before formatting so it never shows decimals.
        if      (getMessageID(type, 1 )) { val = UnitConverter.getSpeed(ctx, r.srcSpeed);   unit = UnitConverter.getSpeedUnit(ctx); }
        else if (getMessageID(type, 2 )) { val = (int)r.srcRPM; unit = "rpm"; }
        else if (getMessageID(type, 3 )) { val = r.srcAPS;      unit = "%"; }
        else if (getMessageID(type, 4 )) { val = r.srcTPS;      unit = "%"; }
        else if (getMessageID(type, 5 )) {
            // Pressure setting "0" shows the raw kPa value divided by 1000 as Mpa; any other
            // setting converts the raw kPa value, as the chart does, into its own unit.
            if (AppSettings.getPress(ctx).equals("0")) { val = r.srcRPS / 1000f;                unit = "Mpa"; }
            else                                       { val = UnitConverter.getPress(ctx, r.srcRPS); unit = UnitHelper.getUnit(DataType.Rps); }
        }
        else if (getMessageID(type, 6 )) { val = r.srcMAF;          unit = "g/s"; }
        else if (getMessageID(type, 7 )) { val = r.srcEngineLoad;                unit = "%"; }
        else if (getMessageID(type, 8 )) { val = r.srcBattery;                   unit = "V"; }
        else if (getMessageID(type, 9 )) { val = r.srcHybridBatteryT;           unit = "%"; }
        else if (getMessageID(type, 10)) { val = r.srcFuelLevel;                 unit = "%"; }
        else if (getMessageID(type, 11)) { val = UnitConverter.getTorque       (ctx, r.srcTorque);           unit = UnitHelper.getUnit(DataType.Torque); }
        else if (getMessageID(type, 12)) { val = UnitConverter.getPress        (ctx, r.srcIntakePress);      unit = UnitHelper.getUnit(DataType.IntakePress); }
        else if (getMessageID(type, 13)) { val = UnitConverter.getTemp         (ctx, r.srcEngineCoolantTemp);unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 14)) { val = UnitConverter.getTemp         (ctx, r.srcEngineOilTemp);    unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 15)) { val = r.srcDPF;             unit = ""; }
        else if (getMessageID(type, 16)) { val = UnitConverter.getTemp         (ctx, r.srcDPFTemp);          unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 17)) { val = UnitConverter.getTemp         (ctx, r.srcIntakeAirTemp);    unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 18)) { val = UnitConverter.getTemp         (ctx, r.srcEGT1);             unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 19)) { val = UnitConverter.getTemp         (ctx, r.srcEGT2);             unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 20)) { val = UnitConverter.getTemp         (ctx, r.srcAmbientAirTemp);   unit = UnitConverter.getTempUnit(ctx); }
        else if (getMessageID(type, 21)) { val = UnitConverter.getPress        (ctx, r.srcAbsolutePress);    unit = UnitHelper.getUnit(DataType.AbsolutePress); }
        else return "-";
        // "#.##" prints at most two decimals and drops trailing zeros, so 13.456 with unit "V"
        // gives "13.46 V" and 3.0 with "%" gives "3 %"; an empty unit leaves a trailing space.
        return new DecimalFormat("#.##").format(val) + " " + unit;
    }

    // ── UI updates ─────────────────────────────────────────────────────────

    public final void updateModeTabs() {
        // The active tab is drawn bold in the accent colour and the other normal and muted; graph
        // mode shows the chart and legend row and hides the text panel, text mode does the
        // opposite.
        if (!textMode) {
            graphModeButton.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
            graphModeButton.setTypeface(null, Typeface.BOLD);
            textModeButton.setTextColor(getContext().getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));
            textModeButton.setTypeface(null, Typeface.NORMAL);
            line_chart.setVisibility(View.VISIBLE);
            legendLayout.setVisibility(View.VISIBLE);
            textPanel.setVisibility(View.GONE);
        } else {
            graphModeButton.setTextColor(getContext().getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));
            graphModeButton.setTypeface(null, Typeface.NORMAL);
            textModeButton.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
            textModeButton.setTypeface(null, Typeface.BOLD);
            line_chart.setVisibility(View.GONE);
            legendLayout.setVisibility(View.GONE);
            textPanel.setVisibility(View.VISIBLE);
        }
    }

    public final void updateBottomSheet(int orientation) {
        // In portrait the sheet peeks at 75% of the player's graph layout height and can be
        // dragged, e.g. a height of 800 px gives a peek of 600 px; in landscape the peek is 0 and
        // dragging is off. The height is only meaningful after layout, which is why callers run
        // this from a layout listener or a delayed post.
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        DebugLog.error(isPortrait);
        int peekHeight = isPortrait ? Math.round(player.cl_graph.getHeight() * 0.75f) : 0;
        player.bottomSheetBehavior.setPeekHeight(peekHeight);
        player.bottomSheetBehavior.setDraggable(isPortrait);
    }

    public final void updateTagView(int tagIndex) {
        try {
            if (getContext() == null) return;
            // Resolves the slot layout by name, so slot 0 maps to "ll_replayGraph_text1"; the
            // layout must keep the title at child 0 and the value at child 2.
            int tagId = getContext().getResources().getIdentifier(
                    "ll_replayGraph_text" + (tagIndex + 1), "id", getContext().getPackageName());
            LinearLayout tagLayout = rootView.findViewById(tagId);
            TextView title = (TextView) tagLayout.getChildAt(0);
            TextView value = (TextView) tagLayout.getChildAt(2);

            String label, val;
            int titleColor, valueColor;

            // Slots up to the number of legends show the legend's label and current value; later
            // slots show the "none" string and a dash in one muted colour.
            if (tagIndex < legends.size()) {
                String idx = legends.get(tagIndex);
                label = getDataLabel(MessageCodes.values(21)[Integer.parseInt(idx)]);
                val   = formatValue(idx);
                titleColor = getContext().getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null);
                valueColor = getContext().getResources().getColor(R.color.clr_343434_ffffff, null);
            } else {
                label = getContext().getResources().getString(R.string.driving_replay_text_none);
                val   = "-";
                titleColor = getContext().getResources().getColor(R.color.clr_e8e8e8_554b69, null);
                valueColor = titleColor;
            }

            // 라벨이 20자 이상이면 자름
            if (label.length() >= 20) label = label.substring(0, 20) + "...";
            // By here a label of 25 characters has been cut to its first 20 plus "...", 23
            // characters in all.
            title.setTextColor(titleColor);
            title.setText(label);

            value.setTextColor(valueColor);
            value.setText(val);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void updateAxes() {
        // A right axis is used only when more than one legend is shown and one of them is the
        // ordinal of code 2; setData applies the same test when it assigns that line to the right
        // axis, so the two must stay in step.
        boolean dualAxis = legends.size() > 1 && legends.contains(String.valueOf(MessageCodes.getOrdinal(2)));
        line_chart.getAxisRight().setEnabled(dualAxis);
        styleAxis(line_chart.getAxisLeft());
        if (dualAxis) styleAxis(line_chart.getAxisRight());
    }

    // *************************************************************************
    //                          Overridden methods
    // *************************************************************************

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reacts only while PageChecker reports the replay page; the 100 ms post lets the new
        // orientation's layout run before updateBottomSheet reads the graph layout height.
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.ReplayJaltetraFragment.ordinal()))
            new Handler().postDelayed(() -> updateBottomSheet(newConfig.orientation), 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_replay_graph, container, false);

        lineColors = new int[]{
                getContext().getResources().getColor(R.color.clr_00a5f7, null),
                getContext().getResources().getColor(R.color.clr_ffc227, null),
                getContext().getResources().getColor(R.color.clr_00be00, null),
                getContext().getResources().getColor(R.color.clr_d036dd, null),
                getContext().getResources().getColor(R.color.clr_ff7c52, null)
        };

        // The play button, speed label, mode tabs and legend button all route to onClick below.
        playButton = rootView.findViewById(R.id.iv_playAnim);
        playButton.setOnClickListener(this);

        speedText = rootView.findViewById(R.id.tv_simulation_speed);
        // Shows the player's current speed multiplier followed by the localized speed suffix;
        // onClick rewrites it the same way.
        speedText.setText(player.playSpeed + " " + getContext().getResources().getString(R.string.drvReplay_simul_speed));
        speedText.setOnClickListener(this);

        timeText = rootView.findViewById(R.id.tv_replayGraph_drvTime);
        // Starts the time label at the first record, which fails if records is empty.
        timeText.setText(formatRealTime(records.get(0)));

        seekBar = rootView.findViewById(R.id.sb_simulation);
        // Progress maps directly to a record index, with the maximum set to the record count.
        seekBar.setMax(records.size());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // A user drag while paused sends the progress as the message object with what 0 to
                // the replay handler; a user drag while playing is undone by snapping back to
                // player.currentIndex, and programmatic changes are ignored here.
                if (fromUser && !player.isPlaying) {
                    try { ReplayJaltetraFragment.graphClickHandler.obtainMessage(0, progress).sendToTarget(); }
                    catch (Exception e) { e.printStackTrace(); }
                } else if (fromUser) {
                    seekBar.setProgress(player.currentIndex);
                }
            }
            @Override public void onStartTrackingTouch(SeekBar s) {}
            @Override public void onStopTrackingTouch(SeekBar s) {}
        });

        graphModeButton = rootView.findViewById(R.id.tv_replayGraph_modeGraph);
        graphModeButton.setOnClickListener(this);
        textModeButton  = rootView.findViewById(R.id.tv_replayGraph_modeText);
        textModeButton.setOnClickListener(this);

        legendLayout = rootView.findViewById(R.id.cl_replayGraph_legend);
        LinearLayout selectLegendBtn = rootView.findViewById(R.id.ll_replayGraph_selectLegend);
        selectLegendBtn.setOnClickListener(this);
        legendContainer = rootView.findViewById(R.id.ll_replayGraph_legendParent);

        textPanel  = rootView.findViewById(R.id.ll_replayGraph_text);

        line_chart = rootView.findViewById(R.id.line_chart);
        line_chart.setOnChartGestureListener(this);
        line_chart.setOnChartValueSelectedListener(this);
        line_chart.setExtraBottomOffset(12f); // extra space below the chart
        // The chart's own legend is off because setData builds pill tags in legendContainer
        // instead.
        line_chart.getLegend().setEnabled(false);

        // Needs legendContainer, rootView, lineColors and line_chart set above, since it clears
        // and refills the pills and tags and replaces the chart data.
        setData();
        // Highlights x = 2 in the first dataset so the chart opens with a visible cursor line.
        line_chart.highlightValue(2f, 0, 0);
        line_chart.setDoubleTapToZoomEnabled(false);
        updateAxes();

        XAxis xAxis = line_chart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(6, false);
        xAxis.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        xAxis.setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.settingTextSize2)));
        xAxis.setGridColor(android.graphics.Color.TRANSPARENT);
        xAxis.setAxisMinimum(-0.5f); // 데이터 시작점(index=0) 앞에 여백 추가
        xAxis.setGranularity(1f);    // 정수 간격으로 레이블 배치
        // The formatter is only installed when there are records, because it reads record time
        // stamps.
        if (records != null && !records.isEmpty()) {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float index) {
                    // Labels come from characters 8 to 14 of realTime as HH:mm:ss; a negative
                    // index, which the -0.5 axis minimum can produce, gets no label, and an index
                    // past the end clamps to the last record, so index 1000 with 600 records shows
                    // record 599's time.
                    int idx = (int) index;
                    try {
                        if (idx < 0) return "";
                        int resIdx = idx - 0;
                        if (resIdx >= records.size()) resIdx = records.size() - 1;
                        String time = records.get(resIdx).realTime.substring(8, 14);
                        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
                    } catch (Exception e) { CommonUtils.logException(e); return ""; }
                }
            });
        }

        // The horizontal scale records.size() / 5 uses integer division, so 500 records give a
        // scale of 100 and the view spans about five samples whatever the drive length.
        line_chart.zoomToCenter(0, 0);
        if (Click_FLAG) line_chart.zoomToCenter(records.size() / 5, 1f);
        else            line_chart.zoomToCenter(records.size() / 5, 1f);
        // Passing null removes the chart's description text.
        line_chart.setDescription(null);

        try {
            if (Click_FLAG) {
                // In Click_FLAG mode the view starts nine units before the event centre, clamped
                // at 0: a centre of 30 starts at 21, a centre of 4 starts at 0; a centre of 0 is
                // moved to but not highlighted.
                float center = getEventCenterData();
                float start  = center - 9f;
                if (start <= 0) start = 0;
                if (center != 0) line_chart.highlightValue(center, 0, false);
                // If moving to the computed start throws, the view falls back to the first record.
                try { line_chart.moveViewToX(start); }
                catch (Exception e) { line_chart.moveViewToX(0); e.printStackTrace(); }
                for (int i = 0; i < line_chart.getData().getDataSetCount(); i++) {
                    try {
                        ILineDataSet set = line_chart.getData().getDataSetByIndex(i);
                        set.getEntryForIndex((int) center);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        // 그래프/텍스트 모드 탭 상태 반영
        updateModeTabs();

        // Runs once after the first layout pass, removing itself first, so the bottom sheet peek
        // is computed from real view heights.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateBottomSheet(getContext().getResources().getConfiguration().orientation);
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_playAnim:
                // Toggles playback; while playing, map gestures and the seek bar are disabled and
                // the camera follows the current point, and on pause the seek bar is re-enabled
                // and any map animation is stopped if the map exists.
                player.isPlaying = !player.isPlaying;
                try { player.setMapGesturesEnabled(!player.isPlaying); } catch (Exception e) { e.printStackTrace(); }
                if (player.isPlaying) {
                    playButton.setImageResource(R.drawable.ic_pause);
                    seekBar.setEnabled(false);
                    try { player.focusCameraOnCurrent(); } catch (Exception e) { e.printStackTrace(); }
                } else {
                    playButton.setImageResource(R.drawable.ic_play);
                    seekBar.setEnabled(true);
                    if (player.googleMap != null) player.googleMap.stopAnimation();
                }
                break;

            case R.id.tv_simulation_speed:
                // Steps the multiplier by 2 and wraps to 1 once it passes 15, so starting from 1
                // it cycles 1, 3, 5, ... 15, 1.
                player.playSpeed += 2;
                if (player.playSpeed > 15) player.playSpeed = 1;
                speedText.setText(player.playSpeed + " " + getContext().getResources().getString(R.string.drvReplay_simul_speed));
                break;

            case R.id.ll_replayGraph_selectLegend:
                // Opens the legend picker with the saved selection split on commas, passing this
                // fragment to the sheet.
                String legend = AppSettings.getReplayLegend(getContext());
                ArrayList<String> selected = new ArrayList<>(Arrays.asList(legend.split(",")));
                DialogShower.show(
                        new ReplayBottomSheet(selected, this, ReplayBottomSheet.Mode.LEGEND),
                        getActivity().getSupportFragmentManager(), "ReplayGraphFragment");
                break;

            case R.id.tv_replayGraph_modeGraph:
            case R.id.tv_replayGraph_modeText:
                // Both tabs share this branch; textMode becomes true only when the text tab was
                // clicked.
                textMode = (v.getId() == R.id.tv_replayGraph_modeText);
                updateModeTabs();
                break;
        }
    }

    @Override public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture g)  { }
    @Override public void onChartLongPressed(MotionEvent me)              {}
    @Override public void onChartDoubleTapped(MotionEvent me)             { }
    /**
     * Marks that the next value selection came from a tap, so onValueSelected may forward it as a
     * seek.
     */
    @Override public void onChartSingleTapped(MotionEvent me)             { singleTapped = true; }
    @Override public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture) {
        if (lastGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) return;
    }
    @Override public void onChartFling(MotionEvent me1, MotionEvent me2, float velX, float velY) { }
    @Override public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }
    /**
     * Any drag on the chart turns off its long-click handling.
     */
    @Override public void onChartTranslate(MotionEvent me, float dX, float dY) { line_chart.setLongClickable(false); }
    /**
     * Forwards a tap-driven selection as the entry's x, cast to an int record index, to the replay
     * handler unless ReplayJaltetraFragment.allZero is set; singleTapped is cleared even when
     * nothing is sent, and failures are printed.
     */
    @Override public void onValueSelected(Entry e, Highlight h) {
        try {
            if (singleTapped) {
                if (!ReplayJaltetraFragment.allZero) ReplayJaltetraFragment.graphClickHandler.obtainMessage(0, (int) e.getX()).sendToTarget();
                singleTapped = false;
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }
    @Override public void onNothingSelected() { }

    /**
     * Rebuilds everything that depends on the saved legend list and is called again after a pill
     * is removed. The setting must be a comma-separated list of decimal indices into
     * MessageCodes.values(21), e.g. "0,3,7".
     */
    public void setData() {
        String legend = AppSettings.getReplayLegend(getContext());
        legends = new ArrayList<>(Arrays.asList(legend.split(",")));

        legendContainer.removeAllViews();
        // All five slots are reset first, clearing each tag label and refreshing each text slot,
        // so slots no longer covered by a legend lose stale text and show "none".
        for (int t = 0; t < 5; t++) {
            int tagId = getContext().getResources().getIdentifier("tv_replayGraph_tag" + (t + 1), "id", getContext().getPackageName());
            ((TextView) rootView.findViewById(tagId)).setText("");
            updateTagView(t);
        }

        EntrySets entrySets = defSet(legends);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < legends.size(); i++) {
            // Marks the code 2 line for the right axis only when more than one legend is shown,
            // matching updateAxes.
            boolean isRpm = legends.size() > 1 && Integer.parseInt(legends.get(i)) == MessageCodes.getOrdinal(2);
            setGraph(dataSets, entrySets, i, isRpm);

            // ── legend tag (pill + delete icon) ──────────────────────────────
            String legIdx = legends.get(i);
            String label  = getDataLabel(MessageCodes.values(21)[Integer.parseInt(legIdx)]);

            // outer pill
            LinearLayout pill = new LinearLayout(getContext());
            LinearLayout.LayoutParams pillParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every pill but the last uses the content spacing as end margin; the last uses the
            // outer margin so the row ends with the normal inset.
            if (i != legends.size() - 1)
                pillParams.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace));
            else
                pillParams.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMargin));
            pill.setLayoutParams(pillParams);
            pill.setGravity(Gravity.CENTER_VERTICAL);
            pill.setBackgroundResource(R.drawable.bg_btmsh_legend_tag);

            // dimension refs
            int vPad = getContext().getResources().getDimensionPixelSize(R.dimen.dotsIndicatorArrowLength);
            int hPad = getContext().getResources().getDimensionPixelSize(R.dimen.replayJaltetra_btmSh_legend_txtMarginHoriz);
            int gap  = getContext().getResources().getDimensionPixelSize(R.dimen.dotsIndicatorDotMargin);

            // text view — margins: vPad top/bottom, hPad left, gap to icon
            TextView labelView = new TextView(getContext());
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.setMargins(hPad, vPad, gap, vPad);
            labelView.setLayoutParams(tvParams);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.settingTextSize8));
            labelView.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
            labelView.setText(label);

            // delete icon — marginEnd = hPad, no extra padding
            ImageView deleteIcon = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.setMarginEnd(hPad);
            deleteIcon.setLayoutParams(iconParams);

            deleteIcon.setImageResource(R.drawable.ic_delete_legend);
            // The legend string stored as the tag lets the click remove that exact value rather
            // than a position that may have shifted.
            deleteIcon.setTag(legIdx);
            deleteIcon.setOnClickListener(v -> {
                // 범례 태그 삭제 (최소 1개는 남김)
                if (legends.size() == 1) {
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_jaltetra_item_under_message));
                    return;
                }
                // Removes the first matching legend, saves the rest joined with commas and
                // rebuilds; with ["0","3","7"], tapping the pill for "3" saves "0,7" and redraws
                // two lines.
                legends.remove(v.getTag().toString());
                AppSettings.setReplayLegend(getContext(), TextUtils.join(",", legends));
                setData();
                line_chart.notifyDataSetChanged();
                line_chart.invalidate();
            });

            pill.addView(labelView);
            pill.addView(deleteIcon);
            legendContainer.addView(pill);

            // Fills tag text view i+1 with the legend label; slots past the last legend keep the
            // empty text set above.
            int tagId = getContext().getResources().getIdentifier("tv_replayGraph_tag" + (i + 1), "id", getContext().getPackageName());
            ((TextView) rootView.findViewById(tagId)).setText(label);
        }

        // Replaces the chart's data with the new sets, then updateAxes turns the right axis on or
        // off for the new legend list.
        LineData data = new LineData(dataSets);
        line_chart.setData(data);
        updateAxes();
    }

    /**
     * Produces one entry list per legend, index-aligned with legendList, holding one Entry per
     * record at x = record index. value lives outside the record loop, so a record whose type
     * matches no branch, or a pressure setting other than "0", "1" or "2", repeats the previous
     * record's value, starting from 0. With null or empty records each list is empty.
     */
    private EntrySets defSet(ArrayList<String> legendList) {
        ArrayList<ArrayList<Entry>> sets = new ArrayList<>();
        for (int t = 0; t < legendList.size(); t++) {
            ArrayList<Entry> entries = new ArrayList<>();
            if (records != null && !records.isEmpty()) {
                float value = 0;
                for (int i = 0; i < (records.size() + 0); i++) {
                    int index = i + 0;
                    if      (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 1 ))    { value = UnitConverter.getSpeed(getContext(), records.get(index).srcSpeed); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 2 ))    { value = records.get(index).srcRPM; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 3 ))    { value = records.get(index).srcAPS; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 4 ))    { value = records.get(index).srcTPS; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 5 ))    {
                        String mode = AppSettings.getPress(getContext());
                        // Pressure setting "0" plots the raw value divided by 1000, as formatValue
                        // shows it; "1" and "2" both convert through UnitConverter.
                        if      (mode.equals("0")) value = records.get(index).srcRPS / 1000f;
                        else if (mode.equals("1")) value = UnitConverter.getPress(getContext(), records.get(index).srcRPS);
                        else if (mode.equals("2")) value = UnitConverter.getPress(getContext(), records.get(index).srcRPS);
                    }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 6 ))    { value = records.get(index).srcMAF; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 7 ))    { value = records.get(index).srcEngineLoad; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 8 ))    { value = records.get(index).srcBattery; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 9 ))    { value = records.get(index).srcHybridBatteryT; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 10))    { value = records.get(index).srcFuelLevel; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 11))    { value = UnitConverter.getTorque(getContext(), records.get(index).srcTorque); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 12))    { value = UnitConverter.getPress(getContext(), records.get(index).srcIntakePress); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 13))    { value = UnitConverter.getTemp(getContext(),  records.get(index).srcEngineCoolantTemp); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 14))    { value = UnitConverter.getTemp(getContext(),  records.get(index).srcEngineOilTemp); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 15))    { value = records.get(index).srcDPF; }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 16))    { value = UnitConverter.getTemp(getContext(), records.get(index).srcDPFTemp); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 17))    { value = UnitConverter.getTemp(getContext(), records.get(index).srcIntakeAirTemp); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 18))    { value = UnitConverter.getTemp(getContext(), records.get(index).srcEGT1); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 19))    { value = UnitConverter.getTemp(getContext(), records.get(index).srcEGT2); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 20))    { value = UnitConverter.getTemp(getContext(), records.get(index).srcAmbientAirTemp); }
                    else if (getMessageID(MessageCodes.values(21)[Integer.parseInt(legendList.get(t))], 21))    { value = UnitConverter.getPress(getContext(), records.get(index).srcAbsolutePress); }
                    entries.add(new Entry(i, value));
                }
            }
            sets.add(entries);
        }
        // Wraps the per-legend lists so setGraph can pick one by legend position.
        return new EntrySets(sets);
    }

    /**
     * Builds one styled line from the entry list at index, coloured by position, with hollow
     * circles, hidden value text and a dashed vertical highlight of 10 px on and 5 px off; right
     * puts it on the right Y axis. Any failure is printed and the line is left out of dataSets.
     */
    public void setGraph(ArrayList<ILineDataSet> dataSets, EntrySets entrySets, int index, boolean right) {
        try {
            String legend = getDataLabel(MessageCodes.values(21)[Integer.parseInt(legends.get(index))]);
            LineDataSet set = new LineDataSet(entrySets.sets.get(index), legend);
            set.setColor(lineColors[index]);
            set.setLineWidth(2.13f);
            set.setCircleColor(lineColors[index]);
            set.setDrawCircleHole(true);
            set.setValueTextSize(0f);
            set.setCircleHoleRadius(1.5F);
            set.setCircleRadius(3.5F);
            set.setCircleHoleColor(getContext().getResources().getColor(R.color.clr_ffffff_20213e, null));
            set.setDrawVerticalHighlightIndicator(true);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightLineWidth(1.0f);
            set.enableDashedHighlightLine(10f, 5f, 0f);
            set.setHighLightColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));

            if (right) set.setAxisDependency(YAxis.AxisDependency.RIGHT);
            else       set.setAxisDependency(YAxis.AxisDependency.LEFT);

            dataSets.add(set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the current playback position as a record index: centres the view on it,
     * highlights it in the first dataset and shows that record's time. Times above count are
     * ignored, and any exception is printed and swallowed.
     */
    public void simulationGraph(float time) {
        try {
            if (time <= count) {
                line_chart.centerViewTo(time, 0, YAxis.AxisDependency.LEFT);
                line_chart.highlightValue(time, 0, 0);
                timeText.setText(formatRealTime(records.get((int) time)));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }


    // -------------------------------------------------------------------------
    //  Nested types
    // -------------------------------------------------------------------------

    public final class EntrySets {
        /**
         * Outer list built fresh from the constructor argument; the inner entry lists are the same
         * objects defSet created.
         */
        public ArrayList<ArrayList<Entry>> sets;
        public EntrySets(ArrayList<ArrayList<Entry>> mEntries) {
            sets = new ArrayList<>();
            sets.addAll(mEntries);
        }
    }

}
