/*
 * Converts values to Character by taking the first character of their string form, and formats
 * values back to a string of at most one character.
 */
package app.convert;

public final class CharacterConverter extends AbstractConverter {

    public CharacterConverter() {
        super();
    }


    public CharacterConverter(final Object defaultValue) {
        super(defaultValue);
    }
    
    @Override
    public final String format(final Object value) {
        final String fStr = value.toString();
        // Keeps at most one character, so "xyz" formats as "x" and an empty string stays empty.
        return fStr.length() == 0 ? "" : fStr.substring(0,1);
    }

    @Override
    public final Class<?> getType() {
        return Character.class;
    }


    @Override
    public final <T> T convertToType(final Class<T> type, Object value) {
        if (Character.class.equals(type) || char.class.equals(type)) {
            // Only the first character survives, so "abc" converts to 'a'; any target other than
            // Character or char ends in conversionError.
            return type.cast( new Character(value.toString().charAt(0)) );
        }
        throw conversionError(type, value);
    }
}
