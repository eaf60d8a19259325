/*
 * Builds a checkable, searchable list of monitoring items for one of three screens picked by flag,
 * and saves every check change at once. The constructor loads rows either from one ECU's
 * parameters (system mode) or from the standard PIDs followed by custom PIDs, filling allRows and
 * the static choice maps from the stored legend. onBindViewHolder draws checks through isChecked;
 * a tap calls toggle, which flips one map entry and calls save to write the whole choice back. The
 * filter narrows rows from allRows and leaves the choice maps alone. Because the maps are static,
 * each new adapter's load replaces them for everyone.
 */
package app.monitoring2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core2.CarInfoManager;
import app.diagnostic.DiagnosisDataHelper;
import app.ecu.model.EcuSystem;
import app.monitoring.MonitoringComplexFragment;
import app.monitoring.MonitoringFragment;
import app.monitoring.MultipleMonitorFragment;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import monitoring.MonitoringListFragment;
import nortatia.obdproject.R;
import parameter.Parameter;
import parameter.ParameterDao;

/**
 * Legend (items to show) chooser list. It shows the saved choice of the screen flag picks (list,
 * single graph, combined graph) as checks, and a tap on a row changes the choice and saves it at
 * once. With an ECU chosen it shows that ECU's parameters, otherwise the standard PIDs (mode:
 * chosen / supported / all) and the custom PIDs.
 */
public class MonitoringAdapter extends RecyclerView.Adapter<LegendViewHolder> implements Filterable {

    /** Most items the single graph can draw */
    public static final int MULTIPLE_MAX = 4;

    /** Chosen standard / ECU parameters (key: _id) */
    public static Map<String, Boolean> isFinds = new HashMap<>();
    /** Chosen custom PIDs typed in by hand (key: _id) */
    public static Map<String, Boolean> isValdaRixFinds = new HashMap<>();
    /** Chosen downloaded custom PIDs (key: _id) */
    public static Map<String, Boolean> isDownloadPidFinds = new HashMap<>();
    /**
     * Static ECU given to the newest adapter; save reads its ecu_code in system mode, so it must
     * still be the ECU whose choices were loaded.
     */
    public static EcuSystem lastMonitoringEcuCode;
    /** Where the select all / none menu sends (SelectionHandler) */
    public static Handler selectHandler;

    public final Context context;
    /**
     * Ordinal of FragmentPage. MonitoringMultipleFragment picks the single graph legend and its
     * MULTIPLE_MAX limit, MonitoringComplexFragment picks the combined graph, and any other value
     * picks the list legend.
     */
    public final int flag;
    /**
     * True only when an ECU with a system_code was given; then rows come from that ECU and save
     * writes through DiagnosisDataHelper.
     */
    public boolean isSystemMode;
    public ArrayList<Parameter> systemItems = new ArrayList<>();
    /**
     * Every parameter of the ECU, shown or not; save walks this list so that rows hidden by active
     * mode keep their choice.
     */
    public ArrayList<Parameter> allSystemItems = new ArrayList<>();
    public ArrayList<Parameter> standardItems = new ArrayList<>();
    /** Custom PIDs shown in the list */
    public ArrayList<String> selectedCustomIds = new ArrayList<>();
    /**
     * Ids of all non-hidden downloaded custom PIDs (download_idx != 0), listed or not. save walks
     * valdaRixIds before this list, so hand-typed ids come first in the saved legend.
     */
    public ArrayList<String> downloadPidIds = new ArrayList<>();
    public ArrayList<String> valdaRixIds = new ArrayList<>();
    /**
     * The order of its values() sets the order of the custom rows.
     */
    public Map<String, ValdaRix> valdaRixMap = new HashMap<>();

    /** Rows shown (Parameter or ValdaRix) */
    public ArrayList<Object> allRows = new ArrayList<>();
    /**
     * Rows now shown. It starts as a copy of allRows and is replaced, never edited, by
     * publishResults.
     */
    public ArrayList<Object> rows = new ArrayList<>();

    /**
     * The order of these steps matters: a load fills allRows before rows copies it, so the first
     * display shows every loaded row.
     */
    public MonitoringAdapter(Context context, int flag, EcuSystem ecuSystem) {
        this.context = context;
        this.flag = flag;
        lastMonitoringEcuCode = ecuSystem;
        // Example: a null ecuSystem, or one whose system_code is null, selects the standard PID
        // list.
        isSystemMode = ecuSystem != null && ecuSystem.system_code != null;
        if (isSystemMode) loadSystemItems(ecuSystem);
        else loadStandardItems();
        rows = new ArrayList<>(allRows);
        selectHandler = new Handler(Looper.getMainLooper(), new SelectionHandler(this));
    }

