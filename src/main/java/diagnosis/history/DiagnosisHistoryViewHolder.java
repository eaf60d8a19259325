/*
 * Holds the widgets of one diagnosis history row, looked up once in the constructor so an adapter
 * can fill in the date, state icon, state text, DTC text and time without searching the view
 * again.
 */
package diagnosis.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class DiagnosisHistoryViewHolder extends RecyclerView.ViewHolder
{
    public TextView dateView, stateText, dtcText, timeText;
    public ImageView stateIcon;

    public DiagnosisHistoryViewHolder(@NonNull View itemView)
    {
        super(itemView);

        dateView = itemView.findViewById(R.id.tv_diagnosisHistoryItem_date);
        stateIcon = itemView.findViewById(R.id.iv_diagnosisHistoryItem_state);
        stateText = itemView.findViewById(R.id.tv_diagnosisHistoryItem_state);
        dtcText = itemView.findViewById(R.id.tv_diagnosisHistoryItem_dtc);
        timeText = itemView.findViewById(R.id.tv_diagnosisHistoryItem_time);
    }
}
