/*
 * Turns a class name into a loaded Class and a Class back into its name, so format and
 * convertToType round-trip: String.class formats as "java.lang.String".
 */
package app.convert;

public final class ClassConverter extends AbstractConverter {



    public ClassConverter() {
        super();
    }


    public ClassConverter(final Object defaultValue) {
        super(defaultValue);
    }

    @Override
    public final Class<?> getType() {
        return Class.class;
    }

    @Override
    public final String format(final Object value) {
        return value instanceof Class<?> ?
                ((Class<?>)value).getName() : value.toString();
    }

    @Override
    public final <T> T convertToType(final Class<T> type, Object value) {

        // Only Class itself is accepted as a target, and the name looked up is value.toString().
        if (!Class.class.equals(type)) {
            throw conversionError(type, value);
        }

        // Try the thread context classloader first
        final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // With no context loader, or when it cannot find the name, lookup falls back to the loader
        // that loaded ClassConverter.
        if (contextLoader != null) {
            try {
                return type.cast(contextLoader.loadClass(value.toString()));
            } catch (final ClassNotFoundException e) {
                // fall back to the Converter classloader
            }
        }

        try {
            return type.cast(ClassConverter.class.getClassLoader().loadClass(value.toString()));
        } catch (final ClassNotFoundException e) {
            // A ClassNotFoundException from the second loader escapes as is, although this method
            // declares no checked exceptions.
            throw ClassConverter.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E {
        // E is inferred as RuntimeException at the call site and the cast is erased, so the
        // checked exception propagates unchanged; the return type only lets callers write throw.
        throw (E) thrown;
    }
}
