/*
 * Stand-in for the chart library's selection listener (MPAndroidChart is not served).
 */
package nortatia.obdproject.Charting.listener;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
