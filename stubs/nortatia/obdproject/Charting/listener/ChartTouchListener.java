/*
 * Stand-in for the chart library's ChartTouchListener (MPAndroidChart is not served): only the
 * gesture kinds that OnChartGestureListener reports.
 */
package nortatia.obdproject.Charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
