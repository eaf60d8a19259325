/*
 * Receives location updates and stores each latest position on the bottom sheet. Only on the first
 * fix does it send message 2 to the main loading handler and move the map camera there.
 * hasLocation guards that one-time work, while currentLatLng is refreshed on every result.
 */
package app.calendar;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import nortatia.obdproject.Main.MainActivity;

import app.log.DebugLog;

public final class LocationUpdateCallback extends LocationCallback {
    public final ReplayBottomSheet fragment;

    public LocationUpdateCallback(ReplayBottomSheet fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(@NonNull LocationResult locationResult) {
        super.onLocationResult(locationResult);
        Location location = locationResult.getLastLocation();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        fragment.currentLatLng = new LatLng(latitude, longitude);
        if (!fragment.hasLocation) {
            // Sent before the camera move, so it still goes out if the move throws.
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            try {
                // A failure here is only printed; hasLocation is still set below, so later results
                // never retry the zoom-15 camera move.
                fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fragment.currentLatLng, 15.0F));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.hasLocation = true;
        }
        DebugLog.error("onLocationResult");
    }
}
