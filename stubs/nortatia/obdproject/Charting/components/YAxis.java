/*
 * Stand-in for the chart library's YAxis (MPAndroidChart is not served): the left or right value
 * axis.
 */
package nortatia.obdproject.Charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
        granularity = 0f;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }
}
