package app.colorpicker;

import androidx.annotation.ColorInt;

/**
 * Data about selected colors to display
 */
public final class ColorInfo {
    
    public int[] argb;
    @ColorInt
    public int color;
    public String hexCode;
    
    /**
     * Assigns the color key value to the ColorInfo object.
     *
     * @param color current selected color.
     */
    public ColorInfo(@ColorInt int color) {
        // hexCode and argb are derived here only. Assigning the public color field later leaves
        // them stale.
        this.color = color;
        hexCode = ColorUtils.getHexCode(color);
        argb = ColorUtils.getColorARGB(color);
    }
    
    //ARGB
    
    public int[] getArgb() {
        return argb;
    }
    
    //Color selected
    
    @ColorInt
    public int getColor() {
        return this.color;
    }
    
    //HEX code
    
    public String getHexCode() {
        return hexCode;
    }
}
