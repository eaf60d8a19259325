/*
 * Builds one month page of a swipeable calendar and paints driving records and selected days on
 * it. onCreateView turns the page index into a month and fills cellLabels with seven weekday
 * names, blank padding up to the first weekday, then day numbers. It hands these, with that
 * month's driving records, to DayAdapter. In the modes named by CalendarFragment.flag, the adapter
 * tags each day cell with a yyyyMMdd integer and registers it in the static dayViews list, which
 * all pages share. DayClickListener and highlightDay then paint a one-day or two-day selection
 * kept in the static day lists.
 */
package app.calendar2;

import app.config.PageChecker;
import app.garbetro.AddMelvoVexDialog;
import app.nav.FragmentPage;
import app.text.DataSetItemMapper;
import app.prefs.AppSettings;
import app.text.CommonUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import nortatia.obdproject.R;

public class CalendarFragment2 extends Fragment {
    /**
     * Grid labels in order: weekday names, blank strings for leading empty cells, then "1" up to
     * the month's last day. onCreateView assigns a fresh list every time, so each adapter keeps
     * the list it was built with.
     */
    public static ArrayList<String> cellLabels; // 문자열 리스트
    /**
     * Every DayAdapter constructor replaces this handler, so messages reach the callback of the
     * adapter built most recently. That callback expects msg.obj to be an ArrayList<Integer> of
     * yyyyMMdd days and repaints every cell in dayViews with it.
     */
    public static Handler handler;
    public GridView gridView;
    /**
     * First day of this page's month, set in onCreateView; getView also reassigns it to the
     * current time on each bind.
     */
    public Calendar calendar;
    public int year;
    /**
     * One-based month of this page (1 to 12), combined with year by getDateAt to build day tags.
     */
    public int month;
    /**
     * yyyyMMdd of the day last tapped in add-dialog mode, written by DayClickListener.
     */
    public int calendarDate = 0;

    /**
     * Binds cellLabels to the GridView and, in the three flagged modes, registers day cells, marks
     * driving days and selections, and attaches a DayClickListener to each numeric cell.
     */
    public final class DayAdapter extends BaseAdapter {
        public List<String> labels; // 문자열 표시
        public LayoutInflater inflater;

        /**
         * Driving records for the page's month, walked from the end through drivingIndex.
         */
        public ArrayList<CalendarFragment.CalendarData> dates = new ArrayList<>();
        /**
         * Index in dates of the only record that can start a match; each cell that matches moves
         * it down by one per record consumed.
         */
        public int drivingIndex = 0;

        /**
         * Outer fragment, used here for resources and by DayClickListener for getDateAt and
         * colours.
         */
        final CalendarFragment2 fragment = CalendarFragment2.this;

