/*
 * Hosts the three monitoring tabs in a ViewPager2 and keeps the static state the tab screens
 * share. loadSTDParameters reads the standard PID parameters from the database once and indexes
 * them by _id into monitoringSTDParameterMap, whose entries carry the latest values;
 * setMonitoringSTDPidSchedule turns a comma-separated id list into the request order. getValue,
 * getTitle, getTAG and getConversionData let callers treat Parameter and ValdaRix items alike,
 * converting values and units to the user's chosen units. Page changes, by swipe or tab click, go
 * through selectPage, which records the page number and highlights the tab.
 */
package app.monitoring;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.mivalin.UnitConverter;
import app.monitoring2.MonitoringAdapter;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.nav.FragmentPage;
import app.obd.PidScheduler;
import app.parameter.StdParameterDb;
import app.prefs.AppSettings;
import app.valdarix.ValdaRix;
import monitoring.MonitoringListFragment;
import nortatia.obdproject.Charting.data.LineDataSet;
import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;
import nortatia.obdproject.R;
import parameter.Parameter;

/**
 * Real-time monitoring screen: shows the list (0), single graph (1) and combined graph (2) tabs in a
 * view pager. It holds the list of standard PID parameters and the map of their latest values as
 * statics, and gives the tab screens their value and unit conversions.
 */
public class MonitoringFragment extends Fragment implements View.OnClickListener {

    /**
     * Chooses what getConversionData returns: the converted value, the unit, or the converted min
     * or max argument.
     */
    public enum ValueKind {
        VALUE, UNIT, MIN, MAX
    }

    /**
     * Set in onCreateView and read by onClick and selectPage.
     */
    public static ViewPager2 monitoring_viewPager;
    /** Size reference of the tab screens (the list screen fits itself to it) */
    public static ConstraintLayout cl_monitoring;
    /** All standard PID parameters */
    public static ArrayList<Parameter> monitoringSTDParameterArrayList;
    /** Standard PID parameters (key: _id), with the latest value in value */
    public static Map<Integer, Parameter> monitoringSTDParameterMap = new HashMap<>();

    /**
     * Page shown first: 0 list, 1 single graph, 2 combined graph; 0 unless newInstance sets it.
     */
    public int startPage;
    public ArrayList<TextView> tabViews;

    public static MonitoringFragment newInstance(int page) {
        MonitoringFragment fragment = new MonitoringFragment();
        fragment.startPage = page;
        return fragment;
    }

