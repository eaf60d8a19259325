/*
 * Success listener that casts the result to ExtractionResult, which throws ClassCastException for
 * other types, and then has the stored client notify its listeners.
 */
package app.oblanex;

import tasks.SuccessListener;

public final class SuccessCallback implements SuccessListener {

    public final AssetPackServiceClient manager;

    public SuccessCallback(AssetPackServiceClient manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object typedResult) {
        AssetPackServiceClient manager = this.manager;
        ExtractionResult result = (ExtractionResult) typedResult;
        manager.notifyListeners();
    }
}
