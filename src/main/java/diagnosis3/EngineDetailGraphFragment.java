/*
 * Plots one engine metric as a daily line chart over a date range. onCreateView inflates the
 * chart, takes the point radius and dashed-line style from CalendarFragment.periodIdx, and posts
 * setChartData to the main looper with the range held in
 * CalendarFragment2.engineDetailDiagnosisDays. setChartData reads per-day trip lists from
 * EngineDetailDiagnosisFragment.avrSrcrecHashMap and averages the metric chosen by setFlag into
 * one entry per day. It then fills labels for DateAxisFormatter, styles the chart and queues a
 * ChartRefreshTask. The loading handler gets message 2 after the posted work runs, whether or not
 * it threw.
 */
package diagnosis3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.core2.AppContextHolder;
import app.mivalin.UnitConverter;
import app.trip.TripRecord;

import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.components.XAxis;
import nortatia.obdproject.Charting.components.YAxis;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;

import nortatia.obdproject.Charting.utils.Utils;

public class EngineDetailGraphFragment extends Fragment {

    /**
     * Values for metric, set through setFlag; each one picks which TripRecord field setChartData
     * averages and which fade drawable fills under the line.
     */
    public static final int FLAG_INTAKE_PRESS = 0;
    public static final int FLAG_INTAKE_TEMP = 1;
    public static final int FLAG_ENGINE_LOAD = 2;
    public static final int FLAG_MAF = 3;

    /**
     * Assigned in onCreateView; setChartData and ChartRefreshTask dereference it, so they need the
     * view to have been created first.
     */
    public LineChart chart;
    /**
     * Rebuilt on every setChartData call with one MMdd string per day, so the string at index i
     * belongs to the entry at x = i; DateAxisFormatter reads it.
     */
    public ArrayList<String> labels;

    /**
     * Holds one of the FLAG_ constants. Any other value plots 0 for days that have data and leaves
     * the fill drawable null.
     */
    public int metric = 0;

    /**
     * Divides the base circle radius of 3: periodIdx 0 gives 2, 1 gives 1.5, 2 gives 1, and any
     * other period keeps 1.0, giving 3.
     */
    public float radiusScale = 1.0f;

    /**
     * Set in onCreateView; true when periodIdx is -1 or 0.
     */
    public boolean useDashedLine = false;

    /**
     * startDay and endDay are yyyyMMdd integers and both are inclusive, so a three-day range
     * produces x values 0, 1 and 2 with three labels.
     */
    public final void setChartData(int startDay, int endDay) {
        // Keyed by yyyyMMdd strings, each mapping to that day's trip records; this static map must
        // be filled before this runs.
        HashMap<String, ArrayList<TripRecord>> srcrecHashMap = EngineDetailDiagnosisFragment.avrSrcrecHashMap;

        ArrayList<Entry> entries = new ArrayList<>();

        labels = new ArrayList<>();

        DateFormat df = new SimpleDateFormat("yyyyMMdd");

        // A parse failure or any exception inside the loop is printed and skipped; the entries
        // gathered so far are still plotted.
        try {
            Date start = df.parse(String.valueOf(startDay));
            Date end = df.parse(String.valueOf(endDay));

            Calendar cal = Calendar.getInstance();
            Calendar cEnd = Calendar.getInstance();
            cal.setTime(start);
            cEnd.setTime(end);

            int i = 0;

            // Calendar.compareTo returns 1 only when cal is after cEnd, so the end day is
            // included; if start is after end, the loop never runs and the chart is empty.
            while(cal.compareTo(cEnd) != 1) {
                String dateStr = df.format(cal.getTime());
                // Days missing from the map still get a zero point and a label, so x indexes stay
                // in step with labels.
                if(srcrecHashMap.get(dateStr) != null) {
                    float avrOutput = 0;
                    switch (metric) {
                        case FLAG_INTAKE_PRESS: {
                            float sum = 0;
                            int divider = 0;
                            for(TripRecord rec : srcrecHashMap.get(dateStr)) {
                                // Zero readings count as missing rather than being averaged in:
                                // readings 100, 0 and 120 give (100 + 120) / 2 = 110.
                                if(rec.avrIntakePress != 0) {
                                    sum += rec.avrIntakePress;
                                    divider++;
                                }
                            }
                            // A day whose records all read zero plots 0 instead of dividing by
                            // zero.
                            if(divider != 0)
                                sum /= divider;
                            else
                                sum = 0;
                            // Pressure is converted once, after averaging, whereas temperature
                            // below is converted per record before averaging.
                            avrOutput = UnitConverter.getPress(getContext(), sum);
                            break;
                        }
                        case FLAG_INTAKE_TEMP: {
                            float sum = 0;
                            int divider = 0;
                            for(TripRecord rec : srcrecHashMap.get(dateStr)) {
                                if(rec.avrIntakeAirTemp != 0) {
                                    sum += UnitConverter.getTemp(getContext(), rec.avrIntakeAirTemp);
                                    divider++;
                                }
                            }
                            if(divider != 0)
                                sum /= divider;
                            else
                                sum = 0;

                            avrOutput = sum;
                            break;
                        }
                        case FLAG_ENGINE_LOAD: {
                            float sum = 0;
                            int divider = 0;
                            for(TripRecord rec : srcrecHashMap.get(dateStr)) {
                                if(rec.avrEngineLoad != 0) {
                                    sum += rec.avrEngineLoad;
                                    divider++;
                                }
                            }
                            if(divider != 0)
                                sum /= divider;
                            else
                                sum = 0;

                            avrOutput = sum;
                            break;
                        }
                        case FLAG_MAF: {
                            float sum = 0;
                            int divider = 0;
                            for(TripRecord rec : srcrecHashMap.get(dateStr)) {
                                if(rec.avrMAF != 0) {
                                    sum += rec.avrMAF;
                                    divider++;
                                }
                            }
                            if(divider != 0)
                                sum /= divider;
                            else
                                sum = 0;

                            avrOutput = sum;
                            break;
                        }
                    }
                    // x is the day offset from startDay, not a date value.
                    entries.add(new Entry(i, avrOutput));
                }
                else {
                    entries.add(new Entry(i, 0));
                }

                i++;

                // Characters 4 to 8 of yyyyMMdd are MMdd, the exact format DateAxisFormatter
                // parses.
                labels.add(dateStr.substring(4, 8));

                // Advancing by calendar day rolls over month and year ends correctly.
                cal.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any metric outside the four flags leaves this null, so the area is filled without a
        // drawable.
        Drawable fadeDrawable = null;
        switch(metric) {
            case FLAG_INTAKE_PRESS: {
                fadeDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.fade_green);
                break;
            }
            case FLAG_INTAKE_TEMP: {
                fadeDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.fade_yellow);
                break;
            }
            case FLAG_ENGINE_LOAD: {
                fadeDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.fade_red);
                break;
            }
            case FLAG_MAF: {
                fadeDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.fade_blue);
                break;
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, "Data Set");

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(this.getContext().getResources().getColor(R.color.clr_808080_ffffff, null));
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(fadeDrawable);

