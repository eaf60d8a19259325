/*
 * Exposes a count, a schema message and an initialization flag.
 */
package app.auth.internal;

public interface ParserInfo {

  public int getCount();

  public ProtoMessage getSchema();

  public boolean isInitialized();
}
