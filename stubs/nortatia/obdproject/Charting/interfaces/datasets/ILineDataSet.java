package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.data.Entry;

/**
 * Stand-in for the chart library's line data set interface (MPAndroidChart is not served).
 */
public interface ILineDataSet extends IDataSet<Entry> {
}
