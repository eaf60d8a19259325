/*
 * Fills the month list of a bottom sheet and sends the tapped month back to the fragment that
 * opened it. onBindViewHolder turns each yyyyMMdd item into a label in the app's language,
 * compares the item's yyyyMM prefix with getSelectedMonth to mark the current choice, and sets a
 * click handler. The chosen month is kept in the fragment itself: static year and month on
 * BradeLorFragment, instance fields on MiteBexFragment. The adapter reads and writes that state
 * directly. The dialog is dismissed after every tap.
 */
package app.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.mitebex.MiteBexFragment;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import bradelor.BradeLorFragment;
import nortatia.obdproject.R;

/**
 * Month list of the PERIOD bottom sheet. Items are yyyyMMdd strings (the first day of each month),
 * newest first. A tap hands the month to the fragment that opened the sheet: the driving-record
 * list filters on it, the driving-style page reloads for it.
 */
public final class ChartData extends RecyclerView.Adapter<CategoryViewHolder> {
    public Context context;
    public Dialog dialog;
    public ArrayList<String> items;
    public Fragment fragment;

    public ChartData(Context context, Dialog dialog, ArrayList<String> items, Fragment fragment) {
        this.context = context;
        this.dialog = dialog;
        this.items = items;
        this.fragment = fragment;
    }

    /** The month chosen now (yyyyMM) */
    public final String getSelectedMonth() {
        // For any other fragment type both stay 0, which gives "000000". That matches no item, so
        // no row gets a check mark.
        int year = 0, month = 0;
        if (fragment instanceof BradeLorFragment) {
            year = BradeLorFragment.year;
            month = BradeLorFragment.month;
        } else if (fragment instanceof MiteBexFragment) {
            year = ((MiteBexFragment) fragment).year;
            month = ((MiteBexFragment) fragment).month;
        }
        // Zero-padding makes month 3 come out as "03", so the result lines up with the first six
        // characters of an item.
        return String.format("%04d", year) + String.format("%02d", month);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(CommonUtils.inflateLayout(parent, R.layout.driving_habit_bottom_sheet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        String item = items.get(position);
        // The locale comes from the app's language setting, not from the device, and the pattern
        // comes from the DateFormatter_02 string.
        Locale locale = new Locale(AppSettings.getLanguage(context));
        SimpleDateFormat format = new SimpleDateFormat(context.getResources().getString(R.string.DateFormatter_02), locale);
        holder.itemText.setText(format.format(new DateUtil().convertDateStringToCalendar(item).getTime()));

        // Only the first six characters (yyyyMM) are compared, so the day part of the item never
        // affects the selection.
        boolean selected = item.substring(0, 6).equals(getSelectedMonth());
        holder.selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The chosen row gets the highlight colour and the others get the plain colour. Both
        // branches are needed because row views are recycled and would otherwise keep an old
        // colour.
        holder.itemText.setTextColor(selected ?
                context.getResources().getColor(R.color.clr_009fe8, null) :
                context.getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null));

        holder.itemView.setOnClickListener(v -> {
            if (fragment instanceof BradeLorFragment) {
                // BradeLorFragment keeps its month in static fields, so they are set before the
                // new instance is shown. Clearing savedLayoutState means the new instance starts
                // without the layout state saved earlier.
                BradeLorFragment.year = Integer.parseInt(item.substring(0, 4));
                BradeLorFragment.month = Integer.parseInt(item.substring(4, 6));
                BradeLorFragment.savedLayoutState = null;
                AppContextHolder.getMainActivity().mainChangeMenu(new BradeLorFragment());
            } else if (fragment instanceof MiteBexFragment) {
                ((MiteBexFragment) fragment).btmShHandler.obtainMessage(0, item).sendToTarget();
            }
            // Runs for every tap, including taps from a fragment that matched neither branch.
            dialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
