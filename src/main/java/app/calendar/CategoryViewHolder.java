/*
 * Holds the two views of one bottom-sheet row, so an adapter such as ChartData can set the label,
 * its colour and the check mark on each bind without searching the row again.
 */
package app.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

/**
 * Row of a bottom sheet list (driving_habit_bottom_sheet_item): the item text and the check mark
 * of the chosen row.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView itemText;
    public ImageView selectedMark;

    public CategoryViewHolder(@NonNull View itemView) {
        super(itemView);
        // Both lookups run once for each inflated row. An id that is missing from the layout
        // leaves its field null.
        itemText = itemView.findViewById(R.id.tv_drvHbBtmSh_item);
        selectedMark = itemView.findViewById(R.id.iv_drvHbBtmSh_check);
    }
}
