/*
 * Supplies country rows, each with a flag bitmap and a name, to a picker list, and narrows them
 * with a case-insensitive name search. The constructor points the static filteredList at the full
 * list. CountryFilter later swaps in its match list, and getView, getItem and getCount all read
 * from filteredList. After a filter with results, the row at position viewCount + 2 (position 2)
 * is highlighted. When that row's name is found in the full list, its index goes to
 * VehiclePickerDialog.currentItemId, and the dialog list returns to its first row.
 */
package app.model.option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.dialog.VehiclePickerDialog;
import nortatia.obdproject.R;

public final class CountryPickerAdapter extends ArrayAdapter<CountryItem> {

    /**
     * The unfiltered source list, which every filter pass reads, so a new search never narrows a
     * previous result further.
     */
    public ArrayList<CountryItem> countries;
    /**
     * Static, so it is shared by every instance, and constructing another adapter points it at
     * that adapter's list. With no constraint it is the same object as countries.
     */
    public static ArrayList<CountryItem> filteredList;
    public Context context;

    public CountryPickerAdapter
            (Context context, ArrayList<CountryItem> countries) {
        super(context, R.layout.mycar_picker_listitem, countries);
        this.context = context;
        this.countries = countries;
        filteredList = countries;
    }

    public CountryFilter filter = new CountryFilter();
    /**
     * Static and overwritten by every getView call, so it only refers to the row built most
     * recently.
     */
    public static CountryViewHolder holder;
    /**
     * The highlighted row is position viewCount + 2. Java's default of 0 means position 2 is
     * highlighted even before any filter runs, and publishResults sets it back to 0.
     */
    public static int viewCount;

    /**
     * Each call inflates a fresh row and ignores convertView, hence the suppressed ViewHolder lint
     * warning. The tag set on the row is never read back here.
     */
    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.mycar_picker_listitem, null);
        holder = new CountryViewHolder();
        holder.image = convertView.findViewById(R.id.pickerImage);
        holder.name = convertView.findViewById(R.id.pickerName);
        holder.layout = convertView.findViewById(R.id.pickerLayout);
        convertView.setTag(holder);

        CountryItem item = filteredList.get(position);

        if (item != null) {
            holder.image.setImageBitmap(item.countryImage);
            // Puts a faint translucent black tint over every flag. Only the highlighted row clears
            // it below.
            holder.image.setColorFilter
                    (0x10000000, PorterDuff.Mode.SRC_ATOP);
            holder.name.setText(item.countryName);
            holder.name.setBackground(null);
        }

        // Each setPadding call replaces all four sides, so in a one-item list the second call
        // wins: top 0, bottom 20.
        if (holder.layout != null) {
            if (position == 0)
                holder.layout.setPadding(0, 20, 0, 0);

            if (position == filteredList.size() - 1)
                holder.layout.setPadding(0, 0, 0, 20);

            // With viewCount 0, position 2 passes (0 == 2 - 2) and gets a transparent filter plus
            // the selected_picker background. Every other row keeps the tint.
            if (viewCount == position - 2) {
                holder.image.setColorFilter
                        (0x00000000, PorterDuff.Mode.SRC_ATOP);
                holder.name.setBackground
                        (ContextCompat.getDrawable(context, R.drawable.selected_picker));
            }
        }

        // Compares the shown text, so if item was null, the layout's default text is what gets
        // compared.
        if (holder.name.getText().toString().equalsIgnoreCase
                (context.getResources().getString(R.string.popup_directInput))) {
            holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else
            holder.name.setTypeface(Typeface.DEFAULT);

        return convertView;
    }

    @Nullable
    @Override
    public CountryItem getItem(int position) {
        // Positions index filteredList, so after a filter they follow the filtered order.
        return filteredList.get(position);
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    final private class CountryFilter extends Filter {

        /**
         * Items with a null name always pass. An empty or null constraint returns countries itself
         * rather than a copy.
         */
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() != 0) {
                ArrayList<CountryItem> tempList = new ArrayList<>();

                for (CountryItem item : countries) {
                    if (item.countryName != null) {
                        // Both sides are uppercased, so "fr" matches "France" and "ada" matches
                        // "Canada".
                        if (item.countryName.toUpperCase().contains
                                (constraint.toString().toUpperCase()))
                            tempList.add(item);
                    } else
                        tempList.add(item);
                }

                results.values = tempList;
                results.count = tempList.size();
            } else {
                results.values = countries;
                results.count = countries.size();
            }

            return results;
        }

        @Override
        public final void publishResults
                (CharSequence constraint, FilterResults results) {
            try {
                filteredList = (ArrayList<CountryItem>) results.values;

                if (results.count > 0) {
                    viewCount = 0;

                    // Remember where the third filtered entry sits in the full list
                    for (int i = 0; filteredList.size() > 2 && i < countries.size(); i++) {
                        if (countries.get(i).countryName != null) {
                            // get(2) needs at least three results. With fewer, the loop is skipped
                            // and the notify calls below still run. The index
                            // found here belongs to the row highlighted when viewCount is 0.
                            if (countries.get(i).countryName.equals
                                    (filteredList.get(2).countryName)) {
                                VehiclePickerDialog.currentItemId = i;
                                break;
                            }
                        }
                    }

                    notifyDataSetChanged();
                    VehiclePickerDialog.dataSelectorList.setSelection(0);
                } else {
                    notifyDataSetInvalidated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the image, name and layout views of one row.
     */
    public static final class CountryViewHolder {
        public ImageView image;
        public TextView name;
        public LinearLayout layout;
    }
}