        public DayAdapter(Context mContext, List<String> labels, int pageNum, ArrayList<CalendarFragment.CalendarData> dates) {
            try {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.labels = labels;
                this.dates = dates;
                // For an empty dates list this is -1, which the mark methods treat as no records
                // left to match.
                drivingIndex = dates.size() - 1;

                Handler.Callback callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        try {
                            // Unchecked cast; an obj of another type throws, and the catch below
                            // only prints it.
                            ArrayList<Integer> posArray = (ArrayList<Integer>) msg.obj;
                            for (TextView v : dayViews) {
                                fragment.highlightDay(v, posArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets the Handler's own handleMessage run after this
                        // callback.
                        return false;
                    }
                };

                handler = new Handler(callback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return labels.size();  // 색인 개수는 각 라벨의 개수와 같음
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);  // 색인과 문자열 매핑
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * positions holds the two selected yyyyMMdd values, already ordered by the caller. Equal
         * values mean one day, so only rangeEnds[0] gets a full circle. Otherwise the loop walks
         * dayViews in their current order, which DayClickListener has just sorted by tag. It turns
         * painting on at rangeEnds[0] and off at rangeEnds[1]. With ends on days 3 and 6, day 3
         * gets a left half-circle, days 4 and 5 a rectangle, and day 6 a right half-circle.
         */
        public void setPeriodColor(ArrayList<Integer> positions) {
            try {
                boolean middlePeriod = false;
                if (positions.get(0).equals(positions.get(1))) {
                    for (int i = 0; i < dayViews.size(); i++) {
                        if (dayViews.get(i).equals(rangeEnds[0])) {
                            dayViews.get(i).setTextColor(Color.WHITE);
                            dayViews.get(i).setBackground(fragment.getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                            break;
                        }
                    }
                    return;
                }

                for (int i = 0; i < dayViews.size(); i++) {
                    // Range backgrounds go on the layout two levels above the text, not on the
                    // text itself.
                    LinearLayout l = (LinearLayout) dayViews.get(i).getParent();

                    // This check runs before the end-cell check below. The end cell therefore
                    // first gets a rectangle, because middlePeriod is still true, and is then
                    // overwritten with the right half-circle.
                    if (middlePeriod && Pattern.matches("^[0-9]*$", dayViews.get(i).getText().toString()) && !dayViews.get(i).getText().toString().equals("")) {
                        dayViews.get(i).setTextColor(Color.WHITE);
                        ((LinearLayout) l.getParent()).setBackground(fragment.getResources().getDrawable(R.drawable.calendar_selected_rectangle, null));
                    }

                    // The start cell sets middlePeriod, so painting only begins on the cells after
                    // it.
                    if (dayViews.get(i).equals(rangeEnds[0])) {
                        dayViews.get(i).setTextColor(Color.WHITE);
                        ((LinearLayout) l.getParent()).setBackground(fragment.getResources().getDrawable(R.drawable.calendar_selected_left_circle, null));
                        middlePeriod = true;
                    }
                    if (dayViews.get(i).equals(rangeEnds[1])) {
                        dayViews.get(i).setTextColor(Color.WHITE);
                        ((LinearLayout) l.getParent()).setBackground(fragment.getResources().getDrawable(R.drawable.calendar_selected_right_circle, null));
                        middlePeriod = false;
                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }

        /**
         * The cell's label is compared as a string with the record at drivingIndex. On a match,
         * the inner loop keeps consuming earlier records while they carry the same day, so one
         * cell absorbs all records for that day. For calendarDay values [5, 7, 7] and drivingIndex
         * 2, cell "7" consumes indexes 2 and 1, leaving drivingIndex 0. Index 0 (day 5) stops the
         * loop.
         */
        public final void markDiagnosisDrivingDays(DayHolder holder, int position, ArrayList<CalendarFragment.CalendarData> dates) {
            try {
                // 같은 날짜의 주행 기록이 있으면 주행 배경 표시
                if (dates != null && drivingIndex >= 0) {
                    if (String.valueOf(getItem(position)).equals(String.valueOf(dates.get(drivingIndex).calendarDay))) {
                        for (int j = drivingIndex; j >= 0; j--) {
                            if (String.valueOf(getItem(position)).equals(String.valueOf(dates.get(j).calendarDay))) {
                                LinearLayout linearLayout = (LinearLayout) holder.dayText.getParent();
                                linearLayout.setBackground(fragment.getResources().getDrawable(R.drawable.calendar_is_driving, null));
                                drivingIndex--;
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same record-consuming walk as markDiagnosisDrivingDays; getView calls it in the MelvoVex
         * mode instead.
         */
        public final void markMelvoVexDrivingDays(DayHolder holder, int position, ArrayList<CalendarFragment.CalendarData> dates) {
            try {
                // 같은 날짜의 주행 기록이 있으면 주행 배경 표시
                if (dates != null && drivingIndex >= 0) {
                    if (String.valueOf(getItem(position)).equals(String.valueOf(dates.get(drivingIndex).calendarDay))) {
                        for (int j = drivingIndex; j >= 0; j--) {
                            if (String.valueOf(getItem(position)).equals(String.valueOf(dates.get(j).calendarDay))) {
                                LinearLayout linearLayout = (LinearLayout) holder.dayText.getParent();
                                linearLayout.setBackground(fragment.getResources().getDrawable(R.drawable.calendar_is_driving, null));
                                drivingIndex--;
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Compares the dialog's stored date tag, a yyyyMMdd string, with this cell's tag and
         * circles the cell on a match. A null tag on either side throws, and the exception is
         * printed and the cell is left unmarked.
         */
        public final void markAddMelvoVexDate(DayHolder holder) {
            try {
                String date = AddMelvoVexDialog.tv_addMelvoVex_date.getTag().toString();
                if (date.equals(holder.dayText.getTag().toString())) {
                    holder.dayText.setTextColor(Color.WHITE);
                    holder.dayText.setBackground(fragment.getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }

        /**
         * Uses the holder pattern: a new cell stores its DayHolder in the view's tag, and a
         * recycled view reads it back. The landscape text size is applied only when a cell is
         * first inflated, so a recycled view keeps whatever size it already had.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final DayHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.calendar_gridview_item, parent, false);
                    holder = new DayHolder();
                    holder.dayText = convertView.findViewById(R.id.calendarTextItem);

                    if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Only labels equal to these English three-letter codes are shrunk; other
                        // label texts keep the layout's size.
                        if (getItem(position).equals("SUN") || getItem(position).equals("MON") || getItem(position).equals("THU")
                                || getItem(position).equals("WED") || getItem(position).equals("TUE") || getItem(position).equals("FRI")
                                || getItem(position).equals("SAT")) {

                            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.24f);
                        }
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (DayHolder) convertView.getTag();
                }

                // Blank padding labels hide the text entirely, so those cells show nothing.
                if (getItem(position).equals("")) {
                    holder.dayText.setVisibility(View.GONE);
                } else {
                    holder.dayText.setVisibility(View.VISIBLE);
                    holder.dayText.setText(String.valueOf(getItem(position)));

                    // Text colour is chosen by comparing the label with the Sunday and Saturday
                    // strings; all other labels get the default colour.
                    if (getItem(position).equals(fragment.getResources().getString(R.string.popup_date_sun))) {
                        holder.dayText.setTextColor(fragment.getContext().getResources().getColor(R.color.defaultRed, null));
                    } else if (getItem(position).equals(fragment.getResources().getString(R.string.popup_date_sat))) {
                        holder.dayText.setTextColor(fragment.getContext().getResources().getColor(R.color.defaultBlue, null));
                    } else {
                        holder.dayText.setTextColor(fragment.getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                    }

                    // 날짜만 이벤트 처리, 요일은 날짜가 아니므로 예외처리
                    if (!Character.isDigit(String.valueOf(gridView.getItemAtPosition(position)).charAt(0))) {
                        holder.dayText.setOnClickListener(null);
                    }

                    fragment.calendar = Calendar.getInstance();
                }

                // 4: 엔진상세진단 달력, 6: 카북 달력, 5: 카북 추가 달력
                int flag = CalendarFragment.flag;
                if (flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG ||
                        flag == CalendarFragment.MELVOVEX_FLAG ||
                        flag == CalendarFragment.MELVOVEX_DIAG_FLAG) {
                    // Only non-empty all-digit labels are day cells; weekday headers and blanks
                    // skip the tagging and click handling below.
                    if (Pattern.matches("^[0-9]*$", holder.dayText.getText().toString()) && !holder.dayText.getText().toString().equals("")) {
                        //날짜 TextView 태그에 날짜 입력.
                        holder.dayText.setTag(getDateAt(position));
                        // The contains check keeps a rebound TextView from being registered twice.
                        // pageDayViews records which cells this page added, so they can be removed
                        // when the view is rebuilt or destroyed.
                        if (!dayViews.contains(holder.dayText)) {
                            dayViews.add(holder.dayText);
                            pageDayViews.add(holder.dayText);
                        }

                        // In add-dialog mode this stays an empty list, so no selection highlight
                        // is drawn. In the other modes it aliases the shared static list.
                        ArrayList<Integer> selectedDay = new ArrayList<>();
                        if (flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
                            selectedDay = engineDetailDiagnosisDays;
                        } else if (flag == CalendarFragment.MELVOVEX_FLAG) {
                            selectedDay = melvovexDays;
                        }

                        if (flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) { // 엔진상세진단 달력: 주행한 날짜 표시
                            markDiagnosisDrivingDays(holder, position, dates);
                        } else if (flag == CalendarFragment.MELVOVEX_FLAG) { // 카북 달력: 주행한 날짜 표시
                            markMelvoVexDrivingDays(holder, position, dates);
                        }

                        if (!selectedDay.isEmpty()) {
                            highlightDay(holder.dayText, selectedDay);
                        }

                        try {
                            // A new listener is attached on each bind, so it captures this
                            // binding's position and holder.
                            holder.dayText.setOnClickListener(new DayClickListener(this, holder, position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //카 북 추가 달력일 때, 날짜가 선택된 날짜 표시하기.
                        if (CalendarFragment.flag == CalendarFragment.MELVOVEX_DIAG_FLAG) {
                            markAddMelvoVexDate(holder);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds the day TextView, cached in the convertView's tag.
     */
    public final class DayHolder {
        public TextView dayText;
    }

    /**
     * Day cells from every live page; DayClickListener sorts it by tag before painting a range.
     */
    public static ArrayList<TextView> dayViews = new ArrayList<>();
    /**
     * Range end cells: index 0 is the earlier day and index 1 the later day once DayClickListener
     * has ordered them.
     */
    public static TextView rangeEnds[] = new TextView[2];
    /**
     * Grid positions of the cells tapped so far; refreshPeriod empties it.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Selected days as yyyyMMdd values for the engine-diagnosis mode; holds one day or a two-day
     * range.
     */
    public static ArrayList<Integer> engineDetailDiagnosisDays = new ArrayList<>();
    public static ArrayList<Integer> melvovexDays = new ArrayList<>();

    public static ArrayList<Integer> initEngineDetailDiagnosisDays = new ArrayList<>();
    public static ArrayList<Integer> initMelvovexDays = new ArrayList<>();

    /**
     * Day cells of this page that were added to dayViews.
     */
    private final ArrayList<TextView> pageDayViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_viewpager_item, container, false);
        // onCreateView also runs again from refreshForConfiguration, so this page's old cells are
        // dropped from the shared list before new ones are registered.
        dayViews.removeAll(pageDayViews);
        pageDayViews.clear();

        // Index supplied by CalendarPagerAdapter.createFragment.
        int pageNum = getArguments().getInt("PAGE_NUM");

        long now = System.currentTimeMillis();
        Date mDate = new Date(now);
        DateFormat yearForDate = new SimpleDateFormat("yyyy");
        DateFormat monthForDate = new SimpleDateFormat("MM");
        calendar = Calendar.getInstance();

        Date pageDate = CalendarFragment.initCalendarPage(mDate);
        String getTime = yearForDate.format(pageDate);
        int currentYear = Integer.parseInt(getTime);

        getTime = monthForDate.format(pageDate);
        int setMonth = Integer.parseInt(getTime);

        // Calendar.MONTH는 0부터 시작하므로 1을 뺀다
        calendar.set(currentYear, setMonth - 1 - CalendarPagerAdapter.pagerCount / 2 + pageNum, 1);
        cellLabels = new ArrayList<>();
        cellLabels.add(getString(R.string.dayofWeek_sun));
        cellLabels.add(getString(R.string.dayofWeek_mon));
        cellLabels.add(getString(R.string.dayofWeek_tue));
        cellLabels.add(getString(R.string.dayofWeek_wed));
        cellLabels.add(getString(R.string.dayofWeek_thu));
        cellLabels.add(getString(R.string.dayofWeek_fri));
        cellLabels.add(getString(R.string.dayofWeek_sat));

        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Wednesday (4) gets 3 blank cells
        // after the weekday row.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        for (int i = 1; i < dayOfWeek; i++) {
            cellLabels.add("");
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        int month = calendar.get(Calendar.MONTH) + 1;         // Calendar.MONTH는 0부터 시작하므로 +1
        calendar.set(Calendar.MONTH, month - 1);

        // i is incremented before use, so the labels run from "1" to the month's actual maximum,
        // for example "1" to "30" for a 30-day month.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); ) {
            i++;
            String strDate = String.valueOf(i);
            cellLabels.add(strDate);      //라벨에 Day(일)를 추가
        }

        ArrayList<CalendarFragment.CalendarData> dates = new ArrayList<>();

        // The list was just created empty, so this branch always runs and loads the month's
        // records.
        if (dates.isEmpty()) {
            dates = new CalendarFragment().setDateData(Integer.parseInt(String.valueOf(year).substring(0, 4)), this.month);
        }

        gridView = view.findViewById(R.id.gridview_calendar);
        final DayAdapter dayAdapter = new DayAdapter(getContext(), cellLabels, pageNum, dates);
        gridView.setAdapter(dayAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes this page's cells so that destroyed views are no longer painted, sorted or
        // compared with by other pages.
        dayViews.removeAll(pageDayViews);
        pageDayViews.clear();
        super.onDestroyView();
    }

    /**
     * Resets text colour and both background layers on every shared day cell. It then empties
     * selectedPositions and the given list, which is one of the static selection lists passed by
     * reference.
     */
    public static void refreshPeriod(ArrayList<Integer> selectedDays) {
        for(int i = 0; i < dayViews.size(); i++){
            DataSetItemMapper.setTextColorFromResource(dayViews.get(i).getContext(), R.color.clr_595a5a_ffffff, null, dayViews.get(i));
            ((LinearLayout)dayViews.get(i).getParent().getParent()).setBackground(null);
            dayViews.get(i).setBackground(null);
        }

        selectedPositions.clear();
        selectedDays.clear();
    }

    /**
     * Reads the cell's yyyyMMdd tag and paints it against selectedDays. With one entry, or two
     * equal entries, only the matching cell gets a circle. With two different entries, say D1 <
     * D2, a cell equal to D1 gets a left half-circle, one equal to D2 a right half-circle, and one
     * strictly between them a rectangle. Cells outside the range are reset. Lists of any other
     * size are ignored.
     */
    public final void highlightDay(TextView dayText, ArrayList<Integer> selectedDays) {
        try {
            String str_day = dayText.getText().toString();

            if (Pattern.matches("^[0-9]*$", str_day) && !str_day.equals("")) { // 달력 날짜만..
                // A missing or non-numeric tag throws here; the exception is printed and the cell
                // is left unchanged.
                int day = Integer.parseInt(dayText.getTag().toString());

                if (selectedDays.size() == 1) {
                    if (selectedDays.get(0) == day) {
                        dayText.setTextColor(Color.WHITE);
                        dayText.setBackground(getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                    }
                } else if (selectedDays.size() == 2) {
                    //1일에 A진단, B진단을 했을 경우 || (구간이 아니지만 진단날이 같을 때)
                    if (selectedDays.get(0).equals(selectedDays.get(1))) {
                        if (selectedDays.get(0) == day) {
                            dayText.setTextColor(Color.WHITE);
                            dayText.setBackground(getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                        }
                    }
                    else {
                        LinearLayout l = (LinearLayout) dayText.getParent();
                        //A진단을 했고, B진단을 했을때 구간 표시 (조건: 날짜가 진단날 사이일 경우.)
                        if (selectedDays.get(0) <= day && day <= selectedDays.get(1)) {
                            if (day == selectedDays.get(0)) {
                                dayText.setTextColor(Color.WHITE);
                                ((LinearLayout) l.getParent()).setBackground(getResources().getDrawable(R.drawable.calendar_selected_left_circle, null));
                            } else if (day == selectedDays.get(1)) {
                                dayText.setTextColor(Color.WHITE);
                                ((LinearLayout) l.getParent()).setBackground(getResources().getDrawable(R.drawable.calendar_selected_right_circle, null));
                            } else {
                                dayText.setTextColor(Color.WHITE);
                                ((LinearLayout) l.getParent()).setBackground(getResources().getDrawable(R.drawable.calendar_selected_rectangle, null));
                            }
                        } else {
                            dayText.setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                            ((LinearLayout) l.getParent()).setBackground(null);
                            dayText.setBackground(null);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds only in the two selection modes, and only when PageChecker.configurationChanged
        // returns true for the matching page's ordinal.
        super.onConfigurationChanged(newConfig);

        int flag = CalendarFragment.flag;
        if (flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
            // 엔진상세진단 달력
            if (PageChecker.configurationChanged(FragmentPage.EngineDetailDiagnosisFragment.ordinal())) refreshForConfiguration(newConfig);
        } else if (flag == CalendarFragment.MELVOVEX_FLAG && PageChecker.configurationChanged(FragmentPage.MelvoVexFragment.ordinal())){
            refreshForConfiguration(newConfig);
        }
    }

    /**
     * Applies the saved language to the resources' configuration. In portrait or landscape, it
     * then replaces the root view's children with a fresh onCreateView result. That rebuilds
     * labels, adapter and cell registrations, and replaces the static handler.
     */
    public final void refreshForConfiguration(Configuration newConfig) {
        try {
            String mLanguage = AppSettings.getLanguage(getContext());
            Locale locale = new Locale(mLanguage);

            Resources res = this.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration config = res.getConfiguration();
            config.locale = locale;

            res.updateConfiguration(config, dm);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Assumes the fragment's root view is a ViewGroup; any failure here is logged and
                // the old view stays.
                ViewGroup view = (ViewGroup) getView();
                view.removeAllViews();

                view.addView(onCreateView(this.getActivity().getLayoutInflater(), view, null));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds an integer yyyyMMdd from the page's year, its zero-padded month and the zero-padded
     * label at position. For month 3 and label "7", the result is the year followed by "03" and
     * "07". A non-numeric label throws, and the method returns 0.
     */
    public final int getDateAt(int position) {
        try{
            String tempYear = String.valueOf(year).substring(0, 4);
            String tmpMonth = String.format("%02d", month);
            String tmpDay = String.format("%02d", Integer.parseInt(String.valueOf(gridView.getItemAtPosition(position))));

            return Integer.parseInt(tempYear + tmpMonth + tmpDay);
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
}
