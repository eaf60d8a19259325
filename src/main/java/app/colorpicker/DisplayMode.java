/*
 * Two display modes, ALWAYS and LAST, with no behavior here.
 */
package app.colorpicker;

public enum DisplayMode {
    ALWAYS,
    LAST;
}
