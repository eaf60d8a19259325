/*
 * Stand-in for the chart library's ComponentBase (MPAndroidChart is not served): on/off switch
 * and text style shared by axes, legend and description.
 */
package nortatia.obdproject.Charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;
    protected float xOffset = 5f, yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        // This stub stores any size as given. MPAndroidChart clamps the text size to between 6 and
        // 24 dp.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Gap in dp between the labels and the content on x. */
    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public float getXOffset() {
        return xOffset;
    }

    /** Gap in dp between the labels and the content on y. */
    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
