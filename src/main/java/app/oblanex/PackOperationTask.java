/*
 * Task that makes one of two calls on the asset module service behind an AssetPackServiceClient,
 * chosen by mode when execute() runs. Both calls pass the client's packName and default extras,
 * plus a callback built from the client and the result source. A RemoteException is logged through
 * the client's logger and not rethrown.
 */
package app.oblanex;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import core.AssetModuleService;
import core.TaskRunnable;
import tasks.TaskResultSource;

public final class PackOperationTask extends TaskRunnable {
    // 0 removes a pack, any other value cancels downloads
    public final int mode;
    public final AssetPackServiceClient manager;
    public final Object argument;
    public final TaskResultSource callback;

    public PackOperationTask(AssetPackServiceClient manager, TaskResultSource taskCallback, Object argument, TaskResultSource callback, int mode) {
        super(taskCallback);
        this.mode = mode;
        this.manager = manager;
        this.argument = argument;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        switch (mode) {
            case 0:
                try {
                    AssetModuleService service = (AssetModuleService) manager.serviceProvider.getService();
                    Bundle bundle = new Bundle();
                    bundle.putInt("session_id", 0);
                    // argument must be a String here. The pack to remove goes in module_name,
                    // while session_id is fixed at 0.
                    bundle.putString("module_name", (String) argument);
                    service.removePack(manager.packName, bundle, AssetPackServiceClient.getDefaultExtras(), new SessionCallbackStub(manager, callback));
                } catch (RemoteException e) {
                    AssetPackServiceClient.LOGGER.logException(e, "removePack(%s)", (String) argument);
                }
                break;
            default:
                // For cancel, argument must be a List. The cast and copy happen before the try, so
                // a non-List argument throws ClassCastException rather than being logged.
                ArrayList arrayList = AssetPackServiceClient.toArrayList((List) argument);
                try {
                    ((AssetModuleService) manager.serviceProvider.getService()).cancelDownloads(manager.packName, arrayList, AssetPackServiceClient.getDefaultExtras(), new CancelDownloadsCallback(manager, callback));
                    return;
                } catch (RemoteException e2) {
                    AssetPackServiceClient.LOGGER.logException(e2, "cancelDownloads(%s)", (List) argument);
                    return;
                }
        }
    }
}
