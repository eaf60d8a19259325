/*
 * Shows the saved custom PIDs that are not hidden, reading them from ValdaRixManager each time
 * refresh runs and handing them to the inner ValdaRixListAdapter. Taps and long presses on a row
 * go through AppConstants.checkSkipUser before they open the edit form or hide the PID. Hiding
 * writes the flag into the saved list, removes the PID from the custom legends in AppSettings and
 * rebuilds the list. The static isMonitoringView is passed on to the add and edit screens.
 */
package app.solnetia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.analytics.MainPageHelper;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;
import app.valdarix.ValdaRix;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Custom PID list. A tap on a row opens its details, the pencil cell edits it, a long press hides
 * it (and takes it out of the legends). The add button opens the download / typed-in screen.
 */
public class ValdaRixListFragment extends Fragment {

    /** True when opened from the monitoring legend (back returns to the legend), false from the settings */
    public static boolean isMonitoringView = false;

    public RecyclerView listView;
    public RelativeLayout emptyLayout;
    public Button addButton;

    public static ValdaRixListFragment getInstance(boolean isMonitoringView) {
        // Static, so the last caller decides the origin for every instance.
        ValdaRixListFragment.isMonitoringView = isMonitoringView;
        return new ValdaRixListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainPageHelper.setPageNum(FragmentPage.MonitoringCustomListFragment.ordinal(), "MonitoringCustomListFragment");
        View rootView = inflater.inflate(R.layout.fragment_valdarix_list, container, false);
        listView = rootView.findViewById(R.id.rv_valdaRixList);
        emptyLayout = rootView.findViewById(R.id.rl_valdaRixList_empty);
        addButton = rootView.findViewById(R.id.bt_valdaRixList_add);
        addButton.setOnTouchListener(new ButtonTouchListener2());
        addButton.setOnClickListener(v -> AppConstants.checkSkipUser(() ->
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(CustomFrameFragment.getInstance(isMonitoringView))));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // refresh needs listView and emptyLayout, so it must run after both are found.
        refresh();
        return rootView;
    }

    /** Makes the list again from the PIDs not hidden */
    public final void refresh() {
        ArrayList<ValdaRix> shown = new ArrayList<>();
        for (ValdaRix valdaRix : new ValdaRixManager().getValdaRixArrayList(getContext()))
            if (!valdaRix.hidden) shown.add(valdaRix);
        // A new adapter on every refresh also folds all rows again.
        listView.setAdapter(new ValdaRixListAdapter(getContext(), shown));
        emptyLayout.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Hides it and takes it out of the monitoring legends too */
    public final void hide(ValdaRix valdaRix) {
        ValdaRixManager manager = new ValdaRixManager();
        ArrayList<ValdaRix> list = manager.getValdaRixArrayList(getContext());
        // Matches by _id and only sets the flag. The row stays in the saved list, where
        // getValdaRixHiddenArrayList can still return it.
        for (ValdaRix item : list) if (item._id == valdaRix._id) item.hidden = true;
        manager.saveValdaRixArrayList(getContext(), list);
        // The legends are tied to the user's serial number from CarInfoManager.
        AppSettings.hiddenCustomLegend(getContext(), valdaRix, CarInfoManager.getUserSN());
        refresh();
    }

    public final class ValdaRixListAdapter extends RecyclerView.Adapter<MonitoringItemViewHolder> {
        public final Context context;
        public final ArrayList<ValdaRix> items;
        /**
         * Holds the _id values of unfolded rows. They are kept by id rather than position, so a
         * row stays open when other rows rebind.
         */
        public final ArrayList<Integer> unfolded = new ArrayList<>();

        public ValdaRixListAdapter(Context context, ArrayList<ValdaRix> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public MonitoringItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonitoringItemViewHolder(LayoutInflater.from(context).inflate(R.layout.monitoring_custom_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MonitoringItemViewHolder holder, int position) {
            ValdaRix item = items.get(position);
            // 직접 입력한 것과 내려받은 것 사이에 머리글
            boolean downloaded = item.download_idx != 0;
            // For rows typed, typed, downloaded, the header shows on rows 0 and 2 only.
            boolean first = position == 0 || (items.get(position - 1).download_idx != 0) != downloaded;
            holder.categoryLayout.setVisibility(first ? View.VISIBLE : View.GONE);
            holder.categoryText.setText(context.getString(downloaded ? R.string.custom_pid_download : R.string.custom_pid_input));
            holder.titleText.setText(item.name);
            holder.requestHeaderText.setText(item.request_header);
            holder.requestCmdText.setText(item.request_cmd);
            holder.monitoringDataPos.setText(String.valueOf(item.data_pos));
            // The unit is added in parentheses only when present. For example, formula A*0.5 with
            // unit km/h shows "A*0.5 (km/h)".
            holder.convRuleText.setText(item.conv_rule + (item.unit == null || item.unit.isEmpty() ? "" : " (" + item.unit + ")"));
            holder.downloadLayout.setVisibility(downloaded ? View.VISIBLE : View.GONE);
            holder.downloadSubTitle.setText(context.getString(R.string.custom_pid_download));
            holder.downloadSubMessage.setText(String.valueOf(item.download_idx));

            boolean open = unfolded.contains(item._id);
            holder.customLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            // The arrow turns through 180 degrees between its open and closed positions.
            holder.foldIcon.setRotation(open ? -90 : 90);
            holder.foldLayout.setOnClickListener(v -> {
                // remove gets an Integer object, so it removes that id value rather than the
                // element at that index.
                if (unfolded.contains(item._id)) unfolded.remove(Integer.valueOf(item._id));
                else unfolded.add(item._id);
                // Uses the holder's current position, because the position given at bind can be
                // out of date by the time of the tap.
                notifyItemChanged(holder.getAdapterPosition());
            });
            // Editing from the list opens the form with isPreDownloadFramePage false.
            holder.itemLayout.setOnClickListener(v -> AppConstants.checkSkipUser(() ->
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(
                            MonitoringCustomFragment.getMonitoringCustomFragment(item, isMonitoringView, false))));
            holder.itemLayout.setOnLongClickListener(v -> {
                AppConstants.checkSkipUser(() -> hide(item));
                // Returning true consumes the long press, so the same touch does not also fire the
                // click.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
