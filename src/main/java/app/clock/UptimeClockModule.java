/*
 * Supplies uptime Clock instances as a factory: get and the static uptimeClock each build a new
 * SystemUptimeClock reading elapsed realtime since boot, while create returns one shared module
 * held in a nested holder class initialized on first use.
 */
package app.clock;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

public final class UptimeClockModule implements Factory<Clock> {

    public static Clock uptimeClock() {
        return Preconditions.checkNotNull(
                new SystemUptimeClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return uptimeClock();
    }

    public static UptimeClockModule create() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final UptimeClockModule INSTANCE = new UptimeClockModule();
    }
}
