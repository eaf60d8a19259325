/*
 * Collects chart tags into the shared selectedTags list and hands the list to
 * MultipleMonitorFragment.moveHandler once two have been chosen.
 */
package app.welrizo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.ecu.model.EcuSystem;
import app.monitoring.MultipleMonitorFragment;
import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.R;

public final class AddMenuItemClickListener implements View.OnClickListener {
  public final WelriZoAdapter.ItemHolder holder;
  public final ArrayList selectedTags;

  public AddMenuItemClickListener(
      final WelriZoAdapter.ItemHolder holder, final ArrayList selectedTags) {
    this.holder = holder;
    this.selectedTags = selectedTags;
  }

  @Override
  public void onClick(final View v) {
    try {
      // Fixed path: the clicked view's parent is a RelativeLayout whose first child is a
      // LinearLayout holding the chart at index 1. Any other layout throws, and the exception is
      // caught below.
      final LineChart finalLineChart =
          (LineChart) ((LinearLayout)((RelativeLayout) v.getParent()).getChildAt(0)).getChildAt(1);
      // Tags are added only while fewer than three are held. The first pick also sets the
      // move_mode_select background on the clicked view.
      if (selectedTags.size() < 3) {
        if (selectedTags.isEmpty()) {
          v.setBackground(holder.outer.context.getResources().getDrawable(R.drawable.move_mode_select, null));
        }
        selectedTags.add(finalLineChart.getTag().toString());

        if (selectedTags.size() == 2) {

            final EcuSystem lastMonitoringEcuCode = MultipleMonitorFragment.lastMonitoringEcuCode;
            // The message's what value is 1 when the last monitored EcuSystem has an ecu_code,
            // otherwise 0.
            if(lastMonitoringEcuCode != null && lastMonitoringEcuCode.ecu_code != null){
                MultipleMonitorFragment.moveHandler.obtainMessage(1, selectedTags).sendToTarget();
            }else{
                MultipleMonitorFragment.moveHandler.obtainMessage(0, selectedTags).sendToTarget();
            }
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
