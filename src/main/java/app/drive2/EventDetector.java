/*
 * Turns a stream of per-sample vehicle readings into graded driving events: idling, rapid
 * acceleration and deceleration, speeding, fuel cut, a high-rpm anomaly and rotation.
 * eventController is the entry point for each sample; it refreshes the standstill pedal, throttle
 * and rps baselines, then runs each check in its own try block. All state is held in public static
 * fields, so every instance shares one detector, and initEvent clears most of it between runs.
 * Checks grade episodes as Raw, normal or Hard, fire EventEffect alerts when AlertSettings allows,
 * record start and end through EventManager, light black-box indicators and push counters kept on
 * DrvAlgorithm to the board through DataDispatcher.
 */
package app.drive2;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.alert.EventEffect;
import app.analytics.MainPageHelper;
import app.gauge.DataType;
import app.gauge.ui.BlackBoxFragment;
import app.monitor.DataDispatcher;
import app.nav.FragmentPage;
import app.settings.AlertSettings;

import app.core2.CarInfoManager;
import app.core2.DeviceUtils;
import app.core2.EventManager;
import app.core2.DateUtil;

public final class EventDetector {
    /**
     * Set once speed reaches 150 within an open speeding episode; when the episode closes it makes
     * the record HardEventCode12 ahead of the normal code.
     */
    public static boolean hardSpeedingActive;
    /**
     * Running sum and count behind stopAPS; the TPS and RPS pairs below work the same way, and
     * initEvent clears none of these six fields.
     */
    public static float apsSum;
    public static int apsCount;
    public static float tpsSum;
    public static int tpsCount;
    public static float rpsSum;
    public static int rpsCount;

    /**
     * Consecutive idle calls, each treated as one second; 180, 300 and 480 pick the raw, normal
     * and hard idling codes when idling ends.
     */
    public static int idlingSeconds = 0;
    public static String idlingStartTime = null;

    public static double idlingLatitude = 0;
    public static double idlingLongitude = 0;

    /**
     * Empty while no acceleration episode is open; otherwise the code of the strongest level seen
     * so far in that episode.
     */
    public static String accelEventCode = "";
    /**
     * Seconds from the episode start to its latest qualifying sample; added to accelStartTime to
     * form the end time.
     */
    public static int accelCount = 0;
    /**
     * Quiet calls left before the open episode closes; each qualifying sample sets it back to 3.
     */
    public static int accelCountdown = 0;
    public static String accelStartTime = "";
    public static double accelLatitude = 0;
    public static double accelLongitude = 0;

    /**
     * Deceleration episode state, kept the same way as the acceleration fields above.
     */
    public static String decelEventCode = "";
    public static int decelCount = 0;
    public static int decelCountdown = 0;
    public static String decelStartTime = "";
    public static double decelLatitude = 0;
    public static double decelLongitude = 0;

    /**
     * fuelCutActive marks a fuel cut in progress; fuelCutCount holds the qualifying calls seen
     * before activation.
     */
    public static boolean fuelCutActive = false;
    public static int fuelCutCount = 0;

    /**
     * Sliding window for checkAnomaly, null until its first call and again after each closed
     * anomaly; the four lists are created, filled and trimmed together.
     */
    public static ArrayList<Float> speedHistory = null;
    public static ArrayList<String> timeHistory;
    public static ArrayList<Double> anomalyLatitudes;
    public static ArrayList<Double> anomalyLongitudes;
    /**
     * Consecutive anomaly samples with the pedal at its baseline, and with rpm at 4000 or more;
     * any other sample sets the matching counter back to zero.
     */
    public static int stableCount = 0;
    public static int highRpmCount = 0;
    /**
     * Speed of the latest sample that still met the anomaly condition; a lower speed while active
     * closes the event.
     */
    public static float anomalyLastSpeed = 0;
    public static String anomalyStartTime;
    public static double anomalyStartLatitude;
    public static double anomalyStartLongitude;
    public static boolean anomalyActive = false;

