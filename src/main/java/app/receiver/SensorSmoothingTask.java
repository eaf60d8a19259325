/*
 * A TimerTask that, on each run, smooths the first two axes of manager.rawValues into four static
 * averages on AccSensorManager. It then adds the pair that matches the screen orientation into the
 * static accumulators accumA and accumB. All of this state lives in AccSensorManager statics, so
 * it carries over between runs and is shared by every instance of this task. The accumulators grow
 * until something resets them; within this class, that only happens when reading the orientation
 * fails.
 */
package app.receiver;

import android.content.res.Configuration;

import java.util.TimerTask;

import app.core2.AppContextHolder;

/**
 * 가속도 값을 평활화하고 화면 방향에 따라 누적하는 TimerTask
 */

public final class SensorSmoothingTask extends TimerTask {

    /**
     * Only rawValues is read from the manager; all results are written to AccSensorManager's
     * static fields.
     */
    public final AccSensorManager manager;

    public SensorSmoothingTask(AccSensorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // The array needs at least two entries. A shorter or null array throws, and the outer
            // catch skips the whole run.
            final float[] rawValues = manager.rawValues;
            final double accX = rawValues[0];
            final double accY = rawValues[1];
            // AccX & AccY
            // 1) 직전 값 평균
            if (AccSensorManager.smoothedA != 0) {
                AccSensorManager.smoothedA = 0.8871 * AccSensorManager.smoothedA + 0.1129 * accX;
            } else {
                AccSensorManager.smoothedA = accX;
            }
            if (AccSensorManager.smoothedB != 0) {
                AccSensorManager.smoothedB = 0.8871 * AccSensorManager.smoothedB + 0.1129 * accY;
            } else {
                AccSensorManager.smoothedB = accY;
            }
            // 2) 직전 값 평균
            if (AccSensorManager.smoothedC != 0) {
                AccSensorManager.smoothedC = 0.8871 * AccSensorManager.smoothedC + 0.1129 * accX;
            } else {
                AccSensorManager.smoothedC = accX;
            }
            if (AccSensorManager.smoothedD != 0) {
                AccSensorManager.smoothedD = 0.8871 * AccSensorManager.smoothedD + 0.1129 * accY;
            } else {
                AccSensorManager.smoothedD = accY;
            }
            try {
                // 방향에 따른 이동성 가속도 변화
                int orientation = AppContextHolder.getMainContext().getResources().getConfiguration().orientation;
                // Any orientation other than portrait or landscape adds nothing, although the
                // smoothing above has still been updated.
                switch (orientation) {
                    // 세로 모드
                    case Configuration.ORIENTATION_PORTRAIT:
                        // Portrait uses the Y series: accumA gets the signed sum and accumB the
                        // absolute sum. For example, a smoothedB and smoothedD of -0.5 change
                        // accumA by -0.5 and accumB by +0.5.
                        AccSensorManager.accumA += AccSensorManager.smoothedB;
                        AccSensorManager.accumB += Math.abs(AccSensorManager.smoothedD);
                        break;
                    // 가로 모드
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // Landscape uses the X series in the same way, signed into accumA and
                        // absolute into accumB.
                        AccSensorManager.accumA += AccSensorManager.smoothedA;
                        AccSensorManager.accumB += Math.abs(AccSensorManager.smoothedC);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the orientation cannot be read, both accumulators are reset to 0 and
                // everything summed so far is discarded, while the smoothed values are kept.
                AccSensorManager.accumA = 0;
                AccSensorManager.accumB = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
