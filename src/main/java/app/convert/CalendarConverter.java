/*
 * Reuses the temporal conversion logic of its parent with Calendar as the target type, passing any
 * default value straight through.
 */
package app.convert;

import java.util.Calendar;

public final class CalendarConverter extends TemporalConverter {

    public CalendarConverter() {
        super();
    }


    public CalendarConverter(final Object defaultValue) {
        super(defaultValue);
    }

    @Override
    public final Class<?> getType() {
        return Calendar.class;
    }
}
