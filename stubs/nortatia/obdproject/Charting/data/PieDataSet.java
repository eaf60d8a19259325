/*
 * Stand-in for the chart library's PieDataSet (MPAndroidChart is not served): the slices,
 * coloured by entry index.
 */
package nortatia.obdproject.Charting.data;

import java.util.List;

import nortatia.obdproject.Charting.interfaces.datasets.IPieDataSet;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    private float sliceSpace;
    private float selectionShift = 18f;

    /** Gap in dp left between two slices. */
    public void setSliceSpace(float space) {
        // Kept as given; MPAndroidChart limits it to 0..20 and stores pixels.
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far in dp a selected slice moves out. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
