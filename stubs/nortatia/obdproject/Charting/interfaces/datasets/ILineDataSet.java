/*
 * Stand-in for the chart library's line data set interface (MPAndroidChart is not served).
 */
package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
