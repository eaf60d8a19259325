/*
 * Caches the views of one bar-graph row so a RecyclerView adapter can reuse them. The constructor
 * looks up the row container, the value text, the bar view and both x-axis labels once for each
 * inflated row.
 */
package app.drarerex;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class DrvHbItemHolder extends RecyclerView.ViewHolder {
    public RelativeLayout item;
    public TextView value, xAxisLabel, xAxisSubLabel;
    public View bar;

    public DrvHbItemHolder(@NonNull View itemView) {
        super(itemView);
        item 				= itemView.findViewById(R.id.rl_drvHbItem);
        value 				= itemView.findViewById(R.id.tv_drvHb_value);
        bar 				= itemView.findViewById(R.id.vw_drvHbItem);
        xAxisLabel 			= itemView.findViewById(R.id.tv_drvHbItem_xAxis);
        xAxisSubLabel 		= itemView.findViewById(R.id.tv_drvHbItem_xAxisSub);
    }
}
