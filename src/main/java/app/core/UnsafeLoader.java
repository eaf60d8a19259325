/*
 * Finds the Unsafe instance by scanning the static fields Unsafe declares, made accessible by
 * reflection, and returning the first that holds one, or null when none does. run delegates to
 * that lookup so it can be passed to AccessController.doPrivileged.
 */
package app.core;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeLoader implements PrivilegedExceptionAction {

      public static final Unsafe getUnsafe()
              throws IllegalAccessException
      {
          Field[] declaredFields = Unsafe.class.getDeclaredFields();

          int n = declaredFields.length;
          int i = 0;

          while (i < n)
          {
              Field field = declaredFields[i];

              field.setAccessible( true);

              // A null receiver reads the field as static.
              Object field_obj = field.get( null);

              boolean is_unsafe = Unsafe.class.isInstance( field_obj);

              if (is_unsafe)
              {
                  return Unsafe.class.cast( field_obj);
              }

              i += 1;
          }

          // Reached only when no declared field holds an Unsafe.
          return null;
      }
  

      @Override
      public final Object run()
              throws IllegalAccessException
      {
          return getUnsafe();
      }
  
  }
