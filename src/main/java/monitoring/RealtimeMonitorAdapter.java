/*
 * Shows live OBD values in a RecyclerView list, one row per standard parameter, ECU parameter or
 * custom PID. A constructor builds originItems, and allItems and items start as copies of it; the
 * sort methods reorder items, and the filter rebuilds items from allItems. Binding a row registers
 * a main-thread Handler under the row's _id in DataDispatcher.stdDatas or mobdDatas, or in
 * downloadHandlers for custom PIDs. A message to that handler writes the value through
 * updateParameter and bindValue. Minimum and maximum per _id last as long as the adapter, and
 * setMonitoringListSchedule narrows the polled standard PIDs to the rows given.
 */
package monitoring;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.monitor.DataDispatcher;
import app.monitoring.MonitoringFragment;
import app.monitoring.RealTimeGraphFragment;
import app.prefs.AppSettings;
import app.solnetia.ValdaRixManager;
import app.valdarix.ValdaRix;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import parameter.Parameter;

/**
 * Adapter of the real-time monitoring list. The standard list is made from the saved _id list (+
 * the custom PIDs), an ECU list from that ECU's user data. Each row shown has a handler in
 * DataDispatcher, so a new value redraws that row only. A numeric value is shown with its minimum
 * and maximum, and a tap opens the time-series graph.
 */
public class RealtimeMonitorAdapter extends RecyclerView.Adapter<MonitoringViewHolder> implements Filterable {

    /** Latest values of the custom PIDs (key: _id) */
    public static Map<String, ValdaRix> downloadDatas = new HashMap<>();
    /** Value handlers of the custom PID rows (key: _id, msg.obj ValdaRix) */
    public static Map<String, Handler> downloadHandlers = new HashMap<>();

    public final Context context;
    /** true: the ECU user data list */
    public final boolean isMobd;
    /** The first order (to go back to the "default" sort) */
    public final ArrayList<Object> originItems = new ArrayList<>();
    /**
     * allItems holds the rows the filter searches; items holds the rows shown, in the order shown.
     */
    public ArrayList<Object> allItems = new ArrayList<>();
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * The holder last bound to each custom PID _id.
     */
    public Map<String, MonitoringViewHolder> downloadViewHolders = new HashMap<>();
    /**
     * Lowest and highest numeric value seen per _id since the adapter was made. A row with no
     * entry shows no range.
     */
    public Map<String, Float> downloadMinValues = new HashMap<>();
    public Map<String, Float> downloadMaxValues = new HashMap<>();

    /** ECU user data list */
    public RealtimeMonitorAdapter(Context context, ArrayList<Parameter> parameters) {
        this.context = context;
        this.isMobd = true;
        // A null list gives an empty adapter.
        if (parameters != null) originItems.addAll(parameters);
        // These are separate copies, so sorting or filtering items leaves originItems and allItems
        // in their first order.
        allItems = new ArrayList<>(originItems);
        items = new ArrayList<>(originItems);
    }

