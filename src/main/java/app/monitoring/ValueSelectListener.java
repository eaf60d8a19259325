/*
 * Shows a tapped point's y value with the unit in the chart's header value TextView. It finds that
 * view by walking the layout built in buildChartLayout. A deselection changes nothing.
 */
package app.monitoring;

import android.widget.LinearLayout;
import android.widget.TextView;

import nortatia.obdproject.Charting.charts.LineChart;

import nortatia.obdproject.Charting.data.Entry;

import nortatia.obdproject.Charting.highlight.Highlight;

import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;

public final class ValueSelectListener implements OnChartValueSelectedListener {
    private final LineChart chart;
    private final String unit;

    public ValueSelectListener(LineChart chart, String unit) {
        this.chart = chart;
        this.unit = unit;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        TextView selectedTv = ((TextView) ((LinearLayout) ((LinearLayout) chart.getParent()).getChildAt(0)).getChildAt(1));
        // For example, 12.3456 with unit "km/h" shows "12.35 km/h"; %.2f follows the default
        // locale, so some locales print a comma.
        selectedTv.setText(String.format("%.2f", e.getY()) + " " + unit);
    }

    @Override
    public void onNothingSelected() {
    }
}
