/*
 * Stand-in for the chart library's PieEntry (MPAndroidChart is not served): one slice, its value
 * and label.
 */
package nortatia.obdproject.Charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
