/*
 * Stand-in for the chart library's Description (MPAndroidChart is not served): a text drawn in
 * the chart's lower right corner.
 */
package nortatia.obdproject.Charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
