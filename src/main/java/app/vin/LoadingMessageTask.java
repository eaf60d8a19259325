/*
 * Sends message 2 to MainActivity's static loadingHandler when run.
 */
package app.vin;

import nortatia.obdproject.Main.MainActivity;

public final class LoadingMessageTask implements Runnable{

    @Override
    public void run() {
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
    }
}
