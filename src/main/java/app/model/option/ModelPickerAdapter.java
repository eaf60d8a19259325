/*
 * Supplies text-only model rows to a picker list and narrows them with a case-insensitive name
 * search. The constructor points the static filteredList at the full list. ModelFilter later
 * replaces it, and getView, getItem and getCount all read it. After a filter with results,
 * stringViewCount becomes 1, so position 3 is highlighted. The index of the first model whose name
 * contains that row's name is stored in VehiclePickerDialog.currentItemId, and the dialog's string
 * list returns to its first row.
 */
package app.model.option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.dialog.VehiclePickerDialog;
import app.log.DebugLog;
import nortatia.obdproject.R;

public final class ModelPickerAdapter extends ArrayAdapter<ModelItem> {

    /**
     * Every filter pass starts from this full list, never from the previous result.
     */
    public ArrayList<ModelItem> models;
    /**
     * Static and shared by all instances; a new adapter resets it to its own list.
     */
    public static ArrayList<ModelItem> filteredList;
    public Context context;

    public ModelPickerAdapter(Context context, ArrayList<ModelItem> models) {
        super(context, R.layout.mycar_picker_string_listitem, models);
        this.context = context;
        this.models = models;
        filteredList = models;
    }

    public ModelFilter filter = new ModelFilter();
    /**
     * Static and overwritten on each getView call, so it only refers to the latest row.
     */
    public static ModelViewHolder holder;
    /**
     * The highlighted row is position stringViewCount + 2. Its default of 0 gives position 2
     * before any filter runs, and 1 gives position 3 afterwards.
     */
    public static int stringViewCount;

    /**
     * Inflates a new row on every call without reusing convertView.
     */
    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.mycar_picker_string_listitem, null);
        holder = new ModelViewHolder();
        holder.name = convertView.findViewById(R.id.stringPickerName);
        holder.layout = convertView.findViewById(R.id.stringPickerLayout);
        convertView.setTag(holder);

        ModelItem item = filteredList.get(position);
        // A null name leaves the layout's default text in place.
        String modelItem = item.modelName;

        if (holder.name != null && modelItem != null)
            holder.name.setText(modelItem);

        if (holder.layout != null) {
            // Each setPadding replaces all four sides, so a single row ends with only the bottom
            // 20.
            if (position == 0)
                holder.layout.setPadding(0, 20, 0, 0);

            if (position == filteredList.size() - 1)
                holder.layout.setPadding(0, 0, 0, 20);

            // After a filter, 1 == 3 - 2 holds only at position 3, which is the same entry
            // publishResults looks up with get(3).
            if (stringViewCount == position - 2)
                holder.name.setBackground
                        (ContextCompat.getDrawable(context, R.drawable.selected_picker));
        }

        // Matching is on the displayed text, ignoring case. The direct-input entry is bold at
        // 16dip, and other rows get the default typeface.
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
    public ModelItem getItem(int position) {
        // Positions refer to the filtered order once a filter has run.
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

    final private class ModelFilter extends Filter {

        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() != 0) {
                ArrayList<ModelItem> tempList = new ArrayList<>();

                for (ModelItem item : models) {
                    if (item.modelName != null) {
                        // Uppercasing both sides makes "gt" match "Sport GT".
                        if (item.modelName.toUpperCase().contains
                                (constraint.toString().toUpperCase()))
                            tempList.add(item);
                    } else
                        tempList.add(item);
                }

                results.values = tempList;
                results.count = tempList.size();
            } else {
                results.values = models;
                results.count = models.size();
            }

            return results;
        }

        @Override
        public final void publishResults
                (CharSequence constraint, FilterResults results) {
            try {
                filteredList = (ArrayList<ModelItem>) results.values;

                if (results.count > 0) {
                    stringViewCount = 1;

                    // Remember where the fourth filtered entry sits in the full list
                    for (int i = 0; i < models.size(); i++) {
                        if (models.get(i).modelName != null && filteredList.size() > 3
                                && filteredList.get(3).modelName != null) {
                            // get(3) needs at least four results. With fewer, or a null fourth
                            // name, the search is skipped. Matching uses contains,
                            // so the first model whose name includes that text wins, which can be
                            // an earlier entry than the result itself.
                            if (models.get(i).modelName.contains
                                    (filteredList.get(3).modelName)) {
                                // Logs the found index through the app's error log.
                                DebugLog.error(i);
                                VehiclePickerDialog.currentItemId = i;
                                break;
                            }
                        }
                    }

                    notifyDataSetChanged();
                    VehiclePickerDialog.dataStringSelectList.setSelection(0);
                } else {
                    notifyDataSetInvalidated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the name and layout views of one row.
     */
    public static final class ModelViewHolder {
        public TextView name;
        public LinearLayout layout;
    }
}
