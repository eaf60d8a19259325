/*
 * Shows one driving event in detail: its time range and address, a map with the event marker and
 * the whole drive route coloured by speed, a line chart of sensor values around the event, and a
 * text summary, with two tabs switching between chart and summary. The static factory stores the
 * event and cuts a window of source records reaching about five seconds before and after it, while
 * keeping the full record list for the route. onCreateView fills the texts, builds the chart
 * through updateGraph and convertValue, writes the summary, and asks the MapView for its map, so
 * onMapReady later draws the marker and hands the route to RoutePainter. The chart and the summary
 * read srcRecords, and the map route reads allRecords. convertValue reads the mode switch on every
 * call, so any chart rebuild follows the switch's current state. The fragment forwards its own
 * resume, pause and view-destroy callbacks to the MapView, and onConfigurationChanged rebuilds the
 * whole view for a language or orientation change.
 */
package app.eventdetail;

import app.gauge.DataType;
import app.gauge.UnitHelper;

import app.mivalin.UnitConverter;

import app.prefs.AppSettings;

import app.dialog.DialogManager;

import app.touch.ButtonTouchListener2;

import app.analytics.MainPageHelper;

import app.nav.FragmentPage;

import app.config.PageChecker;

import app.core2.AppContextHolder;
import app.core2.AppConstants;
import app.core2.DateUtil;
import app.core2.DriveDataHelper;
import app.core2.EventManager;
import app.core2.BradeLorHelper;

import app.log.ErrorLogWriter;

import event.DrivingEvent;

import nortatia.obdproject.Charting.utils.Utils;

import nortatia.obdproject.Charting.components.Legend;
import nortatia.obdproject.Charting.components.XAxis;
import nortatia.obdproject.Charting.components.YAxis;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;

import srcrec.SrcRecord;

import nortatia.obdproject.Charting.highlight.Highlight;

import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import nortatia.obdproject.Charting.listener.ChartTouchListener;
import nortatia.obdproject.Charting.listener.OnChartGestureListener;
import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.R;

/**
 * The chart gesture and value-selection callbacks are implemented with empty bodies. The
 * map-ready, marker-click and view-click callbacks hold the real work: drawing the map, toggling
 * marker selection, and the help icon and the two tabs.
 */
