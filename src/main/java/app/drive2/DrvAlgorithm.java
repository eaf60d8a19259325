/*
 * Turns each OBD sensor sample into running drive statistics and fuel figures held in static
 * fields, so every DrvAlgorithm instance reads and writes the same state. setCurrentData is the
 * per-sample entry point. It updates the distance, speed and temperature sums and picks a fuel-use
 * formula through calcFuelUse, then applies fuel-type factors and pushes economy, rate,
 * consumption and cost values to DataDispatcher and the floating overlay. From the second sample
 * on it runs event detection, and it then checks for an engine stop in drvFinishProtocol.
 * preDataUpload restores saved totals, initFuelParams clears them, and the drv getters derive
 * averages from the sums.
 */
package app.drive2;

import app.core2.AppContextHolder;
import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import app.core2.ConnectionManager;
import app.core2.DateUtil;
import app.core2.DeviceUtils;
import app.core2.DriveDataHelper;
import app.core2.BradeLorHelper;
import app.core2.BradeLorManager;
import app.analytics.MainPageHelper;
import app.dialog.DialogManager.PositiveNegativeDialog;
import app.floating.FloatingOverlay;
import app.fuel.FuelRealFragment;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.main.listeners.SyncActivity;
import app.monitor.DataDispatcher;
import app.monitor.SensorDataReader;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.text.CommonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;

import srcrec.InfoCarDatabase;

/**
 * Instances hold no state of their own; the constructors and setters write the static fields
 * shared by all instances.
 */
public final class DrvAlgorithm {


    /**
     * Holds the last cumulative distance passed to setCurrentData, which replaces it rather than
     * adding to it; afterFuel and drvAvrFuelRatio divide it by fuel used.
     */
    public static float distance = 0;

    /**
     * Incremented once per setCurrentData call. drvTime returns it and the coolant and oil
     * averages divide by it, so durations here are sample counts.
     */
    public static long sampleCount = 0;


    /**
     * -1 means no sample has been seen yet. The speed-change and event steps skip while it is -1,
     * and initFuelParams puts it back to -1.
     */
    public static float prevSpeed = -1;

    public static float speedSumWithoutZero = 0; //0km/h 제외 속도합
    public static long nonZeroCount = 0; //0km/h 제외 카운트
    public static float speedChangeSum = 0; //속도변화량
    public static long drvSpeedingTime = 0; // 과속시간 count

    /**
     * Counts consecutive sample pairs where at least one speed is non-zero; drvAvrChangeSpeed
     * divides speedChangeSum by it, and each increment is saved to CarPrefs.
     */
    public static int changeSpeedCount = 0;


    /**
     * eventTotal grows by one per eventCount call and is returned by drvEventCount.
     */
    public static int rapidAccelCount = 0, rapidDecelCount = 0, eventTotal = 0;

    public static long eventFuelCutCount = 0;
    public static float eventIdlingFuelUse = 0.0f;
    public static long idlingCount = 0;


    public static long highRpmTime = 0; //3500rpm 초과 시간


    /**
     * Running sum of per-sample fuel use after the fuel-type factors and clamping; the displayed
     * consumption, afterFuel and fuelCost are all derived from it.
     */
    public static double fuelUseTotal = 0;
    /**
     * fuelCost is recomputed on each sample from fuelUseTotal and fuelPrice; afterFuel is distance
     * divided by fuelUseTotal and keeps its last value while the total is zero.
     */
    public static float fuelCost = 0, afterFuel = 0;

    /**
     * Set true by the first processed sample and cleared by initFuelParams; sent as the validity
     * flag with the instantaneous economy and fuel rate.
     */
    public static boolean fuelDataValid = false;

    public static float coolantTempSum = 0;
    public static float oilTempSum = 0;
    public static float safeInScore = 0;
    public static float ecoScore = 0;
    public static float fuelRatioScore = 0;


    /**
     * Timestamp of the previous sample; it is the start of the night-distance interval and is
     * passed to event detection. The first call seeds it with the current time.
     */
    public static String preTime = null;

    /**
     * Exit prompt built by ExitHandler and dismissed by ConfirmClickListener and
     * CancelClickListener.
     */
    public static PositiveNegativeDialog positiveNegativeClickDialog = null;


    /**
     * Grows only on samples whose hour field is 22 through 03.
     */
    public static float nightDistance = 0;

    /**
     * Price text parsed on every sample in setCurrentData. When it is null the cost price is 0,
     * and because initFuelParams nulls it, the next context constructor reloads it from
     * AppSettings.
     */
    public static String fuelPrice = null;

