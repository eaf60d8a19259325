/*
 * Starts continuous high-accuracy location updates from the fused provider, delivered to a
 * GpsLocationCallback. The request, client, callback and context live in static fields, so every
 * caller shares one registration. The callback reads the context stored here. Calling
 * googleGpsListener again first unregisters the previous callback, so registrations do not pile
 * up.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public final class GpsLocationService {

    public static LocationRequest locationRequest;
    public static FusedLocationProviderClient fusedLocationClient;
    public static GpsLocationCallback locationCallback;

    /**
     * Stored by googleGpsListener and read by GpsLocationCallback. It stays null until the first
     * call.
     */
    public static Context context;

    public void googleGpsListener(Context mContext) {
        try {
            context = mContext;

            locationRequest = LocationRequest.create();
            // Zero intervals ask for fixes as often as the provider can supply them, with no
            // batching delay.
            locationRequest.setInterval(0);
            locationRequest.setMaxWaitTime(0);
            locationRequest.setFastestInterval(0);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Uses the client from the previous call, so this must run before the client is
            // reassigned below. On the first call the callback is null and the old client is never
            // touched.
            if (locationCallback != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
            locationCallback = new GpsLocationCallback();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

            // Both checks must fail to return early, so holding either fine or coarse permission
            // is enough to register.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            // Results are delivered on the looper of the thread that called this method.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
