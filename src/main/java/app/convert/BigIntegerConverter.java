/*
 * Points the inherited number conversion logic at BigInteger, passing false to the parent
 * constructor as ByteConverter does, while BigDecimalConverter passes true.
 */
package app.convert;

import java.math.BigInteger;

/**
 * {@link Converter} implementation that handles {@link BigInteger}s.
 */
public final class BigIntegerConverter extends NumberConverter {


    public BigIntegerConverter() {
        super(false);
    }


    public BigIntegerConverter(final Object defaultValue) {
        super(false, defaultValue);
    }


    @Override
    public final Class<BigInteger> getType() {
        return BigInteger.class;
    }
}
