/*
 * Binds a list of Melvovex expense entries to melvovex_item rows in a RecyclerView.
 * onCreateViewHolder inflates a row into a MelvoVexViewHolder. onBindViewHolder fills in the date,
 * category name, locale-formatted cost and memo, and stores the entry's _id in the holder so a row
 * click opens the matching entry. A null entry blanks every field and sets the id to -1, which the
 * holder's click handler ignores. The list is held by reference, so changes made to it show only
 * after the RecyclerView is notified.
 */
package app.garbetro;

import app.core2.DateUtil;
import app.melvovex.Melvovex;
import app.prefs.AppSettings;
import app.mivalin.UnitConverter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import nortatia.obdproject.R;

/**
 * Binds Melvovex entries to melvovex_item rows. A null entry in items is allowed and renders as a
 * blank row that cannot be clicked.
 */
public final class MelvoVexAdapter extends RecyclerView.Adapter<MelvoVexViewHolder> {

    /**
     * Read on every bind and by getItemCount; entries may be null, but the list itself must not
     * be.
     */
    public List<Melvovex> items;
    /**
     * Used for resource strings, AppSettings.isKorean and the currency unit; inflation takes its
     * context from the parent instead.
     */
    public Context context;

    public MelvoVexAdapter(List<Melvovex> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MelvoVexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View customView = inflater.inflate(R.layout.melvovex_item, parent, false);
        return new MelvoVexViewHolder(customView);
    }

    @Override
    public void onBindViewHolder(MelvoVexViewHolder holder, int position) {
        if (items.get(position) != null) {
            Melvovex melvovex = items.get(position);
            // Stored so MelvoVexViewHolder's click handler can open this entry for editing.
            holder.melvoVexId = melvovex._id;
            // 달력
            try {
                holder.dateView.setText(new DateUtil().getDate(melvovex.getMelvovexExpendTime(), 2));
            } catch (Exception e) {
                holder.dateView.setText("");
            }
            // Only the last position has its row background removed, for example position 4 in a
            // five-item list.
            if (position == items.size() - 1) {
                holder.itemLayout.setBackground(null);
            }
            String category = "";
            // getMelvovexCategoryCode must not return null, because a switch on a null String
            // throws NullPointerException. Codes not listed here leave the category text empty.
            switch (melvovex.getMelvovexCategoryCode()) {
                // The codes form three runs, CD040001–CD040005, CD040010–CD040022 and
                // CD040101–CD040109; gaps such as CD040015 have no case and therefore show an
                // empty category.
                case "CD040001":
                    category = context.getResources().getString(R.string.carManagement_log_fuelCost);
                    break;
                case "CD040002":
                    category = context.getResources().getString(R.string.carManagement_log_parkingFee);
                    break;
                case "CD040003":
                    category = context.getResources().getString(R.string.carManagement_log_tollFee);
                    break;
                case "CD040004":
                    category = context.getResources().getString(R.string.carManagement_log_insurance);
                    break;

                case "CD040005":
                    category = context.getResources().getString(R.string.carManagement_log_carWash);
                    break;
                case "CD040010":
                    category = context.getResources().getString(R.string.carManagement_engineOil);
                    break;
                case "CD040011":
                    category = context.getResources().getString(R.string.carManagement_missionOil);
                    break;
                case "CD040012":
                    category = context.getResources().getString(R.string.carManagement_brake);
                    break;
                case "CD040013":
                    category = context.getResources().getString(R.string.carManagement_powerOil);
                    break;
                case "CD040014":
                    category = context.getResources().getString(R.string.carManagement_acFilter);
                    break;
                case "CD040016":
                    category = context.getResources().getString(R.string.carManagement_coolant);
                    break;
                case "CD040017":
                    category = context.getResources().getString(R.string.carManagement_brakeLining);
                    break;
                case "CD040018":
                    category = context.getResources().getString(R.string.carManagement_tire);
                    break;
                case "CD040019":
                    category = context.getResources().getString(R.string.carManagement_battery);
                    break;
                case "CD040020":
                    category = context.getResources().getString(R.string.carManagement_acGas);
                    break;
                case "CD040021":
                    category = context.getResources().getString(R.string.carManagement_lighting);
                    break;
                case "CD040022":
                    category = context.getResources().getString(R.string.carManagement_airFilter);
                    break;
                case "CD040101":
                    category = context.getResources().getString(R.string.carManagement_log_bumper);
                    break;
                case "CD040102":
                    category = context.getResources().getString(R.string.carManagement_log_replaceParts);
                    break;
                case "CD040103":
                    category = context.getResources().getString(R.string.carManagement_log_oper);
                    break;
                case "CD040104":
                    category = context.getResources().getString(R.string.carManagement_log_inspection);
                    break;

                case "CD040105":
                    category = context.getResources().getString(R.string.carManagement_log_tinting);
                    break;
                case "CD040106":
                    category = context.getResources().getString(R.string.carManagement_log_paint);
                    break;
                case "CD040107":
                    category = context.getResources().getString(R.string.carManagement_log_tow);
                    break;
                case "CD040108":
                    category = context.getResources().getString(R.string.carManagement_log_accident);
                    break;
                case "CD040109":
                    category = context.getResources().getString(R.string.carManagement_log_ect);
                    break;
            }
            holder.categoryView.setText(category);
            // In Korean settings amounts show as whole numbers with grouping; otherwise up to two
            // decimals are kept. For example, 12345.678 prints as 12,346 or as 12,345.68, placed
            // after the currency unit and a space.
            NumberFormat formatter;
            if (AppSettings.isKorean(context)) {
                formatter = new DecimalFormat("#,###");
            } else {
                formatter = new DecimalFormat("#,##0.##");
            }
            holder.priceView.setText(UnitConverter.getCurrencyUnit(context) + " " + formatter.format(melvovex.melvovexRealExpendCost));
            holder.memoView.setText(melvovex.melvovexExpenseText);
        } else {
            // -1 marks a blank row that the holder's click handler skips. Every field is cleared
            // because a recycled holder may still show an earlier entry's text. The row's parent,
            // which must be a LinearLayout for the cast, also loses its background.
            holder.melvoVexId = -1;
            holder.categoryView.setText("");
            holder.dateView.setText("");
            holder.priceView.setText("");
            holder.memoView.setText("");
            ((LinearLayout) (holder.itemLayout.getParent())).setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so blank rows take up positions like real ones.
        return items.size();
    }
}
