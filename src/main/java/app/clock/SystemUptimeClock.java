package app.clock;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * An implementation of {@link Clock} that reads the SystemClock's elapsed realtime.
 */
public final class SystemUptimeClock implements Clock {
    /**
     * Milliseconds since boot, including deep sleep. Unaffected by wall-clock changes, so suited
     * to measuring intervals.
     */
    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
