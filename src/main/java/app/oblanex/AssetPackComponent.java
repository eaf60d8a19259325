/*
 * Two entry points: injecting an extraction service and returning the asset pack manager.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

public interface AssetPackComponent {

    void injectExtractionService(AssetPackExtractionService service);

    VehicleListAdapter getAssetPackManager();
}
