/*
 * Stand-in for the chart library's LineData (MPAndroidChart is not served).
 */
package nortatia.obdproject.Charting.data;

import java.util.List;

import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
        super();
    }

    public LineData(ILineDataSet... sets) {
        super(sets);
    }

    public LineData(List<ILineDataSet> sets) {
        super(sets);
    }
}
