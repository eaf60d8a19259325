package app.oblanex;

import android.os.Bundle;

import util.BundleKeys;

/**
 * Returns true if the session should be marked as complete: when the bundle carries no session
 * id, the session is unknown, or its status has not changed. Returns false if the session is
 * already in status 6.
 */
public final class SessionCompletionCheck implements ResultSupplier {

  public final SessionStore session;
  public final Bundle bundle;

  public SessionCompletionCheck(SessionStore session, Bundle bundle) {
    this.session = session;
    this.bundle = bundle;
  }

  @Override
  public final Object get() {
    SessionStore sessionStore = this.session;
    Bundle bundle = this.bundle;
    // getInt gives 0 for a missing key, so 0 counts as no session id.
    int sessionId = bundle.getInt("session_id");
    if (sessionId == 0 || !sessionStore.sessions.containsKey(sessionId)) {
      return true;
    }
    SessionEntry entry = (SessionEntry) sessionStore.sessions.get(sessionId);
    // Status 6 always yields false, whatever status the bundle carries.
    if (entry.state.status == 6) {
      return false;
    }
    // A missing status key reads as 0.
    int newStatus = bundle.getInt(BundleKeys.keyFor("status", SessionStore.getStatusKey(bundle)));
    int oldStatus = entry.state.status;
    // True only when MakerSelectDialog.hasStatusChanged reports no change.
    return !MakerSelectDialog.hasStatusChanged(oldStatus, newStatus);
  }
}
