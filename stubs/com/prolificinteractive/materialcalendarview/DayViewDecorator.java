/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator (see CalendarDay).
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