    /**
     * Arms the auto-finish check. It is set once rpm reaches 30 or by initAutoFinishDrvCheckFLAG,
     * and cleared when drvFinishProtocol acts on an engine stop.
     */
    public static boolean DrvCheckFlag = false;
    /**
     * False until the first setCurrentData call finishes, so event detection never runs on the
     * first sample.
     */
    public static boolean FirstEventCheck_FLAG = false;

    /**
     * Loads the price from AppSettings only when none is held yet, so a value set through
     * setFuelCost survives new instances.
     */
    public DrvAlgorithm(Context mainContext) {
        if(fuelPrice==null){
            fuelPrice = AppSettings.getFuelPrice(mainContext);
        }
    }

    public DrvAlgorithm() {
    }



    public static void setDrvFuelRatioScore(float _drvFuelRatioScore) {
        fuelRatioScore = _drvFuelRatioScore;
    }

    public void setDrvEcoScore(float _drvEcoScore) {
        ecoScore = _drvEcoScore;
    }

    public void setDrvSafeInScore(float _drvSafeInScore) {
        safeInScore = _drvSafeInScore;
    }
    public long getDrvHighRpmTime() {
        return highRpmTime;
    }
    public float getDrvFuelRatioScore() {
        return fuelRatioScore;
    }
    public float drvFuelCost(){
        return (fuelCost != 0)? fuelCost: 0;
    }
    /**
     * Speed-density air estimate for the diesel paths. A multiplier that grows with mil (0.1216 at
     * mil 0) is multiplied by carCC, rpm and map, and the product is divided by iat plus 273.15.
     * The result is 0 when rpm or map is 0, and calcFuelUse then falls back to the MAF formula.
     */
    public final double calcAirMass(float rpm, float map, float iat, float mil) {
        double mafKgmin = mil * 0.007 * 0.001 + 0.1216;
        double realDp = rpm * map / (iat + 273.15);

        // Needs BradeLorManager.drvUserinfo to be set; carCC scales the result linearly.
        return mafKgmin * (BradeLorManager.drvUserinfo.carCC * 28.9644 * 0.001 * realDp / 997.7366400000001);
    }

    /**
     * Variant for the non-diesel speed-density paths. Its multiplier is 0.75 plus 0.00887 per unit
     * of mat, so mat 0 gives 0.75. It uses half the displacement factor of calcAirMass and runs in
     * float precision.
     */
    public final double calcAirMassAlt(float rpm, float map, float iat, float mat) {
        float realDp = (float) (rpm * map / (iat + 273.15));
        float mafKgmin = (float) (0.75 + (0.00887 * mat));
        return (float) (BradeLorManager.drvUserinfo.carCC * 28.9644 * 0.5 * 0.001 * realDp / 997.7366400000001) * mafKgmin;
    }

    /**
     * Chooses the formula from the AppSettings formula setting. 1 always uses MAF, 2 always uses
     * speed density, and 0 chooses by fuel type and sensor data. Any other value returns 0. Every
     * branch inside case 0 returns, so control never falls into case 1.
     */
    public final double calcFuelUse(Context mainContext, float maf, float stftb1, float ltftb1, float stftb2, float ltftb2, float rpm, float map, float iat, float mat, float mil) {
        switch (AppSettings.getFuelEffciencyFormula(mainContext)) {
            case 0: {
                String carFuelType = BradeLorManager.drvUserinfo.carFuelType;
                // With no fuel type set, this sample adds no fuel use.
                if (carFuelType == null) {
                    return 0;
                }
                switch (carFuelType) {
                    case "\u0921\u0940\u091c\u093c\u0932":
                    case "\u7164\u6cb9":
                    case "\u8efd\u6cb9":
                    case "\u8f7b\u6cb9":
                    case "\uacbd\uc720":
                    case "\u0414\u0438\u0437\u0435\u043b\u044c":
                    case "Gasolio":
                    case "Diesel":
                    case "Di\u00e9sel": {
                        //경유 사용 , MAF사용 우선, SPEED DENSITY 대안
                        if (map <= 50.0f) {
                            // At map 50 or below, a non-zero maf reading wins. Otherwise speed
                            // density is used unless calcAirMass gives 0 (for example at rpm 0),
                            // and then the MAF formula runs with whatever maf holds.
                            if (maf != 0.0f)
                                return calcFuelUseMaf(maf, stftb1, ltftb1, stftb2, ltftb2, mil);
                            else {
                                if (calcAirMass(rpm, map, iat, mil) == 0.0)
                                    return calcFuelUseMaf(maf, stftb1, ltftb1, stftb2, ltftb2, mil);
                                else {
                                    return calcFuelUseSpeedDensity(stftb1, ltftb1, stftb2, ltftb2, rpm, map, iat, mat, mil);
                                }
                            }
                        } else {
                            // Above map 50 the maf reading is used only when calcAirMass comes out
                            // 0.
                            if (calcAirMass(rpm, map, iat, mil) == 0.0)
                                return calcFuelUseMaf(maf, stftb1, ltftb1, stftb2, ltftb2, mil);
                            else {
                                return calcFuelUseSpeedDensity(stftb1, ltftb1, stftb2, ltftb2, rpm, map, iat, mat, mil);
                            }
                        }
                    }
                    // Electric cars report no fuel use.
                    case "Electric": {
                        return 0;
                    }
                    // Needs both the MAF flag from DriveDataHelper and a non-zero reading; if
                    // either is missing, the sample goes to speed density.
                    default: {
                        //그 외, MAF 우선, SPEED DENSITY 대안
                        if (DriveDataHelper.getMafFlag() && maf != 0.0f) {
                            return calcFuelUseMaf(maf, stftb1, ltftb1, stftb2, ltftb2, mil);
                        }
                        else
                            return calcFuelUseSpeedDensity(stftb1, ltftb1, stftb2, ltftb2, rpm, map, iat, mat, mil);
                    }
                }
            }
            case 1: //MAF연산 전용
                return calcFuelUseMaf(maf, stftb1, ltftb1, stftb2, ltftb2, mil);
            case 2: //Speed Density 전용
                return calcFuelUseSpeedDensity(stftb1, ltftb1, stftb2, ltftb2, rpm, map, iat, mat, mil);
        }
        return 0;
    }

