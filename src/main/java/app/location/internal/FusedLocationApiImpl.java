/*
 * Implements the fused location API on top of a GoogleApiClient. Each request, removal, flush and
 * mock call wraps its arguments in an operation object, hands it to gac.execute and returns the
 * t2.c_2 handle from that call. The two getters instead fetch the LocationClient through
 * t3.m_2.zza and query it directly. getLastLocation blocks the calling thread for up to 30 seconds
 * waiting for a callback, and both getters return null when their query throws.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class FusedLocationApiImpl implements t3.d_2 {

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final Location getLastLocation(GoogleApiClient gac) {
        try {
            LocationClient client = t3.m_2.zza(gac);
            // The reference and latch are handed to LastLocationCallback; this method then waits
            // on the latch and reads the reference, so the result is whatever the callback has
            // stored by then.
            AtomicReference reference = new AtomicReference<>();
            CountDownLatch latch = new CountDownLatch(1);
            client.requestLastLocation(new t3.j_2.a_2().build(), new LastLocationCallback(reference, latch));
            // Wait up to 30 seconds, not giving up on interrupts; the interrupt flag is restored afterwards
            boolean interrupted = false;
            try {
                // An absolute deadline is kept so that a retry after an interrupt waits only for
                // the time left; for example, an interrupt after 10 s makes the next await wait
                // about 20 s.
                long remainingNanos = TimeUnit.SECONDS.toNanos(30L);
                long deadline = System.nanoTime() + remainingNanos;
                while (true) {
                    try {
                        // The boolean from await is ignored, so a timeout also leaves the loop,
                        // and in that case the reference may still be empty and null is returned.
                        latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                        // Once the deadline has passed, this goes to zero or below, so the next
                        // await returns at once and ends the loop.
                        remainingNanos = deadline - System.nanoTime();
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            return (Location) reference.get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final t2.c_2<Status> removeLocationUpdates(GoogleApiClient gac, PendingIntent callbackIntent) {
        return gac.execute(new RemovePendingIntentOperation(gac, callbackIntent));
    }

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final t2.c_2<Status> requestLocationUpdates(GoogleApiClient gac, LocationRequest request, PendingIntent callbackIntent) {
        return gac.execute(new RequestPendingIntentOperation(gac, request, callbackIntent));
    }

    @Override
    public final t2.c_2<Status> removeLocationUpdates(GoogleApiClient gac, t3.k_2 locationCallback) {
        return gac.execute(new RemoveCallbackOperation(gac, locationCallback));
    }

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final t2.c_2<Status> requestLocationUpdates(GoogleApiClient gac, LocationRequest request, t3.k_2 locationCallback, Looper looper) {
        return gac.execute(new RequestLocationUpdatesOperation(gac, request, locationCallback, looper));
    }

    @Override
    public final t2.c_2<Status> removeLocationUpdates(GoogleApiClient gac, t3.l_2 locationListener) {
        return gac.execute(new RemoveListenerUpdatesOperation(gac, locationListener));
    }

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final t2.c_2<Status> requestLocationUpdates(GoogleApiClient gac, LocationRequest request, t3.l_2 locationListener) {
        // Checks that the calling thread has a Looper, with the message shown, before anything is
        // passed to gac; the overload that takes an explicit Looper has no such check.
        v2.s_2.checkNotNull(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
        return gac.execute(new RequestUpdatesOperation(gac, request, locationListener));
    }

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final t2.c_2<Status> requestLocationUpdates(GoogleApiClient gac, LocationRequest request, t3.l_2 locationListener, Looper looper) {
        return gac.execute(new RequestUpdatesLooperOperation(gac, request, locationListener, looper));
    }

    @Override
    public final t2.c_2<Status> flushLocations(GoogleApiClient gac) {
        return gac.execute(new FlushLocationsOperation(gac));
    }

    @Override
    public final t2.c_2<Status> setMockLocation(GoogleApiClient gac, Location mockLocation) {
        return gac.execute(new SetLocationOperation(gac, mockLocation));
    }

    @Override
    public final t2.c_2<Status> setMockMode(GoogleApiClient gac, boolean isMock) {
        return gac.execute(new SetMockModeOperation(gac, isMock));
    }

    @Override
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public final LocationAvailability getLocationAvailability(GoogleApiClient gac) {
        // Unlike getLastLocation, the client lookup sits outside the try, so a failure there
        // propagates; only exceptions from the availability query become null.
        LocationClient client = t3.m_2.zza(gac);
        try {
            return client.getLocationAvailability();
        } catch (Exception e) {
            return null;
        }
    }
}
