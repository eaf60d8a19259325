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

              Object field_obj = field.get( (Object) null);

              Class<Unsafe> class_inst = Unsafe.class;
              boolean is_unsafe = class_inst.isInstance( field_obj);

              if (is_unsafe)
              {
                  Class<Unsafe> unsafe_class = Unsafe.class;
                  Unsafe unsafe = unsafe_class.cast( field_obj);

                  return unsafe;
              }

              i += 1;
          }

          return (Unsafe) null;
      }
  

      @Override
      public final Object run()
              throws IllegalAccessException
      {
          return getUnsafe();
      }
  
  }
