/*
 * Stand-in for the chart library's bar data set interface (MPAndroidChart is not served).
 */
package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
