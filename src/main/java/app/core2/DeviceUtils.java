/*
 * Keeps the latest GPS latitude, longitude, speed and time in static fields shared by the whole
 * process, and offers instance helpers for timestamps, Wi-Fi detection and point distances.
 * Timestamps are digit strings: currentTime produces seventeen digits (to the second plus
 * milliseconds), parseCalendar reads the first fourteen, and deviceDateDiff combines both to give
 * a millisecond difference. The GPS fields start at zero and keep whatever value was last set
 * until initGpsLocation zeroes them.
 */
package app.core2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DeviceUtils {

    /**
     * Static, so every caller in the process reads and writes the same values; the numbers are 0
     * until a setter runs.
     */
    public static double gpsLatitude, gpsLongitude, gpsSpeed;
    public static String gpsTime;

    public static double getGpsLatitude() {
        try {
            return gpsLatitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static double getGpsLongitude() {
        try {
            return gpsLongitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears latitude, longitude and speed to 0; gpsTime keeps its last value.
     */
    public static void initGpsLocation() {
        try {
            gpsLatitude = 0;
            gpsLongitude = 0;
            gpsSpeed = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the shared value for every reader in the process.
     */
    public static void setGpsLatitude(double gpsLatitude_) {
        try {
            gpsLatitude = gpsLatitude_;
        } catch (Exception e) {
            gpsLatitude = 0;
        }
    }

    public static void setGpsLongitude(double gpsLongitude_) {
        try {
            gpsLongitude = gpsLongitude_;
        } catch (Exception e) {
            gpsLongitude = 0;
        }
    }

    /**
     * Parses a yyyyMMddHHmmss string into a Calendar
     * @param strDate
     * @return Calendar
     */
    public final Calendar parseCalendar(String strDate){
        // Expects at least fourteen digits: a four-digit year, then two digits each for month,
        // day, hour, minute and second. A shorter string throws StringIndexOutOfBoundsException
        // and non-digits throw NumberFormatException, and neither is caught here.
        Calendar cal = null;

        int Y1 = Integer.parseInt(strDate.substring(0,4));
        int M1 = Integer.parseInt(strDate.substring(4,6));
        int D1 = Integer.parseInt(strDate.substring(6,8));

        int h1 = Integer.parseInt(strDate.substring(8,10));
        int m1 = Integer.parseInt(strDate.substring(10,12));
        int s1 = Integer.parseInt(strDate.substring(12,14));

        // set leaves the millisecond field at the current wall-clock value taken by getInstance,
        // so the result is not exact to the millisecond.
        cal = Calendar.getInstance();
        // Calendar months are zero-based
        cal.set(Y1, M1 - 1, D1, h1, m1, s1);
        return cal;
    }

    /**
     * Checks whether the active network is WIFI
     * @param context
     * @return
     */
    public boolean checkWifiState(Context context){
        // Stays false when the context, the connectivity service or the active network is missing,
        // or when any exception is thrown.
        boolean isConnected = false;
        try {
            if(context != null){
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm != null){
                    Network network = cm.getActiveNetwork();
                    if(network != null){
                        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                        isConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    /**
     * Current time as yyyyMMddHHmmssSSS
     * @return String 
     */
    public String currentTime(){
        long curr_time = System.currentTimeMillis();
        Date curr_date = new Date(curr_time);

        // Uses the device default time zone, as does Calendar.getInstance in parseCalendar, so
        // this output can be fed back to deviceDateDiff.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormat.format(curr_date);
    }

    /**
     * Difference in milliseconds between two yyyyMMddHHmmss[SSS] times
     * @param time1
     * @param time2
     * @return long
     */
    public long deviceDateDiff(String time1, String time2){
        // Returns time1 minus time2 in milliseconds. Both strings need at least fourteen digits,
        // and the millisecond digits are used only when both strings are longer than fourteen;
        // otherwise both count as 000.
        String strTime1 = time1, strTime2 = time2;
        String strDate1 = strTime1.substring(0, 14);
        String strDate2 = strTime2.substring(0, 14);

        String strMsec1 = "000", strMsec2 = "000";
        if(strTime1.length() > 14 && strTime2.length() > 14){
            strMsec1 = strTime1.substring(14, 17);
            strMsec2 = strTime2.substring(14, 17);
        }

        Calendar cal1 = parseCalendar(strDate1);
        Calendar cal2 = parseCalendar(strDate2);

        // Keeping the first ten digits of the epoch milliseconds keeps whole seconds for
        // thirteen-digit values and drops the stray milliseconds that parseCalendar leaves in. The
        // three parsed digits are appended in their place.
        String dateTime1 = String.valueOf(cal1.getTimeInMillis());
        String dateTime2 = String.valueOf(cal2.getTimeInMillis());

        // Example: two seventeen-digit stamps that share their first fourteen digits and end in
        // 500 and 250 give 500 minus 250 = 250. If they end alike, the result becomes 1000 below.
        dateTime1 = dateTime1.substring(0, 10) + strMsec1;
        dateTime2 = dateTime2.substring(0, 10) + strMsec2;
        long diff = Long.parseLong(dateTime1) - Long.parseLong(dateTime2);
        if(diff == 0){
            // a zero difference counts as one second
            diff = 1 * 1000;
        }

        return diff;
    }

    /**
     * Distance in metres between 2 points
     * @param p1
     * @param p2
     * @return double
     */
    public double distanceLocation(LatLng p1, LatLng p2){
        final double R = 6371000; // metres
        // degrees to radians
        final double φ1 = p1.latitude * 0.017453292519943295;
        final double φ2 = p2.latitude * 0.017453292519943295;
        final double Δλ = (p1.longitude - p2.longitude) * 0.017453292519943295;

        // Spherical law of cosines: the central angle in radians times R gives the arc length.
        double d = Math.acos(Math.sin(φ1) * Math.sin(φ2)
                + Math.cos(φ1) * Math.cos(φ2) * Math.cos(Δλ)) * R;

        // Rounds to the nearest metre but still returns a double. Example: two points on the
        // equator one degree of longitude apart give an angle of about 0.017453 radians, which
        // times 6371000 is about 111195 metres.
        return Math.round(d);
    }

    //setget ---------------------------------------------------------------

    public static double getGpsSpeed() {
        // Returns the speed last passed to setGpsSpeed, or 0 before any call and after
        // initGpsLocation.
        return gpsSpeed;
    }

    /**
     * Null until setGpsTime runs; initGpsLocation does not reset it.
     */
    public static String getGpsTime() {
        return gpsTime;
    }

    public static void setGpsSpeed(double gpsSpeed_) {
        gpsSpeed = gpsSpeed_;
    }

    public static void setGpsTime(String gpsTime_) {
        gpsTime = gpsTime_;
    }

}
