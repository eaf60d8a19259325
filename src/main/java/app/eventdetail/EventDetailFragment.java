/*
 * Shows driving events for a period as a five-bar chart of counts per category (ACC, DEC, ROT,
 * SPE, ETC) above a list of the events in one selected category. Its state lives in static fields
 * (period, events, eventCode, state, rv_eventDetail, clickJaltetra) that every instance shares and
 * that callers fill before the view is created. onCreateView binds the views and writes the period
 * header. It then either derives a category from the first event or reuses eventCode, and draws
 * the chart. Bar taps and tab clicks both store the new category in eventCode, clear the saved
 * scroll state, re-highlight the chart and rebuild the list through setCategory.
 */
package app.eventdetail;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.DateUtil;
import event.DrivingEvent;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import ge.BradeLor;
import event.ui.EventListAdapter;
import nortatia.obdproject.Charting.charts.BarChart;
import nortatia.obdproject.Charting.components.YAxis;
import nortatia.obdproject.Charting.data.BarData;
import nortatia.obdproject.Charting.data.BarDataSet;
import nortatia.obdproject.Charting.data.BarEntry;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;
import nortatia.obdproject.Charting.utils.Utils;
import nortatia.obdproject.R;

public class EventDetailFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    public final static int REC = 0;
    public final static int PAST = 1;

    public static int FLAG;
    //event detail page
    public TextView periodText;
    /**
     * Start and end of the period at indexes 0 and 1. onCreateView reads both, so the list must
     * hold at least two values before the view is created.
     */
    public static ArrayList<Integer> period;
    public BarChart chart;
    public TextView rapidAccTab, rapidDecTab, rapidRotTab, speTab, etcTab, noDataText;

    public static RecyclerView rv_eventDetail;
    /**
     * When non-null and the period start equals its end, the header shows this object's start and
     * finish date with time instead of a plain date range.
     */
    public static BradeLor clickJaltetra;
    /**
     * Saved list layout state that setCategory applies. It is set to null whenever the user picks
     * a new category, so the new list does not open at an old scroll position.
     */
    public static Parcelable state;

    /**
     * Events for the period. setupChart counts them per category, and onCreateView uses the first
     * one for the default category. Must be non-null before the view is created.
     */
    public static ArrayList<DrivingEvent> events;

    /**
     * Selected category, one of ACC..ETC, or -1 meaning none chosen yet, in which case
     * onCreateView derives one from the events. Being static, it is shared by all instances, and
     * the no-arg constructor resets it to -1.
     */
    public static int eventCode;

    /**
     * Category indexes. Each one is also the bar's x value in the chart, its colour position in
     * setupChart and its tab position in updateTabs, so the order 0 to 4 must stay aligned across
     * all three.
     */
    public static final int ACC = 0;
    public static final int DEC = 1;
    public static final int ROT = 2;
    public static final int SPE = 3;
    public static final int ETC = 4;


    /**
     * Resets the shared selection so the next view derives its category from the events and starts
     * the list unscrolled.
     */
    public EventDetailFragment() {
        state = null;
        eventCode = -1;
    }

    /**
     * Presets the shared category but leaves the saved scroll state untouched, so setCategory can
     * still restore a previous list position.
     */
    public EventDetailFragment(int eventCode) {
        EventDetailFragment.eventCode = eventCode;
    }

    public static EventDetailFragment getEventDetailFragment(int eventCode) {
        return new EventDetailFragment(eventCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only when PageChecker reports a change for this page. The app language is
        // applied first so the re-inflated view uses strings in that language.
        if (PageChecker.configurationChanged(FragmentPage.EventDetailFragment.ordinal())) {
            String languageToLoad = AppSettings.getLanguage(getContext());
            Locale locale = new Locale(languageToLoad);
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            android.content.res.Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, metrics);

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Re-inflates into the existing root and swaps the children, so every view
                    // field is rebound to the new views. The kept static fields decide which
                    // category is shown again.
                    ViewGroup vg = (ViewGroup) getView();
                    vg.removeAllViews();
                    View view = onCreateView(getActivity().getLayoutInflater(), vg, null);
                    vg.addView(view);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);

        periodText = (TextView) view.findViewById(R.id.tv_eventPeriod);
        // Start and end are compared as strings. Equal values with a clickJaltetra set show its
        // start and finish date and time joined by " - ". Every other case shows the start date "
        // - " the end date.
        String start = String.valueOf(period.get(0));
        String end = String.valueOf(period.get(1));
        if (start.equals(end)) {
            if(clickJaltetra!=null){
                String startTime = new DateUtil().getDate(clickJaltetra.drvStartTime, 2) + " " + new DateUtil().getTime(getContext(), clickJaltetra.drvStartTime);
                String endTime = new DateUtil().getDate(clickJaltetra.drvFinishTime, 2) + " " + new DateUtil().getTime(getContext(), clickJaltetra.drvFinishTime);
                startTime = startTime + " - " + endTime;
                periodText.setText(startTime);
            }else{
                String time = new DateUtil().getDate(start, 2) + " - " + new DateUtil().getDate(end, 2);
                periodText.setText(time);
            }
        } else {
            String time = new DateUtil().getDate(start, 2) + " - " + new DateUtil().getDate(end, 2);
            periodText.setText(time);
        }

        chart = (BarChart) view.findViewById(R.id.bc_eventDetail);
        Utils.init(getContext());
        rapidAccTab = (TextView) view.findViewById(R.id.tv_eventDetail_rapidAcc);
        rapidAccTab.setOnClickListener(this);
        rapidDecTab = (TextView) view.findViewById(R.id.tv_eventDetail_rapidDec);
        rapidDecTab.setOnClickListener(this);
        rapidRotTab = (TextView) view.findViewById(R.id.tv_eventDetail_rapidRot);
        rapidRotTab.setOnClickListener(this);
        speTab = (TextView) view.findViewById(R.id.tv_eventDetail_spe);
        speTab.setOnClickListener(this);
        etcTab = (TextView) view.findViewById(R.id.tv_eventDetail_etc);
        etcTab.setOnClickListener(this);

        rv_eventDetail = (RecyclerView) view.findViewById(R.id.rv_eventDetail);
        noDataText = (TextView) view.findViewById(R.id.tv_eventNoData);

        // With no category chosen, the first event's code picks one, and an empty list falls back
        // to a code that maps to ACC. For example EventCode03 gives DEC, while a code containing
        // 01 or lacking EventCode gives ETC.
        if (eventCode == -1) {
            String event = "EventCode02";
            if(!events.isEmpty())event = events.get(0).eventCode;
            if (event.contains("EventCode") && !event.contains("01")) {
                if (event.contains("02")) {
                    eventCode = ACC;
                } else if (event.contains("03")) {
                    eventCode = DEC;
                } else if (event.contains("10")) {
                    eventCode = ROT;
                } else if (event.contains("12")) {
                    eventCode = SPE;
                }
            } else {
                eventCode = ETC;
            }
            setupChart(eventCode);
            updateTabs(eventCode);
            rv_eventDetail.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_eventDetail.setItemAnimator(new DefaultItemAnimator());
            // This path builds the list like setCategory but does not apply the saved scroll
            // state.
            rv_eventDetail.setAdapter(new EventListAdapter(getContext(), eventCode));
            // With no events of the category the list is hidden and the no-data text is shown.
            if (rv_eventDetail.getAdapter().getItemCount() == 0) {
                rv_eventDetail.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                rv_eventDetail.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            }
        } else {
            // A preset category rebuilds the list through setCategory, which also applies the
            // saved scroll state.
            setupChart(eventCode);
            setCategory(eventCode);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current page is recorded with MainPageHelper only when AppConstants allows it.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.EventDetailFragment.ordinal(), "EventDetailFragment");
        }
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Clears the shared list reference only if it still points at this view's list, so a
        // reference already replaced by another instance's view is kept.
        if (root != null && root.findViewById(R.id.rv_eventDetail) == rv_eventDetail) {
            rv_eventDetail = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onValueSelected(Entry chartEntry, Highlight highlight) {
        // Bars are placed at x = ACC..ETC, so the tapped bar's x value is the category index. For
        // example the third bar has x 2, which is ROT.
        int category = (int) chartEntry.getX();
        eventCode = category;
        state = null;
        highlightCategory(category);
        setCategory(category);
    }

    @Override
    public void onNothingSelected() {
        // Re-applies the highlight pattern for the current category, so the chart keeps showing it
        // when the chart reports no selection.
        highlightCategory(eventCode);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab to its category. A view id not listed here leaves eventCode unchanged, and
        // the list is still rebuilt for it.
        switch (v.getId()) {
            case R.id.tv_eventDetail_rapidAcc:
                eventCode = ACC;
                break;
            case R.id.tv_eventDetail_rapidDec:
                eventCode = DEC;
                break;
            case R.id.tv_eventDetail_rapidRot:
                eventCode = ROT;
                break;
            case R.id.tv_eventDetail_spe:
                eventCode = SPE;
                break;
            case R.id.tv_eventDetail_etc:
                eventCode = ETC;
                break;
        }
        state = null;
        highlightCategory(eventCode);
        setCategory(eventCode);
    }

    /**
     * Rebuilds the list for a category: it styles the tabs, sets a new layout manager and an
     * EventListAdapter for that category, and applies the shared saved state. It then shows either
     * the list or the no-data text, by item count. It needs the view fields that onCreateView
     * binds.
     */
    public final void setCategory(int category) {
        updateTabs(category);

        rv_eventDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_eventDetail.setItemAnimator(new DefaultItemAnimator());
        rv_eventDetail.setAdapter(new EventListAdapter(getContext(), category));

        rv_eventDetail.getLayoutManager().onRestoreInstanceState(state);
        if (rv_eventDetail.getAdapter().getItemCount() == 0) {
            rv_eventDetail.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            rv_eventDetail.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * Counts every event into the five categories, draws one bar per category with integer labels
     * and highlights the chosen category. Drag and scale are off while touch stays on, so taps
     * only select bars.
     */
    public final void setupChart(int category) {
        chart.setVisibility(View.VISIBLE);
        chart.setOnChartGestureListener(null);
        chart.setOnChartValueSelectedListener(this);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.animateY(1000);

        int rapidAcc = 0;
        int rapidDec = 0;
        int rapidRot = 0;
        int spe = 0;
        int etc = 0;

        // Uses the same classification as onCreateView. With codes EventCode02, EventCode02,
        // EventCode12 and one code without EventCode, the counts are ACC 2, SPE 1 and ETC 1.
        for (int i = 0; i < events.size(); i++) {
            String event = events.get(i).eventCode;
            if (event.contains("EventCode") && !event.contains("01")) {
                if (event.contains("02")) {
                    rapidAcc++;
                } else if (event.contains("03")) {
                    rapidDec++;
                } else if (event.contains("10")) {
                    rapidRot++;
                } else if (event.contains("12")) {
                    spe++;
                }
            } else {
                etc++;
            }
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(ACC, rapidAcc));
        entries.add(new BarEntry(DEC, rapidDec));
        entries.add(new BarEntry(ROT, rapidRot));
        entries.add(new BarEntry(SPE, spe));
        entries.add(new BarEntry(ETC, etc));

        BarDataSet dataSet = new BarDataSet(entries, "");

        // Colours are listed in bar order, so the first applies to the ACC bar and the last to the
        // ETC bar.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getContext().getResources().getColor(R.color.clr_009fe8, null));
        colors.add(getContext().getResources().getColor(R.color.clr_36c7cc, null));
        colors.add(getContext().getResources().getColor(R.color.clr_66cc36, null));
        colors.add(getContext().getResources().getColor(R.color.clr_b8fe3f, null));
        colors.add(getContext().getResources().getColor(R.color.clr_f5c441, null));

        dataSet.setColors(colors);
        dataSet.setDrawValues(true);
        dataSet.setValueTextColor(getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
        dataSet.setValueTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphValueTextSize)));
        dataSet.setValueFormatter(new IntegerValueFormatter());

        BarData data = new BarData(dataSet);
        data.setBarWidth(0.7f);
        chart.setData(data);

        // Runs after setData so the highlights apply to the new bars.
        highlightCategory(category);

        chart.getLegend().setEnabled(false);

        chart.getXAxis().setTextColor(Color.TRANSPARENT);
        chart.getXAxis().setEnabled(false);
        chart.getXAxis().setGranularity(1f);

        YAxis left = chart.getAxisLeft();
        left.setTextColor(getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
        left.setXOffset(5f);
        left.setTextSize(Utils.convertPixelsToDp(getContext().getResources().getDimension(R.dimen.graphAxisTextSize)));

        YAxis right = chart.getAxisRight();
        right.setTextColor(Color.TRANSPARENT);

        chart.setDescription(null);
    }

    /**
     * Highlights every bar except the selected one, so the selected bar is the one left
     * unhighlighted. Category 2 highlights indexes 0, 1, 3 and 4, and a value outside 0..4, such
     * as -1, highlights all five.
     */
    public final void highlightCategory(int category) {
        ArrayList<Highlight> highlights = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            if (i != category) {
                highlights.add(new Highlight(i, 0, 0));
            }
        }
        chart.highlightValues(highlights.toArray(new Highlight[highlights.size()]));
    }

    /**
     * Tabs are listed in category order, so index i matches category i. The matching tab gets a
     * bold typeface and the primary colour, and the rest get the default typeface and grey. A
     * category of -1 leaves no tab bold.
     */
    public final void updateTabs(int category) {
        ArrayList<TextView> tabs = new ArrayList<>();
        tabs.add(rapidAccTab);
        tabs.add(rapidDecTab);
        tabs.add(rapidRotTab);
        tabs.add(speTab);
        tabs.add(etcTab);

        Utils.init(getContext());

        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);

            if (i == category) {
                tab.setTypeface(tab.getTypeface(), Typeface.BOLD);
                tab.setTextColor(getContext().getResources().getColor(R.color.clr_004e74_ffffff, null));
            } else {
                tab.setTypeface(Typeface.DEFAULT);
                tab.setTextColor(getContext().getResources().getColor(R.color.clr_828282_b3b3b3, null));
            }
            tab.setGravity(Gravity.CENTER);
        }
    }


}
