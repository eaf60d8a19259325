/*
 * Pushes each non-zero DrvAlgorithm counter for fuel cut, starting idle time and idle fuel
 * consumed to the real-time board through DataDispatcher, each with the flag true; counters at
 * zero are not sent.
 */
package app.drive2;

import app.gauge.DataType;
import app.monitor.DataDispatcher;

public final class BoardRefresher implements Runnable {
    @Override
    public void run() {
        if (DrvAlgorithm.eventFuelCutCount != 0)
            new DataDispatcher().updateRealBoard(DrvAlgorithm.eventFuelCutCount, true, DataType.FuelCutTime);
        if (DrvAlgorithm.idlingCount != 0)
            new DataDispatcher().updateRealBoard(DrvAlgorithm.idlingCount, true, DataType.StartingIdleTime);
        if (DrvAlgorithm.eventIdlingFuelUse != 0)
            new DataDispatcher().updateRealBoard(DrvAlgorithm.eventIdlingFuelUse, true, DataType.IdleFuelConsumed);
    }
}
