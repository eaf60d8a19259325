/*
 * Holds the views of one editor row, found once in the constructor, and reacts to drag state. When
 * picked up, the row loses its margins and background. When cleared, the whole current order is
 * saved through EditMainMenuFragment.saveMainSequence.
 */
package ui.editmain;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dragdrop.ItemStateListener;

import nortatia.obdproject.R;

public final class MainMenuViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {
    public LinearLayout itemLayout;
    public TextView indexView;
    public ImageView iconView;
    public TextView titleView;
    public ImageView pmIconView;
    public RelativeLayout reorderLayout;
    public ImageView reorderIcon;

    public MainMenuViewHolder(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_editMainItem);
        indexView = itemView.findViewById(R.id.tv_editMainItem_idx);
        iconView = itemView.findViewById(R.id.iv_editMainItem_icon);
        titleView = itemView.findViewById(R.id.tv_editMainItem_title);
        pmIconView = itemView.findViewById(R.id.iv_editMainItem_PM);
        reorderLayout = itemView.findViewById(R.id.rl_editMainItem_reorder);
        reorderIcon = itemView.findViewById(R.id.iv_editMainItem_reorder);
    }

    @Override
    public void onItemSelected() {
        // The cast expects RecyclerView.LayoutParams, so the row must be attached to a
        // RecyclerView when it is selected.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        itemView.setLayoutParams(params);
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onItemClear() {
        // Saves whenever the item is cleared, even if it was dropped where it started, and that
        // save also posts a full rebind of the list.
        EditMainMenuFragment.saveMainSequence();
    }
}
