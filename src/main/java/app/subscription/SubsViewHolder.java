/*
 * Caches the views of one subs_item row so SubsAdapter can set the check state, background and
 * texts on every bind.
 */
package app.subscription;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class SubsViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout layout;
    public CheckBox checkBox;
    /**
     * periodView shows the length, recommendView appears only for 12 months, subPriceView holds
     * the per-month price in parentheses and priceView the full formatted price.
     */
    public TextView periodView, recommendView, subPriceView, priceView;

    public SubsViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.cl_subs_item);
        checkBox = itemView.findViewById(R.id.cb_subsItem);
        periodView = itemView.findViewById(R.id.tv_subsItem_period);
        recommendView = itemView.findViewById(R.id.tv_subsItem_recommend);
        subPriceView = itemView.findViewById(R.id.tv_subsItem_subPrice);
        priceView = itemView.findViewById(R.id.tv_subsItem_price);
    }
}
