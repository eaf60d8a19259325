/*
 * Abstract access to list fields, addressed by owner object and memory offset. Two shared accessor
 * instances are available as static fields, and subclasses implement reading, making mutable and
 * merging.
 */
package app.auth.internal;

import java.util.List;

public abstract class MemoryAccessor {
  public static final FullListAccessor listFieldAccessor = new FullListAccessor();
  public static final LiteListAccessor unsafeFieldAccessor = new LiteListAccessor();

  public abstract List getList(Object obj, long offset);

  public abstract void makeMutableList(Object obj, long offset);

  public abstract void mergeList(Object obj, Object other, long offset);
}
