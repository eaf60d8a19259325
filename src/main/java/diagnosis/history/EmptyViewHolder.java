/*
 * ViewHolder for the row shown when no records match the selected day; it keeps the text view that
 * the adapter makes clickable to open the diagnosis screen.
 */
package diagnosis.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class EmptyViewHolder extends RecyclerView.ViewHolder
{
	public TextView emptyText;

	public EmptyViewHolder(@NonNull View itemView)
	{
		super(itemView);
		emptyText = itemView.findViewById(R.id.tv_diagnosisHistoryEmpty_diagnosis);
	}
}