    /** Reads the standard parameter list from the DB when there is none, and puts the items missing from the map into it. */
    public static void loadSTDParameters(Context context) {
        try {
            // The database is read only while no list exists.
            if (monitoringSTDParameterArrayList == null) {
                monitoringSTDParameterArrayList = StdParameterDb.getInstance(context).getSTDParameter();
            }
            if (monitoringSTDParameterMap == null) monitoringSTDParameterMap = new HashMap<>();
            // Only missing keys are added, so a Parameter already in the map keeps its latest
            // value instead of being replaced by the database copy; with duplicate _ids the first
            // one wins.
            for (Parameter parameter : monitoringSTDParameterArrayList) {
                if (!monitoringSTDParameterMap.containsKey(parameter._id))
                    monitoringSTDParameterMap.put(parameter._id, parameter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty list is kept so later calls iterate it instead of failing on
            // null.
            if (monitoringSTDParameterArrayList == null) monitoringSTDParameterArrayList = new ArrayList<>();
        }
    }

    /**
     * Sets the standard PID request order from a comma-separated list of parameter _ids ("4,5,12").
     */
    public static void setMonitoringSTDPidSchedule(String ids) {
        // Loads the map first so the lookups work even before any monitoring screen has loaded it.
        loadSTDParameters(AppContextHolder.getMainContext());
        ArrayList<Parameter> schedule = new ArrayList<>();
        if (ids != null) {
            // Order is kept and bad or unknown ids are skipped: "4,x,12" with no parameter 12
            // schedules only parameter 4, and an empty string gives an empty schedule because
            // parsing "" throws.
            for (String id : ids.split(",")) {
                try {
                    Parameter parameter = monitoringSTDParameterMap.get(Integer.parseInt(id.trim()));
                    if (parameter != null) schedule.add(parameter);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        new PidScheduler().setMonitoringSTDScheduleArrayList(schedule);
    }

    /**
     * ValdaRix ids get a CUSTOM/ prefix so they never collide with parameter ids: ValdaRix 7 gives
     * "CUSTOM/7", Parameter 7 gives "7", anything else an empty string.
     */
    public static <T> String getTAG(T data) {
        if (data instanceof ValdaRix) return "CUSTOM/" + ((ValdaRix) data)._id;
        if (data instanceof Parameter) return String.valueOf(((Parameter) data)._id);
        return "";
    }

    /**
     * Returns the raw value field, without unit conversion; null for any other type.
     */
    public static <T> Object getValue(T data) {
        if (data instanceof ValdaRix) return ((ValdaRix) data).value;
        if (data instanceof Parameter) return ((Parameter) data).value;
        return null;
    }

    public static <T> String getTitle(T data) {
        Context context = AppContextHolder.getMainContext();
        if (data instanceof ValdaRix) return ((ValdaRix) data).name;
        if (data instanceof Parameter) {
            Parameter parameter = (Parameter) data;
            // The Korean name is shown when the app language setting is Korean, the English name
            // otherwise.
            return AppSettings.isKorean(context) ? parameter.name_ko : parameter.name_en;
        }
        return "";
    }

    public static <T> String getUnit(T data) {
        return getConversionData(ValueKind.UNIT, data, null, null);
    }

    /**
     * The value (VALUE), minimum (MIN, min) or maximum (MAX, max) as text in the chosen unit, or
     * that unit (UNIT). A value that is no number is given as text unchanged.
     */
    public static <T> String getConversionData(ValueKind kind, T data, Float min, Float max) {
        Context context = AppContextHolder.getMainContext();
        String unit = "";
        // Two decimal places unless a Parameter gives its own point; a ValdaRix keeps 2.
        int point = 2;
        if (data instanceof ValdaRix) {
            unit = ((ValdaRix) data).unit;
        } else if (data instanceof Parameter) {
            unit = ((Parameter) data).unit;
            point = ((Parameter) data).point;
        }
        // A null unit becomes empty and so falls through to the default case.
        if (unit == null) unit = "";
        // Matching uses the trimmed unit, but the default case returns the original text.
        String u = unit.trim();

        if (kind == ValueKind.UNIT) {
            // Both Celsius spellings map to the temperature unit; the units here match the
            // conversions below, so a value and its unit agree.
            switch (u) {
                case "km/h":
                    return UnitConverter.getSpeedUnit(context);
                case "°C":
                case "℃":
                    return UnitConverter.getTempUnit(context);
                case "kPa":
                    return UnitConverter.getUnitInputKPa();
                case "Pa":
                    return UnitConverter.getUnitInputPa();
                case "km":
                    return UnitConverter.getDistanceUnit(context);
                case "Nm":
                    return UnitConverter.getTorque();
                default:
                    return unit;
            }
        }

        // MIN and MAX format the min or max argument, not a field of data; VALUE reads the item's
        // value.
        Object raw = kind == ValueKind.MIN ? min : kind == ValueKind.MAX ? max : getValue(data);
        // Nothing to format gives an empty string, not "0".
        if (raw == null) return "";
        float value;
        try {
            // A decimal comma becomes a dot so text such as "12,5" still parses.
            value = Float.parseFloat(String.valueOf(raw).replace(",", "."));
        } catch (NumberFormatException e) {
            // A non-numeric value is returned as plain text, with no unit conversion.
            return String.valueOf(raw);
        }
        switch (u) {
            case "km/h":
                value = UnitConverter.getSpeed(context, value);
                break;
            case "°C":
            case "℃":
                value = UnitConverter.getTemp(context, value);
                break;
            case "kPa":
                value = UnitConverter.getPressInputkPa(context, value);
                break;
            case "Pa":
                value = UnitConverter.getPressInputPa(context, value);
                break;
            case "km":
                value = UnitConverter.getDistance(context, value);
                break;
            case "Nm":
                value = UnitConverter.getTorque(context, value);
                break;
            default:
                break;
        }
        // The pattern is "0" plus up to point optional decimals: point 2 gives "0.##", so 12.5
        // prints "12.5" and 3.0 prints "3", while point 0 or less prints a whole number.
        // DecimalFormat uses the default locale and may print a decimal comma, so readers that
        // parse this text replace commas with dots first.
        StringBuilder pattern = new StringBuilder("0");
        if (point > 0) {
            pattern.append('.');
            for (int i = 0; i < point; i++) pattern.append('#');
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /** Data set of one graph line (tag name, no points or values drawn) */
    public static ILineDataSet createSet(Context context, String tag) {
        // Starts with no entries; the label is tag, and the combined graph overwrites the default
        // color per line.
        LineDataSet set = new LineDataSet(null, tag);
        set.setColor(context.getResources().getColor(R.color.clr_00abff_13b5ff, null));
        set.setLineWidth(1.5f);
        // Transparent circles with no hole, and no value labels, leave only the line drawn.
        set.setCircleColor(Color.TRANSPARENT);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighLightColor(context.getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
        return set;
    }

    /**
     * Turns a missing number into 0 for callers that need a primitive.
     */
    public static float checkedNull(Float value) {
        return value == null ? 0f : value;
    }

    /** Clears the ECU choice every monitoring screen remembers (back to the standard list). */
    public void lastMonitoringEcuCodeClear() {
        MonitoringListFragment.lastMonitoringEcuCode = null;
        MultipleMonitorFragment.lastMonitoringEcuCode = null;
        MonitoringComplexFragment.lastMonitoringEcuCode = null;
        RealTimeDiagnosisFragment.lastMonitoringEcuCode = null;
        MonitoringAdapter.lastMonitoringEcuCode = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here fills the static list and map before any tab view is created.
        loadSTDParameters(AppContextHolder.getMainContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monitoring, container, false);
        cl_monitoring = rootView.findViewById(R.id.cl_monitoring);

        tabViews = new ArrayList<>();
        tabViews.add(rootView.findViewById(R.id.tv_monitoring_tabList));
        tabViews.add(rootView.findViewById(R.id.tv_monitoring_tabMultiple));
        tabViews.add(rootView.findViewById(R.id.tv_monitoring_tabComplex));
        for (TextView tab : tabViews) tab.setOnClickListener(this);

        monitoring_viewPager = rootView.findViewById(R.id.vp_monitoring);
        monitoring_viewPager.setAdapter(new MonitoringPagerAdapter(this));
        // One page on each side stays created, so switching to a neighbouring tab does not rebuild
        // it.
        monitoring_viewPager.setOffscreenPageLimit(1);
        // Swipes and programmatic page changes both reach selectPage through this callback.
        monitoring_viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }
        });
        monitoring_viewPager.setCurrentItem(startPage, false);
        // Called directly as well so the page number and tab colors are set as soon as the view
        // exists.
        selectPage(startPage);
        return rootView;
    }

    /** Records the page number, highlights the tab */
    public final void selectPage(int position) {
        // Positions 1 and 2 map to their page ids; 0 or any other position records the list page.
        if (position == 1) {
            MainPageHelper.setPageNum(FragmentPage.MonitoringMultipleFragment.ordinal(), "MonitoringMultipleFragment");
        } else if (position == 2) {
            MainPageHelper.setPageNum(FragmentPage.MonitoringComplexFragment.ordinal(), "MonitoringComplexFragment");
        } else {
            MainPageHelper.setPageNum(FragmentPage.MonitoringListFragment.ordinal(), "MonitoringListFragment");
        }
        if (tabViews != null && getContext() != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setTextColor(getContext().getResources().getColor(
                        i == position ? R.color.clr_00abff_13b5ff : R.color.clr_808080_c3c4c9, null));
            }
        }
        AppConstants.disableViewPagerAnimation(monitoring_viewPager, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks only move the pager; the page callback then runs selectPage.
        if (id == R.id.tv_monitoring_tabList) monitoring_viewPager.setCurrentItem(0);
        else if (id == R.id.tv_monitoring_tabMultiple) monitoring_viewPager.setCurrentItem(1);
        else if (id == R.id.tv_monitoring_tabComplex) monitoring_viewPager.setCurrentItem(2);
    }

    /** Tab 0 list, 1 single graph, 2 combined graph */
    public static final class MonitoringPagerAdapter extends FragmentStateAdapter {

        public MonitoringPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each call builds a new tab fragment; any position other than 1 or 2 gives the list.
            if (position == 1) return new MultipleMonitorFragment();
            if (position == 2) return new MonitoringComplexFragment();
            return new MonitoringListFragment();
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages, matching the three tab texts.
            return 3;
        }
    }
}
