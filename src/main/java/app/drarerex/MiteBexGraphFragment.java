/*
 * Builds a horizontal bar chart of average safe or eco driving scores, one bar per day or month
 * from the first entry of dates up to the current time. onCreateView wires the tabs and the
 * RecyclerView; after the first layout plus a 10 ms delay, it records rvWidth and rvHeight and
 * calls setGraph. The adapter reads those sizes, period_flag and parentFragment.flag during
 * binding, so setGraph must not run before they are set. setGraph loads stored scores, fills gaps
 * with zeros, attaches a new adapter, places the max and average guide lines once laid out, and
 * selects a bar from the parent's year, month and day. Tab clicks change period_flag, slide the
 * tab highlight and rebuild the graph.
 */
package app.drarerex;

import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.config.PageChecker;
import app.mitebex.MiteBexFragment;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.data.Entry;

import nortatia.obdproject.Charting.highlight.Highlight;

import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;

import display.DisplayUtil;

/**
 * Day/month chart page. It must be a child of MiteBexFragment, whose flag, periodList, year,
 * month and day it reads. The chart-listener callbacks do nothing.
 */
@SuppressLint("ValidFragment")
public class MiteBexGraphFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * 일간: 0
     * 월간: 1
     */
    public static final int flag_day = 0, flag_month = 1;

    /**
     * 부모 프래그먼트 (flag - 세이프스코어: 0, 에코스코어: 1)
     */
    public MiteBexFragment parentFragment;

    public RecyclerView rv_drvHbGraph;

    /**
     * rvWidth and rvHeight stay 0 until measured. period_flag starts at 0, which is flag_day.
     */
    public int rvWidth, rvHeight, period_flag;
    public float yRightMaxAxisLine, yRightMaxAxisValue, yLeftLabelWidth, rightMargin;
    // GraphTouchListener: last touch point and the distance dragged in this gesture
    public float lastX, lastY, accumulatedDx, accumulatedDy;
    /**
     * Only the first entry is used, as the start date of the bar list.
     */
    public ArrayList<String> dates;
    public ConstraintLayout tabLayout;
    /**
     * The list index must equal the period_flag value (day at 0, month at 1), because setTab uses
     * period_flag as the index.
     */
    public ArrayList<TextView> tabViews;
    public TextView dayTab;
    public TextView monthTab;
    public View tabBackground;
    public View borderBottomView, maxLineView, avgLineView;
    public TextView maxText, avgText;
    /**
     * The bar position passed to the adapter as the selection.
     */
    public int selectedIndex;

    /**
     * 날짜 목록을 전달받아 생성 (첫 번째 날짜가 그래프 시작일)
     */
    public static MiteBexGraphFragment getInstance(ArrayList<String> dates) {
        // dates is set as a plain field and is not put in the fragment's arguments.
        MiteBexGraphFragment fragment = new MiteBexGraphFragment();
        fragment.dates = dates;
        return fragment;
    }

    /**
     * map 정렬
     */
    public static LinkedHashMap<String, ArrayList<Double>> sortMapByKey(Map<String, ArrayList<Double>> map) {

        // Entries are ordered by key (the date), and LinkedHashMap keeps that order when iterated.
        List<Map.Entry<String, ArrayList<Double>>> entryList = new LinkedList<>(map.entrySet());

        // Keys are compared as strings, which matches date order for equal-length yyMMdd keys:
        // "240105" sorts before "240110".
        Collections.sort(entryList, Map.Entry.comparingByKey());

        LinkedHashMap<String, ArrayList<Double>> sortedMap = new LinkedHashMap<>();

        for (Map.Entry<String, ArrayList<Double>> entry : entryList)
            sortedMap.put(entry.getKey(), entry.getValue());

        return sortedMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driving_habit_graph, container, false);
        // Must be hosted inside a MiteBexFragment; otherwise this cast throws.
        parentFragment = (MiteBexFragment) getParentFragment();

        tabLayout = rootView.findViewById(R.id.cl_drvHbGraphTab);
        tabBackground = rootView.findViewById(R.id.vw_drvHbGraphTab_Bg);
        tabViews = new ArrayList<>();

        dayTab = rootView.findViewById(R.id.tv_drvHbGraph_day);
        dayTab.setOnClickListener(this);
        monthTab = rootView.findViewById(R.id.tv_drvHbGraph_month);
        monthTab.setOnClickListener(this);

        tabViews.add(dayTab);
        tabViews.add(monthTab);

        rv_drvHbGraph = rootView.findViewById(R.id.rv_drvHbGraph);
        rv_drvHbGraph.setNestedScrollingEnabled(true);
        rv_drvHbGraph.addOnItemTouchListener(new GraphTouchListener(this));

        borderBottomView = rootView.findViewById(R.id.vw_drvHb_borderBottom);
        maxLineView = rootView.findViewById(R.id.vw_drvHb_maxLine);
        maxText = rootView.findViewById(R.id.tv_drvHb_max);
        avgLineView = rootView.findViewById(R.id.vw_drvHb_avgLine);
        avgText = rootView.findViewById(R.id.tv_drvHb_avg);

        // Called before the graph is built, so the tab colours and highlight match period_flag
        // from the start.
        setTab();

        // A one-shot listener that removes itself so a later layout does not rebuild the graph
        // again. The short delay lets the list settle before its size is read.
        rv_drvHbGraph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rv_drvHbGraph.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvWidth = rv_drvHbGraph.getWidth();
                        rvHeight = rv_drvHbGraph.getHeight();

                        setGraph(true);
                    }
                }, 10);   // 10ms 지연 후 크기 측정
            }
        });

        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        return rootView;
    }

    /**
     * isNewData: 일간 그래프에서 선택 항목을 갱신할지 여부 (화면 생성 시 true, 탭 전환 시 현재 달이 선택된 달과 같으면 true)
     */
    public void setGraph(boolean isNewData) {
        // A new layout manager and adapter are created on every call, so a tab switch fully
        // replaces the previous bars.
        Context context = getContext();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_drvHbGraph.setLayoutManager(layoutManager);

        BradeLorHelper dsD = new BradeLorHelper();

        Context adapterInitContext = getContext();

        // Scores are indexed by finishDate; if two items share a finish date, the later one
        // replaces the earlier.
        ArrayList<MiteBexGraphData> items = dsD.getAvrDrvScoreGraphData(getContext(), CarInfoManager.getUserSN(), period_flag);
        HashMap<String, ArrayList<Double>> dateScore = new HashMap<>();

        for (MiteBexGraphData item : items) {
            ArrayList<Double> score = new ArrayList<>();
            score.add(item.avrSafeScore);
            score.add(item.avrEcoScore);

            dateScore.put(item.finishDate, score);
        }

        // The pattern is yyyyMMdd for days or yyyyMM for months. substring(2) drops the century,
        // so 2024-01-05 becomes "240105".
        StringBuilder dateFormatPattern = DataSetItemMapper.newStringBuilder("yyyyMM");
        dateFormatPattern.append((period_flag == flag_day) ? "dd" : "");

        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern.toString());
        // The loop adds one day or one month per step while the cursor is before now. A start date
        // that is not before now yields an empty list.
        Calendar startD = new DateUtil().convertDateStringToCalendar(dates.get(0));
        Calendar endD = new DateUtil().convertDateStringToCalendar(new DateUtil().getRealTime());
        ArrayList<MiteBexGraphData> hbList = new ArrayList<>();

        while (startD.before(endD)) {
            String dateStr = dateFormat.format(startD.getTime()).substring(2);

            if (dateScore.get(dateStr) != null) {
                // Scores are truncated before being stored, so 87.6 becomes 87.0.
                double sScore = dateScore.get(dateStr).get(0).intValue(), eScore = dateScore.get(dateStr).get(1).intValue();

                MiteBexGraphData item = new MiteBexGraphData(dateStr, dateStr, sScore, eScore);
                hbList.add(item);
            } else {
                // Dates with no stored score get zero scores, which makes a zero-height bar.
                MiteBexGraphData item = new MiteBexGraphData(dateStr, dateStr, 0, 0);
                hbList.add(item);
            }

            startD.add((period_flag == flag_day) ? Calendar.DATE : Calendar.MONTH, 1);
        }

        final MiteBexAdapter adapter = new MiteBexAdapter(adapterInitContext, hbList, this);
        rv_drvHbGraph.setAdapter(adapter);

        // Runs once after the new adapter lays out. The first visible row's label height sets
        // where the bottom border sits, and the guide lines are placed above it.
        rv_drvHbGraph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rv_drvHbGraph.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                DisplayUtil.init(getContext());

                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv_drvHbGraph.getLayoutManager();
                    int position = layoutManager.findFirstVisibleItemPosition();
                    DrvHbItemHolder holder = adapter.getViewByPosition(position);

                    int bottomTextHeight = holder.xAxisLabel.getHeight();
                    // For example, a 40 px label plus 22.5 dp at density 2 (45 px) gives an 85 px
                    // bottom margin.
                    float margin = bottomTextHeight + DisplayUtil.convertDpToPixel(22.5f);

                    ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) borderBottomView.getLayoutParams();
                    params1.setMargins(0, 0, 0, Math.round(margin));
                    borderBottomView.setLayoutParams(params1);

                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) maxLineView.getLayoutParams();
                    // The max line sits 57.5% of the list height above the border: with rvHeight
                    // 800, that is 85 + 460 = 545 px.
                    params2.setMargins(0, 0, 0, Math.round(margin + (rvHeight * 0.575f)));
                    maxLineView.setLayoutParams(params2);

                    if (parentFragment.flag == 0) {
                        maxLineView.setBackgroundResource(R.drawable.bg_dotted_line_safe);
                        maxText.setTextColor(getContext().getColor(R.color.clr_009fe8));
                    } else {
                        maxLineView.setBackgroundResource(R.drawable.bg_dotted_line_eco);
                        maxText.setTextColor(getContext().getColor(R.color.clr_00be92));
                    }

                    // The average line is placed for a value of 70 on a 60% scale: 85 + 0.7 * 480
                    // = 421 px with rvHeight 800.
                    margin = margin + ((70 / 100f) * (rvHeight * 0.6f));

                    ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) avgLineView.getLayoutParams();
                    params3.setMargins(0, 0, 0, Math.round(margin));
                    avgLineView.setLayoutParams(params3);
                    avgText.setText(String.valueOf(70));
                } catch (Exception ex) {
                    // A missing cached holder (null from getViewByPosition) lands here, leaving
                    // the lines where they were.
                    ex.printStackTrace();
                }
            }
        });

        // Works on a copy so the parent's periodList is not modified. In day mode it is replaced
        // with every yyyyMMdd date from its first entry up to now.
        ArrayList<String> copiedPeriods = (ArrayList) parentFragment.periodList.clone();

        if (period_flag == flag_day) {
            String startDate = copiedPeriods.get(0);
            String nowDate = new DateUtil().getRealTime();

            copiedPeriods.clear();

            Calendar startD2 = new DateUtil().convertDateStringToCalendar(startDate);
            Calendar endD2 = new DateUtil().convertDateStringToCalendar(nowDate);
            DateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");

            while (startD2.before(endD2)) {
                copiedPeriods.add(dateFormat2.format(startD2.getTime()).substring(0, 8));
                startD2.add(Calendar.DATE, 1);
            }
        }

        // For example, year 2024, month 3 and day 7 give "20240307" for a fresh day view, and
        // "20240301" otherwise.
        String year = String.valueOf(parentFragment.year);
        String month = String.format("%02d", parentFragment.month);
        String yearMonth = year + month;

        String connectStr = period_flag == flag_day
                ? isNewData ? DataSetItemMapper.newStringBuilder(yearMonth).append(String.format("%02d", parentFragment.day)).toString() : DataSetItemMapper.concatStrings(yearMonth, "01")
                : DataSetItemMapper.concatStrings(yearMonth, "01");
        // This index comes from copiedPeriods but is used as a bar position, so the two only line
        // up when both lists start on the same date and step the same way.
        int index = copiedPeriods.indexOf(connectStr);

        // If the target date is not found, it falls back to the last entry, the most recent
        // period.
        index = index == -1 ? copiedPeriods.size() - 1 : index;

        // A day-tab switch to a month other than the current one keeps the previous selectedIndex
        // and only scrolls to the first of that month.
        if (period_flag == flag_day) {
            if (isNewData) {
                selectedIndex = index;
            }
        } else {
            selectedIndex = index;
        }

        if (period_flag == flag_day) {
            if (isNewData) {
                MiteBexAdapter adapter2 = (MiteBexAdapter) rv_drvHbGraph.getAdapter();
                adapter2.setSelection(selectedIndex);
            } else {
                rv_drvHbGraph.scrollToPosition(index);
                DisplayUtil.init(getContext());
                // Scrolls back by the settingMargin1 dimension so the target bar does not sit
                // flush against the start edge.
                rv_drvHbGraph.scrollBy(-Math.round(getResources().getDimensionPixelSize(R.dimen.settingMargin1)), 0);
            }
        } else {
            MiteBexAdapter adapter2 = (MiteBexAdapter) rv_drvHbGraph.getAdapter();
            adapter2.setSelection(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays true only when the tapped tab differs from the current period; tapping the active
        // tab or any other view does nothing.
        boolean isChanged = true;

        switch (v.getId()) {
            case R.id.tv_drvHbGraph_day:
                if (period_flag != flag_day) {
                    period_flag = flag_day;
                } else {
                    isChanged = false;
                }
                break;

            case R.id.tv_drvHbGraph_month:
                if (period_flag != flag_month) {
                    period_flag = flag_month;
                } else {
                    isChanged = false;
                }
                break;
            default:
                isChanged = false;
                break;
        }

        if (isChanged) {
            setTab();

            boolean isToday = false;

            // The current yyyyMM is compared with the parent's year and month. When they match,
            // setGraph(true) reselects the parent's day instead of the first of the month.
            String date1 = new DateUtil().getRealTime().substring(0, 6);
            String date2 = parentFragment.year + String.format("%02d", parentFragment.month);

            if (date1.equals(date2)) {
                isToday = true;
            }

            setGraph(isToday);
        }
    }

    /**
     * Selected and unselected tabs get different text colours. Then the background view is
     * re-anchored to the selected tab's start and end edges, and the move is animated over 200 ms.
     */
    public void setTab() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);

            if (i == period_flag) {
                tab.setTextColor(getResources().getColor(R.color.clr_343434_ffffff, null));
            } else {
                tab.setTextColor(getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));
            }
        }

        // period_flag must be 0 or 1 here, or get throws.
        int selectedTabId = tabViews.get(period_flag).getId();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(tabLayout);
        constraintSet.connect(tabBackground.getId(), ConstraintSet.START, selectedTabId, ConstraintSet.START);
        constraintSet.connect(tabBackground.getId(), ConstraintSet.END, selectedTabId, ConstraintSet.END);

        TransitionSet transition = new AutoTransition();
        transition.setDuration(200);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        TransitionManager.beginDelayedTransition(tabLayout, transition);
        constraintSet.applyTo(tabLayout);
    }

    /**
     * When PageChecker reports a change for this page, the saved language is reapplied to the
     * resources. On a portrait or landscape change, a freshly inflated view replaces the old
     * children, and onCreateView re-measures the list and rebuilds the graph.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (PageChecker.configurationChanged(FragmentPage.MiteBexFragment.ordinal())) {
            Locale locale;
            locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup layout = (ViewGroup) getView();
                layout.removeAllViews();
                layout.addView(onCreateView(getActivity().getLayoutInflater(), layout, null));
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
