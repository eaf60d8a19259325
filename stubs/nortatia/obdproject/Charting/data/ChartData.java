/*
 * Stand-in for the chart library's ChartData (MPAndroidChart is not served): the data sets of one
 * chart. Value-text settings are handed on to every set.
 */
package nortatia.obdproject.Charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nortatia.obdproject.Charting.formatter.ValueFormatter;
import nortatia.obdproject.Charting.interfaces.datasets.IDataSet;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> dataSets;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... sets) {
        dataSets = new ArrayList<>(Arrays.asList(sets));
    }

    public ChartData(List<T> sets) {
        dataSets = sets == null ? new ArrayList<T>() : sets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) return null;
        return dataSets.get(index);
    }

    public void addDataSet(T set) {
        if (set != null) dataSets.add(set);
    }

    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        if (set != null) ((IDataSet<Entry>) set).addEntry(e);
    }

    /** Bounds are worked out when the chart draws, so there is nothing to recompute here. */
    public void notifyDataChanged() {
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : dataSets) n += set.getEntryCount();
        return n;
    }

    public void setValueTextColor(int color) {
        // Only DataSet instances get the setting here and in the two setters below;
        // MPAndroidChart's ChartData applies it to every set.
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueTextSize(size);
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : dataSets) if (set instanceof DataSet) ((DataSet<?>) set).setValueFormatter(f);
    }
}
