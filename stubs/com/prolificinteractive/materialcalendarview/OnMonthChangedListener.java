/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnMonthChangedListener (see CalendarDay).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
