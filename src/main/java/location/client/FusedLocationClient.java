/*
 * Exposes location services to callers as Tasks: each public method wraps a remote-call object in
 * a builder, tags it with a method key and passes it to the inherited doRead, doWrite or
 * listener-registration machinery. That machinery later runs the call against the connected
 * location client. Reads return a location or location availability, and writes change update
 * subscriptions or mock state. The current-location methods reject a token that is already
 * cancelled, and when a token is given they forward the remote result into a TaskSource bound to
 * that token. Callback-based updates all pass through registerLocationListener, which pairs a
 * register call with its matching unregister call.
 */
package location.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import app.location.internal.LocationRequestInternal;
import common.Preconditions;
import tasks.CancellationToken;
import tasks.Task;
import tasks.TaskSource;

import java.util.concurrent.Executor;

public final class FusedLocationClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    @NonNull
    public static final String KEY_MOCK_LOCATION = "mockLocation";
    @NonNull
    public static final String KEY_VERTICAL_ACCURACY = "verticalAccuracy";

    @VisibleForTesting(otherwise = 3)
    public FusedLocationClient(@NonNull Activity activity) {
        super(activity, LocationApi.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @VisibleForTesting(otherwise = 3)
    public FusedLocationClient(@NonNull Context context) {
        super(context, LocationApi.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @NonNull
    public Task<Void> flushLocations() {
        // The shared FlushLocationsCall instance is reused on every call because it holds no
        // per-request state.
        return doWrite(apicall.RemoteCallBuilder.builder().run(FlushLocationsCall.INSTANCE).setMethodKey(2422).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Location> getCurrentLocation(int priority, @Nullable CancellationToken cancellationToken) {
        // Builds a one-shot request: zero intervals ask for a fix as soon as possible, and the
        // expiration and maximum wait are both 30000 ms, so the request is bounded to 30 seconds.
        LocationRequest request = LocationRequest.create();
        request.setPriority(priority);
        request.setInterval(0L);
        request.setFastestInterval(0L);
        request.setExpirationDuration(30000L);
        // Waiting for an accurate location and the maximum wait time are set on the internal
        // wrapper, so they can only be applied after the public request has been wrapped.
        LocationRequestInternal internalRequest = LocationRequestInternal.fromRequest(null, request);
        internalRequest.setWaitForAccurateLocation(true);
        internalRequest.setMaxWaitTime(30000L);
        // A token that is already cancelled is rejected by Preconditions.checkArgument before any
        // remote call is issued.
        if (cancellationToken != null) {
            Preconditions.checkArgument(!cancellationToken.isCancellationRequested(), "cancellationToken may not be already canceled");
        }
        Task task = doRead(apicall.RemoteCallBuilder.builder().run(new CurrentLocationCall(this, internalRequest, cancellationToken)).setMethodKey(2415).build());
        // With a token, the caller gets the TaskSource's task instead of the remote task:
        // TaskCompleter copies the remote result into the source, and the source is also bound to
        // the token.
        if (cancellationToken != null) {
            TaskSource taskSource = new TaskSource(cancellationToken);
            task.continueWith(new TaskCompleter(taskSource));
            task = taskSource.getTask();
        }
        return task;
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Location> getLastLocation() {
        // Uses the same method key as the LastLocationRequest overload but declares no feature
        // requirement; GetLastLocationOperation builds a default LastLocationRequest itself.
        return doRead(apicall.RemoteCallBuilder.builder().run(new GetLastLocationOperation(this)).setMethodKey(2414).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<LocationAvailability> getLocationAvailability() {
        return doRead(apicall.RemoteCallBuilder.builder().run(LocationAvailabilityCall.INSTANCE).setMethodKey(2416).build());
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull PendingIntent callbackIntent) {
        // Uses the same method key as the callback-based removeLocationUpdates, but runs as a
        // plain write because no listener holder is involved.
        return doWrite(apicall.RemoteCallBuilder.builder().run(new RemoveUpdatesCall(callbackIntent)).setMethodKey(2418).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request, @NonNull PendingIntent callbackIntent) {
        // Updates are delivered to the PendingIntent, so this is a write call rather than a
        // listener registration.
        LocationRequestInternal internalRequest = LocationRequestInternal.fromRequest(null, request);
        return doWrite(apicall.RemoteCallBuilder.builder().run(new RequestUpdatesCall(internalRequest, callbackIntent)).setMethodKey(2417).build());
    }

    public final Task<Void> registerLocationListener(LocationRequestInternal requestInternal, apicall.ListenerHolder listenerHolder) {
        // The unregister call is built first because the register call also receives it; both
        // calls share one listener holder.
        UnregisterListenerCall unregisterCall = new UnregisterListenerCall(this, listenerHolder);
        return doRegisterEventListener(apicall.ListenerRegistrationBuilder.builder().register(new RegisterListenerCall(this, unregisterCall, listenerHolder, requestInternal)).unregister(unregisterCall).withHolder(listenerHolder).setMethodKey(2436).build());
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull LocationCallback locationCallback) {
        // The key is rebuilt from the callback and the LocationCallback simple name, the same tag
        // used when requestLocationUpdates creates the holder, so it matches that registration;
        // RemoveUpdatesContinuation then runs inline through the Runnable::run executor.
        return doUnregisterEventListener(apicall.ListenerHelper.createListenerKey(locationCallback, LocationCallback.class.getSimpleName()), 2418).continueWith(Runnable::run, RemoveUpdatesContinuation.INSTANCE);
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Void> setMockLocation(@NonNull Location location) {
        // Rejects null at runtime, since @NonNull is only an annotation.
        Preconditions.checkArgument(location != null);
        return doWrite(apicall.RemoteCallBuilder.builder().run(new SetMockLocationOperation(this, location)).setMethodKey(2421).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Void> setMockMode(boolean isMock) {
        return doWrite(apicall.RemoteCallBuilder.builder().run(new SetMockModeCall(this, isMock)).setMethodKey(2420).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Location> getLastLocation(@NonNull LastLocationRequest request) {
        // Unlike the no-argument overload, this call is marked as needing the
        // LAST_LOCATION_REQUEST feature.
        return doRead(apicall.RemoteCallBuilder.builder().run(new LastLocationCall(this, request)).setMethodKey(2414).setFeatures(LocationFeatures.LAST_LOCATION_REQUEST).build());
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Location> getCurrentLocation(@NonNull CurrentLocationRequest request, @Nullable CancellationToken cancellationToken) {
        if (cancellationToken != null) {
            Preconditions.checkArgument(!cancellationToken.isCancellationRequested(), "cancellationToken may not be already canceled");
        }
        // The caller's CurrentLocationRequest is passed through unchanged, together with the
        // token, so the remote operation can see the token as well.
        Task task = doRead(apicall.RemoteCallBuilder.builder().run(new GetCurrentLocationOperation(this, request, cancellationToken)).setFeatures(LocationFeatures.CURRENT_LOCATION_REQUEST).setMethodKey(2415).build());
        if (cancellationToken != null) {
            TaskSource taskSource = new TaskSource(cancellationToken);
            task.continueWith(new RequestTaskCompleter(taskSource));
            task = taskSource.getTask();
        }
        return task;
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request, @NonNull LocationCallback locationCallback, @Nullable Looper looper) {
        LocationRequestInternal internalRequest = LocationRequestInternal.fromRequest(null, request);
        // A null looper falls back to the calling thread's Looper; if the thread has none,
        // IllegalStateException is thrown before any registration takes place.
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException();
            }
        }
        return registerLocationListener(internalRequest, apicall.ListenerHelper.createListenerHolder(locationCallback, looper, LocationCallback.class.getSimpleName()));
    }

    @NonNull
    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request, @NonNull Executor executor, @NonNull LocationCallback locationCallback) {
        // No looper is needed here because the holder is built with the given executor.
        apicall.ListenerHolder listenerHolder = apicall.ListenerHelper.createListenerHolder(locationCallback, executor, LocationCallback.class.getSimpleName());
        return registerLocationListener(LocationRequestInternal.fromRequest(null, request), listenerHolder);
    }
}
