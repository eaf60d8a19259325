/*
 * Calendar decorator that marks days holding at least one diagnosis record with a HighlightSpan in
 * the clr_c7c7c7_7f7992 color.
 */
package diagnosis.history;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import nortatia.obdproject.R;

public final class HighlightDecorator implements DayViewDecorator
{
	public final DiagnosisHistoryAdapter adapter;
	public HighlightDecorator(DiagnosisHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public boolean shouldDecorate(CalendarDay day)
	{
		// Today is excluded so that only TodayDecorator styles it; markedDates reflects the
		// records loaded in the adapter constructor.
		return adapter.markedDates.contains(day) && !CalendarDay.today().equals(day);
	}

	@Override
	public void decorate(DayViewFacade view)
	{
		view.addSpan(new HighlightSpan(adapter.context.getResources().getColor(R.color.clr_c7c7c7_7f7992, null)));
	}
}
