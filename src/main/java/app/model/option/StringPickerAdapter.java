/*
 * Shows a fixed list of strings in a picker, one inflated row per call, with no filtering. getView
 * reads items directly, highlights position stringViewCount + 2 with the selected_picker
 * background, and shows the direct-input entry in bold at 16dip.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import nortatia.obdproject.R;

public final class StringPickerAdapter extends ArrayAdapter<String> {

    public ArrayList<String> items;
    public Context context;

    public StringPickerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.mycar_picker_string_listitem, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Static and replaced on each getView call.
     */
    public static StringViewHolder holder;
    /**
     * Separate from ModelPickerAdapter's field of the same name. It stays 0 unless something
     * assigns it, which highlights position 2.
     */
    public static int stringViewCount;

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.mycar_picker_string_listitem, null);
        holder = new StringViewHolder();
        holder.name = convertView.findViewById(R.id.stringPickerName);
        holder.layout = convertView.findViewById(R.id.stringPickerLayout);
        convertView.setTag(holder);

        // Reads items, not the ArrayAdapter's own storage, so positions match the list passed to
        // the constructor.
        String item = items.get(position);

        if (holder.name != null && item != null)
            holder.name.setText(item);

        if (holder.layout != null) {
            if (position == 0)
                holder.layout.setPadding(0, 20, 0, 0);

            // In a one-item list this call overrides the top padding set just above, leaving only
            // the bottom 20.
            if (position == items.size() - 1)
                holder.layout.setPadding(0, 0, 0, 20);

            if (stringViewCount == position - 2)
                holder.name.setBackground
                        (ContextCompat.getDrawable(context, R.drawable.selected_picker));

            // Unlike the other pickers, the typeface check runs only when the layout view exists.
            if (holder.name.getText().toString().equalsIgnoreCase
                    (context.getResources().getString(R.string.popup_directInput))) {
                holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else
                holder.name.setTypeface(Typeface.DEFAULT);
        }

        return convertView;
    }

    public static final class StringViewHolder {
        public TextView name;
        public LinearLayout layout;
    }
}
