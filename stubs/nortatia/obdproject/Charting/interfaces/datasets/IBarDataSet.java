package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.data.BarEntry;

/**
 * Stand-in for the chart library's bar data set interface (MPAndroidChart is not served).
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
