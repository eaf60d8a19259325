/*
 * Same shape as CalendarConverter, but reports java.util.Date as the type the inherited temporal
 * conversion logic produces.
 */
package app.convert;

import java.util.Date;

public final class DateConverter extends TemporalConverter {

    public DateConverter() {
        super();
    }

    public DateConverter(final Object defaultValue) {
        super(defaultValue);
    }

    @Override
    public final Class<?> getType() {
        return Date.class;
    }
}
