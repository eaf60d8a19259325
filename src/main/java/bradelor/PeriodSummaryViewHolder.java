/*
 * Holds the views of the period summary row: the period label, total distance and total time with
 * their titles, and the no-record layout.
 */
package bradelor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

/** 기간 요약 들어가는 ViewHolder */
public final class PeriodSummaryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout periodLayout;
    public TextView periodText;
    public TextView totalDistanceTitle, totalDistanceText;
    public TextView totalTimeTitle, totalTimeText;
    public ConstraintLayout noRecordLayout;

    /**
     * Each field is found once here in itemView; a missing id leaves its field null.
     */
    public PeriodSummaryViewHolder(@NonNull View itemView) {
        super(itemView);

        periodLayout = itemView.findViewById(R.id.ll_jaltetra_period);
        periodText = itemView.findViewById(R.id.tv_jaltetra_period);
        totalDistanceTitle = itemView.findViewById(R.id.tv_jaltetra_totalDistanceTitle);
        totalDistanceText = itemView.findViewById(R.id.tv_jaltetra_totalDistance);
        totalTimeTitle = itemView.findViewById(R.id.tv_jaltetra_totalTimeTitle);
        totalTimeText = itemView.findViewById(R.id.tv_jaltetra_totalTime);
        noRecordLayout = itemView.findViewById(R.id.cl_noJaltetra);
    }
}