public class EventDetailSubFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Static, so the factory's write through an instance is shared by every instance, and getFLAG
     * returns whatever the most recent factory call passed.
     */
    public static int flag = 0;
    /**
     * Has to be set before onCreateView or onMapReady run, because both read its times, code and
     * coordinates without a null check; the factory sets it.
     */
    public DrivingEvent eventInfo = null;                               /// 이벤트 정보
    public static int EVENT = 1;
    public static int REC = 2;

    public TextView timeText = null;                  /// 일시
    public TextView locationText = null;              /// 위치
    public LineChart chart = null;                    /// 그래프
    public TextView summaryText = null;               /// 이벤트 요약 / 주행 요약
    public Switch graphModeSwitch = null;             /// 그래프 값 변환 MODE 스위치
    /**
     * Holds one realTime string per chart point, added in record order, so the string at position
     * i belongs to the entries built with x = i.
     */
    public ArrayList<String> timeLabels = null;       /// 주행 시, 분, 초 라벨
    /**
     * Gets the fragment lifecycle by hand: onCreate and onResume in onCreateView, then onResume,
     * onPause and onDestroy from the matching fragment callbacks.
     */
    public MapView mapView = null;
    /**
     * Set on the first marker click and never cleared afterwards; onMarkerClick uses it only to
     * tell the first click from later ones.
     */
    public Marker selectedMarker = null;
    public boolean markerSelected = false;
    public TextView tabGraphText = null;              /// 그래프 탭
    public TextView tabSummaryText = null;            /// 요약 탭
    /**
     * Made visible when the event has no usable coordinates or when no record in allRecords has
     * any, and hidden only once the event marker has been drawn.
     */
    public RelativeLayout noDataLayout = null;        /// 주행궤적 데이터 존재 유무
    public DialogManager.PositiveDialog popupDialog = null;
    /**
     * The window around the event that the chart and the summary use; its records are expected to
     * carry realTime strings in the same format as the event's start and finish times.
     */
    public ArrayList<SrcRecord> srcRecords = null;
    /**
     * The full record list of the drive, used for the route and as the fallback source of the
     * event window.
     */
    public ArrayList<SrcRecord> allRecords = null;
    public ImageView graphButton = null;            /// 그래프 설명버튼

    public EventDetailSubFragment() {
    }

    /**
     * Builds the fragment and picks the records around the event. It first parses the event times,
     * widens them by five seconds on each side and asks DriveDataHelper for the records in that
     * range. For example, a start at 12:00:05 becomes 12:00:00 and a finish at 12:00:20 becomes
     * 12:00:25. If anything in that path throws, the window is cut from allRecords by index
     * instead.
     */
    public static EventDetailSubFragment getEventDetailSubFragment(DrivingEvent eventInfo, ArrayList<SrcRecord> allRecords, int flag) {
        Context context = AppContextHolder.getMainContext();
        EventDetailSubFragment fragment = new EventDetailSubFragment();
        // Written through the instance but stored in the static field, so it replaces the value
        // seen by every other instance.
        fragment.flag = flag;
        fragment.eventInfo = eventInfo;
        try {
            // The event's start and finish times are 14-digit strings of year, month, day, hour,
            // minute and second. A string that does not parse throws, and the exception sends
            // control to the index-based fallback below.
            SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
            String startTime;
            String finishTime;
            Date tempTime = dt.parse(eventInfo.eventStartTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(tempTime);
            // Calendar arithmetic carries across minute, hour and day boundaries, so 00:00:02
            // minus five seconds lands on 23:59:57 of the day before.
            cal.add(Calendar.SECOND, -5);
            startTime = dt.format(cal.getTime());

            tempTime = dt.parse(eventInfo.eventFinishTime);
            cal.setTime(tempTime);
            cal.add(Calendar.SECOND, 5);
            finishTime = dt.format(cal.getTime());

            // Queries with a copy of the event that differs only in its widened start and finish
            // times; every other field is passed through unchanged.
            fragment.srcRecords = new DriveDataHelper().getEventSrcrecList(context, new DrivingEvent(eventInfo._id, eventInfo.userSN, eventInfo.drvValue, eventInfo.eventKey, eventInfo.eventCode, startTime, finishTime, eventInfo.eventLatitude, eventInfo.eventLongitude, eventInfo.eventDistance, eventInfo.eventTime, eventInfo.eventAvrSpeed, eventInfo.eventAvrRPM, eventInfo.eventAvrAPS, eventInfo.eventAvrTPS, eventInfo.eventAvrRPS, eventInfo.eventAvrMAF, eventInfo.eventAvrFuelLevel, eventInfo.eventAvrTorque, eventInfo.eventAvrEngineCoolantTemp, eventInfo.eventAvrEngineOilTemp, eventInfo.eventAvrEngineLoad, eventInfo.eventAvrFuelTrimB1S, eventInfo.eventAvrFuelTrimB2S, eventInfo.eventAvrFuelTrimB1L, eventInfo.eventAvrFuelTrimB2L, eventInfo.eventAvrIntakePress, eventInfo.eventAvrAmbientAirTemp, eventInfo.eventAvrAbsolutePress, eventInfo.eventAvrHybridBatteryT, eventInfo.eventAvrDPF, eventInfo.eventAvrDPFTemp, eventInfo.eventAvrIntakeTemp, eventInfo.eventAvrEGT1, eventInfo.eventAvrEGT2, eventInfo.eventUpdateTime, eventInfo.eventUploadTime, eventInfo.eventID, eventInfo.eventRegTime, eventInfo.eventGlobalTime, eventInfo.eventGapSpeed, eventInfo.eventDTCCode));
        } catch (Exception e) {
            // Fallback: finds the positions of the records whose realTime equals the event's start
            // and finish strings exactly. Position 0 also stands for "not found", so an event that
            // starts at the very first record looks the same as one whose start time is missing.
            int firstIndex = 0;
            int lastIndex = 0;
            // The loop stops at the first record matching the finish time. firstIndex keeps the
            // last start match seen before that point, or a start match at the same record if both
            // strings are equal.
            for (int i = 0; i < allRecords.size(); i++) {
                if (allRecords.get(i).realTime.equals(eventInfo.eventStartTime)) {
                    firstIndex = i;
                }
                if (allRecords.get(i).realTime.equals(eventInfo.eventFinishTime)) {
                    lastIndex = i;
                    break;
                }
            }
            ArrayList<SrcRecord> firstLastRecord = new ArrayList<>();
            // When only one boundary was found, the window collapses onto that single record
            // before it is widened by five on each side.
            if (firstIndex != 0 && lastIndex == 0) {   // 이벤트 시작시간만 존재하는 경우
                lastIndex = firstIndex;
            } else if (firstIndex == 0 && lastIndex != 0) {   // 이벤트 종료시간만 존재하는 경우
                firstIndex = lastIndex;
            }
            // Clamps to the list bounds. With 100 records, a start at 3 and a finish at 98 give
            // positions 0 to 99. When neither time is found, both stay 0 and the window becomes
            // positions 0 to 5, six records, as long as the list has that many.
            firstIndex = 0 <= firstIndex - 5 ? firstIndex - 5 : 0;
            lastIndex = lastIndex + 5 <= allRecords.size() - 1 ? lastIndex + 5 : allRecords.size() - 1;
            // The loop includes lastIndex. An empty allRecords makes lastIndex -1, so no record is
            // copied and the window is empty.
            for (int i = firstIndex; i <= lastIndex; i++) {
                firstLastRecord.add(allRecords.get(i));
            }
            fragment.srcRecords = firstLastRecord;
        }
        // Set on both paths, because onMapReady and RoutePainter read it for the route whichever
        // way the window was built.
        fragment.allRecords = allRecords;
        return fragment;
    }

    /**
     * Returns whichever has the larger magnitude, keeping its sign: the speed change from record i
     * to i+1, or the maxAcc passed in. With speeds 30 then 42 and maxAcc -15, the change 12 is
     * smaller in magnitude, so -15 comes back. At the last index there is no next record, and
     * maxAcc is returned unchanged. Callers pass each index in turn and feed the result back in,
     * which yields the largest single-step rise or fall over the window.
     */
    public final float speedDelta(int i, float maxAcc) {
        if (i < srcRecords.size() - 1) {
            float tempAcc = srcRecords.get(i + 1).srcSpeed - srcRecords.get(i).srcSpeed;
            if (Math.abs(tempAcc) > Math.abs(maxAcc)) {
                maxAcc = tempAcc;
            }
        }
        return maxAcc;
    }

    /// 그래프 업데이트
    public final void updateGraph() {
        // A new list is made on each call, so each chart rebuild starts without the labels of the
        // previous one.
        timeLabels = new ArrayList<>();
        // valuesList and legendLabels are parallel lists: every series added to valuesList is
        // paired with a label added just before it, at the same position.
        ArrayList<ArrayList<Entry>> valuesList = new ArrayList<>();
        ArrayList<String> legendLabels = new ArrayList<>();
        ArrayList<String> axisLabels = new ArrayList<>();
        ArrayList<Entry> chartEntries;
        for (int i = 0; i < srcRecords.size(); i++) {
            SrcRecord temp = srcRecords.get(i);
            timeLabels.add(temp.realTime);
        }
        // Picks the series by substring tests on the event code. Codes containing "EventCode" get
        // speed only when they also contain 02, 03, 10 or 12, and always get RPM, APS, TPS, RPS
        // and engine load. Because contains is used, a code matches when the digits appear
        // anywhere in it.
        if (eventInfo.eventCode.contains("EventCode")) {
            if (eventInfo.eventCode.contains("02") || eventInfo.eventCode.contains("03") || eventInfo.eventCode.contains("10") || eventInfo.eventCode.contains("12")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_speed));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Speed, temp.srcSpeed)));
                }
                valuesList.add(chartEntries);
            }
            legendLabels.add(getContext().getResources().getString(R.string.data_rpm));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Rpm, temp.srcRPM)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_aps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Aps, temp.srcAPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_tps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Tps, temp.srcTPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_rps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Rps, temp.srcRPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_engineLoad));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.EngineLoad, temp.srcEngineLoad)));
            }
            valuesList.add(chartEntries);
        } else if (eventInfo.eventCode.contains("01")) {
            legendLabels.add(getContext().getResources().getString(R.string.data_speed));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Speed, temp.srcSpeed)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_rpm));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Rpm, temp.srcRPM)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_aps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Aps, temp.srcAPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_tps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Tps, temp.srcTPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_rps));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Rps, temp.srcRPS)));
            }
            valuesList.add(chartEntries);
            legendLabels.add(getContext().getResources().getString(R.string.data_engineLoad));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.EngineLoad, temp.srcEngineLoad)));
            }
            valuesList.add(chartEntries);
        } else {
            // For the remaining codes, the first matching test in the order 02, 03, 04, 05, 06,
            // 07, DTC, 08 picks the leading series. A DTC code that also contains "02" therefore
            // takes the coolant-temperature branch. When nothing matches, only RPM and engine load
            // are drawn.
            if (eventInfo.eventCode.contains("02")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_engineCoolantTemp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.CoolantTemp, temp.srcEngineCoolantTemp)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("03")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_engineOilTemp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.EngineOilTemp, temp.srcEngineOilTemp)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("04")) {
                // Code 04 is the only branch here that adds two leading series, intake temperature
                // and intake pressure.
                legendLabels.add(getContext().getResources().getString(R.string.data_intakeTemp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.IntakeTemp, temp.srcIntakeAirTemp)));
                }
                valuesList.add(chartEntries);
                legendLabels.add(getContext().getResources().getString(R.string.data_intakePress));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.IntakePress, temp.srcIntakePress)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("05")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_barometricTemp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.AmbientAirTemp, temp.srcAmbientAirTemp)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("06")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_egt1Temp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Egt1, temp.srcEGT1)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("07")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_egt2Temp));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Egt2, temp.srcEGT2)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("DTC")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_speed));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Speed, temp.srcSpeed)));
                }
                valuesList.add(chartEntries);
            } else if (eventInfo.eventCode.contains("08")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_batteryVoltage));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Hybrid, temp.srcBattery)));
                }
                valuesList.add(chartEntries);
            }
            legendLabels.add(getContext().getResources().getString(R.string.data_rpm));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.Rpm, temp.srcRPM)));
                timeLabels.add(temp.realTime);
            }
            valuesList.add(chartEntries);
            // DTC codes add APS, TPS and RPS between RPM and engine load, which makes six series,
            // the same count as the speed branches above.
            if (eventInfo.eventCode.contains("DTC")) {
                legendLabels.add(getContext().getResources().getString(R.string.data_aps));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Aps, temp.srcAPS)));
                }
                valuesList.add(chartEntries);
                legendLabels.add(getContext().getResources().getString(R.string.data_tps));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Tps, temp.srcTPS)));
                }
                valuesList.add(chartEntries);
                legendLabels.add(getContext().getResources().getString(R.string.data_rps));
                chartEntries = new ArrayList<>();
                for (int i = 0; i < srcRecords.size(); i++) {
                    SrcRecord temp = srcRecords.get(i);
                    chartEntries.add(new Entry(i, convertValue(DataType.Rps, temp.srcRPS)));
                }
                valuesList.add(chartEntries);
            }
            legendLabels.add(getContext().getResources().getString(R.string.data_engineLoad));
            chartEntries = new ArrayList<>();
            for (int i = 0; i < srcRecords.size(); i++) {
                SrcRecord temp = srcRecords.get(i);
                chartEntries.add(new Entry(i, convertValue(DataType.EngineLoad, temp.srcEngineLoad)));
            }
            valuesList.add(chartEntries);
        }
        // Series i takes colour i. The branches above build at most six series, within the seven
        // colours listed.
        int[] colors = new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.rgb(255, 127, 0), Color.YELLOW, Color.rgb(127, 0, 127)};
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Read with the two-argument getColor, which resolves the colour against the current
        // context's theme.
        int valueTextColor = getContext().getResources().getColor(R.color.clr_004e74_ffffff, null);
        for (int i = 0; i < valuesList.size(); i++) {
            // The dataset label becomes that series' legend text, which is why legendLabels has to
            // stay in step with valuesList.
            LineDataSet lineDataSet = new LineDataSet(valuesList.get(i), legendLabels.get(i));
            lineDataSet.setColor(colors[i]);
            lineDataSet.setLineWidth(1.5f);
            lineDataSet.setCircleColor(Color.TRANSPARENT);
            lineDataSet.setDrawCircleHole(false);
            // The dimension resource comes back in pixels and is turned into dp before it is given
            // to the chart as a text size.
            lineDataSet.setValueTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphValueTextSize)));
            lineDataSet.setValueTextColor(valueTextColor);
            dataSets.add(lineDataSet);
            // 터치 이벤트  // 하이라이트 표시, HighlightLineWidth 설정
            lineDataSet.setDrawVerticalHighlightIndicator(true);      //draw selection line as vertical
            lineDataSet.setDrawHorizontalHighlightIndicator(false);   //draw selection line as horizontal
            lineDataSet.setHighlightLineWidth(2);                         //selection line width
        }
        LineData data = new LineData(dataSets);

        chart.getLegend().setWordWrapEnabled(true);
        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.getLegend().setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize)));
        // Setting the data does not redraw the chart by itself; the switch handler calls
        // notifyDataSetChanged and invalidate after rebuilding.
        chart.setData(data);
    }

    /// HH:mm:ss 형식 -> 초 변환
    public final String formatDuration(String startTime, String endTime) {
        // Both strings are parsed as hour, minute and second. Their difference in milliseconds
        // divided by 1000 gives seconds, so 12:00:05 to 12:00:17 gives 12000 ms and the result
        // "12". Any parse failure falls through to the "0" below. The result is later parsed back
        // with Float.parseFloat to compute distances.
        SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss");
        try {
            Date start = dt.parse(startTime);
            Date end = dt.parse(endTime);
            float time = end.getTime() - start.getTime();
            return formatValue(time / 1000f);
        } catch (Exception e) {
        }
        return "0";
    }

    /// 그래프 MODE에 따른 차트 데이터 변환 함수
    public final float convertValue(DataType dataType, float val) {
        // When the switch is checked, most types are scaled to a percent of a fixed full-scale
        // value: divide, then multiply by 100 at the end. Speed 51 gives 51 / 255 = 0.2 and then
        // 20. The temperature types add 40 before dividing, so a coolant value of 62 gives 102 /
        // 255 = 0.4 and then 40.
        if (graphModeSwitch.isChecked()) {
            if (dataType.equals(DataType.Speed)) {                          // 속도 %
                val /= 255.0f;
            } else if (dataType.equals(DataType.Rpm)) {                     // RPM %
                val /= 16383.75f;
            } else if (dataType.equals(DataType.Aps) || dataType.equals(DataType.Tps)) { //APS/TPS %
                return val;  // 100%가 아니라; TPS의 경우, 범위가 0~100이ㅣ므로 기존값 유지!
            } else if (dataType.equals(DataType.Rps)) {                    //// RPS ○ , % 변환식 필요
                val /= 655350.0f;
            } else if (dataType.equals(DataType.Maf)) {                    //// MAF ○ , % 변환식 필요
                val /= 655.35f;
            } else if (dataType.equals(DataType.EngineLoad) || dataType.equals(DataType.Hybrid) || dataType.equals(DataType.RealHybrid) || dataType.equals(DataType.FuelLevel)) { // Engine load %
                return val;
            } else if (dataType.equals(DataType.Torque)) {                  // Torque %
                val /= 65535.0f;
            } else if (dataType.equals(DataType.IntakePress)) {             // Intake Press %
                val /= 255.0f;
            } else if (dataType.equals(DataType.CoolantTemp)) {             // Engine Coolant Temp %
                val += 40.0f;
                val /= 255.0f;
            } else if (dataType.equals(DataType.EngineOilTemp)) {             // Engine Oil Temp %
                val += 40.0f;
                val /= 250.0f;
            } else if (dataType.equals(DataType.Dpf)) {             // DPF %
                return val;
            } else if (dataType.equals(DataType.DpfTemp)) {             // DPF Temp %
                val /= 255.0f;
            } else if (dataType.equals(DataType.IntakeTemp)) {              // Intake Temp %
                val += 40.0f;
                val /= 255.0f;
            } else if (dataType.equals(DataType.Egt1) || dataType.equals(DataType.Egt2)) {                 // EGT1/EGT2 %
                val /= 60.0f;
            } else if (dataType.equals(DataType.AmbientAirTemp)) {          // Ambient air Temp %
                val += 40.0f;
                val /= 255.0f;
            } else if (dataType.equals(DataType.AbsolutePress)) {          // Absolute Press %
                val /= 255.0f;
            } else {
                return val;
            }
            // Only the branches that divided reach this line.
            return val * 100;
        }

        // With the switch off, speed and the temperature types are converted to the user's chosen
        // display units through UnitConverter. RPM, APS, TPS, RPS, load, pressures and battery
        // values pass through unchanged.
        if (dataType.equals(DataType.Speed)) {
            val = UnitConverter.getSpeed(getContext(), val);
        } else if (dataType.equals(DataType.CoolantTemp) || dataType.equals(DataType.EngineOilTemp) || dataType.equals(DataType.DpfTemp) ||
                dataType.equals(DataType.IntakeTemp) || dataType.equals(DataType.Egt1) || dataType.equals(DataType.Egt2) || dataType.equals(DataType.AmbientAirTemp)) {
            val = UnitConverter.getTemp(getContext(), val);
        }
        return val;
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        // Handles the help icon and the two tab labels, which onCreateView registers with this
        // fragment as their click listener.
        switch (view.getId()) {
            case R.id.iv_eventSubGraph : {
                // The dialog is created on the context held by AppContextHolder, while the title
                // and message strings come from the fragment's own context.
                popupDialog = new DialogManager.PositiveDialog(AppContextHolder.getMainContext(), context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_graph),
                        context.getResources().getString(R.string.help_detailEvent_graph), null);
                try {
                    // The dialog is shown only while the host activity is not finishing. If
                    // getContext() is not an Activity, the cast throws, and the catch below only
                    // prints the trace.
                    if (!((Activity) getContext()).isFinishing()) {
                        popupDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tv_eventSubTabGraph: {
                // Graph tab: bold white graph label and plain light summary label; the chart, the
                // mode switch and the help icon are shown, and the summary text is hidden.
                tabGraphText.setTypeface(tabGraphText.getTypeface(), Typeface.BOLD);
                tabGraphText.setTextColor(context.getResources().getColor(R.color.clr_ffffff, null));
                tabSummaryText.setTypeface(Typeface.DEFAULT);
                tabSummaryText.setTextColor(context.getResources().getColor(R.color.clr_ddf0f7, null));
                chart.setVisibility(View.VISIBLE);
                graphModeSwitch.setVisibility(View.VISIBLE);
                graphButton.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_eventSubTabSummary: {
                // Summary tab: the exact mirror of the graph case, so the two cases have to stay
                // consistent when either one is changed.
                tabGraphText.setTypeface(Typeface.DEFAULT);
                tabGraphText.setTextColor(context.getResources().getColor(R.color.clr_ddf0f7, null));
                tabSummaryText.setTypeface(tabSummaryText.getTypeface(), Typeface.BOLD);
                tabSummaryText.setTextColor(context.getResources().getColor(R.color.clr_ffffff, null));
                chart.setVisibility(View.GONE);
                graphModeSwitch.setVisibility(View.GONE);
                graphButton.setVisibility(View.GONE);
                summaryText.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when PageChecker reports a change for this page. The app's stored language is
        // then applied to the resources, so strings loaded afterwards come out in that language.
        if (PageChecker.configurationChanged(FragmentPage.EventDetailSubFragment.ordinal())) {
            /// 변경된 언어 적용
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
            // For portrait or landscape, the whole view is rebuilt. The old MapView is paused and
            // destroyed first, because the onCreateView call below replaces the mapView field and
            // the old instance could no longer be reached.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup parent = (ViewGroup) getView();
                mapView.onPause();
                mapView.onDestroy();
                parent.removeAllViews();
                // The new view is inflated into the existing root, and onCreateView rebinds every
                // view field, rebuilds the chart and the summary, and starts a new map request.
                parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        View view = inflater.inflate(R.layout.fragment_event_detail_sub, container, false);
        timeText = view.findViewById(R.id.tv_eventSubTime);
        locationText = view.findViewById(R.id.tv_eventSubLocation);
        // getTimeSec gives the display form of the stored 14-digit times; the same form is later
        // fed to formatDuration.
        String start = new DateUtil().getTimeSec(context, eventInfo.eventStartTime);
        String finish = new DateUtil().getTimeSec(context, eventInfo.eventFinishTime);
        // An event whose start and finish display the same is shown as a single time instead of a
        // range.
        if (start.equals(finish)) {
            timeText.setText(start);
        } else {
            timeText.setText(start + "  -  " + finish);
        }
        // A null address means no location text could be produced, and the no-GPS message is shown
        // instead.
        String strtmp = new BradeLorHelper().getAddressInfo(eventInfo.eventLatitude, eventInfo.eventLongitude, context);
        if(strtmp ==null){
            strtmp = getContext().getResources().getString(R.string.msg_no_gps_info);
        }
        locationText.setText(strtmp);
        mapView = view.findViewById(R.id.mv_eventSubMap);
        noDataLayout = view.findViewById(R.id.rl_zero);
        // The MapView needs onCreate with the saved state before any other call. onResume follows
        // at once, so the map starts working while the fragment is still creating its view.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure here is logged through ErrorLogWriter and otherwise ignored, so
            // getMapAsync is still called.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            new ErrorLogWriter().saveErrorLog(e);
        }
        // onMapReady runs later through the callback, after this method has returned and all
        // fields have been bound.
        mapView.getMapAsync(this);
        graphModeSwitch = view.findViewById(R.id.sw_eventSubGraphMode);
        // Each click rebuilds every series from srcRecords through convertValue, which reads the
        // switch's new state. The chart is then told that its data changed and is redrawn.
        graphModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateGraph();
                chart.notifyDataSetChanged();
                chart.invalidate();
            }
        });

        /// 그래프 관련
        chart = view.findViewById(R.id.lc_eventDetailSub);
        // Passing null first and then this leaves this fragment as the only gesture listener.
        chart.setOnChartGestureListener(null);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        chart.getLegend().setTextColor(context.getResources().getColor(R.color.clr_004e74_ffffff));

        // Has to come after graphModeSwitch and chart are bound: convertValue reads the switch for
        // every point, and updateGraph writes into the chart.
        updateGraph();

        chart.setDoubleTapToZoomEnabled(false);
        chart.setDescription(null);

        /// X/Y Axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(context.getResources().getColor(R.color.clr_004e74_ffffff, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Asks for about five labels without forcing the count, so the chart may pick a slightly
        // different number.
        xAxis.setLabelCount(5, false);
        xAxis.setGridColor(context.getResources().getColor(R.color.graph_background_grid, null));
        // The formatter receives this fragment, so it can reach this instance's state when it
        // turns x values into labels.
        xAxis.setValueFormatter(new MinSecValueFormatter(this));
        // A minimum just below 0 leaves a small gap so the first point does not sit on the left
        // edge.
        xAxis.setAxisMinimum(-0.2f);
        xAxis.setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize)));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(context.getResources().getColor(R.color.clr_004e74_ffffff, null));
        leftAxis.setGridColor(context.getResources().getColor(R.color.graph_background_grid, null));
        leftAxis.setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize)));
        YAxis rightAxis = chart.getAxisRight();
        // Transparent text hides the right axis labels while its grid lines keep the configured
        // colour.
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setGridColor(context.getResources().getColor(R.color.graph_background_grid, null));
        
        /// 이벤트 관련 지점 Highlight
        chart.highlightValue(5, 0, 0);

        /// 요약 설정
        summaryText = view.findViewById(R.id.tv_eventSubSummary);
        // A scrolling movement method lets a summary longer than the view be scrolled inside the
        // TextView.
        summaryText.setMovementMethod(new ScrollingMovementMethod());

        String strRet = "";
        Resources res = context.getResources();
        String strTime = new DateUtil().getTimeSec(context, eventInfo.eventStartTime);
        // Level comes from substrings of the event code, tested in this order: "Hard", then "Raw"
        // shown as "Low", then "Anomaly". "AnomalyEvent01" counts as "Hard", every other anomaly
        // shows as "Anomaly", and anything else stays "Normal".
        String strLevel = "Normal";
        if (eventInfo.eventCode.contains("Hard")) {
            strLevel = "Hard";
        } else if (eventInfo.eventCode.contains("Raw")) {
            strLevel = "Low";
        } else if (eventInfo.eventCode.contains("Anomaly")) {
            if (!eventInfo.eventCode.contains("AnomalyEvent01")) {
                strLevel = "Anomaly";
            } else {
                strLevel = "Hard";
            }
        }

        // Event codes containing "EventCode" get the start and finish times, the level and the
        // duration in seconds. Code 01 adds only the average engine load; the other codes add
        // distance, start and finish speeds, and extra figures that depend on the code.
        if (eventInfo.eventCode.contains("EventCode")) {
            String strTemp = new DateUtil().getTimeSec(context, eventInfo.eventFinishTime);
            // strTime and strTemp are display strings from DateUtil; formatDuration parses them as
            // hour, minute and second.
            String strDurTime = formatDuration(strTime, strTemp);
            if (eventInfo.eventCode.contains("01")) {
                String strEngineLoad = formatValue(eventInfo.eventAvrEngineLoad);
                strRet = res.getString(R.string.detailDrvEvent_event_start_time) + " : " + strTime + "\n"
                        + res.getString(R.string.detailDrvEvent_event_finish_time) + " : " + strTemp + "\n"
                        + res.getString(R.string.detailDrvEvent_event_level) + " : " + strLevel + "\n"
                        + res.getString(R.string.detailDrvEvent_event_time) + " : " + strDurTime + " "
                        + res.getString(R.string.basic_s) + "\n"
                        + res.getString(R.string.detailDrvEvent_avrEngineLoad) + " : " + strEngineLoad + " " + UnitHelper.getUnit(DataType.EngineLoad);
            } else {
                float fTemp;
                String temp;
                String strDistance;
                // Metres are the default unit. Only the mileage settings "1" and "6" switch the
                // label to yards.
                temp = res.getString(R.string.unit_meter);
                String strMile = AppSettings.getGasMileage(context);
                // A stored distance other than 0 is used as it is; 0 means none was stored, and
                // the distance is estimated from average speed and duration instead.
                if (eventInfo.eventDistance != 0) {  /// 주행거리가 지정되었을 경우 GetValue, 그렇지 않을 경우 자체계산
                    fTemp = eventInfo.eventDistance;
                    if (strMile.equals("1") || strMile.equals("6")) {
                        temp = res.getString(R.string.unit_yard);
                        // Scales metres to yards, so 100 m becomes 109.4 yd.
                        fTemp = (float) (fTemp * 1.094);
                    }
                    strDistance = formatValue(fTemp);
                } else { /// 평균속도 * 시간으로 이벤트 거리 측정
                    // Dividing by 3.6 turns kilometres per hour into metres per second. An average
                    // of 36 over a 12-second event gives 10 × 12 = 120 m.
                    fTemp = eventInfo.eventAvrSpeed / 3.6f * Float.parseFloat(strDurTime);
                    if (strMile.equals("1") || strMile.equals("6")) {
                        temp = res.getString(R.string.unit_yard);
                        fTemp = (float) (fTemp * 1.094);
                    }
                    strDistance = formatValue(fTemp);
                }

                // Code 12 reports start, finish and peak values over the whole window, not only
                // over the event's own records.
                if (eventInfo.eventCode.contains("12")) {
                    float maxSpeed = 0;
                    float maxRPM = 0;
                    float maxTPS = 0;
                    float maxRPS = 0;
                    String strStartSpeed = "0";
                    String strFinishSpeed = "0";
                    for (SrcRecord srcRecord : srcRecords) {
                        // Start and finish speeds come from the records whose realTime equals the
                        // event's times exactly; with no match they stay "0".
                        if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                            strStartSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                        }
                        if (srcRecord.realTime.equals(eventInfo.eventFinishTime)) {
                            strFinishSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                        }
                        // Peak speed is compared in converted display units, so it matches the
                        // unit label printed next to it.
                        if (maxSpeed < UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed)) {
                            maxSpeed = UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed);
                        }
                        if (maxRPM < srcRecord.srcRPM) {
                            maxRPM = srcRecord.srcRPM;
                        }
                        if (maxTPS < srcRecord.srcTPS) {
                            maxTPS = srcRecord.srcTPS;
                        }
                        if (maxRPS < srcRecord.srcRPS) {
                            maxRPS = srcRecord.srcRPS;
                        }
                    }
                    String strMaxSpeed = formatValue(maxSpeed);
                    String strMaxRPM = formatValue(maxRPM);
                    String strMaxTPS = formatValue(maxTPS);
                    String strMaxRPS = formatValue(maxRPS);
                    String strAvrSpeed = formatValue(UnitConverter.getSpeed(getContext(), eventInfo.eventAvrSpeed));
                    String strAvrRPM = formatValue(eventInfo.eventAvrRPM);
                    strRet = res.getString(R.string.detailDrvEvent_event_start_time) + " : " + strTime + "\n"  // 이벤트 시작시간
                            + res.getString(R.string.detailDrvEvent_event_finish_time) + " : " + strTemp + "\n"// 이벤트 종료시간
                            + res.getString(R.string.detailDrvEvent_event_level) + " : " + strLevel + "\n" // 이벤트 등급
                            + res.getString(R.string.detailDrvEvent_event_time) + " : " + strDurTime + " " + res.getString(R.string.basic_s) + "\n"// 이벤트 시간
                            + res.getString(R.string.detailDrvEvent_event_distance) + " : " + strDistance + " " + temp + "\n" // 주행거리
                            + res.getString(R.string.detailDrvEvent_event_start_speed) + " : " + strStartSpeed + " " + UnitHelper.getUnit(DataType.Speed) + "\n"// 시작 속도
                            + res.getString(R.string.detailDrvEvent_event_finish_speed) + " : " + strFinishSpeed + " " + UnitHelper.getUnit(DataType.Speed) + "\n"// 종료 속도
                            + res.getString(R.string.drvEvent_maxSpeed) + " : " + strMaxSpeed + " " + UnitHelper.getUnit(DataType.Speed) + "\n"// 최대속도
                            + res.getString(R.string.detailDrvEvent_avrSpeed) + " : " + strAvrSpeed + " " + UnitHelper.getUnit(DataType.AvgSpeed) + "\n"// 평균속도
                            + res.getString(R.string.detailDrvEvent_maxRPM) + " : " + strMaxRPM + " " + UnitHelper.getUnit(DataType.Rpm) + "\n"// 최대엔진회전수
                            + res.getString(R.string.detailDrvEvent_avrRPM) + " : " + strAvrRPM + " " + UnitHelper.getUnit(DataType.Rpm) + "\n"// 평균엔진회전수
                            + res.getString(R.string.detailDrvEvent_maxTPS) + " : " + strMaxTPS + " " + UnitHelper.getUnit(DataType.Tps) + "\n"// 최대 스로틀 위치
                            + res.getString(R.string.detailDrvEvent_maxRPS) + " : " + strMaxRPS + " " + UnitHelper.getUnit(DataType.Rps);    // 최대 RPS
                } else {
                    // Other "EventCode" codes also track peak RPM, APS, TPS and RPS, plus the
                    // largest single-step speed change found through speedDelta.
                    float increSpeed = 0;
                    float maxRPM = 0;
                    float maxAPS = 0;
                    float maxTPS = 0;
                    float maxRPS = 0;
                    String strStartSpeed = "0";
                    String strFinishSpeed = "0";
                    SrcRecord srcRecord;
                    for (int i = 0; i < srcRecords.size(); i++) {
                        srcRecord = srcRecords.get(i);
                        if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                            strStartSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                        }
                        if (srcRecord.realTime.equals(eventInfo.eventFinishTime)) {
                            strFinishSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                        }

                        if (maxRPM < srcRecord.srcRPM) {
                            maxRPM = srcRecord.srcRPM;
                        }
                        if (maxAPS < srcRecord.srcAPS) {
                            maxAPS = srcRecord.srcAPS;
                        }
                        if (maxTPS < srcRecord.srcTPS) {
                            maxTPS = srcRecord.srcTPS;
                        }
                        if (maxRPS < srcRecord.srcRPS) {
                            maxRPS = srcRecord.srcRPS;
                        }
                        // Feeding the result back in keeps the change with the largest magnitude,
                        // with its sign kept, across all positions.
                        increSpeed = speedDelta(i, increSpeed);
                    }
                    String strMaxRPM = formatValue(maxRPM);
                    String strMaxAPS = formatValue(maxAPS);
                    String strMaxTPS = formatValue(maxTPS);
                    String strMaxRPS = formatValue(maxRPS);
                    strRet = res.getString(R.string.detailDrvEvent_event_start_time) + " : " + strTime + "\n"                 // 이벤트 시작시간
                            + res.getString(R.string.detailDrvEvent_event_finish_time) + " : " + strTemp + "\n"                // 이벤트 종료시간
                            + res.getString(R.string.detailDrvEvent_event_level) + " : " + strLevel + "\n"                     // 이벤트 등급
                            + res.getString(R.string.detailDrvEvent_event_time) + " : " + strDurTime + " " + res.getString(R.string.basic_s) + "\n" // 이벤트 시간
                            + res.getString(R.string.detailDrvEvent_event_distance) + " : " + strDistance + " " + temp + "\n"     // 주행거리
                            + res.getString(R.string.detailDrvEvent_event_start_speed) + " : " + strStartSpeed + " " + UnitHelper.getUnit(DataType.Speed) + "\n"                    // 시작 속도
                            + res.getString(R.string.detailDrvEvent_event_finish_speed) + " : " + strFinishSpeed + " " + UnitHelper.getUnit(DataType.Speed);                            // 종료 속도
                    // Code 02 appends the step change labelled as acceleration together with the
                    // peak values. Code 03 appends only the step change, labelled as deceleration.
                    // Any other code adds nothing after the finish speed.
                    if (eventInfo.eventCode.contains("02")) {    /// 급가속
                        strRet = strRet + "\n"
                                + res.getString(R.string.detailDrvEvent_acceleration) + " : " + formatValue(UnitConverter.getSpeed(getContext(), increSpeed)) + " " + UnitHelper.getUnit(DataType.Speed) + "\n" // 급가속량
                                + res.getString(R.string.detailDrvEvent_maxRPM) + " : " + strMaxRPM + " " + UnitHelper.getUnit(DataType.Rpm) + "\n"// 최대엔진회전수
                                + res.getString(R.string.detailDrvEvent_maxAPS) + " : " + strMaxAPS + " " + UnitHelper.getUnit(DataType.Aps) + "\n"// 최대가속페달 위치
                                + res.getString(R.string.detailDrvEvent_maxTPS) + " : " + strMaxTPS + " " + UnitHelper.getUnit(DataType.Tps) + "\n"// 최대 스로틀 위치
                                + res.getString(R.string.detailDrvEvent_maxRPS) + " : " + strMaxRPS + " " + UnitHelper.getUnit(DataType.Rps);

                    } else if (eventInfo.eventCode.contains("03")) {    /// 급감속
                        strRet = strRet + "\n"
                                + res.getString(R.string.detailDrvEvent_deceleration) + " : " + formatValue(UnitConverter.getSpeed(getContext(), increSpeed)) + " " + UnitHelper.getUnit(DataType.Speed); // 급감속량
                    }
                }
            }
        } else if (eventInfo.eventCode.contains("01")) {
            // Codes without "EventCode" that contain "01" get the step change labelled as
            // acceleration, placed before duration, distance and the start and finish speeds, and
            // no peak values.
            float increSpeed = 0;
            String strTemp = new DateUtil().getTimeSec(context, eventInfo.eventFinishTime);
            SrcRecord srcRecord;
            float fTemp;
            String temp;
            String strDistance;
            String strDurTime = formatDuration(strTime, strTemp);
            temp = res.getString(R.string.unit_meter);
            String strMile = AppSettings.getGasMileage(context);
            if (eventInfo.eventDistance != 0) {  /// 주행거리가 지정되었을 경우 GetValue, 그렇지 않을 경우 자체계산
                fTemp = eventInfo.eventDistance;
                if (strMile.equals("1") || strMile.equals("6")) {
                    temp = res.getString(R.string.unit_yard);
                    fTemp = (float) (fTemp * 1.094);
                }
                strDistance = formatValue(fTemp);
            } else { /// 평균속도 * 시간으로 이벤트 거리 측정
                // Uses the same average-speed-times-duration estimate as above when no distance is
                // stored.
                fTemp = (eventInfo.eventAvrSpeed / 3.6f) * Float.parseFloat(strDurTime);

                if (strMile.equals("1") || strMile.equals("6")) {
                    temp = res.getString(R.string.unit_yard);
                    fTemp = (float) (fTemp * 1.094);
                }
                strDistance = formatValue(fTemp);
            }


            String strStartSpeed = "0";
            String strFinishSpeed = "0";
            for (int i = 0; i < srcRecords.size(); i++) {
                srcRecord = srcRecords.get(i);
                if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                    strStartSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                }
                if (srcRecord.realTime.equals(eventInfo.eventFinishTime)) {
                    strFinishSpeed = formatValue(UnitConverter.getSpeed(getContext(), srcRecord.srcSpeed));
                }
                // Runs over the whole window, so speed steps just outside the event itself also
                // count toward the largest change.
                increSpeed = speedDelta(i, increSpeed);
            }
            strRet = res.getString(R.string.detailDrvEvent_event_start_time) + " : " + strTime + "\n"            // 이벤트 시작시간
                    + res.getString(R.string.detailDrvEvent_event_finish_time) + " : " + strTemp + "\n"         // 이벤트 종료시간
                    + res.getString(R.string.detailDrvEvent_event_level) + " : " + strLevel + "\n"                // 이벤트 등급
                    + res.getString(R.string.detailDrvEvent_acceleration) + " : " + formatValue(UnitConverter.getSpeed(getContext(), increSpeed)) + " " + UnitHelper.getUnit(DataType.Speed) + "\n"// 급가속량
                    + res.getString(R.string.detailDrvEvent_event_time) + " : " + strDurTime + " " + res.getString(R.string.basic_s) + "\n"// 이벤트 시간
                    + res.getString(R.string.detailDrvEvent_event_distance) + " : " + strDistance + " " + temp + "\n"        // 주행거리
                    + res.getString(R.string.detailDrvEvent_event_start_speed) + " : " + strStartSpeed + " " + UnitHelper.getUnit(DataType.Speed) + "\n"           // 시작 속도
                    + res.getString(R.string.detailDrvEvent_event_finish_speed) + " : " + strFinishSpeed + " " + UnitHelper.getUnit(DataType.Speed);  // 종료 속도
        } else {        /// 주의이벤트
            // The remaining codes are warnings. They list the start time, the level, one reading
            // taken at the event's start record, and then the stored averages of speed, RPM and
            // engine load.
            String avrSpeed = formatValue(UnitConverter.getSpeed(getContext(), eventInfo.eventAvrSpeed));
            String avrRPM = formatValue(eventInfo.eventAvrRPM);
            String avrEngineLoad = formatValue(eventInfo.eventAvrEngineLoad);
            strRet = res.getString(R.string.detailDrvEvent_event_start_time) + " : " + strTime + "\n"             // 이벤트 시작시간
                    + res.getString(R.string.detailDrvEvent_event_level) + " : " + strLevel + "\n";    // 이벤트 등급
            if (eventInfo.eventCode.contains("02")) {  /// 엔진냉각수온 경고
                String startVal = "0";
                // Stops at the first record whose realTime equals the start time; without a match
                // the reading stays "0".
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcEngineCoolantTemp));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_engineCoolantTemp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.CoolantTemp) + "\n";
            } else if (eventInfo.eventCode.contains("03")) {   /// 엔진오일온도 경고
                String startVal = "0";
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcEngineOilTemp));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_engineOilTemp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.EngineOilTemp) + "\n";
            } else if (eventInfo.eventCode.contains("04")) {   /// 흡기관 온도 경고
                String startVal = "0";
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcIntakeAirTemp));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_intakeTemp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.IntakeTemp) + "\n";
            } else if (eventInfo.eventCode.contains("05")) {   /// 대기온도 경고
                String startVal = "0";
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcAmbientAirTemp));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_barometricTemp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.AmbientAirTemp) + "\n";
            } else if (eventInfo.eventCode.contains("06")) {   /// EGT1 경고
                String startVal = "0";
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcEGT1));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_egt1Temp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.Egt1) + "\n";
            } else if (eventInfo.eventCode.contains("07")) {   /// EGT2 경고
                String startVal = "0";
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = formatValue(UnitConverter.getTemp(getContext(), srcRecord.srcEGT2));
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_egt2Temp) + " : " + startVal + " " + UnitHelper.getUnit(DataType.Egt2) + "\n";
            } else if (eventInfo.eventCode.contains("08")) {   /// 배터리 전압 경고
                // Battery voltage is printed with a literal " V" and no unit conversion, unlike
                // the temperature readings.
                float startVal = 0;
                for (SrcRecord srcRecord : srcRecords) {
                    if (srcRecord.realTime.equals(eventInfo.eventStartTime)) {
                        startVal = srcRecord.srcBattery;
                        break;
                    }
                }
                strRet = strRet + res.getString(R.string.data_batteryVoltage) + " : " + formatValue(startVal) + " V" + "\n";
            }
            // The averages come from the event itself, not from the records, so they are the same
            // whichever window was built.
            strRet = strRet + res.getString(R.string.detailDrvEvent_avrSpeed) + " : " + avrSpeed + " " + UnitHelper.getUnit(DataType.AvgSpeed) + "\n"          // 평균속도
                    + res.getString(R.string.detailDrvEvent_avrRPM) + " : " + avrRPM + " " + UnitHelper.getUnit(DataType.Rpm) + "\n"              // 평균엔진회전수
                    + res.getString(R.string.detailDrvEvent_avrEngineLoad) + " : " + avrEngineLoad + " " + UnitHelper.getUnit(DataType.EngineLoad);         // 평균엔진부하
        }
        // The text is set even though the summary view may still be hidden; onClick toggles its
        // visibility between the two tabs.
        summaryText.setText(strRet);

        tabGraphText = view.findViewById(R.id.tv_eventSubTabGraph);
        tabSummaryText = view.findViewById(R.id.tv_eventSubTabSummary);
        // Both tabs share this fragment's onClick, which tells them apart by view ID.
        tabGraphText.setOnClickListener(this);
        tabSummaryText.setOnClickListener(this);

        graphButton = view.findViewById(R.id.iv_eventSubGraph);
        // The touch listener and the click listener are both attached, and the click opens the
        // graph help dialog.
        graphButton.setOnTouchListener(new ButtonTouchListener2());
        graphButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setOnMarkerClickListener(this);
        UiSettings mapUiSettings;
        mapUiSettings = map.getUiSettings();
        mapUiSettings.setRotateGesturesEnabled(true);
        mapUiSettings.setCompassEnabled(false);
        mapUiSettings.setMapToolbarEnabled(false);
        mapUiSettings.setZoomControlsEnabled(false);
        if (eventInfo.eventLatitude != 0.0 && eventInfo.eventLongitude != 0.0) {
            // Zoom level 15 is centred on the event. The marker's title and icon come from
            // EventManager based on the event code, and its info window is opened right away.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(eventInfo.eventLatitude, eventInfo.eventLongitude), 15));
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(eventInfo.eventLatitude, eventInfo.eventLongitude))
                    .title(new EventManager().checkEventCode(getContext(), eventInfo.eventCode))
                    .icon(new EventManager().getEventCodeDrawable(getContext(), eventInfo.eventCode))).showInfoWindow();
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        ///  Record Data가 없을 경우 제외
        boolean deedNoDriveData = true;
        for (SrcRecord record : allRecords) {
            if (record.srcLatitude != 0.0 && record.srcLongitude != 0.0) {
                deedNoDriveData = false;
                break;
            }
        }
        if (!deedNoDriveData) {
            // run() is called directly, so the route is drawn synchronously on the thread that
            // delivered onMapReady, not on a new thread.
            new RoutePainter(map, getContext()).run();
        } else {
            // Shown even if the event marker was drawn above, because there is no route to show.
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public static int getFLAG() {
        return flag;
    }

    /**
     * Walks allRecords in order and joins consecutive distinct positions into line segments,
     * coloured by the average speed of the records since the last vertex. A new polyline starts
     * whenever that speed band changes, and start and finish markers are placed at the ends.
     */
    public final class RoutePainter extends Thread {
        public Context context = null;
        public GoogleMap map = null;
        public PolylineOptions polyline = null;
        public LatLng previousLatLng = null;
        public LatLng currentLatLng = null;
        /**
         * Colour band of the latest segment: 0 means no band and keeps the previous colour; 1, 2
         * and 3 are the ranges tested in speedToColorCode.
         */
        public int colorCode = 0; // 0은 NULL 색상, 1은 시속 0 ~ 20m 색상, 2는 시속 20 ~ 60m 색상, 3은 60이상
        public Boolean startMarkerAdded = false;

        public RoutePainter(GoogleMap map, Context context) {
            this.map = map;
            // Falls back to the fragment's context when none is passed in.
            if (context != null) {
                this.context = context;
            } else {
                this.context = getContext();
            }
        }

        /**
         * Maps bands 1, 2 and 3 to three colours. Any other code leaves the polyline's colour as
         * it was.
         */
        public final void setSegmentColor(PolylineOptions polyline, int code) {
            /// colorCode 0은 NULL 색상, 1은 시속 0 ~ 20 색상, 2는 시속 20 ~ 60 색상, 3은 60이상
            switch (code) {
                case 1: {
                    polyline.color(getResources().getColor(R.color.clr_de3821, null));
                    break;
                }
                case 2: {
                    polyline.color(getResources().getColor(R.color.clr_ffdd2a, null));
                    break;
                }
                case 3: {
                    polyline.color(getResources().getColor(R.color.clr_00be00, null));
                    break;
                }
            }
        }

        @Override
        public void run() {
            super.run();
            polyline = new PolylineOptions();
            int colorCodeTemp = 0;
            int sum = 0;
            int count = 0;
            boolean recordsTrue = false;
            for (int i = 0; i < allRecords.size(); i++) {
                try {
                    // Caps and width are set again on every pass because the polyline is replaced
                    // with a new PolylineOptions whenever the colour band changes, and the new one
                    // starts without them.
                    RoundCap cap = new RoundCap();
                    polyline.startCap(cap);
                    polyline.endCap(cap);
                    polyline.width(20);
                    SrcRecord newRecord = allRecords.get(i);
                    // Records with a zero coordinate are skipped and do not add to the speed
                    // average.
                    if (newRecord.srcLatitude == 0.0 || newRecord.srcLongitude == 0.0) {
                        continue;
                    }
                    // The first record with a position is passed over entirely; the second one
                    // becomes the first vertex.
                    if (!recordsTrue) {
                        recordsTrue = true;
                        continue;
                    }

                    if(previousLatLng == null){
                        previousLatLng = new LatLng(newRecord.srcLatitude, newRecord.srcLongitude);
                        continue;
                    } else if ((previousLatLng.latitude == newRecord.srcLatitude) && (previousLatLng.longitude == newRecord.srcLongitude)) {
                        // sum is an int, so the compound assignment drops each speed's fraction:
                        // 12.7 adds 12.
                        sum += newRecord.srcSpeed;
                        count++;
                        continue;
                    } else {
                        // A record at a new position adds its speed too, so the average covers
                        // every record since the last vertex, including this one.
                        sum += newRecord.srcSpeed;
                        count++;
                    }

                    // Runs once, at the first movement. The start marker goes at this record's
                    // position, and previousLatLng is moved there as well, so the first segment
                    // added below begins and ends at the same point.
                    if (!startMarkerAdded) { //출발지
                        startMarkerAdded = true;
                        Drawable circleDrawable = context.getResources().getDrawable(R.drawable.ic_marker_dep, null);
                        Canvas canvas = new Canvas();
                        // The marker icon is the drawable rendered into a bitmap of its intrinsic
                        // size.
                        Bitmap isDep = Bitmap.createBitmap(circleDrawable.getIntrinsicWidth(), circleDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(isDep);
                        circleDrawable.setBounds(0, 0, circleDrawable.getIntrinsicWidth(), circleDrawable.getIntrinsicHeight());
                        circleDrawable.draw(canvas);
                        map.addMarker(new MarkerOptions().position(new LatLng(newRecord.srcLatitude, newRecord.srcLongitude)).title(context.getResources().getString(R.string.basic_start)).icon(BitmapDescriptorFactory.fromBitmap(isDep))).setTag("출발");

                        try {
                            // Integer division, since sum and count are ints: sum 95 and count 2
                            // give 47, which is band 2. count is at least 1 here, so the division
                            // cannot be by zero.
                            colorCode = speedToColorCode(sum / count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setSegmentColor(polyline, colorCode);
                        previousLatLng = new LatLng(newRecord.srcLatitude, newRecord.srcLongitude);
                    }
                    currentLatLng = new LatLng(newRecord.srcLatitude, newRecord.srcLongitude);
                    // A band of 0 only comes from a negative average, and then the segment keeps
                    // the previous band.
                    colorCode = speedToColorCode(sum / count);
                    if (colorCode == 0) { //이전 segment 색상을 계승
                        colorCode = colorCodeTemp;
                    }
                    // Each vertex is added twice, once as the end of one pair and once as the
                    // start of the next, so the line stays continuous.
                    polyline.add(previousLatLng, currentLatLng);
                    previousLatLng = currentLatLng;
                    // The counters restart seeded with this record's speed, because this vertex
                    // begins the next segment's average.
                    sum = 0;
                    count = 0;
                    sum += newRecord.srcSpeed;
                    count++;
                    if (colorCode != 0) {
                        // On a band change, the current polyline, including the segment just
                        // appended, goes to the map in the colour it already had. A new polyline
                        // then starts in the new band's colour.
                        if (colorCodeTemp != colorCode) {
                            map.addPolyline(polyline);
                            polyline = new PolylineOptions();
                            colorCodeTemp = colorCode;
                            setSegmentColor(polyline, colorCodeTemp);
                        } else {
                            setSegmentColor(polyline, colorCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Searches backwards for the last record with a position. There the remaining polyline
            // is added and the finish marker is placed. The loop condition j > 0 means position 0
            // is never examined.
            int j = allRecords.size() - 1;
            while(j > 0){
                try {
                    double latitude = allRecords.get(j).srcLatitude;
                    double longitude = allRecords.get(j).srcLongitude;
                    if (latitude == 0.0 || longitude == 0.0) {
                        j--;
                        continue;
                    }

                    map.addPolyline(polyline);

                    Drawable clickDrawable = context.getResources().getDrawable(R.drawable.ic_marker_arr, null);
                    Canvas canvas = new Canvas();
                    Bitmap bitmap = Bitmap.createBitmap(clickDrawable.getIntrinsicWidth(), clickDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    clickDrawable.setBounds(0, 0, clickDrawable.getIntrinsicWidth(), clickDrawable.getIntrinsicHeight());
                    clickDrawable.draw(canvas);
                    //도착지
                    map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(context.getResources().getString(R.string.basic_finish)).icon(BitmapDescriptorFactory.fromBitmap(bitmap))).setTag("도착");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Ends the loop after the first record with a position, or after an exception
                // while handling it.
                break;
            }

        }

        /**
         * Bands: 0 up to but not including 20 gives 1, 20 up to but not including 60 gives 2, and
         * 60 or more gives 3. So 19.9 gives 1, 20 gives 2 and 60 gives 3, while negative speeds
         * (and NaN) give 0.
         */
        public final int speedToColorCode(float speed) {
            int returnValue = 0;    // 0은 NULL 색상, 1은 시속 0 ~ 20 색상, 2는 시속 20 ~ 60 색상, 3은 60이상
            if (0 <= speed && 20 > speed) {  // 0 ~ 20 색상
                returnValue = 1;
            } else if (20 <= speed && 60 > speed) { // 20 ~ 60 색상
                returnValue = 2;
            } else if (60 <= speed) { // 60이상
                returnValue = 3;
            }
            return returnValue;
        }
    }


    /**
     * The gesture callbacks are required by OnChartGestureListener, and all of them are left
     * empty, so gestures only get the chart's built-in handling.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Selecting a value does nothing beyond the chart's own highlight line, configured in
     * updateGraph.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (selectedMarker == null) {
            selectedMarker = marker;
            markerSelected = true;
        } else if (markerSelected) {
            markerSelected = false;
        } else {
            markerSelected = true;
        }
        return markerSelected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current page number is registered only when AppConstants allows resume handling.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.EventDetailSubFragment.ordinal(), "EventDetailSubFragment");
        }
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause, the reverse of the order used on
        // resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed along with the view. onConfigurationChanged does the same for
        // an old view before replacing it.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Formats with at most two decimals and no trailing zeros, using the default locale's symbols.
     * So 3.14159 gives "3.14", 2.0 gives "2", and 0.5 gives ".5", because the pattern requires no
     * integer digit.
     */
    public final String formatValue(float value) {
        DecimalFormat format = null;
        format = new DecimalFormat("#.##");
        return format.format(value);
    }
}
