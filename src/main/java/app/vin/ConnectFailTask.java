/*
 * Shows the connection-failure dialog when run, logging any exception instead of throwing it.
 */
package app.vin;

import app.core2.AppContextHolder;

public final class ConnectFailTask implements Runnable{

    @Override
    public void run() {
        try {
            AppContextHolder.getMainActivity().showConnectFailDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
