/*
 * Keeps the last good GPS fix for the rest of the app and records the drive's start point once.
 * Each update is accepted only when its accuracy is within the configured limit, the speed from
 * DriveDataHelper is at least 1, and neither coordinate is zero. It then stores the coordinates in
 * DeviceUtils. If BradeLorHelper's one-shot flag is set, it also writes the start address and the
 * start lat/lng. GpsLocationService.context must already be set by googleGpsListener before
 * updates arrive.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.LocationCallback;

import app.prefs.AppSettings;
import app.core2.DeviceUtils;
import app.core2.BradeLorHelper;
import app.core2.DriveDataHelper;

public final class GpsLocationCallback extends LocationCallback {

    @Override
    public void onLocationResult(LocationResult result) {
        super.onLocationResult(result);
        // Any failure is logged and the update is dropped without touching stored state. Examples
        // are a null result from getLastLocation or an unset context.
        try {
            Location location = result.getLastLocation();
            float accuracy = location.getAccuracy();
            double gpsLongitude = location.getLongitude();
            double gpsLatitude = location.getLatitude();

            // Lower accuracy values are better, so a fix reporting 15 passes a limit of 20, and
            // one reporting 25 is rejected.
            if (accuracy <= AppSettings.getGpsAccuracy(GpsLocationService.context, false)) {
                if (DriveDataHelper.getSrcSpeed() >= 1) {
                    if (gpsLongitude != 0 && gpsLatitude != 0) {
                        DeviceUtils.setGpsLongitude(gpsLongitude);
                        DeviceUtils.setGpsLatitude(gpsLatitude);

                        if (BradeLorHelper.haveToSetDrvStartAddress) {
                            // The flag is cleared before the lookups run, so the start address is
                            // attempted only once even if the address lookup throws.
                            BradeLorHelper.haveToSetDrvStartAddress = false;
                            // Reads the coordinates back from DeviceUtils, which now hold the
                            // values stored just above.
                            new BradeLorHelper().updateDrvStartAddress(GpsLocationService.context, new BradeLorHelper().getAddressInfo(DeviceUtils.getGpsLatitude(), DeviceUtils.getGpsLongitude(), GpsLocationService.context));
                            new BradeLorHelper().updateDrvStartLatLng(GpsLocationService.context, DeviceUtils.getGpsLatitude(), DeviceUtils.getGpsLongitude());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
