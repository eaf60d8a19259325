/*
 * Binds the shared list of MainMenuItemType names to rows, drawing the DISABLE entry as a header
 * that separates active rows above from hidden rows below. Each bind recomputes disabledPosition
 * and picks, per row, the plus or minus icon, the index label and the click listener. The reorder
 * handle reports presses to the DragStartListener, while moves and swipes arrive through
 * ItemMoveListener. Two static lookups map each name to its icon and title resources.
 */
package ui.editmain;

import app.core2.AppConstants;
import display.DisplayUtil;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import dragdrop.DragStartListener;
import dragdrop.ItemMoveListener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nortatia.obdproject.R;

public final class MainMenuAdapter extends RecyclerView.Adapter<MainMenuViewHolder>
        implements ItemMoveListener {

    public Context context;
    /**
     * Static and shared with AddClickListener, ItemMoveTask and
     * EditMainMenuFragment.saveMainSequence, which replaces it. The constructor also overwrites
     * it, so every user sees the list of the newest adapter.
     */
    public static ArrayList<String> items;
    public DragStartListener dragStartListener;
    public LinearLayoutManager layoutManager;
    /**
     * Index of DISABLE as of the latest bind, or -1 if absent; the fragment's scroll listener
     * reads it.
     */
    public int disabledPosition;

    public MainMenuAdapter(Context context, ArrayList<String> items, DragStartListener dragStartListener, LinearLayoutManager layoutManager) {
        this.context = context;
        this.items = items;
        this.dragStartListener = dragStartListener;
        this.layoutManager = layoutManager;
    }

    @Override
    @NonNull
    public MainMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainMenuViewHolder(CommonUtils.inflateLayout(parent, R.layout.edit_main_menu_item, parent, false));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list change goes to AppConstants.checkSkipUser as an ItemMoveTask. The row move is
        // announced at once, and true is returned to the touch helper in every case.
        AppConstants.checkSkipUser(new ItemMoveTask(fromPosition, toPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Changes only the in-memory list; this method does not call saveMainSequence itself.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final MainMenuViewHolder holder, final int position) {
        final String item = items.get(position);
        // Recomputed on each bind because clicks and drags shift the marker's index.
        disabledPosition = items.indexOf(MainMenuItemType.DISABLE.name());

        int viewHeight = 0;

        // The marker row gets the title height and a coloured background, and its index, icons and
        // reorder handle are hidden, so it offers no drag handle.
        if (holder.getAdapterPosition()==disabledPosition &&
                item.equals(MainMenuItemType.DISABLE.name())) {
            viewHeight = Math.round(context.getResources().getDimension(R.dimen.settingTitleHeight));

            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clr_49bff2_0f131a, null));
            holder.itemLayout.setPadding(Math.round(DisplayUtil.convertDpToPixel(-10)),0,0,0);
            holder.indexView.setVisibility(View.GONE);
            holder.pmIconView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            DataSetItemMapper.setTextColorFromResource(context, R.color.clr_ffffff, null, holder.titleView);
            holder.reorderLayout.setVisibility(View.GONE);
            holder.reorderIcon.setVisibility(View.GONE);

        } else {
            viewHeight = Math.round(context.getResources().getDimension(R.dimen.settingItemHeight));

            holder.pmIconView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            // Initialises DisplayUtil before the dp-to-pixel conversions used in this branch.
            DisplayUtil.init(context);
            holder.itemLayout.setPadding(Math.round(DisplayUtil.convertDpToPixel(20)),0,Math.round(DisplayUtil.convertDpToPixel(10)),0);
            holder.reorderLayout.setVisibility(View.VISIBLE);
            holder.reorderIcon.setVisibility(View.VISIBLE);

            holder.itemLayout.setBackgroundResource(R.drawable.bg_homepage_underline);
            holder.iconView.setImageResource(MainMenuAdapter.getIconRes(item));
            holder.reorderIcon.setImageResource(R.drawable.ic_reorder);
            // Returning false leaves the event to other handlers; only ACTION_DOWN starts the
            // drag, so a press on the handle begins it at once.
            holder.reorderLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            // Active rows show a 1-based number (position 0 reads "1") and a minus icon whose
            // listener captures this position. Clearing the filters resets any colour filter left
            // on recycled drawables.
            if (position < disabledPosition) {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.indexView.setText(String.valueOf(position+1));
                holder.pmIconView.setImageResource(R.drawable.ic_minus);
                holder.pmIconView.setOnClickListener(new RemoveClickListener(this, position));
                holder.iconView.getDrawable().mutate().clearColorFilter();
                holder.reorderIcon.getDrawable().mutate().clearColorFilter();
                DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, holder.titleView);
            }
            else if(position > disabledPosition) {
                // Hidden rows keep their number set but invisible, and their plus icon passes this
                // position to AddClickListener.
                holder.indexView.setVisibility(View.INVISIBLE);
                holder.indexView.setText(String.valueOf(position));
                holder.pmIconView.setImageResource(R.drawable.ic_plus);
                holder.pmIconView.setOnClickListener(new AddClickListener(this, position));
                DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, holder.titleView);
            }

            //마지막 아이템 밑에 라인 없애는 처리
            if (position == disabledPosition - 1 || position == items.size() - 1) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_00000000, null));
            } else {
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_homepage_underline, null));
            }
        }

        // The height is whichever dimension the branch above chose: settingTitleHeight for the
        // marker, settingItemHeight otherwise.
        holder.itemLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        viewHeight
                )
        );
        holder.titleView.setText(getTitleRes(item));
    }

    /**
     * valueOf throws IllegalArgumentException for a name that is not a MainMenuItemType. DISABLE
     * has no case here and falls through to the RECORD icon.
     */
    public static int getIconRes(String itemType) {
        switch (MainMenuItemType.valueOf(itemType)) {
            case MONITORING: return R.drawable.ic_main_monitoring;
            case DIAGNOSIS: return R.drawable.ic_main_diagnosis;
            case DASHBOARD: return R.drawable.ic_main_dashboard;
            case RECORD: return R.drawable.ic_main_jaltetra;
            case FUEL: return R.drawable.ic_main_fuel;
            case STYLE: return R.drawable.ic_main_driving_style;
            case ENGINE: return R.drawable.ic_main_engine_state;
            case DRV_LOG: return R.drawable.ic_main_drv_log;
            case HUD: return R.drawable.ic_main_hud;
            case EXPENDABLE: return R.drawable.ic_main_expendable;
            case MELVOVEX: return R.drawable.ic_main_management;
            case FAQ: return R.drawable.ic_main_faq;
            case SETTING: return R.drawable.ic_main_setting;
            case PARKING: return R.drawable.ic_main_parking;
            case BLACKBOX: return R.drawable.ic_main_blackbox;
            case SHOP: return R.drawable.ic_main_shop;
        }
        return R.drawable.ic_main_jaltetra;
    }

    /**
     * Every constant, DISABLE included, has a case here, so the trailing return is reached only if
     * valueOf succeeds and no case matches.
     */
    public static int getTitleRes(String itemType) {
        switch (MainMenuItemType.valueOf(itemType)) {
            case MONITORING: return R.string.diagnosis_monitering_btn;
            case DIAGNOSIS: return R.string.main_Diagnosis;
            case DASHBOARD: return R.string.main_dashboard;
            case RECORD: return R.string.main_bradeLor;
            case FUEL: return R.string.dashboard_fuel_title;
            case STYLE: return R.string.main_drivingStyle;
            case ENGINE: return R.string.diagnosis_engineDiagnosis;
            case DRV_LOG: return R.string.menu_driving_log;
            case HUD: return R.string.setting_hud;
            case EXPENDABLE: return R.string.main_expendable;
            case MELVOVEX: return R.string.carManagement_log_title;
            case FAQ: return R.string.setting_faq;
            case SETTING: return R.string.main_setting;
            case PARKING: return R.string.main_parking;
            case BLACKBOX: return R.string.main_blackbox;
            case SHOP: return R.string.main_menu_purchase;
            case DISABLE: return R.string.basic_disabled;
        }
        return R.string.main_bradeLor;
    }

    @Override
    public int getItemCount() {
        // The count includes the DISABLE marker row.
        return items.size();
    }
}