    /**
     * Reads the ECU's parameters and the saved choice for the flag screen, keeps the choice as _id
     * keys in a fresh isFinds, then picks the rows to list. It appends to systemItems and allRows
     * without clearing them.
     */
    public final void loadSystemItems(EcuSystem ecuSystem) {
        allSystemItems = new ParameterDao(context).getParameter_where_ecuSystemCode(ecuSystem.ecu_code);
        // The DAO can return null; an empty list keeps the loop below and save working.
        if (allSystemItems == null) allSystemItems = new ArrayList<>();
        DiagnosisDataHelper helper = new DiagnosisDataHelper();
        ArrayList<Parameter> selected;
        if (flag == FragmentPage.MonitoringMultipleFragment.ordinal())
            selected = helper.getUserDataSettingMap_multi(context, ecuSystem.ecu_code);
        else if (flag == FragmentPage.MonitoringComplexFragment.ordinal())
            selected = helper.getUserDataSettingMap_complex(context, ecuSystem.ecu_code);
        else
            selected = helper.getUserDataSettingMap_list(context, ecuSystem.ecu_code);
        // isFinds is replaced before the loop below, so isChecked there reads only this ECU's
        // choice.
        isFinds = new HashMap<>();
        if (selected != null)
            for (Parameter parameter : selected) isFinds.put(String.valueOf(parameter._id), true);
        for (Parameter parameter : allSystemItems) {
            // In active mode only checked parameters are listed. Unchecking one later leaves its
            // row visible until the list is loaded again.
            if (RealTimeDiagnosisFragment.mode == RealTimeDiagnosisFragment.active && !isChecked(parameter)) continue;
            systemItems.add(parameter);
        }
        allRows.addAll(systemItems);
    }

    /**
     * Loads the standard PIDs, reads the saved standard and custom id strings for the flag screen
     * and rebuilds all three choice maps. It then lists standard rows followed by non-hidden
     * custom rows, as RealTimeDiagnosisFragment.mode allows.
     */
    public final void loadStandardItems() {
        MonitoringFragment.loadSTDParameters(context);
        // Car number that keys every per-car legend setting read and written here.
        int carnum = CarInfoManager.getUserSN();
        String stdIds, customIds;
        // The single graph legend is one list that mixes standard ids with "CUSTOM/"-prefixed
        // custom ids. Example: ["5","CUSTOM/12",""] gives std "5," and custom "12,"; split later
        // drops the trailing commas.
        if (flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
            StringBuilder std = new StringBuilder(), custom = new StringBuilder();
            ArrayList<String> legend = AppSettings.getMultipleSTDLegendWithCustom(context, carnum);
            if (legend != null)
                for (String id : legend) {
                    if (id == null || id.isEmpty()) continue;
                    if (id.startsWith("CUSTOM/")) custom.append(id.replace("CUSTOM/", "")).append(",");
                    else std.append(id).append(",");
                }
            stdIds = std.toString();
            customIds = custom.toString();
        } else if (flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
            stdIds = AppSettings.getComplexCompareSTDLegend(context, carnum);
            customIds = AppSettings.getComplexCompareValdaRixLegend(context, carnum);
        } else {
            // The list screen prefers the in-memory MonitoringListFragment.userSTDItems, which
            // save sets, over the stored setting.
            stdIds = MonitoringListFragment.userSTDItems != null ? MonitoringListFragment.userSTDItems
                    : AppSettings.getMonitoringSTDLegend(context, carnum);
            customIds = AppSettings.getMonitoringValdaRixLegend(context, carnum);
        }
        isFinds = new HashMap<>();
        isValdaRixFinds = new HashMap<>();
        isDownloadPidFinds = new HashMap<>();
        // Only chosen standard ids get an entry; an absent id reads as unchecked in isChecked.
        for (String id : split(stdIds)) isFinds.put(id, true);

        List<String> supported = split(AppSettings.getSupportedSTDLegend(context));
        for (Parameter parameter : MonitoringFragment.monitoringSTDParameterArrayList) {
            String id = String.valueOf(parameter._id);
            if (RealTimeDiagnosisFragment.mode == RealTimeDiagnosisFragment.active && !isChecked(parameter)) continue;
            // Support mode lists only PIDs in the supported list. Active mode lists only chosen
            // ones, and any other mode lists all of them.
            if (RealTimeDiagnosisFragment.mode == RealTimeDiagnosisFragment.support && !supported.contains(id)) continue;
            standardItems.add(parameter);
        }
        allRows.addAll(standardItems);

        List<String> selectedCustom = split(customIds);
        valdaRixMap = new ValdaRixManager().getCurrentValdaRixMapData(context);
        // Every non-hidden custom PID gets an id-list entry and a true or false map entry. Hidden
        // ones get neither, so they stay unchecked and save never writes them.
        for (ValdaRix valdaRix : valdaRixMap.values()) {
            if (valdaRix.hidden) continue;
            String id = String.valueOf(valdaRix._id);
            boolean selected = selectedCustom.contains(id);
            if (valdaRix.download_idx != 0) {
                downloadPidIds.add(id);
                isDownloadPidFinds.put(id, selected);
            } else {
                valdaRixIds.add(id);
                isValdaRixFinds.put(id, selected);
            }
            // Active mode lists only chosen custom PIDs, but each one was already registered
            // above, so save keeps the unlisted ones too.
            if (RealTimeDiagnosisFragment.mode == RealTimeDiagnosisFragment.active && !selected) continue;
            // Holds the ids of the custom rows actually listed.
            selectedCustomIds.add(id);
            allRows.add(valdaRix);
        }
    }

