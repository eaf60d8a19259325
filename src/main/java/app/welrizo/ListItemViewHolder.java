/*
 * A RecyclerView row holder that looks up a layout, a text view and a divider once, when the row
 * view is created, so that binding can reuse them.
 */
package app.welrizo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {


    public LinearLayout layout;
    public TextView textView;
    public View divider;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.ll_menuItem);
        textView = itemView.findViewById(R.id.tv_menuItem);
        divider = itemView.findViewById(R.id.v_menuItem);
    }
}
