/*
 * Drives the diagnosis history list, where position 0 is always a calendar header. It is followed
 * by one row per record in filteredList or, when that list is empty, by a single empty-state row.
 * The constructor loads the user's records, marks each record's day for the calendar and fills
 * filteredList with all of them; CalendarCallbacks later replaces filteredList and dateIndex when
 * a day is picked. dateIndex lets binding show a date label only on the first row of each date.
 * Decorators and callbacks read markedDates, calendarView and context directly from this object.
 */
package diagnosis.history;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DiagnosisManager;
import app.diagnosis.DiagnosisRecord;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import nortatia.obdproject.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class DiagnosisHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public RecyclerView recyclerView;
	/**
	 * All records for the current user, loaded once in the constructor; CalendarCallbacks filters
	 * from this list on each selection.
	 */
	public ArrayList<DiagnosisRecord> diagnosisList;
	/**
	 * Starts as today. The header opens the calendar on this date each time it is bound, and
	 * CalendarCallbacks overwrites it when a day is picked.
	 */
	public CalendarDay selectedDate;
	/**
	 * Assigned whenever the header row is bound and read by the empty row and TodayDecorator, so
	 * it is null until position 0 has been bound once.
	 */
	public MaterialCalendarView calendarView;
	/**
	 * Records currently listed under the calendar; its size drives both getItemCount and
	 * getItemViewType.
	 */
	public ArrayList<DiagnosisRecord> filteredList;
	/**
	 * Days with at least one record, used by HighlightDecorator; it is filled only in the
	 * constructor.
	 */
	public HashSet<CalendarDay> markedDates = new HashSet<>();
	/**
	 * Maps a record's date key to the filteredList position of the first record with that key.
	 */
	public HashMap<String, Integer> dateIndex = new HashMap<>();
	/**
	 * Taken from AppContextHolder when the adapter is created; SwitchClickListener casts it to
	 * MainActivity.
	 */
	public Context context = AppContextHolder.getMainContext();

	public DiagnosisHistoryAdapter(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		DiagnosisManager diagnosisManager = new DiagnosisManager();
		diagnosisList = diagnosisManager.getDiagnosisList(CarInfoManager.getUserSN());
		selectedDate = CalendarDay.today();
		filteredList = new ArrayList<>();
		// i tracks the position in filteredList, which matches the position in diagnosisList here
		// because every record is added.
		int i = 0;
		for (DiagnosisRecord diagnosisRecord : diagnosisList)
		{
			int year = DateUtil.extractDateToInt(diagnosisRecord.diagnosisTime, DateUtil.DateUnit.YEAR);
			int month = DateUtil.extractDateToInt(diagnosisRecord.diagnosisTime, DateUtil.DateUnit.MONTH);
			int day = DateUtil.extractDateToInt(diagnosisRecord.diagnosisTime, DateUtil.DateUnit.DAY);
			filteredList.add(diagnosisRecord);
			markedDates.add(CalendarDay.from(year, month, day));
			// This key comes from extractDateToStr with DATE, while binding looks keys up with
			// substring(0, 8), so the two must produce the same string for labels to appear.
			String date = DateUtil.extractDateToStr(diagnosisRecord.diagnosisTime, DateUtil.DateUnit.DATE);
			if(!dateIndex.containsKey(date))
			{
				dateIndex.put(date, i);
			}
			i++;
		}
	}

	/**
	 * Reads the color resource, drops the alpha byte with the 0xFFFFFF mask and formats the rest
	 * as six uppercase hex digits; for example, 0xFF7E7E7E becomes #7E7E7E.
	 */
	public final String colorHex(int colorRes) {
		return String.format(
								"#%06X",
								(0xFFFFFF & context.getResources().getColor(colorRes, null))
							);
	}

	/**
	 * Counts comma-separated codes, treating the literal string "null" or an empty string as 0.
	 * For example, "A,B" gives 2 and "A," gives 1, since split drops trailing empty parts. A null
	 * argument throws.
	 */
	public final int countDtcCodes(String dtcCodes) {
		if (dtcCodes.equals("null") || dtcCodes.equals("")) return 0;
		return dtcCodes.split(",").length;
	}

	/**
	 * Wraps text in an HTML font tag. Text containing a slash, meaning the separators, gets the
	 * clr_c7c7c7_7f7992 color, and all other text gets clr_7e7e7e_c3bfd0.
	 */
	public final String styleDtcText(String text) {
		String color = text.contains("/")
				? colorHex(R.color.clr_c7c7c7_7f7992)
				: colorHex(R.color.clr_7e7e7e_c3bfd0);
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * One slot is added for the calendar header, and with no records the second slot is the empty
	 * row, so the count is never below 2. For example, 3 filtered records give 4.
	 */
	@Override
	public int getItemCount()
	{
		if(filteredList.isEmpty())
		{
			return 2;
		}
		else
		{
			return filteredList.size() + 1;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		if(holder instanceof CalendarViewHolder)
		{
			//Layout Margin
			calendarView = ((CalendarViewHolder) holder).mcv_diagnosisHistory;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int margin = context.getResources().getDimensionPixelSize(R.dimen.settingMargin1);
			int marginTop = context.getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace);
			// The negative top margin pulls the calendar up by valdaRixContentsSpace.
			layoutParams.setMargins(margin, marginTop * (-1), margin, 0);
			calendarView.setLayoutParams(layoutParams);

			// Reopens the calendar on selectedDate, so a picked day survives rebinding the header.
			calendarView.setCurrentDate(selectedDate);
			calendarView.setTitleFormatter(new CalendarCallbacks(this));
			// 달이 바뀌면 그 달로 제목 갱신
			calendarView.setOnMonthChangedListener((widget, monthDay) -> calendarView.setTitleFormatter(day -> new CalendarCallbacks(this).format(monthDay)));
			//오늘 디코레이터
			calendarView.addDecorator(new TodayDecorator(this));
			//하이라이트 디코레이터
			calendarView.addDecorator(new HighlightDecorator(this));
			//날짜 클릭
			calendarView.setOnDateChangedListener(new CalendarCallbacks(this));
		}
		else if(holder instanceof DiagnosisHistoryViewHolder)
		{
			// These views are copied into adapter fields for use within this bind call only.
			dateView = ((DiagnosisHistoryViewHolder) holder).dateView;
			iconView = ((DiagnosisHistoryViewHolder) holder).stateIcon;
			statusText = ((DiagnosisHistoryViewHolder) holder).stateText;
			dtcText = ((DiagnosisHistoryViewHolder) holder).dtcText;
			timeText = ((DiagnosisHistoryViewHolder) holder).timeText;

			//Load item in filteredList
			int filteredPosition = position - 1;
			// Positions are shifted by one for the header, so position 1 reads filteredList index
			// 0.
			DiagnosisRecord diagnosisRecord = filteredList.get(filteredPosition);

			//Date text
			String date = diagnosisRecord.diagnosisTime.substring(0, 8);
			// The date label shows only when this row is the first filtered position for its
			// eight-character prefix. For example, if dateIndex maps a date to 2, position 3 shows
			// the label and position 4 with the same date hides it.
			if(dateIndex.containsKey(date))
			{
				if(dateIndex.get(date) == filteredPosition)
				{
					dateView.setVisibility(View.VISIBLE);
					dateView.setText(new DateUtil().convertDiagnosisHistoryDateFormat(context, date));
				}
				else
				{
					dateView.setVisibility(View.GONE);
				}
			}
			else
			{
				dateView.setVisibility(View.GONE);
			}

			//State iamgeview/textview
			boolean isR;
			boolean isY;
			// A field counts as having codes when it is neither the string "null" nor empty.
			// Confirmed codes win over pending ones, and with neither the normal icon is used.
			// Permanent codes do not affect the state.
			isR = !"null".equals(diagnosisRecord.diagnosisDTCCode) && !"".equals(diagnosisRecord.diagnosisDTCCode);
			isY = !"null".equals(diagnosisRecord.diagnosisPendingDTCCode) && !"".equals(diagnosisRecord.diagnosisPendingDTCCode);

			if (isR)
			{
				iconView.setImageResource(R.drawable.ic_diagnosis_history_r);
				statusText.setText(context.getResources().getString(R.string.diagnosis_warning));
			}
			else if (isY)
			{
				iconView.setImageResource(R.drawable.ic_diagnosis_history_y);
				statusText.setText(context.getResources().getString(R.string.diagnosis_caution));
			}
			else
			{
				iconView.setImageResource(R.drawable.ic_diagnosis_history_g);
				statusText.setText(context.getResources().getString(R.string.diagnosis_normal2));
			}

			//DTC text
			boolean isKo = AppSettings.isKorean(context);
			String current  = (isKo ? "현재"    : "CONFIRMED") + " " + countDtcCodes(diagnosisRecord.diagnosisDTCCode);
			String pending  = (isKo ? "임시"    : "PENDING")   + " " + countDtcCodes(diagnosisRecord.diagnosisPendingDTCCode);
			String permanent = (isKo ? "과거"   : "PERMANENT") + " " + countDtcCodes(diagnosisRecord.diagnosisPermanentDTCCode);

			// Each piece is colored through styleDtcText before Html.fromHtml parses the combined
			// markup.
			dtcText.setText(Html.fromHtml(styleDtcText(current) + styleDtcText(" / ") + styleDtcText(pending) + styleDtcText(" / ") + styleDtcText(permanent)));

			//Time text
			@SuppressLint("SimpleDateFormat") DateFormat df;
			// A time setting of "0" selects DateFormatter_09, and any other value selects
			// DateFormatter_08.
			String format = AppSettings.getTime(context).equals("0") ? context.getResources().getString(R.string.DateFormatter_09) : context.getResources().getString(R.string.DateFormatter_08);
			df = new SimpleDateFormat(format);
			Calendar cal = new DateUtil().convertDateStringToCalendar(diagnosisRecord.diagnosisTime);
			timeText.setText(df.format(cal.getTime()));

			//Diagnosis detail page switch
			holder.itemView.setOnClickListener(new SwitchClickListener(this, diagnosisRecord, 0));
		}
		else
		{
			// This branch is reached only when filteredList is empty, so position is 1.
			EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
			//빈 항목 높이를 캘린더 높이에 맞춤
			emptyViewHolder.itemView.post(() ->
			{
				// The resize runs in a posted task, so it happens after layout, when the calendar
				// has a measured height; calendarView must already have been set by binding
				// position 0.
				ConstraintLayout v = (ConstraintLayout) emptyViewHolder.itemView;
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = calendarView.getHeight();
				v.setLayoutParams(lp);
			});
			// Tapping the empty-state text opens the diagnosis screen through SHOW_DIAGNOSIS.
			emptyViewHolder.emptyText.setOnClickListener(DiagnosisClickListener.SHOW_DIAGNOSIS);
		}
	}

	/**
	 * These fields are overwritten on every record-row bind, so they hold only the views of the
	 * most recently bound row.
	 */
	public TextView dateView;
	public ImageView iconView;
	public TextView statusText;
	public TextView dtcText;
	public TextView timeText;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// View type 0 is the calendar header, 1 a record row, and any other value the empty row,
		// matching getItemViewType.
		if(viewType == 0)
		{
			//ViewGroup, Layout id, parent, false
			View calendarView = CommonUtils.inflateLayout(parent, R.layout.diagnosis_history_header, parent, false);
			//Create ViewHolder
			return new CalendarViewHolder(calendarView);
		}
		else if(viewType == 1)
		{
			//ViewGroup, Layout id, parent, false
			View diagnosisView = CommonUtils.inflateLayout(parent, R.layout.diagnosis_history_item, parent, false);
			//Create ViewHolder
			return new DiagnosisHistoryViewHolder(diagnosisView);
		}
		else
		{
			//ViewGroup, Layout id, parent, false
			View diagnosisView = CommonUtils.inflateLayout(parent, R.layout.diagnosis_history_empty, parent, false);
			//Create ViewHolder
			return new EmptyViewHolder(diagnosisView);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Whether a row is type 1 or type 2 depends only on whether filteredList is empty, so
		// after filtering the adapter must be notified for rows to switch between the record
		// layout and the empty layout.
		if(position == 0)
		{
			return 0;
		}
		else
		{
			if(filteredList.isEmpty())
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}
	}
}
