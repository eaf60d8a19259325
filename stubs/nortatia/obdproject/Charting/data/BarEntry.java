/*
 * Stand-in for the chart library's BarEntry (MPAndroidChart is not served): one bar.
 */
package nortatia.obdproject.Charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
