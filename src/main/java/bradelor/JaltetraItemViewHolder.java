/*
 * Holds the views of one driving-record row. They are looked up once, when the holder is created,
 * so the binding code can set them directly through the public fields.
 */
package bradelor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

/** 주행기록 항목 하나가 들어가는 JaltetraItemViewHolder */
public final class JaltetraItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    /**
     * distanceUnitText is separate from distanceText, so the number and its unit are set
     * independently.
     */
    public TextView dateText, purposeText, timeText, departureText, arrivalText, distanceText, directInputText, distanceUnitText;
    public CheckBox checkBox;

    /**
     * itemView must contain every id looked up here; findViewById returns null for a missing id,
     * and the matching field then stays null.
     */
    public JaltetraItemViewHolder(@NonNull View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.ll_jaltetra_item);
        checkBox = itemView.findViewById(R.id.cb_jaltetra);
        LinearLayout tagLayout = itemView.findViewById(R.id.ll_jaltetra_tag);
        dateText = itemView.findViewById(R.id.tv_jaltetra_date);
        distanceText = itemView.findViewById(R.id.tv_jaltetra_distance);
        distanceUnitText = itemView.findViewById(R.id.tv_jaltetra_distance_unit);
        timeText = itemView.findViewById(R.id.tv_jaltetra_time);
        arrivalText = itemView.findViewById(R.id.tv_jaltetra_arr);
        departureText = itemView.findViewById(R.id.tv_jaltetra_dep);
        purposeText = itemView.findViewById(R.id.tv_jaltetra_purpose);
        directInputText = itemView.findViewById(R.id.tv_jaltetra_directInput);
    }
}
