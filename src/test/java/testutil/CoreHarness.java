package testutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import app.core2.AppContextHolder;

/** Helpers for the core tests: a fresh start without a screen, and rows filled field by field. */
public final class CoreHarness {

    private CoreHarness() {
    }

    /**
     * AppHarness.fresh() for a test without a screen: returns the app context, set as the main
     * context.
     */
    public static Context fresh() {
        AppHarness.fresh();
        Context context = AppHarness.context();
        AppContextHolder.setMainContext(context);
        return context;
    }

    /**
     * A row object made with its widest constructor, each instance field then set to a value no
     * other field has (numbers from seed up, text "#RRGGBB" of the same number so that colour
     * fields parse, booleans true).
     */
    public static <T> T filled(Class<T> type, int seed) throws Exception {
        Constructor<?> widest = type.getConstructors()[0];
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() > widest.getParameterCount()) widest = c;
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == boolean.class ? false : types[i].isPrimitive() ? (Object) 0 : null;
            if (types[i] == float.class) args[i] = 0f;
            if (types[i] == double.class) args[i] = 0d;
        }
        T row = type.cast(widest.newInstance(args));
        int n = seed;
        for (Field f : fields(type)) {
            n++;
            Class<?> t = f.getType();
            if (t == int.class) f.setInt(row, n);
            else if (t == float.class) f.setFloat(row, n + 0.5f);
            else if (t == double.class) f.setDouble(row, n + 0.25);
            else if (t == boolean.class) f.setBoolean(row, true);
            else if (t == String.class) f.set(row, String.format("#%06X", n));
        }
        return row;
    }

    /** Every instance field of the two rows agrees, except the ones named. */
    public static void assertSameFields(Object expected, Object actual, String... except) {
        List<String> skip = Arrays.asList(except);
        for (Field f : fields(expected.getClass())) {
            if (skip.contains(f.getName())) continue;
            try {
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new java.util.ArrayList<>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) list.add(f);
        }
        return list;
    }
}
