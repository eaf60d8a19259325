/*
 * Stand-in for the chart library's data set interface (MPAndroidChart is not served): what the
 * charts read to draw a set.
 */
package nortatia.obdproject.Charting.interfaces.datasets;

import nortatia.obdproject.Charting.components.YAxis;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    boolean addEntry(T e);

    boolean removeFirst();

    String getLabel();

    int getColor();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    ValueFormatter getValueFormatter();

    YAxis.AxisDependency getAxisDependency();

    float getXMin();

    float getXMax();
}
