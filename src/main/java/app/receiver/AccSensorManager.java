/*
 * Keeps accelerometer state in statics. The listener stores the latest x, y and z in rawValues,
 * and a timer task, SensorSmoothingTask, runs every 100 ms to smooth them and add them into accumA
 * and accumB. setSensorLitener registers the listener and starts the timer only when none is
 * running, resetting both sums. removeSensorLitener stops the timer, unregisters the listener and
 * zeroes the smoothed values. Readers take each sum through its getter, which returns the amount
 * gathered since the last read and resets it.
 */
package app.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Timer;

import app.common.DispatchTask;

/**
 * Acceleration sensor: registers and unregisters the sensor listener and runs the smoothing timer
 * (SensorSmoothingTask). The listener keeps the latest raw values; the timer smooths them and sums
 * them per screen orientation into accumA (signed) and accumB (absolute), which the 1 Hz recording
 * reads and clears through getSumGyroValue and getAbsCheckGyroValue.
 */
public final class AccSensorManager {

    public static SensorManager sensorManager;
    public static AccListener accListener;
    public static ArrayList<Double> accelerationValues = new ArrayList<>();

    /**
     * Latest accelerometer x, y and z.
     */
    public static float[] rawValues = new float[3];

    public static double smoothedA = 0;
    public static double smoothedB = 0;
    public static double smoothedC = 0;
    public static double smoothedD = 0;

    public static double accumA = 0;
    public static double accumB = 0;

    public static Timer smoothingTimer;

    /**
     * Period of the smoothing timer in milliseconds.
     */
    public static final long SMOOTHING_PERIOD = 100L;

    public static final class AccListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // A copy is stored, so the event's own array is never kept.
                rawValues = event.values.clone();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Registers the acceleration sensor listener (DispatchTask default case).
     */
    public void setAccSensorLitener(Context context) {
        try {
            // Registration goes through DispatchTask with code 13. Any exception is printed and
            // not rethrown.
            new DispatchTask(this, context, 13).call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAccSensorLitener() {
        try {
            // The null checks make a call before registration, or a second call, do nothing.
            if (sensorManager != null && accListener != null) {
                sensorManager.unregisterListener(accListener);
            }
            // Cleared even when nothing was unregistered.
            accListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sensor loop for monitoring: registers the listener and starts the smoothing timer once.
     */
    public void setSensorLitener(Context context) {
        setAccSensorLitener(context);
        // This check stops a second call from starting another timer; the sums are reset only when
        // a new timer starts.
        if (smoothingTimer == null) {
            accumA = 0;
            accumB = 0;
            smoothingTimer = new Timer();
            // First run at once, then every SMOOTHING_PERIOD ms.
            smoothingTimer.schedule(new SensorSmoothingTask(this), 0, SMOOTHING_PERIOD);
        }
    }

    public void removeSensorLitener() {
        if (smoothingTimer != null) {
            // A cancelled Timer can't be scheduled again, so the field is cleared to let the next
            // setSensorLitener create a new one.
            smoothingTimer.cancel();
            smoothingTimer = null;
        }
        removeAccSensorLitener();
        // accumA and accumB are not reset here; they start again at 0 when a new timer starts.
        smoothedA = smoothedB = smoothedC = smoothedD = 0;
    }

    /**
     * Signed sum since the last call; the sum starts again at 0.
     */
    public static float getSumGyroValue() {
        float value = (float) accumA;
        accumA = 0;
        return value;
    }

    /**
     * Absolute sum since the last call; the sum starts again at 0.
     */
    public static float getAbsCheckGyroValue() {
        float value = (float) accumB;
        accumB = 0;
        return value;
    }
}
