/*
 * Reacts to taps and month changes on the replay sheet's calendar, checking a picked day against a
 * start date held by the fragment that opened the sheet. onDateSelected stores the day in the
 * static ReplayBottomSheet.selectedDay and refreshes the decorators, then either binds the day or
 * shows an error. A CustomJaltetraFragment target supplies its departure date as text shown in the
 * date_all format. A ValriTixFragment target supplies strStartDate directly. onMonthChanged swaps
 * the title formatter.
 */
package app.calendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nortatia.obdproject.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.core2.DateUtil;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import app.jaltetra.edit.CustomJaltetraFragment;
import app.valritix.ui.ValriTixFragment;

public final class DateSelectListener implements OnDateSelectedListener, OnMonthChangedListener {
    public final ReplayBottomSheet fragment;

    public DateSelectListener(ReplayBottomSheet fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Set before the decorators are invalidated, so anything reading this static field during
        // the redraw sees the new day.
        ReplayBottomSheet.selectedDay = date;
        fragment.calendarView.invalidateDecorators();
        if (fragment.targetFragment instanceof CustomJaltetraFragment) {
            // When depInfoFlag is set, the day is bound with no comparison.
            if (!((CustomJaltetraFragment) fragment.targetFragment).depInfoFlag) {
                String beforeDate = ((CustomJaltetraFragment) fragment.targetFragment).tv_customJaltetra_depDate.getText().toString();
                DateFormat sdf = new SimpleDateFormat(fragment.getContext().getResources().getString(R.string.date_all));

                try {
                    Date toDate = sdf.parse(beforeDate);
                    SimpleDateFormat transFormat2 = new SimpleDateFormat("yyyyMMdd");
                    beforeDate = transFormat2.format(toDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Calendar startDate = new DateUtil().convertDateStringToCalendar(beforeDate);
                // Pads to widths 4, 2 and 2, giving an eight-digit yyyyMMdd string in the same
                // layout that beforeDate was converted to above.
                String strDate = String.format("%04d", date.getYear()) + String.format("%02d", date.getMonth()) + String.format("%02d", date.getDay());
                Calendar endDate = new DateUtil().convertDateStringToCalendar(strDate);
                // a date before the departure date is rejected
                if (endDate.before(startDate)) {
                    // true marks this target; the ValriTixFragment branch passes false. Because
                    // before() is strict, a day equal to the start date is accepted.
                    fragment.showDateError(true);
                } else {
                    fragment.bindSelectedDate(date);
                }
            } else {
                fragment.bindSelectedDate(date);
            }
        } else if (fragment.targetFragment instanceof ValriTixFragment) {
            // While the start date itself is being picked, there is nothing to compare against.
            if (((ValriTixFragment) fragment.targetFragment).isStartDate) {
                fragment.bindSelectedDate(date);
            } else {
                Calendar startDate = new DateUtil().convertDateStringToCalendar(((ValriTixFragment) fragment.targetFragment).strStartDate);
                String strDate = String.format("%04d", date.getYear()) + String.format("%02d", date.getMonth()) + String.format("%02d", date.getDay());
                Calendar endDate = new DateUtil().convertDateStringToCalendar(strDate);
                if (endDate.before(startDate)) {
                    fragment.showDateError(false);
                } else {
                    fragment.bindSelectedDate(date);
                }
            }
        }
    }

    @Override
    public final void onMonthChanged(MaterialCalendarView widget, final CalendarDay date) {
        // The lambda ignores its own argument and always formats the date captured from this
        // event.
        fragment.calendarView.setTitleFormatter(day -> fragment.formatMonthTitle(date));
    }
}
