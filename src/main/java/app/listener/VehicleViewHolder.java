/*
 * Holds one vehicle row's views: the title, icon, optional subtitle line and item background. They
 * are found once when the row is created so binding can reuse them.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

final public class VehicleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView, subTitleView;
    public ImageView iconView;
    public LinearLayout subTitleLayout, itemBgLayout;

    public VehicleViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each id must exist in the row layout passed in, because a missing one leaves its field
        // null.
        this.titleView = itemView.findViewById(R.id.tv_diagnosisBtmSh_item_title);

        RelativeLayout clickView = itemView.findViewById(R.id.rl_profile_vehicle_item_click);
        this.iconView = itemView.findViewById(R.id.iv_profile_vehicle_item_click);
        this.subTitleLayout = itemView.findViewById(R.id.ll_profile_vehicle_sub_title);
        this.subTitleView = itemView.findViewById(R.id.tv_profile_vehicle_sub_title);
        this.itemBgLayout = itemView.findViewById(R.id.ll_profile_vehicle_item_bg);

    }

}
