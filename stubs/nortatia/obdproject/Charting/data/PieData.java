/*
 * Stand-in for the chart library's PieData (MPAndroidChart is not served): one slice set.
 */
package nortatia.obdproject.Charting.data;

import nortatia.obdproject.Charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet set) {
        super(set);
    }

    public IPieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
