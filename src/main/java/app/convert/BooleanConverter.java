/*
 * Converts values to Boolean by lowercasing their string form and matching it against two word
 * lists, the true list first, with a conversion error for anything unmatched. Constructors either
 * keep the built-in lists or take caller lists, which are lowercased up front so matching stays
 * case-insensitive.
 */
package app.convert;

public final class BooleanConverter extends AbstractConverter {

    /**
     * Identity sentinel: passing this exact object to a constructor leaves no default set.
     */
    @Deprecated
    public static final Object NO_DEFAULT = new Object();

    /**
     * Entries must be lowercase to ever match, since the input is lowercased before comparison;
     * assigning this field directly bypasses lowercaseAll.
     */
    public String[] trueValues = {"true", "yes", "y", "on", "1"};

    public String[] falseValues = {"false", "no", "n", "off", "0"};



    public BooleanConverter() {
        super();
    }


    public BooleanConverter(final Object defaultValue) {
        super();
        // Set the default value, unless NO_DEFAULT
        if (defaultValue != NO_DEFAULT) {
            setDefault(defaultValue);
        }
    }

    public BooleanConverter(final String[] trueStrings, final String[] falseStrings) {
        this.trueValues = lowercaseAll(trueStrings);
        this.falseValues = lowercaseAll(falseStrings);
    }


    public BooleanConverter(final String[] trueStrings, final String[] falseStrings,
                            final Object defaultValue) {
        this.trueValues = lowercaseAll(trueStrings);
        this.falseValues = lowercaseAll(falseStrings);
        if (defaultValue != NO_DEFAULT) {
            setDefault(defaultValue);
        }
    }

    @Override
    public final Class<Boolean> getType() {
        return Boolean.class;
    }


    @Override
    public final <T> T convertToType(final Class<T> type, Object value) {

        // Because trueValues is scanned first, a word present in both lists yields TRUE; "YES",
        // for example, lowercases to "yes" and matches.
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            final String strValue = value.toString().toLowerCase();
            for (final String element : trueValues) {
                if (element.equals(strValue)) {
                    return type.cast(Boolean.TRUE);
                }
            }
            for (final String element : falseValues) {
                if (element.equals(strValue)) {
                    return type.cast(Boolean.FALSE);
                }
            }
        }
        throw conversionError(type, value);
    }

    /**
     * Returns a new array and leaves the argument untouched; a null array or null element throws
     * NullPointerException.
     */
    public static String[] lowercaseAll(final String[] values) {
        final String[] results = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            results[i] = values[i].toLowerCase();
        }
        return results;
    }

}