    /**
     * Splits a comma list into trimmed, non-empty ids; null gives an empty list. Example: " 3,
     * ,7," gives ["3","7"].
     */
    public static List<String> split(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (ids == null) return list;
        for (String id : Arrays.asList(ids.split(","))) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    /**
     * Custom rows are looked up in the downloaded or the hand-typed map by download_idx; any other
     * row is cast to Parameter and looked up in isFinds. A missing or false entry reads as
     * unchecked.
     */
    public final boolean isChecked(Object row) {
        if (row instanceof ValdaRix) {
            String id = String.valueOf(((ValdaRix) row)._id);
            Boolean b = ((ValdaRix) row).download_idx != 0 ? isDownloadPidFinds.get(id) : isValdaRixFinds.get(id);
            return b != null && b;
        }
        Boolean b = isFinds.get(String.valueOf(((Parameter) row)._id));
        return b != null && b;
    }

    /** Number of chosen items (for the single graph's limit) */
    public final int checkedCount() {
        // Counts true values across all three maps; toggle compares this sum with MULTIPLE_MAX.
        int n = 0;
        for (Boolean b : isFinds.values()) if (b != null && b) n++;
        for (Boolean b : isValdaRixFinds.values()) if (b != null && b) n++;
        for (Boolean b : isDownloadPidFinds.values()) if (b != null && b) n++;
        return n;
    }

    @NonNull
    @Override
    public LegendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LegendViewHolder(LayoutInflater.from(context).inflate(R.layout.monitoring_legend_item, parent, false));
    }