    /**
     * Rotation x and y samples divided by 33, kept at up to 11 entries; nulled when a rotation
     * event finishes.
     */
    public static ArrayList<Double> rotationXHistory = null;
    public static ArrayList<Double> rotationYHistory;
    /**
     * rotationActive marks a pending normal rotation and rotationStarted a pending raw one; while
     * either is set the idle-state detection in eventRotation is skipped.
     */
    public static boolean rotationActive = false;
    public static boolean rotationStarted = false;
    public static boolean hardRotationActive = false;
    /**
     * Window length of the pending rotation, later subtracted in seconds from the end time to give
     * its start.
     */
    public static int rotationStartIndex = 0;
    /**
     * Calls spent waiting in the normal and raw pending states; the tenth call closes the event at
     * that level.
     */
    public static int rotationHoldCount = 0;
    public static int rotationRawCount = 0;

    /**
     * Calls at 125 or more seen before a speeding episode opens; slower samples do not clear it,
     * so the three need not be consecutive.
     */
    public static int speedingCount = 0;
    public static boolean speedingActive = false;
    public static boolean normalSpeedingActive;
    public static String speedingStartTime = null;
    public static double speedingLatitude = 0;
    public static double speedingLongitude = 0;
    /**
     * Average pedal, throttle and rps at standstill, used as the reference for isNear; zero means
     * not yet sampled.
     */
    public static float stopAPS = 0;
    public static float stopTPS = 0;
    public static float stopRPS = 0;

    /**
     * A call is idle when speed is exactly 0 and either rpm is positive or the car's auto-stop
     * setting is 1; each idle call adds one to DrvAlgorithm.idlingCount and fuelRate to its idle
     * fuel total, then pushes both to the board.
     */
    public final void checkIdling(float rpm, float speed, double fuelRate, String time) {
        if ((CarInfoManager.getCarAutoStop() == 1 || rpm > 0) && speed == 0) {
            DrvAlgorithm.idlingCount += 1;
            ++idlingSeconds;
            if (idlingStartTime == null)
                idlingStartTime = time;
            new DataDispatcher().updateRealBoard(DrvAlgorithm.idlingCount, true, DataType.StartingIdleTime);
            DrvAlgorithm.eventIdlingFuelUse += fuelRate;
            new DataDispatcher().updateRealBoard(DrvAlgorithm.eventIdlingFuelUse, true, DataType.IdleFuelConsumed);
            // Position is overwritten on every idle call, so the stored point is the last idle
            // location.
            idlingLatitude = DeviceUtils.getGpsLatitude();
            idlingLongitude = DeviceUtils.getGpsLongitude();
            // Up to 480 only the exact counts 300 (normal) and 480 (hard) alert; after that the
            // hard alert repeats on each full minute, e.g. at 540 and 600.
            if (idlingSeconds <= 480) {
                if (idlingSeconds == 300) {
                    if (new AlertSettings().isIdlingNormal())
                        EventEffect.eventEffect("EventCode01", 1500L);
                } else if (idlingSeconds == 480) {
                    if (new AlertSettings().isIdlingHard())
                        EventEffect.eventEffect("HardEventCode01", 1500L);
                }
            } else if (idlingSeconds % 60 == 0) {
                if (new AlertSettings().isIdlingHard())
                    EventEffect.eventEffect("HardEventCode01", 1500L);
            }
        } else if (rpm > 0 && speed >= 1 || rpm == 0) {
            // Ends the episode when the car moves at 1 or more with rpm positive, or rpm is 0
            // outside the idle branch; other readings, e.g. rpm 800 at speed 0.5, leave the state
            // untouched. The longest threshold reached picks the code: 200 seconds gives
            // RawEventCode01, and under 180 nothing is recorded, though the fields reset in every
            // case.
            if (idlingSeconds >= 480) {
                new EventManager().eventUpdate("HardEventCode01", idlingStartTime, time, idlingLatitude, idlingLongitude);
                new EventManager().eventFinish("HardEventCode01", time);
            } else if (idlingSeconds >= 300) {
                new EventManager().eventUpdate("EventCode01", idlingStartTime, time, idlingLatitude, idlingLongitude);
                new EventManager().eventFinish("EventCode01", time);
            } else if (idlingSeconds >= 180) {
                new EventManager().eventUpdate("RawEventCode01", idlingStartTime, time, idlingLatitude, idlingLongitude);
                new EventManager().eventFinish("RawEventCode01", time);
            }
            idlingLatitude = 0;
            idlingLongitude = 0;
            idlingStartTime = null;
            idlingSeconds = 0;
        }
    }

