/*
 * Shows MenuItemView objects in a RecyclerView and reorders them on drag. RowMoveCallback calls
 * onRowMoved, which swaps neighbouring items step by step and writes each swap into the static,
 * comma-separated MainMenuFragment.mainSequence, so the list order and the saved sequence change
 * together. Binding attaches the item view itself into the holder's container, and recycling
 * detaches it again.
 */
package app.menu.ui;

import app.main.listeners.MainMenuFragment;

import app.text.CommonUtils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import nortatia.obdproject.R;

/**
 * 메뉴 리스트를 렌더하는 Adapter
 */
public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
        implements RowMoveCallback.RowMoveListener {

    /**
     * 메뉴 리스트 뷰 홀더
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_mainMenuItem);
        }
    }


    /**
     * This list is shared with the caller, not copied; getItems returns the same list.
     */
    public ArrayList<MenuItemView> items;

    public MenuAdapter(ArrayList<MenuItemView> items) {
        this.items = items;
    }

    /**
     * 두 아이템의 위치를 바꾸고 메인 메뉴 순서(mainSequence)에도 반영하는 메소드
     *
     * @param fromPosition 이동전 아이템 인덱스
     * @param toPosition   목적 아이템 인덱스
     */
    public final void swapMenuOrder(int fromPosition, int toPosition) {
        // Both items are read before the list swap; afterwards the same indices would return the
        // other item.
        MenuItemView fromItem = items.get(fromPosition);
        MenuItemView toItem = items.get(toPosition);

        Collections.swap(items, fromPosition, toPosition);

        // Works on the shared static string, so every adapter or screen that reads
        // MainMenuFragment.mainSequence sees the new order at once.
        ArrayList<String> updateMainSequenceList = new ArrayList<>(Arrays.asList(MainMenuFragment.mainSequence.split(",")));

        int fromIdxInList = -1;
        int toIdxInList = -1;
        for (int i = 0; i < updateMainSequenceList.size(); i++) {
            String item = updateMainSequenceList.get(i);

            // Matches on the String tag of each MenuItemView. When two items have the same tag,
            // only the from index is found.
            if (item.equals(fromItem.getTag())) {
                fromIdxInList = i;
            } else if (item.equals(toItem.getTag())) {
                toIdxInList = i;
            }

            if (fromIdxInList != -1 && toIdxInList != -1) break;
        }
        // Both tags must appear in mainSequence; an index left at -1 makes Collections.swap throw
        // IndexOutOfBoundsException.
        Collections.swap(updateMainSequenceList, fromIdxInList, toIdxInList);

        MainMenuFragment.mainSequence = TextUtils.join(",", updateMainSequenceList);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Only items in delete mode, the ones showing the delete icon, can be reordered; a drag
        // onto or from an add-mode item leaves both lists unchanged.
        if (!items.get(toPosition).isDelete || !items.get(fromPosition).isDelete) return;

        // Adjacent swaps keep the sequence string in step. For example, moving 1 to 4 swaps (1,2),
        // (2,3) and (3,4), so the item lands at 4 and items 2 to 4 each move up one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapMenuOrder(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                swapMenuOrder(i, i - 1);
            }
        }

        // A single move notification covers the whole step-by-step shift.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuAdapter.MenuViewHolder holder, int position) {
        // The MenuItemView itself is the content, so it is added into the holder's container
        // instead of being inflated per holder.
        holder.container.addView(items.get(position));
    }

    @NonNull
    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuAdapter.MenuViewHolder(CommonUtils.inflateLayout(parent, R.layout.main_menu_item, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull MenuAdapter.MenuViewHolder holder) {
        super.onViewRecycled(holder);
        // A view can have only one parent, so the item view is detached here before it is added to
        // another holder later.
        holder.container.removeAllViews();
    }

    public MenuItemView getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<MenuItemView> getItems() {
        return items;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
