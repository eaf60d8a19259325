/*
 * Forwards a tap on the period label to CalendarFragment's period button handler as message 0,
 * carrying the main context.
 */
package diagnosis3;

import android.view.View;

import app.calendar2.CalendarFragment;

import app.core2.AppContextHolder;

public final class PeriodClickListener implements View.OnClickListener {
    @Override public void onClick(View view) { CalendarFragment.periodBtnHandler.obtainMessage(0, AppContextHolder.getMainContext()).sendToTarget(); }
}
