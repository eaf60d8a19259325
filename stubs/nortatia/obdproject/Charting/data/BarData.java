/*
 * Stand-in for the chart library's BarData (MPAndroidChart is not served): bar sets and the bar
 * width in x units.
 */
package nortatia.obdproject.Charting.data;

import java.util.List;

import nortatia.obdproject.Charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) {
        super(sets);
    }

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
