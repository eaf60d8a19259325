/*
 * Holds the views of one monitoring row, looked up once per inflated row and reused as
 * RecyclerView recycles it. ItemUpdateHandler compares itemLayout's tag with an incoming value's
 * id before redrawing, and it sets the row's click and selectIcon visibility from that value.
 */
package monitoring;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class MonitoringViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout itemLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView dataText;
    public TextView rangeText;
    /**
     * Visible only while the row's value is numeric and not an expression, that is, while a click
     * opens a graph.
     */
    public ImageView selectIcon;
    public LinearLayout categoryLayout;

    public TextView categoryText;

    public MonitoringViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.cl_item);
        iconView = itemView.findViewById(R.id.iv_item);
        titleText = itemView.findViewById(R.id.tv_itemTitle);
        dataText = itemView.findViewById(R.id.tv_itemData);
        rangeText = itemView.findViewById(R.id.tv_itemRange);
        selectIcon = itemView.findViewById(R.id.iv_select);
        categoryLayout = itemView.findViewById(R.id.ll_monitoring_list_category);
        categoryText = itemView.findViewById(R.id.tv_monitoring_list_category);
    }
}
