/*
 * Stand-in for the chart library's ValueFormatter (MPAndroidChart is not served): turns an axis
 * or entry value into its label. Subclasses override getFormattedValue.
 */
package nortatia.obdproject.Charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
