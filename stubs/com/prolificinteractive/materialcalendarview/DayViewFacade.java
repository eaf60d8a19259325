/*
 * Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade (see CalendarDay).
 * Collects what a decorator sets on one day: a background drawable and text spans.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class DayViewFacade {
    Drawable backgroundDrawable;
    final ArrayList<Object> spans = new ArrayList<>();

    public void setBackgroundDrawable(Drawable drawable) {
        // A null drawable is kept here, whereas the library throws IllegalArgumentException for
        // it.
        this.backgroundDrawable = drawable;
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }
}
