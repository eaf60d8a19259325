/*
 * Holds the views of one row in the main data list and reacts to drag state. A selected row loses
 * its margins and background, and clearing a row saves the current order through
 * EditMainDataSetFragment.
 */
package app.editmain;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

import dragdrop.ItemStateListener;

public final class EditMainItemViewHolder extends RecyclerView.ViewHolder implements ItemStateListener
{
    public LinearLayout itemLayout;

    public TextView indexText;
    public TextView titleText;
    public ImageView pmIcon;

    public RelativeLayout reorderLayout;
    public ImageView reorderIcon;

    public EditMainItemViewHolder(@NonNull View itemView)
    {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.ll_editMainItem);
        indexText = itemView.findViewById(R.id.tv_editMainItem_idx);
        titleText = itemView.findViewById(R.id.tv_editMainItem_title);
        pmIcon = itemView.findViewById(R.id.iv_editMainItem_PM);

        reorderLayout = itemView.findViewById(R.id.rl_editMainItem_reorder);
        reorderIcon = itemView.findViewById(R.id.iv_editMainItem_reorder);
    }

    @Override
    public void onItemSelected() {
        // 선택 시 margin 을 없애고 배경을 투명색으로 변경
        ViewGroup.MarginLayoutParams layoutParams =
                (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The cast needs the item view's params to be RecyclerView.LayoutParams, as they are for a
        // row inside a RecyclerView.
        layoutParams.setMargins(0, 0, 0 ,0);
        itemView.setLayoutParams(layoutParams);

        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onItemClear() {
        // Stores MainDataAdapter.items as it stands and schedules a list refresh, so any
        // reordering made while the row was selected is kept.
        EditMainDataSetFragment.saveMainDataSet();
    }
}
