/*
 * Wraps another Converter and forwards each convert call to it unchanged, rejecting a null
 * delegate at construction so convert has a delegate to call.
 */
package app.convert;

import app.conversion.Converter;

import app.text.DataSetItemMapper;

public final class ConverterFacade implements Converter {

    public final Converter converter;


    public ConverterFacade(final Converter converter) {
        if (converter == null) {
            throw new IllegalArgumentException("Converter is missing");
        }
        this.converter = converter;
    }

    @Override
    public String toString() {
        // Renders as ConverterFacade[...] around the delegate's own toString.
        final StringBuilder buf = DataSetItemMapper.newStringBuilder("ConverterFacade[");
        buf.append(converter.toString());
        buf.append("]");
        return buf.toString();
    }


    @Override
    public <T> T convert(final Class<T> type, final Object value) {
        return converter.convert(type, value);
    }
}
