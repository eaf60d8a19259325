/*
 * RecyclerView adapter for a reorderable list of main-screen data item names, split by a marker
 * entry named MainMenuItemType.DISABLE. Rows above the marker are numbered and get a minus button;
 * rows below it get a plus button. Three static helpers resolve an item name through
 * DataSetItemMapper.settingIdForName, MessageCodes.ordinal and DataSetSwitchMap.cases to a case
 * number, then return a formatted value, a title or a unit for it. The item list is a static field
 * shared with MoveItemTask, which does the real reordering. Drags start from each row's reorder
 * handle through the DragStartListener, and moves are routed through AppConstants.checkSkipUser.
 */
package app.editmain;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MessageCodes;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.mivalin.UnitConverter;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import dragdrop.DragStartListener;
import dragdrop.ItemMoveListener;

import java.util.ArrayList;

import nortatia.obdproject.R;

import statistics.DrivingAverages;

import ui.editmain.MainMenuItemType;

import display.DisplayUtil;

public final class MainDataAdapter extends RecyclerView.Adapter<EditMainItemViewHolder> implements ItemMoveListener {
    /**
     * Static, so every constructor call replaces it for all instances, and MoveItemTask reads and
     * swaps it directly; the list from the most recently built adapter is the one in use.
     */
    public static ArrayList<String> items;
    public DragStartListener dragStartListener;
    public LinearLayoutManager layoutManager;
    public Context context;
    /**
     * Position of the DISABLE marker, recomputed on every bind and read by MoveItemTask's guards;
     * it is -1 when the marker is not in the list, because that is what indexOf returns.
     */
    public int disabledIndex;

