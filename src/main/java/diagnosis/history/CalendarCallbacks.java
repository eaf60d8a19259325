/*
 * Serves as both the month-title formatter and the date-selection listener for the history
 * calendar, reading and writing the shared state of a DiagnosisHistoryAdapter. Selecting a day
 * rebuilds the adapter's filtered list and its first-row-per-date index, then asks the adapter to
 * redraw so the rows and view types follow the new list.
 */
package diagnosis.history;

import java.text.SimpleDateFormat;

import app.core2.DateUtil;
import app.diagnosis.DiagnosisRecord;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import nortatia.obdproject.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class CalendarCallbacks implements TitleFormatter, OnDateSelectedListener
{
	public final DiagnosisHistoryAdapter adapter;

	public CalendarCallbacks(DiagnosisHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final CharSequence format(CalendarDay day)
	{
		// Builds an eight-character string by zero-padding the year to four digits and the month
		// and day to two each. DateUtil turns that string into a Calendar, which is then formatted
		// with the DateFormatter_02 pattern from resources.
		return new SimpleDateFormat(adapter.context.getResources().getString(R.string.DateFormatter_02)).format(new DateUtil().convertDateStringToCalendar(String.format("%04d", day.getYear()) + String.format("%02d", day.getMonth()) + String.format("%02d", day.getDay())).getTime());
	}

	@Override
	public final void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected)
	{
		adapter.selectedDate = day;
		// Records of the selected day are kept in diagnosisList order. If no record falls on that
		// day, filteredList stays empty and the adapter shows its empty row instead.
		adapter.filteredList.clear();
		for (DiagnosisRecord tmpDiagnosis : adapter.diagnosisList)
		{
			int yearDiag = DateUtil.extractDateToInt(tmpDiagnosis.diagnosisTime, DateUtil.DateUnit.YEAR);
			int monthDiag = DateUtil.extractDateToInt(tmpDiagnosis.diagnosisTime, DateUtil.DateUnit.MONTH);
			int dayDiag = DateUtil.extractDateToInt(tmpDiagnosis.diagnosisTime, DateUtil.DateUnit.DAY);
			CalendarDay tmpDate = CalendarDay.from(yearDiag, monthDiag, dayDiag);
			if(tmpDate.equals(adapter.selectedDate))
			{
				adapter.filteredList.add(tmpDiagnosis);
			}
		}
		// The index maps the first eight characters of diagnosisTime to the first filtered
		// position with that prefix, so only the first record of each date shows a date label when
		// bound.
		adapter.dateIndex.clear();
		for (int i = 0; i < adapter.filteredList.size(); i++)
		{
			String date = adapter.filteredList.get(i).diagnosisTime.substring(0, 8);
			if (!adapter.dateIndex.containsKey(date))
			{
				adapter.dateIndex.put(date, i);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
