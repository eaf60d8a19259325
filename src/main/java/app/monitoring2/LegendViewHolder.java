/*
 * Caches the views of one legend row (container, title, subtitle, check icon, and a category
 * header with its label) so an adapter can bind rows without repeating findViewById lookups; a
 * field is null if the inflated layout lacks that id.
 */
package app.monitoring2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class LegendViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout parentLayout;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView checkIcon;
    public LinearLayout categoryLayout;
    public TextView categoryText;

    public LegendViewHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.ll_parent);
        titleText = itemView.findViewById(R.id.tv_title);
        subtitleText = itemView.findViewById(R.id.tv_SubTitle);
        checkIcon = itemView.findViewById(R.id.iv_check);
        categoryLayout = itemView.findViewById(R.id.ll_category);
        categoryText = itemView.findViewById(R.id.tv_monitoring_legend_category);
    }
}