    /**
     * Standard list: ids are comma-separated parameter _ids, followed by the saved custom PIDs.
     * sort 1 ascending, 2 descending.
     */
    public RealtimeMonitorAdapter(Context context, String ids, int sort) {
        this.context = context;
        this.isMobd = false;
        // Fills monitoringSTDParameterMap, which the loop below looks up.
        MonitoringFragment.loadSTDParameters(context);
        if (ids != null) {
            // Example: "12, 13,x" adds parameters 12 and 13 if the map has them. "x" and unknown
            // ids are skipped.
            for (String id : ids.split(",")) {
                try {
                    Parameter parameter = MonitoringFragment.monitoringSTDParameterMap.get(Integer.parseInt(id.trim()));
                    if (parameter != null) originItems.add(parameter);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // Custom PIDs come after all standard ones, so in the first order they form one run at the
        // end. Hidden or unknown ones are left out.
        String customIds = AppSettings.getMonitoringValdaRixLegend(context, CarInfoManager.getUserSN());
        if (customIds != null && !customIds.isEmpty()) {
            Map<String, ValdaRix> valdaRixMap = new ValdaRixManager().getCurrentValdaRixMapData(context);
            for (String id : customIds.split(",")) {
                ValdaRix valdaRix = valdaRixMap.get(id.trim());
                if (valdaRix != null && !valdaRix.hidden) originItems.add(valdaRix);
            }
        }
        allItems = new ArrayList<>(originItems);
        items = new ArrayList<>(originItems);
        // Any other sort value keeps the first order.
        if (sort == 1) sortAsc();
        else if (sort == 2) sortDesc();
    }

    /**
     * Anything that is not a ValdaRix is cast to Parameter; the lists hold only these two kinds.
     */
    public static String idOf(Object item) {
        if (item instanceof ValdaRix) return String.valueOf(((ValdaRix) item)._id);
        return String.valueOf(((Parameter) item)._id);
    }

    @NonNull
    @Override
    public MonitoringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MonitoringViewHolder(LayoutInflater.from(context).inflate(R.layout.monitoring_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MonitoringViewHolder holder, int position) {
        Object item = items.get(position);
        String id = idOf(item);
        // The tag lets ParameterUpdateHandler tell whether this holder still shows this _id after
        // recycling.
        holder.itemLayout.setTag(id);
        holder.titleText.setText(MonitoringFragment.getTitle(item));

        // 사용자 정의 PID 는 첫 줄 위에 구분 머리글
        boolean firstCustom = item instanceof ValdaRix && (position == 0 || !(items.get(position - 1) instanceof ValdaRix));
        // Example: items P, P, V, V show the header only at position 2, where the custom run
        // starts.
        holder.categoryLayout.setVisibility(firstCustom ? View.VISIBLE : View.GONE);
        if (firstCustom) holder.categoryText.setText(context.getResources().getString(R.string.custom_pid_title));

        Handler handler;
        if (item instanceof ValdaRix) {
            // Binding again replaces the map entries for the _id, so the newest holder and handler
            // receive the updates.
            downloadViewHolders.put(id, holder);
            handler = new Handler(Looper.getMainLooper(), new ItemUpdateHandler(this, position));
            downloadHandlers.put(id, handler);
            ValdaRix latest = downloadDatas.get(id);
            // Custom rows never open the graph.
            holder.itemLayout.setOnClickListener(null);
            holder.selectIcon.setVisibility(View.INVISIBLE);
            // The last value already received is shown at once; without one the row shows "-".
            if (latest != null && latest.value != null) bindValue(holder, latest, downloadMinValues, downloadMaxValues);
            else showNoValue(holder);
        } else {
            // One handler per bind, keyed by _id, so a message for that _id redraws only this row.
            handler = new Handler(Looper.getMainLooper(), new ParameterUpdateHandler(this, holder, id));
            if (isMobd) DataDispatcher.mobdDatas.put(id, handler);
            else DataDispatcher.stdDatas.put(id, handler);
            Parameter latest = MonitoringFragment.monitoringSTDParameterMap.get(((Parameter) item)._id);
            // ECU rows always start at "-" until their first message arrives, because this lookup
            // only covers the standard map.
            if (!isMobd && latest != null && latest.value != null) updateParameter(holder, latest);
            else showNoValue(holder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Writes a new standard / ECU value into the row (minimum and maximum updated, graph link) */
    public final void updateParameter(MonitoringViewHolder holder, Parameter parameter) {
        // Minimum and maximum are keyed by this _id string.
        String id = String.valueOf(parameter._id);
        if (parameter.value == null) {
            showNoValue(holder);
            return;
        }
        String value = String.valueOf(parameter.value);
        boolean numeric = isNumeric(value);
        if (numeric) {
            // Example: the values 30, 25 and 40 leave min 25 and max 40. The first value sets
            // both.
            float f = Float.parseFloat(value);
            if (downloadMinValues.get(id) == null || f < MonitoringFragment.checkedNull(downloadMinValues.get(id)))
                downloadMinValues.put(id, f);
            if (downloadMaxValues.get(id) == null || f > MonitoringFragment.checkedNull(downloadMaxValues.get(id)))
                downloadMaxValues.put(id, f);
        }
        // Made visible before bindValue, which then sets the range text or clears it.
        holder.rangeText.setVisibility(View.VISIBLE);
        blinkIndicator(holder, holder.getAdapterPosition());
        bindValue(holder, parameter, downloadMinValues, downloadMaxValues);
        // Only numeric rows get the graph link. The listener opens the graph for this Parameter
        // object through MainActivity.
        if (numeric) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(RealTimeGraphFragment.newInstance(parameter));
                }
            });
        } else {
            holder.itemLayout.setOnClickListener(null);
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    /** The value and its minimum to maximum text */
    public final <T> void bindValue(MonitoringViewHolder holder, T data, Map<String, Float> minValues, Map<String, Float> maxValues) {
        // The key is the tag with any "CUSTOM/" prefix removed, so it has to match the _id under
        // which min and max were stored.
        String id = MonitoringFragment.getTAG(data).replace("CUSTOM/", "");
        String unit = MonitoringFragment.getUnit(data);
        String value = String.valueOf(MonitoringFragment.getValue(data));
        // Numeric values go through MonitoringFragment's conversion and get the unit. Any other
        // text is shown as received.
        if (isNumeric(value)) {
            holder.dataText.setText(MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.VALUE, data, null, null) + " " + unit);
        } else {
            holder.dataText.setText(value);
        }
        Float min = minValues.get(id), max = maxValues.get(id);
        // A range is shown only once both ends exist for the id.
        if (min != null && max != null) {
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.rangeText.setText(MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.MIN, data, min, max)
                    + " ~ " + MonitoringFragment.getConversionData(MonitoringFragment.ValueKind.MAX, data, min, max));
        } else {
            holder.rangeText.setText("");
        }
    }

    /** Briefly lights the indicator of the row a value came to */
    public final void blinkIndicator(MonitoringViewHolder holder, int position) {
        // The indicator jumps to full opacity and fades to 0.2 over 300 ms, then stays dim until
        // the next value.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setAlpha(1f);
        holder.iconView.animate().alpha(0.2f).setDuration(300).start();
    }

    public final void showNoValue(MonitoringViewHolder holder) {
        // Also removes the click, so a row without a value cannot open a graph.
        holder.dataText.setText("-");
        holder.rangeText.setVisibility(View.INVISIBLE);
        holder.selectIcon.setVisibility(View.INVISIBLE);
        holder.itemLayout.setOnClickListener(null);
    }

    public final boolean isNumeric(String str) {
        // Anything Double.parseDouble accepts counts as numeric. null or other text gives false,
        // because every exception is caught.
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the schedule to request only the standard PIDs of the rows shown (list positions).
     */
    public final void setMonitoringListSchedule(ArrayList<Integer> idxs) {
        // ECU lists have no standard schedule to change.
        if (isMobd) return;
        StringBuilder ids = new StringBuilder();
        for (int idx : idxs) {
            // Out-of-range positions and custom rows are skipped. Example: positions 0, 1 and 5
            // over three rows, where row 1 is custom, give only the _id of row 0.
            if (idx >= 0 && idx < items.size() && items.get(idx) instanceof Parameter)
                ids.append(((Parameter) items.get(idx))._id).append(",");
        }
        // The trailing comma is cut off. If no position qualified, the schedule stays as it was.
        if (ids.length() > 0) MonitoringFragment.setMonitoringSTDPidSchedule(ids.substring(0, ids.length() - 1));
    }

    public final Comparator<Object> titleComparator() {
        return new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String l = MonitoringFragment.getTitle(lhs), r = MonitoringFragment.getTitle(rhs);
                // Null titles sort as empty strings, and case is ignored.
                return (l == null ? "" : l).compareToIgnoreCase(r == null ? "" : r);
            }
        };
    }

    public final void sortAsc() {
        // Sorts the shown rows in place; the filter rebuilds items from allItems.
        Collections.sort(items, titleComparator());
        notifyDataSetChanged();
    }

    public final void sortDesc() {
        Collections.sort(items, Collections.reverseOrder(titleComparator()));
        notifyDataSetChanged();
    }

    public final void sortDefault() {
        ArrayList<Object> ordered = new ArrayList<>();
        // Keeps only the rows shown now, in the first order. Example: first order A, B, C with C,
        // A shown gives A, C.
        for (Object item : originItems) if (items.contains(item)) ordered.add(item);
        items = ordered;
        notifyDataSetChanged();
    }

    public final void sortMobdAsc() {
        // ECU lists use the same title order as standard lists.
        sortAsc();
    }

    public final void sortMobdDesc() {
        sortDesc();
    }

    public final void sortMobdDefault() {
        sortDefault();
    }

    /** Only the rows whose title or request command (PID) contains the text */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // As Filter does, performFiltering runs on a worker thread and publishResults on
                // the main thread, and items changes only in the latter.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<Object> filtered = new ArrayList<>();
                for (Object item : allItems) {
                    String title = MonitoringFragment.getTitle(item);
                    String pid = item instanceof Parameter ? ((Parameter) item).request_cmd : ((ValdaRix) item).request_cmd;
                    // A row matches on its title with case ignored, or on its request command with
                    // spaces removed on both sides. Example: "010c" matches "01 0C". Empty text
                    // keeps every row.
                    if (text.isEmpty() || (title != null && title.toLowerCase().contains(text))
                            || (pid != null && pid.toLowerCase().replace(" ", "").contains(text.replace(" ", ""))))
                        filtered.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces items with the new list, dropping any sort done before.
                items = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /** Writes a standard / ECU parameter value (msg.obj Parameter) into its row. Dropped when the row now shows another item. */
    public static final class ParameterUpdateHandler implements Handler.Callback {
        public final RealtimeMonitorAdapter adapter;
        public final MonitoringViewHolder holder;
        public final String id;

        public ParameterUpdateHandler(RealtimeMonitorAdapter adapter, MonitoringViewHolder holder, String id) {
            this.adapter = adapter;
            this.holder = holder;
            this.id = id;
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // A message for an _id this holder no longer shows is dropped, as is any object
                // that is not a Parameter.
                if (msg.obj instanceof Parameter && id.equals(String.valueOf(holder.itemLayout.getTag())))
                    adapter.updateParameter(holder, (Parameter) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns true, so the Handler does nothing further with the message.
            return true;
        }
    }
}
