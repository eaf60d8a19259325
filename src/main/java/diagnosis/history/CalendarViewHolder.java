/*
 * ViewHolder for the adapter's header row; it looks up the MaterialCalendarView once at creation
 * so each bind can configure it without searching again.
 */
package diagnosis.history;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class CalendarViewHolder extends RecyclerView.ViewHolder
{
	public MaterialCalendarView mcv_diagnosisHistory;

	public CalendarViewHolder(@NonNull View itemView)
	{
		super(itemView);
		mcv_diagnosisHistory = itemView.findViewById(R.id.mcv_diagnosisHistory);
	}
}
