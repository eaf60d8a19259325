/*
 * Shows one step of vehicle selection (maker, region, model, year or engine type) as a list of
 * rows and marks the row that matches the fragment's current choice. The constructor copies that
 * step's options from the host dialog's fragment into the shared static items list. Binding picks
 * the compared value and the label for each row by step, then updateSelection compares it with the
 * selected maker or with a field of selectedProfile. It either highlights the row through the
 * holder or resets it. A nested layout manager lets callers turn vertical scrolling on or off.
 */
package nortatia.obdproject.MOBD.MOBD_SelectVehicleInfo;

import util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dialog.DateSettingDialog;

import listener.DispatchingClickListener;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.MOBD_Data.Profile.VehicleProfile;
import nortatia.obdproject.R;

import common.AppContext;

public class MOBD_SelectVehicleInfoAdapter extends RecyclerView.Adapter<MOBD_SelectVehicleInfoAdapter.ItemViewHolder> {
    public final DateSettingDialog host;
    /**
     * The host dialog's fragment, cast once in the constructor, which supplies both the option
     * lists and the current selections.
     */
    public final SelectVehicleInfoFragment fragment;
    @Nullable
    public SelectVehicleInfoFragment.VehicleInfoType flag;

    /**
     * Static and raw-typed, so every adapter instance shares one list, and each new adapter
     * replaces its contents. MAKER and REGION store Strings, while the other steps store
     * VehicleProfile objects.
     */
    public static ArrayList items;

