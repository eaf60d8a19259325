/*
 * Backs a RecyclerView of vehicle profiles in two modes. Maker mode shows one row per maker, and
 * model mode shows profile titles with a localized subtitle. Each bind creates a per-row Handler
 * and stores it in handlersById under the profile's _id. MakerClickListener and
 * ProfileClickListener later send it message 1 (checked icon) or 2 (unchecked icon) and update
 * selectedProfile and selectedPosition. The two Filter objects rebuild items from originalItems.
 * Their publish step discards the handlers and the selection, and the rebind then restores them.
 * The constructor also reports the selected row's index to the owning fragment's viewHandler.
 */
package app.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import nortatia.obdproject.R;

import app.config.HangulMatcher;
import app.prefs.AppSettings;
import app.profile.ProfileVehicle;
import app.text.CommonUtils;

public final class ProfileAdapter extends RecyclerView.Adapter<VehicleViewHolder> implements Filterable {
  public Context context;
  /**
   * makerMode picks the row layout, the matching rule and the filter. korean is set once, here or
   * in the constructor, and decides whether maker titles show maker_ko or maker_en.
   */
  public boolean makerMode = true, korean = false;
  /**
   * items is the list currently displayed, and originalItems is the unfiltered list that both
   * filters search. The constructor points both at the same list object.
   */
  public ArrayList<ProfileVehicle> items, originalItems;
  public ProfileVehicle selectedProfile;
  /**
   * Maps a profile _id to the Handler created at that row's most recent bind. It is a raw map, so
   * the click listeners cast what they get back.
   */
  public HashMap handlersById = new HashMap<>();
  /**
   * -1 means no row is checked. Any other value is an index into items, not into originalItems.
   */
  public int selectedPosition = -1;

  public ProfileAdapter(Context context, ArrayList<ProfileVehicle> items, ProfileVehicle selectedProfile, boolean makerMode) {
    this.context = context;
    this.items = items;
    this.originalItems = items;
    this.selectedProfile = selectedProfile;
    this.makerMode = makerMode;
    if (AppSettings.isKorean(context)) {
      korean = true;
      // Collections.sort reorders the caller's list in place, so the caller's reference sees the
      // Korean ordering as well.
      Collections.sort(items, new MakerComparator());
      this.items = items;
      this.originalItems = items;
    }
    if (makerMode) {
      int tmpIdx = -1;
      for (int i = 0; i < this.items.size(); i++) {
        ProfileVehicle tmpVehicle = this.items.get(i);
        if (selectedProfile != null) {
          // For makerCode "lrr" the match is made on maker_en. For any other code, makerCode alone
          // decides.
          if (tmpVehicle.makerCode.equals("lrr")) {
            if (tmpVehicle.maker_en.equals(selectedProfile.maker_en)) {
              tmpIdx = i;
              break;
            }
          } else {
            if (tmpVehicle.makerCode.equals(selectedProfile.makerCode)) {
              tmpIdx = i;
              break;
            }
          }
        } // Selected Profile End
      } // For End
      // Message 2 carries the index of the first matching row. Nothing is sent when no row
      // matches, when selectedProfile is null, or when the fragment has no handler yet.
      if (ProfileMakerFragment.viewHandler != null && tmpIdx != -1) {
        ProfileMakerFragment.viewHandler.obtainMessage(2, tmpIdx).sendToTarget();
      }
    } else {
      int tmpIdx = -1;
      for (int i = 0; i < this.items.size(); i++) {
        ProfileVehicle tmpVehicle = this.items.get(i);
        if (selectedProfile != null) {
          // Model rows are compared by _id only. For example, a selected profile with _id 42 picks
          // the first row whose _id is 42.
          if (tmpVehicle._id == selectedProfile._id) {
            tmpIdx = i;
            break;
          }
        } // If End
      } // For End
      if (ProfileModelFragment.viewHandler != null && tmpIdx != -1) {
        ProfileModelFragment.viewHandler.obtainMessage(2, tmpIdx).sendToTarget();
      }
    }
  }

