/*
 * Implements three unrelated callbacks over one pair of captured objects. One formats calendar
 * titles for a ReplayBottomSheet, one records the camera zoom, tilt and bearing on a
 * ReplayJaltetraFragment, and one fits a PrineDorFragment's camera to its route once the map
 * loads. An instance is usable only for the callback whose casts match its captured values.
 */
package app.share;

import com.google.android.gms.maps.GoogleMap;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import app.calendar.ReplayBottomSheet;
import app.core2.DateUtil;
import app.prinedor.PrineDorFragment;
import app.jaltetra.replay.ReplayJaltetraFragment;

import nortatia.obdproject.R;

import java.text.SimpleDateFormat;

// Holds two captured values; each callback method casts them to the types it expects.
public final class BoundCallbackAdapter implements GoogleMap.OnCameraMoveListener, GoogleMap.OnMapLoadedCallback, TitleFormatter {
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Which types are valid depends on the callback method invoked. Each method casts the values it
     * uses, so a mismatch throws ClassCastException only when the callback runs.
     */
    public BoundCallbackAdapter(Object firstArg, Object secondArg) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final CharSequence format(CalendarDay day) {
        ReplayBottomSheet fragment = (ReplayBottomSheet) this.firstArg;
        // Pads the year to four digits and the month and day to two, giving an eight-digit string.
        // That string is parsed back to a Calendar and then formatted with the pattern from the
        // string resource.
        return new SimpleDateFormat(fragment.getContext().getResources().getString(R.string.DateFormatter_02))
                .format(new DateUtil()
                .convertDateStringToCalendar(String.format("%04d", Integer.valueOf(day.getYear()))
                + String.format("%02d", Integer.valueOf(day.getMonth()))
                + String.format("%02d", Integer.valueOf(day.getDay()))).getTime());
    }

    @Override
    public final void onCameraMove() {
        ReplayJaltetraFragment fragment = (ReplayJaltetraFragment) this.firstArg;
        GoogleMap googleMap = (GoogleMap) this.secondArg;
        // Camera values are saved only while pendingCount is exactly 1; any other count leaves the
        // stored zoom, tilt and bearing unchanged.
        if (fragment.pendingCount == 1) {
            fragment.savedZoom = googleMap.getCameraPosition().zoom;
            fragment.savedTilt = googleMap.getCameraPosition().tilt;
            fragment.savedBearing = googleMap.getCameraPosition().bearing;
        }

    }

    @Override
    public final void onMapLoaded() {
        PrineDorFragment fragment = (PrineDorFragment) this.firstArg;
        GoogleMap googleMap = (GoogleMap) this.secondArg;
        try {
            // The flag is static, so it is shared by every PrineDorFragment; while it is set, map
            // loads leave the camera where it is.
            if (!PrineDorFragment.isCameraFitted) {
                fragment.moveCameraToRoute(googleMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
