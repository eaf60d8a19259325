/*
 * Stand-in for the chart library's PercentFormatter (MPAndroidChart is not served): "12.3 %".
 */
package nortatia.obdproject.Charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
