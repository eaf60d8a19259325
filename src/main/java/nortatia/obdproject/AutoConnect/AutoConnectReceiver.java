/*
 * Handles incoming broadcasts: it records the receiving context in AppContext if no main context
 * is stored yet, logs the action and asks AutoConnectService to start. Any exception is caught and
 * logged, so a failure never escapes onReceive.
 */
package nortatia.obdproject.AutoConnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import middleware.BluetoothConnection.ConnectionTool.AppLogger;

import appstate.AppContext;

public class AutoConnectReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // An intent without an action is dropped before any context is stored or any service
            // start is attempted.
            if(intent.getAction() == null) return;

            if(AppContext.getMainContext() == null) {
                new AppLogger().saveLog("[AutoConnectReceiver] set main context in receiver(" + context.getClass().getName() + ")");
                AppContext.setMainContext(context);
            } else
                new AppLogger().saveLog("[AutoConnectReceiver] already has main context in receiver(" + context.getClass().getName() + ")");

            new AppLogger().saveLog("[AutoConnectReceiver] auto connect receiver : " + intent.getAction());
            AutoConnectService.startAutoConnectService(context);
        } catch(Exception e) {
            Logger.e(e.toString());
        }
    }
}