        // Dashes 5 long with 2.5 gaps and phase 0.
        if(useDashedLine)
            dataSet.enableDashedLine(5.0f, 2.5f, 0.0f);

        dataSet.setCircleColor(this.getContext().getResources().getColor(R.color.clr_808080_ffffff, null));

        dataSet.setCircleRadius(3f / radiusScale);

        dataSet.setDrawCircleHole(false);

        // Point values are drawn only when the span is at most 7. The span is the difference of
        // the two yyyyMMdd integers, not a day count: the 3rd to the 9th gives 6, but the 31st to
        // the 1st of the next month gives 70.
        if((CalendarFragment2.engineDetailDiagnosisDays.get(1) - CalendarFragment2.engineDetailDiagnosisDays.get(0)) <= 7) {
            dataSet.setDrawValues(true);
            dataSet.setValueTextColor(this.getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
            // The dimension resource is in pixels and is converted to dp for the text-size setter.
            dataSet.setValueTextSize(Utils.convertPixelsToDp(getContext().getResources()
                    .getDimension(R.dimen.graphValueTextSize)));
        }
        else
            dataSet.setDrawValues(false);

        LineData lineData = new LineData(dataSet);

        // Replaces any earlier data, so calling this again redraws rather than appends.
        chart.setData(lineData);

        chart.setExtraBottomOffset(15f);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();

        xAxis.setTextColor(this.getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);

        xAxis.setYOffset(5f);

        // A granularity of 1 keeps x labels on whole indexes, so each label maps to one day in
        // labels.
        xAxis.setGranularity(1f);

        xAxis.setTextSize(Utils.convertPixelsToDp(getContext().getResources()
                .getDimension(R.dimen.graphAxisTextSize)));

        // Starting slightly below 0 leaves a margin before the first point at x = 0.
        xAxis.setAxisMinimum(-0.2f);

        xAxis.setValueFormatter(new DateAxisFormatter(this));

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setTextColor(this.getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
        leftAxis.setTextSize(Utils.convertPixelsToDp(getContext().getResources()
                .getDimension(R.dimen.graphAxisTextSize)));

        leftAxis.setXOffset(5f);

        YAxis rightAxis = chart.getAxisRight();

        // A transparent color hides the right-axis labels while leaving the axis itself in place.
        rightAxis.setTextColor(Color.TRANSPARENT);

        chart.setDescription(null);

        ((MainActivity)AppContextHolder.getMainContext()).runOnUiThread(new ChartRefreshTask(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before setChartData, which needs chart to be assigned.
        View rootView = inflater.inflate(R.layout.fragment_engine_detail_diagnosis_graph, container, false);

        chart = rootView.findViewById(R.id.lc_engineDetailDiagnosisGraph);
        chart.setNoDataText("");
        chart.setOnChartGestureListener(null);
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDragEnabled(true);

        // periodIdx only sets the circle radius here; values other than 0, 1 or 2 leave
        // radiusScale at its current value.
        switch(CalendarFragment.periodIdx) {
            case 0:
                radiusScale = 1.5f;
                break;
            case 1:
                radiusScale = 2.0f;
                break;
            case 2:
                radiusScale = 3.0f;
                break;
        }

        useDashedLine = (CalendarFragment.periodIdx == -1 || CalendarFragment.periodIdx == 0);

        try {
            // Posting to the main looper runs setChartData on a later turn of the main thread,
            // after this method has returned the view.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Index 0 holds the range start and index 1 the range end, both as
                        // yyyyMMdd integers.
                        setChartData(CalendarFragment2.engineDetailDiagnosisDays.get(0),
                                CalendarFragment2.engineDetailDiagnosisDays.get(1));
                    } catch(Exception e) {
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();

                        e.printStackTrace();
                    }

                    // Sent after every run of the posted task, including runs that already sent it
                    // from the catch block.
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                }
            });
        } catch(Exception e) {
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();

            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Returns this so it can be chained; it must be called before the view is created, because
     * setChartData reads metric when the posted task runs.
     */
    public EngineDetailGraphFragment setFlag(int flag) {
        metric = flag;

        return this;
    }
}
