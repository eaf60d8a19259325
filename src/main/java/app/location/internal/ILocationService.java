/*
 * Binder interface of the remote location service. Most calls return void and report back through
 * a callback object passed in: ResultCallbacks, ILocationStatusCallback, IGeofenceCallback or a
 * settings callback. requestCurrentLocation, getLocationAvailability and getLastLocation return
 * their value directly instead. removeLocationUpdatesByIntent takes only a PendingIntent.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;

import apisupport.ResultCallbacks;

import com.google.android.gms.location.LocationAvailability;

import currentlocation.CurrentLocationResult;

import location.client.ActivityUpdatesRequest;
import location.client.CurrentLocationRequest;
import location.client.DeviceOrientationRequest;
import location.client.GeofencingRequest;
import location.client.LocationRequestParams;
import location.client.LocationSamplesRequest;
import location.client.LocationSettingsRequest;
import location.client.MockLocationRequest;

public interface ILocationService extends IInterface {
    void setLocationCallbackHolder(LocationCallbackHolder holder);

    /**
     * Returns a CurrentLocationResult and also takes a status callback, which receives a Status
     * and a Location.
     */
    CurrentLocationResult requestCurrentLocation(CurrentLocationRequest currentLocationRequest, ILocationStatusCallback iLocationStatusCallback);

    void removeLocationRequestCallback(RemoveLocationCallbackRequest removeLocationCallbackRequest);

    void requestGeofenceUpdates(PendingIntent pendingIntent, IGeofenceCallback iGeofenceCallback, String str);

    void removeLocationUpdatesByIntent(PendingIntent pendingIntent);

    void setLocationRequestCallback(ClientRequest clientRequest);

    void setMockMode(long j, boolean z, PendingIntent pendingIntent);

    void flushPendingIntentLocations(PendingIntent pendingIntent, ResultCallbacks callbacks);

    void addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent, ResultCallbacks callbacks);

    void enableLocationUpdates(boolean z, ResultCallbacks callbacks);

    /**
     * Removal by ids reports through IGeofenceCallback, which has a matching
     * onRemoveGeofencesByIdsResult, while removal by intent takes ResultCallbacks.
     */
    void removeGeofencesByIds(String[] strArr, IGeofenceCallback iGeofenceCallback, String str);

    void requestDeviceOrientation(DeviceOrientationRequest deviceOrientationRequest, ILocationStatusCallback iLocationStatusCallback);

    void setMockLocationPendingIntent(PendingIntent pendingIntent, MockLocationRequest mockLocationRequest, ResultCallbacks callbacks);

    LocationAvailability getLocationAvailability(String str);

    void removeGeofencesByIntent(PendingIntent pendingIntent, ResultCallbacks callbacks);

    @Deprecated
    void setMockLocation(Location location);

    void injectLocation(Location location, ResultCallbacks callbacks);

    void requestLocationSamples(LocationSamplesRequest locationSamplesRequest, PendingIntent pendingIntent, ResultCallbacks callbacks);

    @Deprecated
    Location getLastLocation();

    /**
     * The callbacks are typed LocationServiceInterface, which SettingsCallbackStub implements; its
     * registerCallback receives the LocationSettingsResult.
     */
    void checkSettings(LocationSettingsRequest locationSettingsRequest, LocationServiceInterface settingsCallbacks, String str);

    /**
     * This call and requestActivityUpdates take an IGeofenceCallback as their callback, not
     * ResultCallbacks.
     */
    void requestLocationUpdatesWithIntentCallback(LocationRequestParams params, PendingIntent pendingIntent, IGeofenceCallback iGeofenceCallback);

    @Deprecated
    void setMockLocationEnabled(boolean z);

    void requestActivityUpdates(ActivityUpdatesRequest activityUpdatesRequest, IGeofenceCallback iGeofenceCallback);
}