    public final MOBD_SelectVehicleInfoLayoutManager layoutManager;

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.item_vehicle_info, parent, false);

        return new ItemViewHolder(view);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // For MAKER and REGION, the row's string is both the compared value and the key for its
        // label. For the profile steps, one profile field is compared and the label comes from the
        // profile's formatting methods, for example a MODEL label shaped as "<model name>,
        // <years>".
        Object value = null;
        String text = "";

        if (flag != null) {
            Object selected = null;
            switch (flag) {
                case MAKER:
                    value = (String) items.get(position);
                    selected = fragment.selectedMaker;
                    updateSelection(holder, value, selected);
                    text = getMakerName((String) value);
                    break;
                case REGION:
                    value = (String) items.get(position);
                    selected = fragment.selectedProfile.regionName;
                    updateSelection(holder, value, selected);
                    text = VehicleProfile.getRegionText((String) value);
                    break;
                case MODEL:
                    VehicleProfile model = (VehicleProfile) items.get(position);
                    value = model.model;
                    selected = fragment.selectedProfile.model;
                    updateSelection(holder, value, selected);
                    text = model.getModelName() + ", " + model.getYears();
                    break;
                case YEAR:
                    VehicleProfile year = (VehicleProfile) items.get(position);
                    value = year.modelYear;
                    selected = fragment.selectedProfile.modelYear;
                    updateSelection(holder, value, selected);
                    text = year.modelYear;
                    break;
                case ENGINE_TYPE:
                    VehicleProfile engine = (VehicleProfile) items.get(position);
                    value = engine.engineType;
                    selected = fragment.selectedProfile.engineType;
                    updateSelection(holder, value, selected);
                    text = engine.getEngineType();
                    break;
            }
        } else {
            // Without a step, rows are treated as VehicleProfile entries that show only the model
            // name and get no selection styling.
            text = ((VehicleProfile) items.get(position)).getModelName();
        }

        holder.label.setText(text);
    }

    /**
     * Maps a maker key to a name in the app's language: "kia" with Korean on gives "기아", otherwise
     * "Kia". Any key other than kia, kgm or rss, including an unknown one, gives the
     * Hyundai/Genesis label.
     */
    public static String getMakerName(String name) {
        boolean isKorean = SettingShared.isKorean(AppContext.getMainContext());
        switch (name) {
            case "kia":
                return isKorean ? "기아" : "Kia";
            case "kgm":
                return isKorean ? "KG 모빌리티" : "KG Mobility";
            case "rss":
                return isKorean ? "르노" : "Renault";
            default:
                return isKorean ? "현대/제네시스" : "Hyundai/Genesis";
        }
    }

    /**
     * 현재 항목 종류에서 선택된 값 반환
     */
    public final Object getSelectedValue() {
        SelectVehicleInfoFragment.VehicleInfoType flag = this.flag;
        if (flag != null) {
            SelectVehicleInfoFragment fragment = this.fragment;
            VehicleProfile selectedProfile = fragment.selectedProfile;
            Object selectedValue;
            // MAKER has no case of its own and falls to the default, which returns the fragment's
            // selected maker. A null step returns null.
            switch (flag) {
                case REGION:
                    selectedValue = selectedProfile.regionName;
                    break;
                case MODEL:
                    selectedValue = selectedProfile.model;
                    break;
                case YEAR:
                    selectedValue = selectedProfile.modelYear;
                    break;
                case ENGINE_TYPE:
                    selectedValue = selectedProfile.engineType;
                    break;
                default:
                    selectedValue = fragment.selectedMaker;
                    break;
            }
            return selectedValue;
        }
        return null;
    }

    /**
     * Holds the most recently bound holder whose value matched the selection, so it changes as
     * rows are bound while scrolling.
     */
    public ItemViewHolder selectedHolder = null;

    /**
     * With no selection, it returns without touching the holder. When the values are equal (using
     * the row value's equals), it records the holder and calls setSelected(false), which skips the
     * dark background but applies the light text colour and shows the check. Any other row gets a
     * transparent background, white text and a hidden check, so a recycled row loses the styling
     * it had before.
     */
    public final void updateSelection(ItemViewHolder holder, Object item, Object selectedItem) {
        if (selectedItem == null) return;

        if (item.equals(selectedItem)) {
            selectedHolder = holder;
            holder.setSelected(false);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            int color = ContextCompat.getColor(AppContext.getMainContext(), R.color.white);
            holder.label.setTextColor(color);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public MOBD_SelectVehicleInfoAdapter(DateSettingDialog host, @Nullable SelectVehicleInfoFragment.VehicleInfoType profileFlag, MOBD_SelectVehicleInfoLayoutManager layoutManager) {
        this.host = host;
        // The host's fragment must be a SelectVehicleInfoFragment, or this cast throws.
        this.fragment = (SelectVehicleInfoFragment) host.fragment;
        this.flag = profileFlag;
        this.layoutManager = layoutManager;
        // Scrolling is turned back on for every new adapter, whatever an earlier step set.
        this.layoutManager.scrollEnabled = true;
        items = new ArrayList<>();
        // A null step or an unmatched step leaves the shared list empty, so the adapter reports
        // zero items until the list is filled elsewhere.
        if (flag == SelectVehicleInfoFragment.VehicleInfoType.MAKER)
            items.addAll(fragment.makerArrayList);
        else if (flag == SelectVehicleInfoFragment.VehicleInfoType.REGION)
            items.addAll(fragment.getRegionArrayList());
        else if (flag == SelectVehicleInfoFragment.VehicleInfoType.MODEL)
            items.addAll(fragment.modelProfileArrayList);
        else if (flag == SelectVehicleInfoFragment.VehicleInfoType.YEAR)
            items.addAll(fragment.yearProfileArrayList);
        else if (flag == SelectVehicleInfoFragment.VehicleInfoType.ENGINE_TYPE)
            items.addAll(fragment.engineProfileArrayList);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView checkIcon;
        public static final int DEFAULT_FLAG = 0;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_vehicle_info_text_view);
            checkIcon = itemView.findViewById(R.id.check_icon);

            // Row clicks go through a shared dispatching listener, which is given this holder and
            // an action code.
            itemView.setOnClickListener(new DispatchingClickListener(this, 13));
        }

        /**
         * Only true adds the dark background. Both true and false set the light text colour and
         * show the check icon.
         */
        public final void setSelected(boolean flag) {
            if (flag) {
                int backgroundColor = ContextCompat.getColor(AppContext.getMainContext(), R.color.light_gray_1F1F22);
                itemView.setBackgroundColor(backgroundColor);
            }

            int textColor = ContextCompat.getColor(AppContext.getMainContext(), R.color.light_200);
            label.setTextColor(textColor);

            checkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 스크롤 여부 결정 가능한 LayoutManager
     */
    public static class MOBD_SelectVehicleInfoLayoutManager extends LinearLayoutManager {

        public boolean scrollEnabled;

        public MOBD_SelectVehicleInfoLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false stops the RecyclerView from scrolling vertically by touch.
            return scrollEnabled;
        }
    }
}
