/*
 * Holds one home-page row's label and selection icon, looked up once so HomePageAdapter can set
 * them on each bind.
 */
package app.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class HomePageViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public ImageView icon;

    public HomePageViewHolder(@NonNull View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.tv_homepage);
        icon = itemView.findViewById(R.id.iv_homepage);
    }
}