    /*
     * 연료소모량 연산 (MAF 기반)
     */
    public final double calcFuelUseMaf(float maf, float stftb1, float ltftb1, float stftb2, float ltftb2, float mil) {
        // Each branch divides maf by a fuel-specific constant and multiplies by fuelCorr, which is
        // 1 plus the bank-2 trim average plus the bank-1 trim average, each taken as a fraction of
        // 100. Example: stftb1 2, ltftb1 4 and both bank-2 trims 0 give fuelCorr 1 + 0 + 0.03 =
        // 1.03.
        double mlPerSec;
        float fuelCorr;
        double result = 0f;
        // Throws when drvUserinfo is null; setCurrentData catches that and leaves the sample at 0
        // use.
        String carFuelType = BradeLorManager.drvUserinfo.carFuelType;
        if (carFuelType == null) {
            return 0;
        }
        switch (carFuelType) {
            case "\u0921\u0940\u091c\u093c\u0932":
            case "\u7164\u6cb9":
            case "\u8efd\u6cb9":
            case "\u8f7b\u6cb9":
            case "\uacbd\uc720":
            case "\u0414\u0438\u0437\u0435\u043b\u044c":
            case "Gasolio":
            case "Diesel":
            // In this group the offset makes mlPerSec negative for maf below about 5.13 (4.0222 /
            // 0.7837), so maf 0 gives -4.0222 / 12495. setCurrentData clamps negative results to
            // 0.
            case "Di\u00e9sel": {
                //경유차
                mlPerSec = (0.7837 * maf - (4.0222)) / 12495.0;
                fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                result = mlPerSec * fuelCorr;
                break;
            }
            case "Methane":
            case "Gasolina":
            case "Gasoline":
            case "Methanol":
            case "\u6c7d\u6cb9":
            case "\ud718\ubc1c\uc720":
            case "Essence":
            case "Ethanol":
            case "\u30ac\u30bd\u30ea\u30f3":
            case "\u092a\u0947\u091f\u094d\u0930\u094b\u0932":
            case "\u0411\u0435\u043d\u0437\u0438\u043d":
            case "Benzina":
            case "Benzyna":
            case "Benzin": {
                //휘발유
                if (CarInfoManager.getCarAutoStop() == 1) {
                    // An autostop value of 1 selects divisor 9472 and any other value selects
                    // 10878, so the same maf yields about 15% more use in the first case. Example:
                    // maf 10878 with fuelCorr 1.03 gives 1.03 in the second case.
                    mlPerSec = (maf / 9472.0);
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                } else {
                    mlPerSec = ((maf / 10878.0));
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                }
                break;
            }
            case "LPG":
            case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
            case "GPL": {
                //LPG
                mlPerSec = maf / 7955.999999999999;
                fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                result = mlPerSec * fuelCorr;
                break;
            }
            default: {
                // Unlisted fuel types split on mil: 0 uses the 10878 divisor and anything else
                // uses 11544.
                if (mil == 0.0f) {
                    mlPerSec = ((maf / 10878.0));
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                } else {
                    mlPerSec = (maf / 11544.0);
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                }
            }
        }
        return result;
    }

