package app.oblanex;

/** Implements a {@link ResultSupplier} that sets the status of the session's state to 5. */
public final class SessionStateTask implements ResultSupplier {
  public final SessionStore sessionStore;
  public final int sessionId;

  /**
   * taskType is accepted but never stored.
   */
  public SessionStateTask(SessionStore sessionStore, int sessionId, int taskType) {
    this.sessionStore = sessionStore;
    this.sessionId = sessionId;
  }

  @Override
  public final Object get() {
    // Changes the stored entry in place; no value is produced, so this returns null.
    this.sessionStore.getSessionEntry(sessionId).state.status = 5;
    return null;
  }
}
