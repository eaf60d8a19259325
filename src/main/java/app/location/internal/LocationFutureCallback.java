/*
 * Bridges a one-shot location callback to a waiting thread through a shared AtomicReference and
 * CountDownLatch.
 */
package app.location.internal;

import android.location.Location;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class LocationFutureCallback extends LocationStatusCallbackStub {

    public final AtomicReference<Location> locationReference;

    public final CountDownLatch latch;

    @Override
    public final void onResult(Status status, Location location) {
        // The location is stored only on success, but the latch counts down on every result. A
        // waiter therefore wakes on failure too and finds the reference unchanged.
        if (status.isSuccess()) {
            this.locationReference.set(location);
        }
        this.latch.countDown();
    }

    public LocationFutureCallback(AtomicReference<Location> atomicReference, CountDownLatch countDownLatch) {
        this.locationReference = atomicReference;
        this.latch = countDownLatch;
    }
}
