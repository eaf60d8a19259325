package app.oblanex;

import tasks.CompletionSource;

/** A {@link PieData} callback that keeps all of its default handling. */
public final class SessionCallbackStub extends PieData {

  /**
   * Only forwards both arguments and keeps no state of its own.
   */
  public SessionCallbackStub(GlobalTimeSource assetPackManager, CompletionSource taskCompletionSource) {
    super(assetPackManager, taskCompletionSource);
  }
}
