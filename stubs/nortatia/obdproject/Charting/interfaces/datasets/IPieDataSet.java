/*
 * Stand-in for the chart library's pie data set interface (MPAndroidChart is not served).
 */
package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
