/*
 * Turns live engine temperature readings into one-shot anomaly events at three rising levels per
 * sensor: raw, normal and hard. checkValue passes coolant, engine oil and intake readings to their
 * check methods. It then picks diesel or gasoline thresholds for the two exhaust gas temperature
 * sensors, based on the car's fuel type. Every check records its event through sendAnomalyEvent
 * and sets static fired flags that all instances share. Nothing in this class clears those flags,
 * so each level fires at most once while its flag stays set. The normal and hard levels also play
 * an effect when the matching alert setting is on.
 */
package app.drive2;

import android.content.Context;

import app.alert.EventEffect;
import app.core2.CarInfoManager;
import app.core2.EventManager;
import app.settings.AlertSettings;

/**
 * 엔진 이상 이벤트 감지
 */
public final class AnomalyEventChecker {

    /**
     * There is one flag per sensor and level. Firing a level also sets the flags of every lower
     * level of that sensor, so the flags climb together: a set hard flag means normal and raw are
     * set too.
     */
    public static boolean rawCoolantFired = false, normalCoolantFired = false, hardCoolantFired = false;
    public static boolean rawEngineOilFired = false, normalEngineOilFired = false, hardEngineOilFired = false;
    public static boolean rawIntakeFired = false, normalIntakeFired = false, hardIntakeFired = false;
    /**
     * The diesel and gasoline checks of the same exhaust sensor share these flags. A level already
     * fired under one threshold set is therefore not fired again under the other.
     */
    public static boolean rawEgt1Fired = false, normalEgt1Fired = false, hardEgt1Fired = false;
    public static boolean rawEgt2Fired = false, normalEgt2Fired = false, hardEgt2Fired = false;