    public final double calcFuelUseSpeedDensity(float stftb1, float ltftb1, float stftb2, float ltftb2, float rpm, float map, float iat, float mat, float mil) {
        // Uses the same fuel-type branching as calcFuelUseMaf, but the air amount comes from
        // calcAirMass for the first group and from calcAirMassAlt for the rest instead of from a
        // maf reading.
        double mlPerSec;
        float fuelCorr;
        double result = 0f;
        String carFuelType = BradeLorManager.drvUserinfo.carFuelType;
        if (carFuelType == null) {
            return 0;
        }
        switch (carFuelType) {
            case "\u0921\u0940\u091c\u093c\u0932":
            case "\u7164\u6cb9":
            case "\u8efd\u6cb9":
            case "\u8f7b\u6cb9":
            case "\uacbd\uc720":
            case "\u0414\u0438\u0437\u0435\u043b\u044c":
            case "Gasolio":
            case "Diesel":
            case "Di\u00e9sel": {
                //경유차
                mlPerSec = (calcAirMass(rpm, map, iat, mil) / 12495.0);
                fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                // Only this diesel speed-density branch halves the corrected value.
                result = (mlPerSec * fuelCorr) / 2.0;
                break;
            }
            case "Methane":
            case "Gasolina":
            case "Gasoline":
            case "Methanol":
            case "\u6c7d\u6cb9":
            case "\ud718\ubc1c\uc720":
            case "Essence":
            case "Ethanol":
            case "\u30ac\u30bd\u30ea\u30f3":
            case "\u092a\u0947\u091f\u094d\u0930\u094b\u0932":
            case "\u0411\u0435\u043d\u0437\u0438\u043d":
            case "Benzina":
            case "Benzyna":
            case "Benzin": {
                //휘발유
                if (CarInfoManager.getCarAutoStop() == 1) {
                    // An autostop value of 1 uses divisor 9405.4 here, compared with 9472 in the
                    // MAF path.
                    mlPerSec = ((calcAirMassAlt(rpm, map, iat, mat) / 9405.4));
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                } else {
                    mlPerSec = ((calcAirMassAlt(rpm, map, iat, mat) / 10878.0));
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                }
                break;
            }
            case "LPG":
            case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
            case "GPL": {
                //LPG
                mlPerSec = ((calcAirMassAlt(rpm, map, iat, mat) / 7955.999999999999));
                fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                result = mlPerSec * fuelCorr;
                break;
            }
            default: {
                // Unlisted fuel types: mil 0 divides by 10878, otherwise by the LPG divisor.
                if (mil == 0.0f) {
                    mlPerSec = ((calcAirMassAlt(rpm, map, iat, mat) / 10878.0));
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                } else {
                    mlPerSec = (calcAirMassAlt(rpm, map, iat, mat) / 7955.999999999999);
                    fuelCorr = (1 + ((averageNonZero(stftb2, ltftb2)) / 100.0f)) + ((averageNonZero(stftb1, ltftb1)) / 100.0f);
                    result = mlPerSec * fuelCorr;
                }
            }
        }
        return result;
    }

    //0이 아닌 두 값의 평균
    public final float averageNonZero(float a, float b) {
        // Averages the two trims but treats a zero as missing: (2, 4) gives 3, (4, 0) gives 4 and
        // (0, 0) gives 0. A real zero trim next to a non-zero one is therefore dropped from the
        // average.
        if (a != 0 && b != 0)
            return (a + b) / 2;
        else if (a == 0 && b != 0)
            return b;
        else if (a != 0 && b == 0)
            return a;
        else
            return 0;
    }



