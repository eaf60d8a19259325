/*
 * Retries notifyModuleCompleted when it reports an error, counting down the retries left. It
 * passes one fewer retry to each new call, so a count of 2 allows two more attempts. Once the
 * count is 0, the error is only logged.
 */
package app.oblanex;

import android.os.Bundle;

import tasks.CompletionSource;

/** Implements a {@link PieData} callback that retries failed notify module completed calls. */
public final class NotifyModuleRetryCallback extends PieData {
  public final GlobalTimeSource owner;
  public final int sessionId;
  public final String moduleName;
  public final int retriesLeft;

  public NotifyModuleRetryCallback(
      GlobalTimeSource owner,
      CompletionSource taskCompletionSource,
      int sessionId,
      String moduleName,
      int retriesLeft) {
    super(owner, taskCompletionSource);
    this.owner = owner;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.retriesLeft = retriesLeft;
  }

  @Override
  public final void onError2(Bundle state) {
    // Drops this callback's completion source before any retry sends a new call.
    this.owner.moduleManager.release(this.callback);
    // A bundle without error_code yields 0 from getInt.
    int errorCode = state.getInt("error_code");
    GlobalTimeSource.logger.log("onError(%d), retrying notifyModuleCompleted...", errorCode);
    int i = this.retriesLeft;
    if (i > 0) {
      this.owner.notifyModuleCompleted(this.sessionId, this.moduleName, i - 1);
    }
  }
}
