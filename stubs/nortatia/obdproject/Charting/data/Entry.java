/*
 * Stand-in for the chart library's Entry (MPAndroidChart is not served): one x/y point.
 */
package nortatia.obdproject.Charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
