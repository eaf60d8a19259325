/*
 * Collects the names of ready packs from a list of session bundles and completes the task with
 * them. Each bundle is parsed against the manager's package name and module names. Only the first
 * pack state in each bundle is looked at, and bundles where that state is null are logged and
 * skipped.
 */
package app.oblanex;

import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import common.Logger;
import tasks.CompletionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link PieData} callback that, when the session states arrive, completes the task with the
 * names of the packs whose status is ready.
 */
public final class GetSessionStatesCallback extends PieData {
  public final GlobalTimeSource assetPackManager;

  public GetSessionStatesCallback(GlobalTimeSource assetPackManager, CompletionSource taskCompletionSource) {
    super(assetPackManager, taskCompletionSource);
    this.assetPackManager = assetPackManager;
  }

  @Override
  public final void onGetSessionStates(List states) {
    // The base handling runs before this task's result is set.
    super.onGetSessionStates(states);
    GlobalTimeSource manager = assetPackManager;
    Logger logger = GlobalTimeSource.logger;
    ArrayList names = new ArrayList();
    Iterator it = states.iterator();
    while (it.hasNext()) {
      Collection packStates =
          SessionBundleParser.parse(
              (Bundle) it.next(), manager.packageName, manager.moduleNames).packStates().values();
      // Calling next() on an empty collection throws NoSuchElementException, so each parsed bundle
      // needs at least one pack.
      AssetPackState state = (AssetPackState) packStates.iterator().next();
      if (state == null) {
        GlobalTimeSource.logger.log("onGetSessionStates: Bundle contained no pack.");
        continue;
      }
      if (MakerSelectDialog.isReady(state.status())) {
        names.add(state.name());
      }
    }
    // The list is empty when no bundle holds a ready pack.
    this.callback.setResult(names);
  }
}
