/*
 * Points the inherited number conversion logic at BigDecimal, passing true to the parent
 * constructor where the BigInteger and Byte converters pass false.
 */
package app.convert;

import java.math.BigDecimal;

/**
 * {@link Converter} implementation that handles {@link BigDecimal}s.
 */
public final class BigDecimalConverter extends NumberConverter {


    public BigDecimalConverter() {
        super(true);
    }


    public BigDecimalConverter(final Object defaultValue) {
        super(true, defaultValue);
    }


    @Override
    public final Class<BigDecimal> getType() {
        return BigDecimal.class;
    }
}