    /**
     * Speed gains are compared per call against limits that fall as prevSpeed rises, and become
     * fixed at 11, 7 and 4 once the current speed is 80 or more.
     */
    public final void checkRapidAccel(float speed, float prevSpeed, String time) {
        if (accelEventCode.equals("")) {
            // Worked example: prevSpeed 50 and speed 58 give a gain of 8 against limits 10.9
            // (hard), 8.15 (normal) and 5.3 (raw), so a RawEventCode02 episode opens.
            double threshold = speed >= 80 ? 11 : (14 - prevSpeed * 0.062);
            if (speed - prevSpeed >= threshold) {
                accelEventCode = "HardEventCode02";
                ++accelCount;
                accelCountdown = 3;
                if (new AlertSettings().isRapidAcelHard())
                    EventEffect.eventEffect("HardEventCode02", 1500L);
                sendBlackBoxMessage(5, true);
                accelStartTime = time;
                accelLatitude = DeviceUtils.getGpsLatitude();
                accelLongitude = DeviceUtils.getGpsLongitude();
            } else if (speed - prevSpeed >= (speed >= 80 ? 7 : (11 - prevSpeed * 0.057))) {
                accelEventCode = "EventCode02";
                ++accelCount;
                accelCountdown = 3;
                if (new AlertSettings().isRapidAcelNormal())
                    EventEffect.eventEffect("EventCode02", 1500L);
                sendBlackBoxMessage(5, true);
                accelStartTime = time;
                accelLatitude = DeviceUtils.getGpsLatitude();
                accelLongitude = DeviceUtils.getGpsLongitude();
            } else if (speed - prevSpeed >= (speed >= 80 ? 4 : (8 - prevSpeed * 0.054))) {
                // A raw opening only records start time and position, with no alert and no
                // black-box indicator.
                accelEventCode = "RawEventCode02";
                ++accelCount;
                accelCountdown = 3;
                accelStartTime = time;
                accelLatitude = DeviceUtils.getGpsLatitude();
                accelLongitude = DeviceUtils.getGpsLongitude();
            }
        } else {
            // An open episode can be upgraded to hard but never downgraded; a gain over only the
            // raw limit just extends it.
            double threshold = speed >= 80 ? 11 : (14 - prevSpeed * 0.062);
            if (speed - prevSpeed >= threshold) {
                accelEventCode = "HardEventCode02";
                // Adds this sample plus the quiet calls skipped since the last qualifying one:
                // open (1), one quiet call (countdown 2), then a qualifying gain makes the count 1
                // + 1 + 1 = 3.
                accelCount += 1 + (3 - accelCountdown);
                accelCountdown = 3;
            } else {
                threshold = (speed >= 80 ? 7 : (11 - prevSpeed * 0.057));
                if (speed - prevSpeed >= threshold) {
                    if (!accelEventCode.equals("HardEventCode02")) {
                        accelEventCode = "EventCode02";
                    }
                    accelCount += 1 + (3 - accelCountdown);
                    accelCountdown = 3;
                } else {
                    threshold = (speed >= 80 ? 4 : (8 - prevSpeed * 0.054));
                    if (speed - prevSpeed >= threshold) {
                        accelCount += 1 + (3 - accelCountdown);
                        accelCountdown = 3;
                    } else {
                        // Three quiet calls in a row close the episode.
                        --accelCountdown;
                        if (accelCountdown == 0) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            // End time is accelStartTime plus accelCount seconds, so the trailing
                            // quiet calls are left out; cloning keeps add from changing the
                            // calendar DateUtil returned.
                            Calendar calendar = (Calendar) new DateUtil()
                                    .convertDateStringToCalendar(accelStartTime).clone();
                            // 13 is Calendar.SECOND
                            calendar.add(13, accelCount);
                            String endTime = format.format(calendar.getTime());
                            // The indicator is switched off and the episode recorded before every
                            // field is reset for the next one.
                            sendBlackBoxMessage(5, false);
                            new EventManager().eventUpdate(accelEventCode, accelStartTime, endTime,
                                    accelLatitude, accelLongitude);
                            accelEventCode = "";
                            accelCount = 0;
                            accelCountdown = 0;
                            accelStartTime = "";
                            accelLatitude = 0;
                            accelLongitude = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same three-level episode logic as checkRapidAccel, applied to prevSpeed minus speed, with
     * fixed limits chosen by the current speed band and black-box indicator 4.
     */
    public final void checkRapidDecel(float speed, float prevSpeed, String time) {
        float normalThreshold;
        float hardThreshold;
        float rawThreshold;

        // Above 60 uses 18/13/8, above 30 up to 60 uses 16/11/7.5, and 30 or below uses 14/9/6.8;
        // e.g. prevSpeed 70 to speed 55 is a drop of 15 in the middle band, opening EventCode03.
        if (speed > 60) {
            hardThreshold = 18;
            normalThreshold = 13;
            rawThreshold = 8;
        } else if (30 < speed && speed <= 60) {
            hardThreshold = 16;
            normalThreshold = 11;
            rawThreshold = 7.5f;
        } else {
            hardThreshold = 14;
            normalThreshold = 9;
            rawThreshold = 6.8f;
        }

        if (decelEventCode.equals("")) {
            float decel = prevSpeed - speed;
            if (decel >= hardThreshold) {
                decelEventCode = "HardEventCode03";
                ++decelCount;
                decelCountdown = 3;
                if (new AlertSettings().isRapidDecelHard())
                    EventEffect.eventEffect("HardEventCode03", 1500L);
                sendBlackBoxMessage(4, true);
                decelStartTime = time;
                decelLatitude = DeviceUtils.getGpsLatitude();
                decelLongitude = DeviceUtils.getGpsLongitude();
            } else if (decel >= normalThreshold) {
                decelEventCode = "EventCode03";
                ++decelCount;
                decelCountdown = 3;
                if (new AlertSettings().isRapidDecelNormal())
                    EventEffect.eventEffect("EventCode03", 1500L);
                sendBlackBoxMessage(4, true);
                decelStartTime = time;
                decelLatitude = DeviceUtils.getGpsLatitude();
                decelLongitude = DeviceUtils.getGpsLongitude();
            } else if (decel >= rawThreshold) {
                decelEventCode = "RawEventCode03";
                ++decelCount;
                decelCountdown = 3;
                decelStartTime = time;
                decelLatitude = DeviceUtils.getGpsLatitude();
                decelLongitude = DeviceUtils.getGpsLongitude();
            }
        } else {
            float decel = prevSpeed - speed;
            // Upgrade, extend and close rules match the acceleration branch, including the end
            // time of decelStartTime plus decelCount seconds.
            if (decel >= hardThreshold) {
                decelEventCode = "HardEventCode03";
                decelCount += 1 + (3 - decelCountdown);
                decelCountdown = 3;
            } else if (decel >= normalThreshold) {
                if (!decelEventCode.equals("HardEventCode03")) {
                    decelEventCode = "EventCode03";
                }
                decelCount += 1 + (3 - decelCountdown);
                decelCountdown = 3;
            } else if (decel >= rawThreshold) {
                decelCount += 1 + (3 - decelCountdown);
                decelCountdown = 3;
            } else {
                --decelCountdown;
                if (decelCountdown == 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    Calendar calendar = (Calendar) new DateUtil()
                            .convertDateStringToCalendar(decelStartTime).clone();
                    // 13 is Calendar.SECOND
                    calendar.add(13, decelCount);
                    String endTime = format.format(calendar.getTime());
                    sendBlackBoxMessage(4, false);
                    new EventManager().eventUpdate(decelEventCode, decelStartTime, endTime,
                            decelLatitude, decelLongitude);
                    decelEventCode = "";
                    decelCount = 0;
                    decelCountdown = 0;
                    decelStartTime = "";
                    decelLatitude = 0;
                    decelLongitude = 0;
                }
            }
        }
    }

    /**
     * Runs one sample through every check; x and y feed the rotation check, flag gates the
     * fuel-cut and anomaly checks, and those two plus the rotation check receive timeWithTimeZone
     * instead of time.
     */
    public void eventController(float rpm, float speed, float aps, float prevSpeed, double fuelRate,
                                String time, String timeWithTimeZone, double x, double y, boolean flag, float tps, float rps) {
        // Baseline averages, sampled at start and whenever the vehicle stands still
        if (stopAPS == 0) {
            // Taken while no baseline exists yet, whatever the speed; a baseline that averages to
            // 0 keeps sampling at any speed.
            apsSum += aps;
            apsCount += 1;
            stopAPS = (float) (apsSum / apsCount);
        }
        // At standstill the sample is added too, so with no baseline it counts twice in one call:
        // a first reading of 10 at rest gives sum 20, count 2, average 10.
        if (speed == 0) {
            apsSum += aps;
            apsCount += 1;
            stopAPS = (float) (apsSum / apsCount);
        }
        // Local snapshot of the updated baseline, passed to the fuel-cut and anomaly checks; TPS
        // and RPS below follow the same steps.
        float stopAPS = this.stopAPS;

        if (stopTPS == 0) {
            tpsSum += tps;
            tpsCount += 1;
            stopTPS = (float) (tpsSum / tpsCount);
        }
        if (speed == 0) {
            tpsSum += tps;
            tpsCount += 1;
            stopTPS = (float) (tpsSum / tpsCount);
        }
        float stopTPS = this.stopTPS;

        if (stopRPS == 0) {
            rpsSum += rps;
            rpsCount += 1;
            stopRPS = (float) (rpsSum / rpsCount);
        }
        if (speed == 0) {
            rpsSum += rps;
            rpsCount += 1;
            stopRPS = (float) (rpsSum / rpsCount);
        }
        float stopRPS = this.stopRPS;

        // Each check has its own try block, so an exception in one is printed and the remaining
        // checks still run on this sample.
        try {
            checkIdling(rpm, speed, fuelRate, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkRapidAccel(speed, prevSpeed, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkRapidDecel(speed, prevSpeed, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkSpeeding(speed, time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fuel cut and anomaly run only when flag is set; their state stays as it is on other
        // samples.
        if (flag) {
            try {
                checkFuelCut(rpm, speed, aps, stopAPS, tps, stopTPS, rps, stopRPS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                checkAnomaly(rpm, speed, aps, stopAPS, timeWithTimeZone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            eventRotation(x, speed, timeWithTimeZone, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speeding opens after three calls at 125 or more and closes at 115 or below; while open, each
     * call above 115 adds one to DrvAlgorithm.drvSpeedingTime, as does the opening call.
     */
    public final void checkSpeeding(float speed, String time) {
        if (!speedingActive) {
            if (speed >= 125) {
                if (++speedingCount >= 3) {
                    this.speedingLatitude = DeviceUtils.getGpsLatitude();
                    this.speedingLongitude = DeviceUtils.getGpsLongitude();
                    this.speedingCount = 0;
                    this.speedingActive = true;
                    this.speedingStartTime = time;
                    DrvAlgorithm.drvSpeedingTime += 1;
                }
            }
        } else if (speed >= 150) {
            // At 150 or more the hard alert and indicator fire once per episode; from 135 up to
            // 150 the normal level does the same.
            DrvAlgorithm.drvSpeedingTime += 1;
            if (!this.hardSpeedingActive) {
                if (new AlertSettings().isSpeedingHard()) {
                    EventEffect.eventEffect("HardEventCode12", 1500L);
                }
                this.hardSpeedingActive = true;
                sendBlackBoxMessage(7, true);
            }
        } else if (speed >= 135) {
            DrvAlgorithm.drvSpeedingTime += 1;
            if (!this.normalSpeedingActive) {
                if (new AlertSettings().isSpeedingNormal()) {
                    EventEffect.eventEffect("EventCode12", 1500L);
                }
                this.normalSpeedingActive = true;
                sendBlackBoxMessage(7, true);
            }
        } else if (speed > 115) {
            // Above 115 but under 135 keeps the episode open and turns indicator 7 off.
            DrvAlgorithm.drvSpeedingTime += 1;
            sendBlackBoxMessage(7, false);
        } else {
            // Closing records the most severe level reached, hard before normal before raw:
            // peaking at 140 then dropping to 110 records EventCode12.
            if (this.hardSpeedingActive) {
                new EventManager().eventUpdate("HardEventCode12", this.speedingStartTime, time,
                        this.speedingLatitude, this.speedingLongitude);
            } else if (this.normalSpeedingActive) {
                new EventManager().eventUpdate("EventCode12", this.speedingStartTime, time,
                        this.speedingLatitude, this.speedingLongitude);
            } else {
                new EventManager().eventUpdate("RawEventCode12", this.speedingStartTime, time,
                        this.speedingLatitude, this.speedingLongitude);
            }
            this.speedingLatitude = 0;
            this.speedingLongitude = 0;
            this.speedingStartTime = null;
            this.speedingActive = false;
            this.hardSpeedingActive = false;
            this.normalSpeedingActive = false;
            sendBlackBoxMessage(7, false);
        }
    }

    /**
     * Keeps a three-sample window and flags a sharp speed rise while rpm stays at 4000 or more and
     * the pedal stays at its standstill baseline.
     */
    public final void checkAnomaly(float rpm, float speed, float aps, float stopAPS, String time) {
        // Created together on the first call and whenever initEvent or a closed anomaly has nulled
        // speedHistory.
        if (speedHistory == null) {
            speedHistory = new ArrayList<>();
            timeHistory = new ArrayList<>();
            anomalyLatitudes = new ArrayList<>();
            anomalyLongitudes = new ArrayList<>();
        }

        speedHistory.add(speed);
        timeHistory.add(time);
        anomalyLatitudes.add(DeviceUtils.getGpsLatitude());
        anomalyLongitudes.add(DeviceUtils.getGpsLongitude());

        if (isNear(aps, stopAPS)) stableCount++;
        else stableCount = 0;

        if (rpm >= 4000) highRpmCount++;
        else highRpmCount = 0;

        // The window holds three samples here, index 0 being two calls back; the first two calls
        // only fill it.
        if (speedHistory.size() > 2) {
            for (int i = 0; i < speedHistory.size(); i++) {
                float prevSpeed = speedHistory.get(i);
                String prevTime = timeHistory.get(i);
                double latitude = anomalyLatitudes.get(i);
                double longitude = anomalyLongitudes.get(i);
            }

            // Opens when rpm and pedal have held for three calls and speed rose 45 or more over
            // the window, e.g. 20, 45, 66 gives 46; the start takes the oldest sample's time and
            // position and stays fixed while the condition keeps holding.
            if (highRpmCount >= 3 && speed - speedHistory.get(0) >= 45 && stableCount >= 3) {
                if (anomalyStartTime == null) {
                    anomalyActive = true;
                    anomalyStartTime = timeHistory.get(0);
                    anomalyStartLatitude = anomalyLatitudes.get(0);
                    anomalyStartLongitude = anomalyLongitudes.get(0);
                }
                anomalyLastSpeed = speed;
            } else if (anomalyActive && (speed < anomalyLastSpeed || rpm < 4000 || !isNear(aps, stopAPS))) {
                new EventManager().eventUpdate("AnomalyEvent01", anomalyStartTime, time,
                        anomalyStartLatitude, anomalyStartLongitude);
                new EventManager().eventFinish("AnomalyEvent01", time);
                speedHistory = null;
                timeHistory = null;
                anomalyLatitudes = null;
                anomalyLongitudes = null;
                anomalyStartTime = null;
                stableCount = 0;
                highRpmCount = 0;
                anomalyLastSpeed = 0;
                anomalyActive = false;
            }
            // After a close the lists are null, so trimming is skipped and the next call starts a
            // fresh window; otherwise the oldest sample is dropped so three remain at the next
            // check.
            if (speedHistory != null) {
                speedHistory.remove(0);
                timeHistory.remove(0);
                anomalyLongitudes.remove(0);
                anomalyLatitudes.remove(0);
            }
        }
    }

    /**
     * Strict band of 1 on either side: with reference 10, a value of 9.5 is near while 9 and 11
     * are not.
     */
    public final boolean isNear(float current, float reference) {
        return current < reference + 1 && current > reference - 1;
    }

    /**
     * Opening needs rpm 1200 to 2400, speed 40 or more, the pedal at baseline and either throttle
     * or rps at baseline; the first three such calls only count, and the fourth in a row records a
     * fuel cut and activates.
     */
    public final void checkFuelCut(float rpm, float speed, float aps, float stopAPS, float tps, float stopTPS, float rps, float stopRPS) {
        if (!fuelCutActive) {
            if (rpm >= 1200 && rpm <= 2400 && speed >= 40 && isNear(aps, stopAPS) && (isNear(tps, stopTPS) || isNear(rps, stopRPS))) {
                if (fuelCutCount >= 3) {
                    updateFuelCut();
                    fuelCutActive = true;
                } else {
                    ++fuelCutCount;
                }
            } else {
                // Any non-qualifying call before activation restarts the run of four.
                fuelCutCount = 0;
            }
        } else if (rpm >= 1200 && rpm <= 2200 && speed >= 30 && isNear(aps, stopAPS) && (isNear(tps, stopTPS) || isNear(rps, stopRPS))) {
            // While active, each call with rpm 1200 to 2200, speed 30 or more and the same
            // baseline tests adds one more to the fuel-cut count.
            updateFuelCut();
        } else {
            // Leaving that band ends the fuel cut, so a new one again needs four qualifying calls.
            fuelCutCount = 0;
            fuelCutActive = false;
        }
    }

    /**
     * Adds one to DrvAlgorithm.eventFuelCutCount and pushes the total to the board; a failure is
     * printed and not passed on.
     */
    public final void updateFuelCut() {
        try {
            DrvAlgorithm.eventFuelCutCount += 1;
            new DataDispatcher().updateRealBoard(DrvAlgorithm.eventFuelCutCount, true, DataType.FuelCutTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is tested until the history holds 11 values; from the twelfth call on, each call
     * slides the history by one and steps a state machine of idle, raw pending and normal pending.
     */
    public void eventRotation(double xVal, float speed, String time, double yVal) {
        try {
            if (rotationXHistory == null) {
                rotationXHistory = new ArrayList<>();
            }
            if (rotationYHistory == null) {
                rotationYHistory = new ArrayList<>();
            }

            // Fill the history first, then slide it one sample at a time
            if (rotationXHistory.size() <= 10 && rotationYHistory.size() <= 10) {
                rotationXHistory.add(xVal / 33);
                rotationYHistory.add(yVal / 33);
            } else {
                rotationXHistory.remove(0);
                rotationYHistory.remove(0);
                rotationXHistory.add(xVal / 33);
                rotationYHistory.add(yVal / 33);
                int lastIndex = rotationXHistory.size() - 1;

                // From idle the levels are tried in order: a hard window (offset 1) closes at
                // once, a normal one (offset 2) or raw one (offset 3) opens a pending state.
                if (!rotationStarted && !rotationActive && !hardRotationActive) {
                    if (checkRotationWindow(lastIndex, 1, speed)) {
                        hardRotationActive = true;
                        finishRotationEvent("HardEventCode10", time, findRotationIndex(1, speed));
                    } else if (checkRotationWindow(lastIndex, 2, speed)) {
                        rotationStartIndex = findRotationIndex(2, speed);
                        rotationActive = true;
                    } else if (checkRotationWindow(lastIndex, 3, speed)) {
                        rotationStartIndex = findRotationIndex(3, speed);
                        rotationStarted = true;
                    }
                } else if (rotationActive) {
                    // A pending normal rotation closes as EventCode10 on its tenth call, which is
                    // checked before a hard window could upgrade it.
                    if (++rotationHoldCount >= 10) {
                        rotationHoldCount = 0;
                        finishRotationEvent("EventCode10", time, rotationStartIndex);
                    } else if (checkRotationWindow(lastIndex, 1, speed)) {
                        finishRotationEvent("HardEventCode10", time, findRotationIndex(1, speed));
                        rotationActive = false;
                        rotationHoldCount = 0;
                    }
                } else if (rotationStarted) {
                    // A pending raw rotation closes on its tenth call, or is upgraded to hard
                    // (closed at once) or to normal (which starts waiting again with a fresh
                    // count).
                    if (++rotationRawCount >= 10) {
                        rotationRawCount = 0;
                        finishRotationEvent("RawEventCode10", time, rotationStartIndex);
                    } else if (checkRotationWindow(lastIndex, 1, speed)) {
                        rotationActive = false;
                        rotationHoldCount = 0;
                        rotationStarted = false;
                        rotationRawCount = 0;
                        finishRotationEvent("HardEventCode10", time, findRotationIndex(1, speed));
                    } else if (checkRotationWindow(lastIndex, 2, speed)) {
                        rotationStartIndex = findRotationIndex(2, speed);
                        rotationActive = true;
                        rotationHoldCount = 0;
                        rotationRawCount = 0;
                        rotationStarted = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all rotation state, nulling the history so detection waits for 11 new samples, then
     * records the event with its start set startOffset seconds before time.
     */
    public final void finishRotationEvent(String eventCode, String time, int startOffset) {
        rotationXHistory = null;
        rotationYHistory = null;
        hardRotationActive = false;
        rotationActive = false;
        rotationStarted = false;
        rotationStartIndex = 0;
        rotationHoldCount = 0;
        rotationRawCount = 0;

        String startTime = time;
        // Parses time as yyyyMMddHHmmss; if parsing fails the start falls back to the end time
        // itself.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = format.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // 13 is Calendar.SECOND
            calendar.add(13, -startOffset);
            startTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Normal and hard events light indicator 6 and turn it off about a second later on the
        // main thread; raw ones light nothing.
        if (!eventCode.contains("Raw")) {
            sendBlackBoxMessage(6, true);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBlackBoxMessage(6, false);
                }
            }, 1000);
        }

        new EventManager().eventPreTimeUpdate(eventCode, startTime);
        new EventManager().eventFinish(eventCode, time);
    }

    /**
     * Tries window lengths startOffset to startOffset + 2, but only the length whose speed band
     * matches can pass, needing an x sum above 1 and at least 0.95 times the y sum. E.g. offset 2
     * at speed 40 uses three values: x values of 0.4 sum to 1.2, and a y sum of 1.2 gives 1.14, so
     * it passes. Speeds of 15 or below never pass.
     */
    public final boolean checkRotationWindow(int lastIndex, int startOffset, float speed) {
        boolean detected = false;
        for (int i = startOffset; i < startOffset + 3; i++) {
            double sumX = sumList(rotationXHistory, lastIndex, i);
            double sumY = sumList(rotationYHistory, lastIndex, i);
            detected |= inRotationRange(i - startOffset, speed) && sumX > 1 && sumY * 0.95 <= sumX;
        }
        return detected;
    }

    /**
     * Sums count entries walking back from endIndex; with endIndex 10 and windows of at most five
     * values it reads indices 6 to 10.
     */
    public final double sumList(ArrayList<Double> list, int endIndex, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += list.get(endIndex - i).doubleValue();
        }
        return sum;
    }

    /**
     * Returns the window length the speed selects, used as the seconds offset to the event start;
     * 0 when speed is 15 or below.
     */
    public final int findRotationIndex(int startOffset, float speed) {
        for (int i = startOffset; i < startOffset + 3; i++) {
            if (inRotationRange(i - startOffset, speed)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Offset 0 covers speeds above 15 up to 30, offset 1 above 30 up to 50, and any other offset
     * above 50.
     */
    public final boolean inRotationRange(int offset, float speed) {
        if (offset == 0) {
            if (15 < speed && speed <= 30) return true;
        } else if (offset == 1) {
            if (30 < speed && speed <= 50) return true;
        } else {
            if (50 < speed) return true;
        }
        return false;
    }

    /**
     * Posts only while the black-box board page is shown; the message's what is the indicator code
     * (4 decel, 5 accel, 6 rotation, 7 speeding) and its obj carries the on/off flag.
     */
    public final void sendBlackBoxMessage(int eventCode, boolean active) {
        if (MainPageHelper.getPageNum()
                == FragmentPage.BlackBox_RealBoardFragment.ordinal()) {
            BlackBoxFragment.blackBoxHandler
                    .obtainMessage(eventCode, new SensorReading(0, active))
                    .sendToTarget();
        }
    }

    /**
     * Resets per-trip event state; stopTPS, stopRPS, the baseline sums, the rotation histories and
     * the rotation start index, hold and raw counts keep their values.
     */
    public void initEvent() {
        stopAPS = 0;
        idlingSeconds = 0;
        idlingStartTime = null;
        idlingLatitude = 0;
        idlingLongitude = 0;
        accelEventCode = "";
        accelCount = 0;
        accelCountdown = 0;
        accelStartTime = "";
        accelLatitude = 0;
        accelLongitude = 0;
        decelEventCode = "";
        decelCount = 0;
        decelCountdown = 0;
        decelStartTime = "";
        decelLatitude = 0;
        decelLongitude = 0;
        fuelCutActive = false;
        fuelCutCount = 0;
        // Nulling speedHistory alone is enough, as checkAnomaly recreates all four window lists
        // when it is null.
        speedHistory = null;
        anomalyStartTime = null;
        anomalyActive = false;
        stableCount = 0;
        highRpmCount = 0;
        anomalyLastSpeed = 0;
        rotationActive = false;
        rotationStarted = false;
        hardRotationActive = false;
        speedingCount = 0;
        speedingActive = false;
        hardSpeedingActive = false;
        normalSpeedingActive = false;
        speedingStartTime = null;
        speedingLatitude = 0;
        speedingLongitude = 0;
    }

    /**
     * Schedules BoardRefresher on the main thread 500 ms later to push the current non-zero
     * counters back to the board.
     */
    public void initSetData() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new BoardRefresher(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
