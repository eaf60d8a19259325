/*
 * Clears MainActivity.isMonitoringBack after DrvAlgorithm.setCurrentData posts it with a 2000 ms
 * delay.
 */
package app.drive2;

import nortatia.obdproject.Main.MainActivity;

public final class MonitoringResetTask implements Runnable {
    @Override
    public void run() {
        MainActivity.isMonitoringBack = false;
    }
}
