/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView (material-calendarview is
 * served only at 1.4.3, which needs the old com.android.support libraries). A plain month view with only
 * the members the app calls: a title with previous/next arrows, a 7 x 6 grid of days, one selected day,
 * decorators (background and spans per day), a title formatter and the date/month listeners.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class MaterialCalendarView extends LinearLayout {
    /**
     * These are fixed one-letter English labels, whereas the library's default shows each
     * weekday's short name in the device locale.
     */
    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final TextView titleView;
    private final TextView[] dayViews = new TextView[42];
    private final ArrayList<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private TitleFormatter titleFormatter;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        CalendarDay today = CalendarDay.today();
        currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = makeCell(context, "<");
        previous.setOnClickListener(v -> changeMonth(-1));
        titleView = makeCell(context, "");
        TextView next = makeCell(context, ">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            weekRow.addView(makeCell(context, weekDay), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout weekLine = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView dayView = makeCell(context, "");
                dayView.setOnClickListener(this::onDayClicked);
                dayViews[row * 7 + column] = dayView;
                weekLine.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(weekLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        render();
    }

    private static TextView makeCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        return cell;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        render();
    }

    public void clearSelection() {
        selectedDate = null;
        render();
    }

    public void setCurrentDate(CalendarDay date) {
        if (date == null) return;
        currentMonth = CalendarDay.from(date.getYear(), date.getMonth(), 1);
        render();
    }

    public void setTitleFormatter(TitleFormatter formatter) {
        titleFormatter = formatter;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) return;
        decorators.add(decorator);
        render();
    }

    public void invalidateDecorators() {
        render();
    }

    private void changeMonth(int offset) {
        currentMonth = currentMonth.plusMonths(offset);
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, currentMonth);
        }
    }

    private void onDayClicked(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof CalendarDay)) return;
        selectedDate = (CalendarDay) tag;
        render();
        if (dateListener != null) {
            dateListener.onDateSelected(this, selectedDate, true);
        }
    }

    private void render() {
        if (titleView == null) return;
        // With no formatter set, the title is the year and month joined by a dot, so March 2024
        // shows as 2024.3. The library's default formatter writes the month name and the year.
        titleView.setText(titleFormatter != null ? titleFormatter.format(currentMonth)
                : currentMonth.getYear() + "." + currentMonth.getMonth());

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            int dayOfMonth = i - firstColumn + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                dayView.setTag(null);
                dayView.setText("");
                dayView.setBackground(null);
                continue;
            }
            CalendarDay day = CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(String.valueOf(dayOfMonth));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dayView.setTag(day);
            dayView.setText(text);
            // On the selected day the grey oval replaces any decorator background, whereas the
            // library draws both the decorator background and its selection circle.
            if (day.equals(selectedDate)) {
                GradientDrawable selection = new GradientDrawable();
                selection.setShape(GradientDrawable.OVAL);
                selection.setColor(Color.LTGRAY);
                dayView.setBackground(selection);
            } else {
                dayView.setBackground(facade.backgroundDrawable);
            }
        }
    }
}
