/*
 * Applies one received ValdaRix value to its row in the real-time list. The value is cached by
 * string id in the adapter's shared downloadDatas map. The matching view holder is looked up under
 * the same key, and the row is redrawn only if that holder's tag still names this id. For numeric,
 * non-expression values, the adapter's running min/max maps are widened. The row's click is
 * rewired to open a graph of this value.
 */
package monitoring;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.core2.AppContextHolder;
import app.valdarix.ValdaRix;
import app.log.ErrorLogWriter;
import app.monitoring.MonitoringFragment;
import app.monitoring.RealTimeGraphFragment;

import nortatia.obdproject.Main.MainActivity;

/**
 * Applies one received ValdaRix to a monitoring row. Every exception is caught and logged, so the
 * message is always reported as handled.
 */
public final class ItemUpdateHandler implements Handler.Callback {

    public final RealtimeMonitorAdapter adapter;
    public final int position;

    public ItemUpdateHandler(RealtimeMonitorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean handleMessage(Message message) {
        try {

            ValdaRix receivedPid = (ValdaRix) message.obj;

            // Cached before the tag check, so the latest value is kept even when the holder is now
            // showing another item.
            RealtimeMonitorAdapter.downloadDatas.put(String.valueOf(receivedPid._id), receivedPid);

            MonitoringViewHolder viewHolder = adapter.downloadViewHolders.get(String.valueOf(receivedPid._id));

            // Holders are recycled; a holder whose tag names another id is left alone so a late
            // value never overwrites a different row.
            if(String.valueOf(receivedPid._id).equals(viewHolder.itemLayout.getTag().toString())) {

                String newValue = String.valueOf(receivedPid.value);
                boolean isCalcExpression = false;

                // calc_type 0 and 2 are handled as expressions: they get no min/max tracking and
                // no graph click, even when the value looks numeric.
                if (receivedPid.calc_type == 0 || receivedPid.calc_type == 2)
                    isCalcExpression = true;

                if (adapter.isNumeric(newValue) && !isCalcExpression) {
                    // The first numeric value seeds min and max; later ones only widen them. For
                    // example, values 3, 1, 5 leave min 1 and max 5.
                    if (adapter.downloadMinValues.get(String.valueOf(receivedPid._id)) == null) {
                        adapter.downloadMinValues.put(String.valueOf(receivedPid._id), Float.parseFloat(newValue));
                    }
                    else if (
                            Float.parseFloat(newValue) <
                                    MonitoringFragment.checkedNull(adapter.downloadMinValues.get(String.valueOf(receivedPid._id)))
                    ) {
                        adapter.downloadMinValues.put(String.valueOf(receivedPid._id), Float.parseFloat(newValue));
                    }
                    if (adapter.downloadMaxValues.get(String.valueOf(receivedPid._id)) == null)
                        adapter.downloadMaxValues.put(String.valueOf(receivedPid._id), Float.parseFloat(newValue));
                    else if (Float.parseFloat(newValue) > MonitoringFragment.checkedNull(adapter.downloadMaxValues.get(String.valueOf(receivedPid._id)))) {
                        adapter.downloadMaxValues.put(String.valueOf(receivedPid._id), Float.parseFloat(newValue));
                    }
                }

                // A null value shows the no-value state instead of blinking and rebinding.
                if (receivedPid.value != null) {
                    // 데이터 갱신 시 다시 표시
                    viewHolder.rangeText.setVisibility(View.VISIBLE);

                    adapter.blinkIndicator(viewHolder, position);

                    // A bind failure is logged on its own, so the click wiring below still runs.
                    try {
                        adapter.bindValue(viewHolder, receivedPid, adapter.downloadMinValues, adapter.downloadMaxValues);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new ErrorLogWriter().saveErrorLog(ex);
                    }
                    if (adapter.isNumeric(String.valueOf(receivedPid.value)) && !isCalcExpression) {
                        viewHolder.selectIcon.setVisibility(View.VISIBLE);
                        // The listener captures this exact ValdaRix; each update replaces it, so
                        // the graph opens with the latest snapshot.
                        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(RealTimeGraphFragment.newInstance(receivedPid));
                            }
                        });
                    } else {
                        // The listener is cleared so a row that turned non-numeric no longer opens
                        // a graph.
                        viewHolder.itemLayout.setOnClickListener(null);
                        viewHolder.selectIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    adapter.showNoValue(viewHolder);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new ErrorLogWriter().saveErrorLog(ex);
        }
        return true;
    }
}
