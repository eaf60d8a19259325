/*
 * Returns the time stored in MultipleMonitorFragment.timeLabels under the chart's tag for an x
 * value: x = 3.7 truncates to index 3, and an out-of-range index or a missing list yields "".
 */
package app.monitoring;

import java.util.ArrayList;

import nortatia.obdproject.Charting.charts.LineChart;

import nortatia.obdproject.Charting.formatter.ValueFormatter;

public final class TimeAxisFormatter extends ValueFormatter {
    private final LineChart chart;

    public TimeAxisFormatter(final LineChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        final int index = (int) value;
        String cleanMin = "";
        final String tag = chart.getTag().toString();
        // A null list makes size() throw; the catch below turns that into an empty label.
        ArrayList<String> timeList = MultipleMonitorFragment.timeLabels.get(tag);
        try {
            if (timeList.size() > index && index >= 0) {
                cleanMin = timeList.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cleanMin;
    }
}
