/*
 * Caches the views of one item_repairshop row so RepairShopAdapter can set size, icon and texts on
 * each bind.
 */
package app.repairshop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class RepairShopViewHolder extends RecyclerView.ViewHolder {
    /**
     * Root of the row; onBindViewHolder replaces its layout params to set the per-region width and
     * the fixed height.
     */
    public ConstraintLayout layout;
    public ImageView icon;
    public TextView titleView, descriptionView;

    public RepairShopViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.cl_repairShop);
        icon = itemView.findViewById(R.id.iv_repairShop);
        titleView = itemView.findViewById(R.id.tv_repairShop_title);
        descriptionView = itemView.findViewById(R.id.tv_repairShop_description);
    }
}
