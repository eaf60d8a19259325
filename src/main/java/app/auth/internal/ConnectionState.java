/*
 * Provides three shared state constants, each carrying a label that toString returns.
 */
package app.auth.internal;

/**
 * <p>Represents an enabled, disabled or destroyed state.
 */
public final class ConnectionState {

  public static final ConnectionState ENABLED = new ConnectionState("ENABLED");
  public static final ConnectionState DISABLED = new ConnectionState("DISABLED");
  public static final ConnectionState DESTROYED = new ConnectionState("DESTROYED");

  public final String label;

  /**
   * The constructor is public and equals is not overridden, so new instances are distinct from the
   * constants even when labels match.
   */
  public ConnectionState(String label) {
    this.label = label;
  }

  @Override
  public final String toString() {
    return label;
  }
}