    /*
     * 현재 데이터 설정(계산할 값 체크)
     */
    public void setCurrentData(float speed, float rpm, float throttle, float apsPosition, float mil, float coolantTemp, float oilTemp, float currentDistance, float maf, float stftb1, float ltftb1, float stftb2, float ltftb2, float map, float iat, float mat, String timeString, double latitude, double longitude) {
        // Seeds preTime on the very first sample so the night-distance interval has a start. After
        // that it holds the previous sample's timeString.
        if (preTime == null) {
            preTime = CommonUtils.getRealTimeString();
        }
        try {
            if (MainPageHelper.getPageNum() == FragmentPage.Fuel_RealBoardFragment.ordinal()) {
                Handler fuelHandler = FuelRealFragment.fuelHandler;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Arms auto-finish only after the engine has once reported at least 30 rpm, so an engine
        // already stopped at connection does not end the drive.
        if(DrvCheckFlag == false && rpm>=30){
            DrvCheckFlag = true;
        }

        distance = currentDistance;
        sampleCount++;

        // Zero-speed samples are left out of the non-idle speed average.
        if (speed != 0) {
            nonZeroCount++;
            speedSumWithoutZero += (speed);
        }
        //22시 ~ 04시 미만 주행거리 계산
        String drvhhmm = timeString.substring(8, 10); // hh
        // Reads characters 8 and 9 of timeString as the hour, so timeString needs at least 10
        // characters or substring throws out of this method. Example: 60 km/h over 60000 ms adds
        // 60 / 3600000 * 60000 = 1.0.
        if (drvhhmm.equals("22") || drvhhmm.equals("23") || drvhhmm.equals("00") || drvhhmm.equals("01") || drvhhmm.equals("02") || drvhhmm.equals("03")) {
            // 22시, 23시, 00시, 01시, 02시, 03시
            // 속도(km/h) * 경과시간(msec) / 3600000 -> km
            nightDistance += speed / 3.6E06F * new DeviceUtils().deviceDateDiff(timeString, preTime);
        }



        // Uses prevSpeed before it is replaced near the end of the method. Example: 40 then 30
        // adds 10 and one count, while 0 then 0 adds nothing. The new count is stored in CarPrefs,
        // keyed by user serial and drive value.
        if (prevSpeed != -1) {
            if (prevSpeed != 0 || speed != 0) {
                speedChangeSum += Math.abs(speed - prevSpeed);
                changeSpeedCount++;
                CarPrefs carPrefs = new CarPrefs();
                carPrefs.setChangeSpeedCount(AppContextHolder.getMainContext(), CarInfoManager.getUserSN(), BradeLorHelper.getDrvValue(), changeSpeedCount);
            }
        }

        // Counts samples above 3500 rpm, not time units.
        if (rpm > 3500)
            highRpmTime++;
        // The sample count itself is shown as drive time.
        new DataDispatcher().updateRealBoard((float) sampleCount, true, DataType.DrvTime);
        coolantTempSum += coolantTemp;
        oilTempSum += oilTemp;

        Context mainContext = AppContextHolder.getMainContext();
        double result = 0.0f;

        // A failure in the formula, such as a null drvUserinfo, is printed and leaves result at 0.
        try {
            //연비 연산
            result = calcFuelUse(mainContext, maf, stftb1, ltftb1, stftb2, ltftb2, rpm, map, iat, mat, mil);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //유류별 보정계수 적용
            switch (BradeLorManager.drvUserinfo.carFuelType) {
                // Scales the use for these fuels after the formula runs. A null fuel type throws
                // in the string switch, which is caught and leaves result unchanged. Example:
                // Ethanol at 0.002 becomes 0.00304.
                case "Ethanol":
                    result *= 1.52;
                    break;
                case "Methanol":
                    result *= 2.13;
                    break;
                case "Methane":
                    result *= 0.95;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before clamping, so even a zero result is reported as valid.
        fuelDataValid = true;
        // Negative values, such as those from the diesel MAF offset at low maf, count as zero use.
        if (result < 0) {
            result = 0.0f;
        }

        double result2 = 0.0f;
        double afterFuel2 = 0.0f;
        // With zero use both values stay 0, which avoids dividing by zero. Example: result 0.001
        // gives result2 3.6, and speed 36 then gives afterFuel2 10.
        if (result != 0) {
            result2 = 3600.0 * result;
            afterFuel2 = speed / result2;
        }

        FloatingOverlay.setFuelUseData((float) afterFuel2);

        // The instantaneous economy is multiplied by the AppSettings fuel correction, while the
        // rate, consumption and cost below are divided by it.
        float momentEconomy = (float) (afterFuel2 * AppSettings.getFuelCorrection(mainContext));
        new DataDispatcher().updateRealBoard(momentEconomy, fuelDataValid, DataType.MomentEconomy);
        new DataDispatcher().updateFuel(momentEconomy, fuelDataValid, 1);
        new DataDispatcher().updateBlackBox(momentEconomy, fuelDataValid, 8);

        //LiquidFuelRate는 실시간 보정계수 나누기
        float liquidFuelRate = (float) (result2 / AppSettings.getFuelCorrection(mainContext));
        new DataDispatcher().updateRealBoard(liquidFuelRate, fuelDataValid, DataType.FuelFuelRate);
        new DataDispatcher().updateFuel(liquidFuelRate, fuelDataValid, 4);

        // The clamped, factor-adjusted use is what accumulates; the displayed consumption divides
        // by the correction without changing the stored total.
        fuelUseTotal += result;
        float fuelConsumed = (float) (fuelUseTotal / AppSettings.getFuelCorrection(mainContext));
        new DataDispatcher().updateRealBoard(fuelConsumed, true, DataType.FuelConsumed);
        new DataDispatcher().updateFuel(fuelConsumed, true, 7);

        // While the total is still 0, afterFuel keeps its previous value.
        if (fuelUseTotal != 0)
            afterFuel = (float) (currentDistance / fuelUseTotal);

        // The fallback price is 1800 when fuelPrice holds text and 0 when it is null.
        // Float.parseFloat replaces it on success. A null throws and leaves 0, and unparsable text
        // leaves 1800.
        float _fuelPrice = (fuelPrice != null) ? 1800.0f: 0;
        try {
            _fuelPrice = Float.parseFloat(fuelPrice);
        }catch (Exception e){}


        // Cost is the total converted by UnitConverter.getLiquid times the price, recomputed from
        // scratch on every sample.
        fuelCost = UnitConverter.getLiquid(AppContextHolder.getMainContext(), (float) fuelUseTotal) * _fuelPrice;

        FloatingOverlay.setFuelCostData(fuelCost);
        float afterHz = afterFuel * AppSettings.getFuelCorrection(mainContext);
        new DataDispatcher().updateFuel(afterHz, true, 5);
        new DataDispatcher().updateRealBoard(afterHz, true, DataType.StartingEconomy);

        float fuelRate = fuelCost / AppSettings.getFuelCorrection(mainContext);
        new DataDispatcher().updateFuel(fuelRate, true, 2);
        new DataDispatcher().updateRealBoard(fuelRate, true, DataType.FuelCost);


        // Skipped on the first sample because FirstEventCheck_FLAG is set at the end of this
        // method.
        if (FirstEventCheck_FLAG) {
            try {
                // No events are detected while isDiagnosisBack is set. While isMonitoringBack is
                // set, detection for the sample is skipped and MonitoringResetTask clears the flag
                // 2000 ms later on the main thread. A task is posted for every such sample until
                // then.
                if (!MainActivity.isDiagnosisBack) {
                    if (MainActivity.isMonitoringBack) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new MonitoringResetTask(), 2000);
                    } else if (prevSpeed != -1) {
                        // Receives prevSpeed and preTime, which still hold the last sample's
                        // values at this point.
                        new EventDetector().eventController(rpm, speed, throttle, prevSpeed, result, preTime, timeString, latitude, longitude, DriveDataHelper.getApsFlag(), apsPosition, mil);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs before prevSpeed and preTime move on, and can end the process once the engine has
        // stopped.
        drvFinishProtocol(rpm);

        // These updates must stay last because the speed-change, night-distance and event steps
        // above need the previous sample's values.
        prevSpeed = speed;

        FirstEventCheck_FLAG = true;

        preTime = timeString;
    }

    /**
     * Overwrites the running totals with stored values so later samples continue from them. It
     * also pushes distance to SensorDataReader and the fuel ratio score to BradeLorHelper.
     * prevSpeed, preTime, fuelPrice and the two check flags keep their values. The this. prefix is
     * needed because the parameters share the field names, and it still writes the static fields.
     */
    public void preDataUpload(long drvTime, float coolantSum, float oilTempSum, long idlingTime, long fuelCutCount, float idlingFuelUse, int rapidAccelCount, int rapidDecelCount, int eventTotal, float distance, float fuelUseTotal, float fuelCost, float safeInScore, float ecoScore, float fuelRatioScore,  float speedSumWithoutZero, float distanceWithoutZero, long timeWithoutZero, long speedingTime, long highRpmTime, float nightDistance, int changeSpeedCount) {
        this.sampleCount = drvTime;
        this.coolantTempSum = coolantSum;
        this.oilTempSum = oilTempSum;
        this.idlingCount = idlingTime;
        this.eventIdlingFuelUse = idlingFuelUse;
        this.eventFuelCutCount = fuelCutCount;
        this.rapidAccelCount = rapidAccelCount;
        this.rapidDecelCount = rapidDecelCount;
        this.eventTotal = eventTotal;
        this.fuelUseTotal = fuelUseTotal;
        this.fuelCost = fuelCost;
        this.distance = distance;
        new SensorDataReader().setDistance(distance);
        this.safeInScore = safeInScore;
        this.ecoScore = ecoScore;
        this.fuelRatioScore = fuelRatioScore;
        BradeLorHelper.setDrvFuelRatioScore(fuelRatioScore);
        this.speedSumWithoutZero = speedSumWithoutZero;
        this.speedChangeSum = distanceWithoutZero;
        this.nonZeroCount = timeWithoutZero;
        this.drvSpeedingTime = speedingTime;
        this.highRpmTime = highRpmTime;
        this.nightDistance = nightDistance;
        this.changeSpeedCount = changeSpeedCount;
    }
    public float drvDistance() {
        return distance;
    }

    public long drvTime() {
        return sampleCount;
    }


    public long drvIdlingTime() {
        return (idlingCount != 0) ? idlingCount : 0;
    }
    public float drvFuelUse() {
        return (fuelUseTotal != 0) ? (float) fuelUseTotal : 0;
    }
    public float drvIdlingFuelUse() {
        return (eventIdlingFuelUse != 0) ? eventIdlingFuelUse : 0;
    }
    public long drvRapidAccelCount() {
        return rapidAccelCount;
    }
    public long drvRapidDecelCount() {
        return rapidDecelCount;
    }
    public long drvFuelCutTime() {
        return (eventFuelCutCount != 0) ? eventFuelCutCount : 0;
    }


    @SuppressLint("DefaultLocale")
    public final String formatTime(int seconds) {
        // Splits seconds into hours, minutes and seconds, each zero-padded to two digits before
        // joining. Example: 3725 gives 01, 02 and 05.
        int h = seconds / 3600;
        int m = (seconds - (h * 3600)) / 60;
        int s = seconds - (h * 3600) - (m * 60);
        return CommonUtils.concatThreeStrings(String.format("%02d", h), String.format("%02d", m), String.format("%02d", s));
    }
    public String drvSafeInTime() {
        // Always formats 0 seconds.
        return formatTime(0);
    }
    public String drvEcoTime() {
        return formatTime(0);
    }
    public float drvEcoScore() {
        return ecoScore;
    }
    public float drvSafeInScore() {
        return safeInScore;
    }




    /**
     * Averages over non-zero speed samples and returns 0 when either the sum or the count is 0.
     * Example: a sum of 600 over 12 samples gives 50.
     */
    public float drvAvrSpeedWithoutZero() {
        //공회전 제외 평균속도
        return (speedSumWithoutZero != 0 && nonZeroCount != 0) ? speedSumWithoutZero / nonZeroCount : 0;
    }
    public long getDrvSpeedingTime() {
        return drvSpeedingTime;
    }
    public long getDrvTimeWithoutZero() {
        return nonZeroCount;
    }

    /**
     * Mean absolute speed step between consecutive samples; 0 when there are none.
     */
    public float drvAvrChangeSpeed() {
        return (speedChangeSum != 0 && changeSpeedCount != 0) ? speedChangeSum / changeSpeedCount : 0;
    }
    /**
     * Averages over every sample, idle ones included. Example: a sum of 900 over 10 samples gives
     * 90.
     */
    public float drvAvrEngineCoolantTemp() {
        return (coolantTempSum != 0 && sampleCount != 0) ? coolantTempSum / sampleCount : 0;
    }

    public float drvAvrEngineOilTemp() {
        return (oilTempSum != 0 && sampleCount != 0) ? oilTempSum / sampleCount : 0;
    }
    /**
     * Distance per unit of fuel from the raw totals, 0 when either is 0. Unlike the displayed
     * starting economy, it applies no correction.
     */
    public float drvAvrFuelRatio(){
        float fuelUse = drvFuelUse();
        float distance = drvDistance();
        return (distance != 0 && fuelUse != 0) ? distance / fuelUse : 0;
    }

    /**
     * Comes from AverageRecordLoader, not from the sums kept here.
     */
    public float drvAvrRpm() {
        return AverageRecordLoader.getAvrRPM();
    }

    public float drvAvrSpeed() {
        return AverageRecordLoader.getAvrSpeed();
    }

    public int drvEcoCount() {
        return 0;
    }
    public int drvEventCount() {
        return eventTotal;
    }

    public int drvSafeInCount() {
        return 0;
    }


    /**
     * Acts only when a main context exists, rpm is at most 5 and DrvCheckFlag is armed. With
     * auto-finish on and autostop value 0, a run without the floating service shows the exit
     * dialog through ExitHandler. A run with the floating service stores the finish time, finishes
     * the connection and kills the process. In every other case it just clears srcStartFlag and
     * DrvCheckFlag.
     */
    public void drvFinishProtocol(float tempRpm) {
        if (AppContextHolder.getMainContext() != null) {
            if (tempRpm <= 5.0f) {
                if(DrvCheckFlag){
                    try {
                        if (AppSettings.getAutoFinish(AppContextHolder.getMainContext()) && CarInfoManager.getCarAutoStop() == 0) {
                            if (OutFloatingService.USE_FLOATING == false) {
                                // The null check limits the dialog to one per stop; the
                                // finishHandler reset at higher rpm lets it appear again on a
                                // later stop.
                                if (MainActivity.finishHandler == null) {
                                    // Message 0 makes ExitHandler build and show the exit prompt
                                    // on the main thread.
                                    MainActivity.finishHandler = new ExitHandler(Looper.getMainLooper());
                                    MainActivity.finishHandler.obtainMessage(0).sendToTarget();
                                }
                            } else {
                                try {
                                    if (AppContextHolder.getMainContext() != null) {
                                        // Records the current time against the user serial before
                                        // the connection is finished.
                                        InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1).setPreSrcSpeed(CarInfoManager.getUserSN(), new DateUtil().getRealTime());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new ConnectionManager().connected_Finish(false, "JALTETRA_Algorithm / drvFinishProtocol");
                                // Disarmed so later low-rpm samples do not repeat the shutdown.
                                DrvCheckFlag = false;
                                if (OutFloatingService.USE_FLOATING) {
                                    if (SyncActivity.outIntent != null) {
                                        try {
                                            AppContextHolder.getMainContext().stopService(SyncActivity.outIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // killProcess ends the app inside this try, so the resets
                                    // after it run only if something in the try throws.
                                    try {
                                        if (OutFloatingService.AutoFloating == false) {
                                            MainActivity.RunningCheck_FLAG = false;
                                            ((MainActivity) AppContextHolder.getMainContext()).moveTaskToBack(true);
                                            ((MainActivity) AppContextHolder.getMainContext()).finish();
                                            AppContextHolder.setMainContext(null);
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        } else {
                                            OutFloatingService.AutoFloating = false;
                                            MainActivity.RunningCheck_FLAG = false;
                                            AppContextHolder.setMainContext(null);
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppContextHolder.setMainContext(null);
                                    OutFloatingService.AutoFloating = false;
                                    MainActivity.RunningCheck_FLAG = false;
                                } else {
                                    try {
                                        OutFloatingService.AutoFloating = false;
                                        MainActivity.RunningCheck_FLAG = false;
                                        ((MainActivity) AppContextHolder.getMainContext()).moveTaskToBack(true);
                                        ((MainActivity) AppContextHolder.getMainContext()).finish();
                                        AppContextHolder.setMainContext(null);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppContextHolder.setMainContext(null);
                                    OutFloatingService.AutoFloating = false;
                                    MainActivity.RunningCheck_FLAG = false;
                                }
                            }
                        } else {
                            // With auto-finish off or an autostop value other than 0, a stop only
                            // disarms the check and clears the sensor start flag. Re-arming needs
                            // rpm 30 again or initAutoFinishDrvCheckFLAG.
                            SensorDataReader.srcStartFlag = false;
                            DrvCheckFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //tempRpm 5 초과시 Handler 초기화
                if(DrvCheckFlag){
                    // Clears the handler once the engine runs again so the next stop creates and
                    // shows a new dialog.
                    MainActivity.finishHandler = null;
                }
            }
        }
    }

    /**
     * Arms the auto-finish check without waiting for a sample at 30 rpm or more.
     */
    public void initAutoFinishDrvCheckFLAG(){
        if(DrvCheckFlag == false){
            DrvCheckFlag = true;
        }
    }

    public float getDrvNightDistance() {
        return nightDistance;
    }

    /**
     * Clears the fuel, distance, count, temperature, score and event totals, and sets prevSpeed
     * back to -1. The non-idle speed sums, speed-change totals, speeding, high-rpm and night
     * figures, preTime and the check flags keep their values.
     */
    public void initFuelParams() {
        distance = 0;
        sampleCount = 0;

        rapidAccelCount = 0;
        rapidDecelCount = 0;

        eventTotal = 0;
        prevSpeed = -1;

        coolantTempSum = 0;
        oilTempSum = 0;


        safeInScore = 0;
        ecoScore = 0;
        fuelDataValid = false;
        afterFuel = 0;

        fuelCost = 0;

        fuelUseTotal = 0;

        // Null makes the next DrvAlgorithm(Context) reload the price from AppSettings.
        fuelPrice = null;

        idlingCount = 0;
        eventIdlingFuelUse = 0.0f;

        eventFuelCutCount = 0L;

        fuelRatioScore = 0.0f;
    }



    /**
     * Stores the price text as given. It is parsed on each sample, and text that does not parse
     * falls back to 1800.
     */
    public void setFuelCost(String _fuelPrice) {
        fuelPrice = _fuelPrice;
    }

    /**
     * Adds one event toward drvEventCount.
     */
    public void eventCount() {
        eventTotal += 1;
    }



}