    public MainDataAdapter(Context context, ArrayList<String> items, DragStartListener dragStartListener, LinearLayoutManager layoutManager) {
        this.context = context;
        this.items = items;
        this.dragStartListener = dragStartListener;
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the display value for an item name, or "-". Each case builds a fresh
     * DrivingAverages, reads one statistic as a string, and returns "-" when the result is null or
     * "-". Numeric cases parse the string with Float.valueOf and format it to two decimals, after
     * a UnitConverter step for fuel, temperature and distance cases. For example, content "12.345"
     * in case 10 becomes "12.35". Any exception, such as a parse failure or a name the mapper
     * cannot resolve, is printed and yields "-".
     */
    public static String getDataSetData(String data) {
        try {
            // 케이스 번호는 DataSetSwitchMap 참조
            int dataCode = DataSetSwitchMap.cases[MessageCodes.ordinal(DataSetItemMapper.settingIdForName(data))];
            // Fallback returned by every branch that breaks instead of returning.
            String content = "-";
            switch (dataCode) {
                case 1:
                    content = new DrivingAverages().getAvgMergedJaltetra("drvTime");
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                case 4:
                    content = new DrivingAverages().getAvgEventCount();
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", Float.valueOf(content));
                    }
                    break;
                case 5:
                    content = new DrivingAverages().getTotalDrvTime();
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                case 6:
                    content = new DrivingAverages().getAvgJaltetra("drvFuelCutTime");
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                case 7:
                    content = new DrivingAverages().getAvgJaltetra("drvIdlingTime");
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                case 8:
                    content = new DrivingAverages().getAvgJaltetra("drvAvrFuelRatio");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getLiquidAndDistance(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 9:
                    content = new DrivingAverages().getAvgJaltetra("drvFuelUse");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getLiquid(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 10:
                    content = new DrivingAverages().getAvgScore("drvSafeInScore");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", Float.valueOf(content));
                    }
                    break;
                case 11:
                    content = new DrivingAverages().getAvgScore("drvEcoScore");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", Float.valueOf(content));
                    }
                    break;
                case 12:
                    content = new DrivingAverages().getAvgData("obdVoltage");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", Float.valueOf(content));
                    }
                    break;
                case 13:
                    content = new DrivingAverages().getAvgData("avrEngineCoolantTemp");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 14:
                    content = new DrivingAverages().getAvgData("avrEngineOilTemp");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 15:
                    content = new DrivingAverages().getAvgData("avrDPFTemp");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 16:
                    content = new DrivingAverages().getAvgData("avrAmbientAirTemp");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 17:
                    content = new DrivingAverages().getAvgData("avrIntakeAirTemp");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 18:
                    content = new DrivingAverages().getAvgData("avrEGT1");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 19:
                    content = new DrivingAverages().getAvgData("avrEGT2");
                    if (content != null && !content.equals("-")) {
                        return String.format("%.2f", UnitConverter.getTemp(AppContextHolder.getMainContext(), Float.valueOf(content)));
                    }
                    break;
                case 20: {
                    content = new DrivingAverages().getAvgMergedJaltetra("drvDistance");
                    // Parsing comes before the null and "-" checks, so null or "-" content throws
                    // here and reaches the outer catch, which returns "-". A parsed NaN is also
                    // turned into "-" by the condition below.
                    float distance = Float.valueOf(content);
                    if (content != null && !content.equals("-") && !Float.isNaN(distance)) {
                        return String.format("%.2f", UnitConverter.getDistance(AppContextHolder.getMainContext(), distance));
                    }
                    break;
                }
                case 2:
                    // The diagnosis status is a comma-separated string; this branch shows its
                    // first field, and getDataSetUnit shows the second.
                    content = new DrivingAverages().getLastDiagnosisStatus().split(",")[0];
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                case 3:
                    // This case reads no statistic and always returns the basic_disabled string.
                    return AppContextHolder.getMainContext().getResources().getString(R.string.basic_disabled);
                default: {
                    // Unmapped items, whose table value is 0, land here and show the average
                    // drvDistance as returned, with no unit conversion, unlike case 20.
                    content = new DrivingAverages().getAvgJaltetra("drvDistance");
                    if (content != null && !content.equals("-")) {
                        return content;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    /**
     * Maps the same case numbers to string resources. Case 20 and unmapped items fall through to
     * main_data_avg_mileage. Unlike getDataSetData, nothing here catches exceptions, so a failed
     * lookup reaches the caller.
     */
    public static String getDataSetTitle(String data) {
        int dataCode = DataSetSwitchMap.cases[MessageCodes.ordinal(DataSetItemMapper.settingIdForName(data))];
        switch (dataCode) {
            case 1:
                return CommonUtils.getStringResource(R.string.main_data_avg_time);
            case 4:
                return CommonUtils.getStringResource(R.string.main_data_avg_number_event);
            case 5:
                return CommonUtils.getStringResource(R.string.main_data_total_driving_time);
            case 6:
                return CommonUtils.getStringResource(R.string.main_data_avg_fuelcut_time);
            case 7:
                return CommonUtils.getStringResource(R.string.main_data_avg_idling_time);
            case 8:
                return CommonUtils.getStringResource(R.string.main_data_avg_fuel_effciency);
            case 9:
                return CommonUtils.getStringResource(R.string.main_data_avg_fuel_consumed);
            case 10:
                return CommonUtils.getStringResource(R.string.main_data_avg_safe_score);
            case 11:
                return CommonUtils.getStringResource(R.string.main_data_avg_eco_score);
            case 12:
                return CommonUtils.getStringResource(R.string.main_data_avg_battery_voltage);
            case 13:
                return CommonUtils.getStringResource(R.string.main_data_avg_coolant_temp);
            case 14:
                return CommonUtils.getStringResource(R.string.main_data_avg_engine_oil_temp);
            case 15:
                return CommonUtils.getStringResource(R.string.main_data_avg_dpf_temp);
            case 16:
                return CommonUtils.getStringResource(R.string.main_data_avg_barometric_temp);
            case 17:
                return CommonUtils.getStringResource(R.string.main_data_avg_intake_temp);
            case 18:
                return CommonUtils.getStringResource(R.string.main_data_avg_egt1_temp);
            case 19:
                return CommonUtils.getStringResource(R.string.main_data_avg_egt2_temp);
            case 2:
                return CommonUtils.getStringResource(R.string.main_data_last_diagnosis);
            case 3:
                return CommonUtils.getStringResource(R.string.basic_disabled);
            default:
                break;
        }
        return CommonUtils.getStringResource(R.string.main_data_avg_mileage);
    }

    /**
     * Returns the unit label for an item. Time values are built from resource strings joined by
     * colons: cases 1 and 5 give hour:min, and cases 6 and 7 give hour:min:sec. Case 3, unmapped
     * items, and a diagnosis unit of "-" all return an empty string.
     */
    public static String getDataSetUnit(String data) {
        int dataCode = DataSetSwitchMap.cases[MessageCodes.ordinal(DataSetItemMapper.settingIdForName(data))];
        switch (dataCode) {
            case 1: {
                Resources resources = AppContextHolder.getMainContext().getResources();
                String hour = resources.getString(R.string.basic_hour2);
                String min = resources.getString(R.string.basic_min);
                return hour + ":" + min;
            }
            case 6:
            case 7: {
                Resources resources = AppContextHolder.getMainContext().getResources();
                String hour = resources.getString(R.string.basic_hour2);
                String min = resources.getString(R.string.basic_min);
                String sec = resources.getString(R.string.basic_sec);
                return hour + ":" + min + ":" + sec;
            }
            case 10:
            case 11:
                return CommonUtils.getStringResource(R.string.basic_point);
            case 12:
                return "V";
            case 5:
                Resources resources = AppContextHolder.getMainContext().getResources();
                String hour = resources.getString(R.string.basic_hour2);
                String min = resources.getString(R.string.basic_min);
                return hour + ":" + min;
            case 4:
                return CommonUtils.getStringResource(R.string.basic_times);
            case 8:
                return UnitConverter.getLiquidAndDistanceUnit(AppContextHolder.getMainContext());
            case 9:
                return UnitConverter.getLiquidUnit(AppContextHolder.getMainContext());
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return UnitConverter.getTempUnit(AppContextHolder.getMainContext());
            case 20:
                return UnitConverter.getDistanceUnit(AppContextHolder.getMainContext());
            case 2: {
                // Reads the second comma-separated field of the same status string whose first
                // field getDataSetData shows.
                String content = new DrivingAverages().getLastDiagnosisStatus().split(",")[1];
                if (content != null && !content.equals("-")) {
                    return content;
                }
                break;
            }
            case 3:
            default:
                break;
        }
        return "";
    }

    @NonNull
    @Override
    public EditMainItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout, and the marker row is restyled at bind time rather than given
        // its own view type.
        return new EditMainItemViewHolder(CommonUtils.inflateLayout(parent, R.layout.edit_main_data_set_item, parent, false));
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the shared list directly; notifyItemRemoved keeps RecyclerView's
        // positions in step with the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list swap is handed to MoveItemTask through checkSkipUser, and that task may refuse
        // it with a toast. notifyItemMoved below runs at once either way, and MoveItemTask
        // notifies again after it swaps.
        AppConstants.checkSkipUser(new MoveItemTask(this, fromPosition, toPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull EditMainItemViewHolder holder, int position) {
        final String curData = items.get(position);
        // Recomputed on every bind because moves shift the marker; MoveItemTask's guards read this
        // value.
        disabledIndex = items.indexOf(MainMenuItemType.DISABLE.name());
        LinearLayout.LayoutParams layoutParams;

        // The marker row is recognised by both its position and its content. It gets the taller
        // title height and hides the index, plus/minus icon and reorder handle, so it offers no
        // controls of its own.
        if (holder.getAdapterPosition() == disabledIndex && curData.equals(MainMenuItemType.DISABLE.name())) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(context.getResources().getDimension(R.dimen.settingTitleHeight)));
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clr_49bff2_0f131a, null));
            holder.itemLayout.setPadding(Math.round(DisplayUtil.convertDpToPixel(10)), 0, Math.round(DisplayUtil.convertDpToPixel(10)), 0);
            holder.indexText.setVisibility(View.GONE);
            holder.pmIcon.setVisibility(View.GONE);
            TextView titleText = holder.titleText;
            DataSetItemMapper.setTextColorFromResource(context, R.color.clr_ffffff, null, titleText);
            holder.reorderLayout.setVisibility(View.GONE);
            holder.reorderIcon.setVisibility(View.GONE);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(context.getResources().getDimension(R.dimen.settingItemHeight)));
            holder.pmIcon.setVisibility(View.VISIBLE);
            // Initialises DisplayUtil with this context before the dp conversions that follow.
            DisplayUtil.init(context);

            holder.itemLayout.setPadding(Math.round(DisplayUtil.convertDpToPixel(20)), 0, Math.round(DisplayUtil.convertDpToPixel(10)), 0);
            holder.reorderLayout.setVisibility(View.VISIBLE);
            holder.reorderIcon.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_homepage_underline);
            holder.reorderIcon.setImageResource(R.drawable.ic_reorder);

            // A new listener replaces the previous one on each bind. ACTION_DOWN on the handle
            // starts the drag, and returning false lets the touch event continue.
            holder.reorderLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            // Rows above the marker are numbered from 1, so position 0 shows "1", and they get a
            // minus button that removes them.
            if (position < disabledIndex) {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText(String.valueOf(position + 1));
                holder.pmIcon.setImageResource(R.drawable.ic_minus);
                // The listener keeps the position from this bind, not a live adapter position.
                holder.pmIcon.setOnClickListener(new RemoveClickListener(this, position));
                holder.reorderIcon.getDrawable().mutate().clearColorFilter();
                TextView titleText = holder.titleText;
                DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, titleText);
            } else if (position > disabledIndex) {
                holder.indexText.setVisibility(View.INVISIBLE);
                // No +1 here because the marker takes one slot; for example, with the marker at 3,
                // position 4 shows "4". INVISIBLE keeps the view's space, so the titles stay
                // aligned.
                holder.indexText.setText(String.valueOf(position));
                holder.pmIcon.setImageResource(R.drawable.ic_plus);
                holder.pmIcon.setOnClickListener(new ItemClickListener(this, position));
                TextView titleText = holder.titleText;
                DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, titleText);
            }

            // The last active row and the last row in the list get a plain background instead of
            // the underline drawable.
            if (position == disabledIndex - 1 || position == items.size() - 1) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_00000000, null));
            } else {
                holder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_homepage_underline, null));
            }
        }

        holder.itemLayout.setLayoutParams(layoutParams);

        // The title always comes from getDataSetTitle, so the marker row's text also goes through
        // the same name mapping.
        String titleData = getDataSetTitle(curData);
        holder.titleText.setText(titleData);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
