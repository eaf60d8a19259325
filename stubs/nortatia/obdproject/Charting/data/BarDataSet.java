/*
 * Stand-in for the chart library's BarDataSet (MPAndroidChart is not served): one bar per entry,
 * coloured by entry index.
 */
package nortatia.obdproject.Charting.data;

import java.util.List;

import nortatia.obdproject.Charting.interfaces.datasets.IBarDataSet;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
