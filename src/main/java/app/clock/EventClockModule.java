/*
 * Supplies wall-clock Clock instances as a factory: get and the static eventClock each build a new
 * WallClockTime, while create returns one shared module held in a nested holder class that the JVM
 * initializes on first use.
 */
package app.clock;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.time.Clock;

public final class EventClockModule implements Factory<Clock> {

    public static Clock eventClock() {
        // The null check cannot fail here, because a new expression never yields null.
        return Preconditions.checkNotNull(
                new WallClockTime(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return eventClock();
    }

    public static EventClockModule create() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final EventClockModule INSTANCE = new EventClockModule();
    }
}
