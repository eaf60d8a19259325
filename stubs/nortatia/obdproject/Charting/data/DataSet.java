/*
 * Stand-in for the chart library's DataSet (MPAndroidChart is not served): the entries of one
 * series with its label, colours and value-text style.
 */
package nortatia.obdproject.Charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import nortatia.obdproject.Charting.components.YAxis;
import nortatia.obdproject.Charting.formatter.ValueFormatter;
import nortatia.obdproject.Charting.interfaces.datasets.IDataSet;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private ValueFormatter valueFormatter;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public boolean addEntry(T e) {
        // A null entry is added and true returned; MPAndroidChart's DataSet returns false for null
        // and also widens the set's bounds.
        return values.add(e);
    }

    @Override
    public boolean removeFirst() {
        if (values.isEmpty()) return false;
        values.remove(0);
        return true;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> list) {
        colors.clear();
        colors.addAll(list);
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        // Kept in dp; MPAndroidChart converts it to pixels here, so its getter returns pixels.
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // Null until a formatter is set; MPAndroidChart returns its default formatter then.
        return valueFormatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T e : values) m = Math.min(m, e.getX());
        return m;
    }

    @Override
    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T e : values) m = Math.max(m, e.getX());
        return m;
    }
}