    /**
     * The "custom PID" header shows on the first custom row: position 0, or a row after a
     * Parameter. This works because custom rows follow the standard rows in allRows, and the
     * filter keeps that order. Example: rows [P,P,V,V] show the header at position 2 only.
     */
    @Override
    public void onBindViewHolder(@NonNull LegendViewHolder holder, int position) {
        Object row = rows.get(position);
        holder.titleText.setText(MonitoringFragment.getTitle(row));
        if (row instanceof Parameter) holder.subtitleText.setText(((Parameter) row).request_cmd);
        else holder.subtitleText.setText(((ValdaRix) row).request_cmd);
        boolean firstCustom = row instanceof ValdaRix && (position == 0 || !(rows.get(position - 1) instanceof ValdaRix));
        holder.categoryLayout.setVisibility(firstCustom ? View.VISIBLE : View.GONE);
        if (firstCustom) holder.categoryText.setText(context.getResources().getString(R.string.custom_pid_title));
        holder.checkIcon.setImageResource(isChecked(row) ? R.drawable.ic_check_on : R.drawable.ic_check_off);
        // A new listener is set on every bind and captures this row object, so a tap acts on the
        // row bound last.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(row);
                // Redraws at the holder's current position. When toggle refuses a check because of
                // the limit, the redraw shows the unchanged icon.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /** Changes the choice of one row and saves it (the single graph takes at most MULTIPLE_MAX) */
    public final void toggle(Object row) {
        // The new state is the inverse of the current one.
        boolean checked = !isChecked(row);
        // Only checking is limited, and only on the single graph. With 4 items chosen, a fifth
        // check does nothing and nothing is saved; unchecking is always allowed.
        if (checked && flag == FragmentPage.MonitoringMultipleFragment.ordinal() && checkedCount() >= MULTIPLE_MAX) return;
        String id = row instanceof ValdaRix ? String.valueOf(((ValdaRix) row)._id) : String.valueOf(((Parameter) row)._id);
        if (row instanceof ValdaRix) {
            if (((ValdaRix) row).download_idx != 0) isDownloadPidFinds.put(id, checked);
            else isValdaRixFinds.put(id, checked);
        } else {
            isFinds.put(id, checked);
        }
        // Every tap that changes a choice saves the whole legend straight away.
        save();
    }

    /** Saves the current choice as the legend of the flag screen */
    public final void save() {
        int carnum = CarInfoManager.getUserSN();
        // System mode saves the checked items of allSystemItems, the whole ECU and not just the
        // listed rows, under the car key and ECU code.
        if (isSystemMode) {
            ArrayList<Parameter> selected = new ArrayList<>();
            for (Parameter parameter : allSystemItems) if (isChecked(parameter)) selected.add(parameter);
            DiagnosisDataHelper helper = new DiagnosisDataHelper();
            String carKey = CarInfoManager.getCarKey();
            if (flag == FragmentPage.MonitoringMultipleFragment.ordinal())
                helper.setUserDataSettingMap_multi(context, carKey, lastMonitoringEcuCode.ecu_code, selected);
            else if (flag == FragmentPage.MonitoringComplexFragment.ordinal())
                helper.setUserDataSettingMap_complex(context, carKey, lastMonitoringEcuCode.ecu_code, selected);
            else
                helper.setUserDataSettingMap_list(context, carKey, lastMonitoringEcuCode.ecu_code, selected);
            // Returns here so the standard legends are left unchanged.
            return;
        }
        // Standard ids go in monitoringSTDParameterArrayList order, including rows hidden by the
        // mode.
        ArrayList<String> std = new ArrayList<>();
        for (Parameter parameter : MonitoringFragment.monitoringSTDParameterArrayList)
            if (isChecked(parameter)) std.add(String.valueOf(parameter._id));
        ArrayList<String> custom = new ArrayList<>();
        for (String id : valdaRixIds) if (Boolean.TRUE.equals(isValdaRixFinds.get(id))) custom.add(id);
        for (String id : downloadPidIds) if (Boolean.TRUE.equals(isDownloadPidFinds.get(id))) custom.add(id);

        // The single graph stores one list, with custom ids prefixed "CUSTOM/" in the form
        // loadStandardItems splits back. Example: std [5] and custom [12] give ["5","CUSTOM/12"].
        if (flag == FragmentPage.MonitoringMultipleFragment.ordinal()) {
            ArrayList<String> legend = new ArrayList<>(std);
            for (String id : custom) legend.add("CUSTOM/" + id);
            AppSettings.setMultipleSTDLegendWithCustom(context, legend, carnum);
            MultipleMonitorFragment.userSTDItems = String.join(",", std);
        } else if (flag == FragmentPage.MonitoringComplexFragment.ordinal()) {
            // With nothing chosen, the combined graph stores "NONE" for standard ids and null for
            // custom ids, rather than empty strings.
            AppSettings.setComplexCompareSTDLegend(context, std.isEmpty() ? "NONE" : String.join(",", std), carnum);
            AppSettings.setComplexCompareValdaRixLegend(context, custom.isEmpty() ? null : String.join(",", custom), carnum);
            MonitoringComplexFragment.userSTDItems = String.join(",", std);
        } else {
            // The in-memory value is set before it is stored; loadStandardItems reads this
            // in-memory value first.
            MonitoringListFragment.userSTDItems = String.join(",", std);
            AppSettings.setMonitoringSTDLegend(context, MonitoringListFragment.userSTDItems, carnum);
            AppSettings.setMonitoringValdaRixLegend(context, String.join(",", custom), carnum);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** Only the rows whose title or request command contains the text */
    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread. A row is
        // kept when its title or request_cmd contains the text, ignoring case; a null or empty
        // constraint keeps every row.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with the default locale, like the title and command it is compared
                // with.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<Object> filtered = new ArrayList<>();
                for (Object row : allRows) {
                    String title = MonitoringFragment.getTitle(row);
                    String cmd = row instanceof Parameter ? ((Parameter) row).request_cmd : ((ValdaRix) row).request_cmd;
                    if (text.isEmpty() || (title != null && title.toLowerCase().contains(text))
                            || (cmd != null && cmd.toLowerCase().contains(text)))
                        filtered.add(row);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes; the choice maps stay the same, so checks survive
                // filtering.
                rows = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