  @NonNull
  @Override
  public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VehicleViewHolder(CommonUtils.inflateLayout(parent, R.layout.diagnosis_profile_vehicle_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
    int paddingBottom = 0;
    ProfileVehicle tmp = items.get(position);
    // A new Handler is built on each bind, on the looper of the calling thread. Message 1 shows
    // the active check icon and message 2 the inactive one. Returning false also lets the
    // Handler's own handleMessage run.
    Handler handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
          case 1:
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_act, null));
            break;
          case 2:
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_inact, null));
            break;
        }
        return false;
      }
    });
    // A later bind of the same _id replaces the earlier handler. Clicks therefore reach the holder
    // that most recently displayed that profile.
    handlersById.put(tmp._id, handler);

    if (makerMode) {
      paddingBottom = 50;
      try {
        ProfileVehicle makerVehicle = items.get(position);
        holder.subTitleView.setVisibility(View.GONE);
        // korean was fixed at construction, whereas model mode below asks AppSettings again on
        // every bind.
        if (korean) {
          holder.titleView.setText(makerVehicle.maker_ko);
        } else {
          holder.titleView.setText(makerVehicle.maker_en);
        }
        // Binding can only move selectedPosition onto the selected profile's row. Other rows never
        // clear it, so a row shows the check only when its index equals selectedPosition.
        if (selectedProfile != null) {
          if (makerVehicle.makerCode.equals("lrr")) {
            if (makerVehicle.maker_en.equals(selectedProfile.maker_en)) {
              selectedPosition = position;
            }
          } else {
            if (makerVehicle.makerCode.equals(selectedProfile.makerCode)) {
              selectedPosition = position;
            }
          }
        }
        // Both icon states are set explicitly because holders are recycled. A reused view would
        // otherwise keep the check from its previous row.
        if (selectedPosition == position) {
          holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_act, null));
        } else {
          holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_inact, null));
        }
        holder.itemBgLayout.setOnClickListener(new MakerClickListener(this, makerVehicle, position));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // 300 pixels of bottom margin on the last model row, against 50 in maker mode, applied
      // below.
      paddingBottom = 300;
      try {
        ProfileVehicle modelVehicle = items.get(position);
        holder.subTitleLayout.setVisibility(View.VISIBLE);
        holder.subTitleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(modelVehicle.profileTitle);
        if (AppSettings.isKorean(context)) {
          if (modelVehicle.profileSubTitle_ko != null) {
            holder.subTitleView.setText(modelVehicle.profileSubTitle_ko);
          } else {
            holder.subTitleView.setText("-");
          }
        } else {
          if (modelVehicle.profileSubTitle_en != null) {
            holder.subTitleView.setText(modelVehicle.profileSubTitle_en);
          } else {
            holder.subTitleView.setText("-");
          }
        }
        if (selectedProfile != null) {
          // Profiles are matched by _id here, as in the constructor, so only the selected profile
          // takes selectedPosition.
          if (modelVehicle._id == selectedProfile._id) {
            selectedPosition = position;
          }
        }
        if (selectedPosition == position) {
          holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_act, null));
        } else {
          holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_check_inact, null));
        }
        holder.itemBgLayout.setOnClickListener(new ProfileClickListener(this, modelVehicle, position));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The last row loses its border and gets the mode's bottom margin. Every other row gets the
    // border back and a margin of 0, because a recycled last-row view would otherwise carry those
    // settings into the middle of the list.
    if (items.size() - 1 == position) {
      holder.itemBgLayout.setBackground(null);
      RelativeLayout.LayoutParams tmpParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      tmpParam.bottomMargin = paddingBottom;
      holder.itemBgLayout.setLayoutParams(tmpParam);
    } else {
      holder.itemBgLayout.setBackground(context.getResources().getDrawable(R.drawable.layout_border_settings, null));
      RelativeLayout.LayoutParams tmpParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      tmpParam.bottomMargin = 0;
      holder.itemBgLayout.setLayoutParams(tmpParam);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public Filter makerFilter = new Filter() {
    @Override
    public final FilterResults performFiltering(CharSequence keyword) {
      final FilterResults results = new FilterResults();
      ArrayList<ProfileVehicle> tmpVector = new ArrayList<>();
      // keyword must be non-null because toString is called on it. An empty keyword returns
      // originalItems itself, not a copy.
      if (keyword.toString().isEmpty()) {
        tmpVector = originalItems;
      } else {
        for (ProfileVehicle tmp : originalItems) {
          try {
            // A row is kept on a lowercase substring match in maker_en or maker_ko, or when
            // HangulMatcher.matchString accepts it. For example, the keyword "al" keeps a row
            // whose maker_en is "Alpha".
            if (tmp.maker_en.toLowerCase().contains(keyword.toString().toLowerCase()) || tmp.maker_ko.toLowerCase().contains(keyword.toString().toLowerCase()) || HangulMatcher.matchString(tmp.maker_ko, keyword.toString())) {
              tmpVector.add(tmp);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      results.values = tmpVector;
      return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // Runs on the UI thread after filtering. Clearing the handlers and resetting
      // selectedPosition drops the state tied to the old list's indices. notifyDataSetChanged then
      // rebinds, and binding the selected profile's row sets selectedPosition again.
      items = (ArrayList<ProfileVehicle>) filterResults.values;
      handlersById.clear();
      handlersById = new HashMap<>();
      selectedPosition = -1;
      notifyDataSetChanged();
    }
  };

  public Filter profileFilter = new Filter() {
    @Override
    public final FilterResults performFiltering(CharSequence keyword) {
      final FilterResults results = new FilterResults();
      ArrayList<ProfileVehicle> tmpVector = new ArrayList<>();
      if (keyword.toString().isEmpty()) {
        tmpVector = originalItems;
      } else {
        for (ProfileVehicle tmp : originalItems) {
          try {
            // Each field is null-checked, so a profile with no subtitle in one language can still
            // match on its title or other subtitle.
            if ((tmp.profileTitle != null && tmp.profileTitle.toLowerCase().contains(keyword.toString().toLowerCase())) || (tmp.profileSubTitle_ko != null && tmp.profileSubTitle_ko.toLowerCase().contains(keyword.toString().toLowerCase())) || (tmp.profileSubTitle_en != null && tmp.profileSubTitle_en.toLowerCase().contains(keyword.toString().toLowerCase()))) {
              tmpVector.add(tmp);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      results.values = tmpVector;
      return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // Same reset as the maker filter: the old handlers and index are discarded before rebinding.
      items = (ArrayList<ProfileVehicle>) filterResults.values;
      handlersById.clear();
      handlersById = new HashMap<>();
      selectedPosition = -1;
      notifyDataSetChanged();
    }
  };

  @Override
  public Filter getFilter() {
    // The mode chosen at construction decides which filter a search uses.
    if (makerMode) {
      return makerFilter;
    } else {
      return profileFilter;
    }
  }
}
