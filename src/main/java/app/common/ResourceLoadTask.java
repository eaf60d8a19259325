/*
 * Defers one of two loads to call(): id 0 reads an asset through ResourceLoader.fromAssetSync, and
 * any other id hands name and type to WifiConnectionService.handleRequest.
 */
package app.common;

import android.content.Context;

import java.util.concurrent.Callable;

import middleware.BluetoothConnection.Wifi.WifiConnectionService;

public final class ResourceLoadTask implements Callable {

    public final int taskId;
    public final Object target;

    public final String name;
    public final String type;

    @Override
    public Object call() {
        switch (taskId) {
            case 0:
                return ResourceLoader.fromAssetSync((Context) target, name, type);
            // Every id other than 0 lands here, so target must then be a WifiConnectionService or
            // the cast throws ClassCastException.
            default:
                return WifiConnectionService.handleRequest((WifiConnectionService) target, name, type);
        }
    }

    public ResourceLoadTask(final Object target, final String name, final String type, final int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.name = name;
        this.type = type;
    }
}
