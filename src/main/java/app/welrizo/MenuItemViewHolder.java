/*
 * A row holder that looks up the clickable row layout and its description text once per created
 * view, for MenuItemAdapter to fill and attach a click listener to.
 */
package app.welrizo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {


    public LinearLayout itemLayout;
    public TextView descriptionView;

    public MenuItemViewHolder(@NonNull View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.ll_menuItem);
        descriptionView = itemView.findViewById(R.id.tv_menuItem);

    }
}
