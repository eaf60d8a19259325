/*
 * Declares abstract operations for getting, creating, parsing, merging and switching the
 * mutability of extension data on message objects. Subclasses supply every behavior.
 */
package app.auth.internal;

public abstract class FieldAccessor {
  public abstract ExtensionSet getBuilderForMessage(Object obj);

  public abstract ExtensionSet getImmutableForMessage(Object obj);

  public abstract Object newInstance();

  public abstract Object parseField(ExtensionRegistry registry, ProtoMessage message, int i);

  public abstract void makeImmutable(Object obj);

  public abstract void makeMutable();

  public abstract boolean shouldMerge(ProtoMessage message);

  public abstract void finish();
}
