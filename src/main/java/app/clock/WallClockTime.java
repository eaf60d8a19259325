/*
 * Clock reporting the current wall-clock time in milliseconds since the Unix epoch.
 */
package app.clock;

import com.google.android.datatransport.runtime.time.Clock;

public final class WallClockTime implements Clock {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
