/*
 * Calendar decorator that gives today's cell the mcv_today_selector background and clr_00b3ff text
 * while today is not the selected date.
 */
package diagnosis.history;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import nortatia.obdproject.R;

public final class TodayDecorator implements DayViewDecorator
{
	public final DiagnosisHistoryAdapter adapter;
	public TodayDecorator(DiagnosisHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	// 오늘이면서 선택되지 않은 날짜에 적용
	@Override
	public boolean shouldDecorate(CalendarDay day)
	{
		// A null selection counts as not selected. This reads adapter.calendarView, which binding
		// the header must have set before the calendar evaluates decorators.
		return CalendarDay.today().equals(day) && (adapter.calendarView.getSelectedDate() == null || !adapter.calendarView.getSelectedDate().equals(day));
	}

	@Override
	public void decorate(DayViewFacade view)
	{
		view.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.mcv_today_selector, null));
		view.addSpan(new ForegroundColorSpan(adapter.context.getResources().getColor(R.color.clr_00b3ff, null)));
	}
}
