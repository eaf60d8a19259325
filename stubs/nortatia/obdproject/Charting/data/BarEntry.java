package nortatia.obdproject.Charting.data;

/**
 * Stand-in for the chart library's BarEntry (MPAndroidChart is not served): one bar.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