    /**
     * 엔진 감지가 필요한 값을 판단하여 이벤트 처리
     */
    public void checkValue(Context context, float srcCtTemp, float srcOilTemp, float srcAcTemp, float srcDpfTemp, float srcEgtTemp1, float srcEgtTemp2, float srcIgnADv, String drvTime) {
        // Coolant, oil and intake are checked before the fuel type is read, so they still run if
        // that lookup fails. If getCarFuelType throws or returns null, the catch below skips only
        // the two exhaust checks, because a switch on a null String throws NullPointerException.
        try {
            checkCoolantTemp(srcCtTemp, drvTime);
            checkEngineOil(srcOilTemp, drvTime);
            checkIntake(srcAcTemp, drvTime);
            String carFuel = CarInfoManager.getCarFuelType();
            // Any fuel name in this case list, such as "Diesel" or "Gasolio", selects the diesel
            // thresholds of 300, 450 and 600. Every other value falls through to the gasoline
            // thresholds of 700, 800 and 900.
            switch (carFuel) {
                case "\uacbd\uc720":
                case "Diesel":
                case "Di\u00e9sel":
                case "\u0921\u0940\u091c\u093c\u0932":
                case "Gasolio":
                case "\u8efd\u6cb9":
                case "\u0414\u0438\u0437\u0435\u043b\u044c":
                case "\u7164\u6cb9":
                case "\u8f7b\u6cb9":
                    checkEgt1Diesel(srcEgtTemp1, drvTime);
                    checkEgt2Diesel(srcEgtTemp2, drvTime);
                    break;
                default:
                    checkEgt1Gasoline(srcEgtTemp1, drvTime);
                    checkEgt2Gasoline(srcEgtTemp2, drvTime);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 냉각수 온도 이벤트 판단
     */
    public final void checkCoolantTemp(float temp, String drvTime) {
        // The branches are tested from the highest threshold down, and at most one runs per call.
        // Example: readings of 119, 126 and 112 fire normal (which also marks raw), then hard,
        // then nothing, because raw is already set. If the first reading is 126, only hard fires,
        // and raw and normal are never sent.
        try {
            // A reading at or above 125 when hard has already fired falls through to the lower
            // branches. Those are blocked too, because their flags were set together with hard.
            if (temp >= 125.0F && !hardCoolantFired) {
                sendAnomalyEvent("HardAnomalyEvent02", drvTime);
                // The lower flags are set in the same assignment so that a later, cooler reading
                // cannot send a weaker event after a stronger one.
                rawCoolantFired = normalCoolantFired = hardCoolantFired = true;
                // The effect depends only on the user's alert setting. The event itself has
                // already been recorded either way.
                if (new AlertSettings().isCoolantHard())
                    EventEffect.eventEffect("HardAnomalyEvent02", 2000L);
            } else if (temp >= 118.0F && !normalCoolantFired) {
                sendAnomalyEvent("NormalAnomalyEvent02", drvTime);
                rawCoolantFired = normalCoolantFired = true;
                if (new AlertSettings().isCoolantNormal())
                    EventEffect.eventEffect("NormalAnomalyEvent02", 2000L);
            } else if (temp >= 110.0F && !rawCoolantFired) {
                sendAnomalyEvent("RawAnomalyEvent02", drvTime);
                rawCoolantFired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 엔진 오일 온도 이벤트 판단
     */
    public final void checkEngineOil(float temp, String drvTime) {
        // Uses the same three-level scheme as the coolant check, with thresholds of 130, 140 and
        // 150. For example, a first reading of 145 fires normal and marks raw.
        try {
            if (temp >= 150.0F && !hardEngineOilFired) {
                sendAnomalyEvent("HardAnomalyEvent03", drvTime);
                rawEngineOilFired = normalEngineOilFired = hardEngineOilFired = true;
                if (new AlertSettings().isEngineOilHard())
                    EventEffect.eventEffect("HardAnomalyEvent03", 2000L);
            } else if (temp >= 140.0F && !normalEngineOilFired) {
                sendAnomalyEvent("NormalAnomalyEvent03", drvTime);
                rawEngineOilFired = normalEngineOilFired = true;
                if (new AlertSettings().isEngineOilNormal())
                    EventEffect.eventEffect("NormalAnomalyEvent03", 2000L);
            } else if (temp >= 130.0F && !rawEngineOilFired) {
                sendAnomalyEvent("RawAnomalyEvent03", drvTime);
                rawEngineOilFired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 흡기 온도 이벤트 판단
     */
    public final void checkIntake(float temp, String drvTime) {
        // Uses the same scheme with thresholds of 70, 80 and 90. For example, a reading of 85
        // after raw has fired sends normal, and a later 75 sends nothing.
        try {
            if (temp >= 90.0F && !hardIntakeFired) {
                sendAnomalyEvent("HardAnomalyEvent04", drvTime);
                rawIntakeFired = normalIntakeFired = hardIntakeFired = true;
                if (new AlertSettings().isIntakeHard())
                    EventEffect.eventEffect("HardAnomalyEvent04", 2000L);
            } else if (temp >= 80.0F && !normalIntakeFired) {
                sendAnomalyEvent("NormalAnomalyEvent04", drvTime);
                rawIntakeFired = normalIntakeFired = true;
                if (new AlertSettings().isIntakeNormal())
                    EventEffect.eventEffect("NormalAnomalyEvent04", 2000L);
            } else if (temp >= 70.0F && !rawIntakeFired) {
                sendAnomalyEvent("RawAnomalyEvent04", drvTime);
                rawIntakeFired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 배기가스 온도1 이벤트 판단 (가솔린)
     */
    public final void checkEgt1Gasoline(float temp, String drvTime) {
        // Gasoline thresholds for the first exhaust sensor are 700, 800 and 900. The event code
        // and flags are shared with checkEgt1Diesel.
        try {
            if (temp >= 900.0F && !hardEgt1Fired) {
                sendAnomalyEvent("HardAnomalyEvent06", drvTime);
                rawEgt1Fired = normalEgt1Fired = hardEgt1Fired = true;
                if (new AlertSettings().isEGT1Hard())
                    EventEffect.eventEffect("HardAnomalyEvent06", 2000L);
            } else if (temp >= 800.0F && !normalEgt1Fired) {
                sendAnomalyEvent("NormalAnomalyEvent06", drvTime);
                rawEgt1Fired = normalEgt1Fired = true;
                if (new AlertSettings().isEGT1Normal())
                    EventEffect.eventEffect("NormalAnomalyEvent06", 2000L);
            } else if (temp >= 700.0F && !rawEgt1Fired) {
                sendAnomalyEvent("RawAnomalyEvent06", drvTime);
                rawEgt1Fired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 배기가스 온도1 이벤트 판단 (디젤)
     */
    public final void checkEgt1Diesel(float temp, String drvTime) {
        // The integer thresholds are promoted to float in the comparison. For example, a first
        // reading of 500 fires normal, and a later 620 fires hard.
        try {
            if (temp >= 600 && !hardEgt1Fired) {
                sendAnomalyEvent("HardAnomalyEvent06", drvTime);
                rawEgt1Fired = normalEgt1Fired = hardEgt1Fired = true;
                if (new AlertSettings().isEGT1Hard())
                    EventEffect.eventEffect("HardAnomalyEvent06", 2000L);
            } else if (temp >= 450 && !normalEgt1Fired) {
                sendAnomalyEvent("NormalAnomalyEvent06", drvTime);
                rawEgt1Fired = normalEgt1Fired = true;
                if (new AlertSettings().isEGT1Normal())
                    EventEffect.eventEffect("NormalAnomalyEvent06", 2000L);
            } else if (temp >= 300 && !rawEgt1Fired) {
                sendAnomalyEvent("RawAnomalyEvent06", drvTime);
                rawEgt1Fired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 배기가스 온도2 이벤트 판단 (가솔린)
     */
    public final void checkEgt2Gasoline(float temp, String drvTime) {
        // Gasoline thresholds for the second exhaust sensor are 700, 800 and 900. The event code
        // and flags are shared with checkEgt2Diesel.
        try {
            if (temp >= 900.0F && !hardEgt2Fired) {
                sendAnomalyEvent("HardAnomalyEvent07", drvTime);
                rawEgt2Fired = normalEgt2Fired = hardEgt2Fired = true;
                if (new AlertSettings().isEGT2Hard())
                    EventEffect.eventEffect("HardAnomalyEvent07", 2000L);
            } else if (temp >= 800.0F && !normalEgt2Fired) {
                sendAnomalyEvent("NormalAnomalyEvent07", drvTime);
                rawEgt2Fired = normalEgt2Fired = true;
                if (new AlertSettings().isEGT2Normal())
                    EventEffect.eventEffect("NormalAnomalyEvent07", 2000L);
            } else if (temp >= 700.0F && !rawEgt2Fired) {
                sendAnomalyEvent("RawAnomalyEvent07", drvTime);
                rawEgt2Fired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 배기가스 온도2 이벤트 판단 (디젤)
     */
    public final void checkEgt2Diesel(float temp, String drvTime) {
        // Diesel thresholds for the second exhaust sensor are 300, 450 and 600, using the same
        // flags as the gasoline variant.
        try {
            if (temp >= 600 && !hardEgt2Fired) {
                sendAnomalyEvent("HardAnomalyEvent07", drvTime);
                rawEgt2Fired = normalEgt2Fired = hardEgt2Fired = true;
                if (new AlertSettings().isEGT2Hard())
                    EventEffect.eventEffect("HardAnomalyEvent07", 2000L);
            } else if (temp >= 450 && !normalEgt2Fired) {
                sendAnomalyEvent("NormalAnomalyEvent07", drvTime);
                rawEgt2Fired = normalEgt2Fired = true;
                if (new AlertSettings().isEGT2Normal())
                    EventEffect.eventEffect("NormalAnomalyEvent07", 2000L);
            } else if (temp >= 300 && !rawEgt2Fired) {
                sendAnomalyEvent("RawAnomalyEvent07", drvTime);
                rawEgt2Fired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 이벤트 감지 알림
     */
    public final void sendAnomalyEvent(String eventCode, String drvTime) {
        // Records the event as updated and then immediately finished, with the same code and drive
        // time, using a new EventManager for each call. Exceptions are caught here, so the caller
        // still sets its fired flags when recording fails, and that level is not tried again.
        try {
            new EventManager().eventUpdate(eventCode, drvTime);
            new EventManager().eventFinish(eventCode, drvTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
