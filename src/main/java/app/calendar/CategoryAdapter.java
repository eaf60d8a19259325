/*
 * Shows a list of category strings in a RecyclerView and marks one row as selected. The
 * constructor reads the starting selection from the hosting ContactUsFragment. Each bind compares
 * the row position with selectedCategory to set the check mark and the text color. Row clicks go
 * to a SwitchClickListener with code 3, which receives this adapter and the holder.
 * DialogClickListener reads selectedCategory back when the sheet is confirmed in CONTACT_US mode.
 */
package app.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.text.CommonUtils;
import app.support.ContactUsFragment;
import diagnosis.history.SwitchClickListener;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
  public Dialog dialog;
  public Context context;
  public ArrayList<String> items;
  public Fragment fragment;
  public boolean selected;
  public int selectedCategory;

  public CategoryAdapter(Context context, Dialog dialog, ArrayList<String> items, Fragment fragment) {
    this.context = context;
    this.dialog = dialog;
    this.items = items;
    this.fragment = fragment;
    ContactUsFragment f = (ContactUsFragment) fragment;
    // fragment must be a ContactUsFragment, or the cast throws. A value of -1 matches no position,
    // so no row is marked when no category is set. Otherwise the enum ordinal is used as the row
    // index, so items is expected to follow the enum's ordinal order.
    selectedCategory = (f.getCategory() == null) ? -1 : f.getCategory().ordinal();
  }

  @Override
  public @NonNull
  CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CategoryViewHolder(CommonUtils.inflateLayout(parent, R.layout.driving_habit_bottom_sheet_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
    // selected is a shared field that is overwritten on every bind, so it only holds the result
    // for the row being bound at that moment.
    selected = (selectedCategory == position);
    holder.itemText.setText(items.get(position));
    holder.selectedMark.setVisibility((selected) ? View.VISIBLE : View.GONE);
    holder.itemText.setTextColor((selected) ?
      context.getResources().getColor(R.color.clr_009fe8, null) :
      context.getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null)
    );
    holder.itemView.setOnClickListener(new SwitchClickListener(this, holder, 3));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
