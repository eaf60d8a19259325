/*
 * Points the inherited number conversion logic at Byte, passing false to the parent constructor
 * like BigIntegerConverter, with or without a default value.
 */
package app.convert;

/**
 * {@link Converter} implementation that handles {@link Byte}s.
 */
public final class ByteConverter extends NumberConverter {


    public ByteConverter() {
        super(false);
    }


    public ByteConverter(final Object defaultValue) {
        super(false, defaultValue);
    }


    @Override
    public final Class<Byte> getType() {
        return Byte.class;
    }
}
