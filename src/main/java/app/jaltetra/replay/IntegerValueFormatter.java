/*
 * Turns chart axis values into integer labels truncated toward zero, showing nothing for exactly
 * zero.
 */
package app.jaltetra.replay;

import nortatia.obdproject.Charting.formatter.ValueFormatter;

public final class IntegerValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        if (value == 0f) return "";
        return String.valueOf((int) value);
    }
}
