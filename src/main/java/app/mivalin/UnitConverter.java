/*
 * Converts values between metric units and the user's chosen display units, and returns the
 * matching unit labels. Each method reads one setting code from AppSettings on every call, often
 * stores it in the matching public static field, and compares it with fixed string codes.
 * Gas-mileage codes "0" to "6" drive the distance, volume, fuel-economy, speed and short-distance
 * pairs, and separate pressure, temperature, torque and currency codes drive the rest. Value
 * methods and label methods are used in pairs, so their branches must stay aligned. Every method
 * except isMPG catches any exception, prints it, and falls back to the unconverted value or the
 * metric label.
 */
package app.mivalin;

import android.content.Context;

import app.core2.AppContextHolder;
import app.prefs.AppSettings;

import nortatia.obdproject.R;

/**
 * 단위 변환 하는 함수가 모여있는 Class입니다
 */
public final class UnitConverter {
    /**
     * These fields hold only the code most recently read by a method that writes them, since each
     * method overwrites its field before comparing; being static, concurrent callers overwrite one
     * another's value.
     */
    public static String currencySetting;
    /**
     * Written by most methods, because this one code selects the distance, volume, economy, speed
     * and short-distance units together.
     */
    public static String gasMileageSetting;
    /**
     * Written by getPress, getPressInputPa and getPressInputkPa; the label methods read the
     * pressure code without storing it here.
     */
    public static String pressSetting;
    public static String tempSetting;
    public static String torqueSetting;

    /**
     * Inverse of getDistance: for codes "1", "3" and "6", the codes that getDistanceUnit labels
     * "mi.", it multiplies by 1.60934, e.g. 10 becomes 16.0934; every other code, a null setting,
     * or an exception returns the input unchanged.
     */
    public static float convertMileToKm(Context c, float mile) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return mile;
                }
                if (gasMileageSetting.equals("1")) {
                    return mile * 1.60934f;
                }
                if (gasMileageSetting.equals("2")) {
                    return mile;
                }
                if (gasMileageSetting.equals("3")) {
                    return mile * 1.60934f;
                }
                if (gasMileageSetting.equals("4")) {
                    return mile;
                }
                if (gasMileageSetting.equals("5")) {
                    return mile;
                }
                if (gasMileageSetting.equals("6")) {
                    return mile * 1.60934f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a null setting, for any code outside "0" to "6", or after an exception.
        return mile;
    }

    /**
     * Turns a volume in the unit that getLiquidUnit names back into litres, using roughly the
     * inverse of getLiquid's factor for each code, e.g. code "1": 2 × 3.785 = 7.57, while code "4"
     * divides by 1.057; codes "0", "2", "6" and unknown codes pass the value through.
     */
    public static float convertToL(Context c, float volume) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return volume;
                }
                if (gasMileageSetting.equals("1")) {
                    return volume * 3.785f;
                }
                if (gasMileageSetting.equals("2")) {
                    return volume;
                }
                if (gasMileageSetting.equals("3")) {
                    return volume * 4.546f;
                }
                if (gasMileageSetting.equals("4")) {
                    return volume / 1.057f;
                }
                if (gasMileageSetting.equals("5")) {
                    return volume * 1.137f;
                }
                if (gasMileageSetting.equals("6")) {
                    return volume;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volume;
    }

    /**
     * Per-hour fuel-rate label that follows getLiquidUnit's grouping of codes into litre, gallon
     * and quart, but with its own spelling; non-null unknown codes take the else branch and get
     * "L/h".
     */
    public static String getConsumeLiquidUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "L/h";
                } else if (gasMileageSetting.equals("1")) {
                    return "Gal/h";
                } else if (gasMileageSetting.equals("2")) {
                    return "L/h";
                } else if (gasMileageSetting.equals("3")) {
                    return "Gal/h";
                } else if (gasMileageSetting.equals("4")) {
                    // Codes "4" and "5" share the quart label even though getLiquid gives them
                    // different factors, 1.05669 and 0.879877.
                    return "Qt/h";
                } else if (gasMileageSetting.equals("5")) {
                    return "Qt/h";
                } else if (gasMileageSetting.equals("6")) {
                    return "L/h";
                } else {
                    return "L/h";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached when the setting is null or reading it throws.
        return "L/h";
    }

    /**
     * Currency code "0" gives an empty label, "1" gives the user-entered text from
     * AppSettings.getInputCurrency, and any other code n is a 1-based index into the arrCurrency
     * string array, e.g. "3" reads element 2.
     */
    public static String getCurrencyUnit(Context c) {
        try {
            currencySetting = AppSettings.getCurrency(c);
            if (currencySetting != null) {
                if (currencySetting.equals("0")) {
                    return "";
                }
                if (currencySetting.equals("1")) {
                    return AppSettings.getInputCurrency(c);
                }
                // A non-numeric code throws NumberFormatException, and a code past the array's
                // end, or a negative one, throws ArrayIndexOutOfBoundsException; both land in the
                // catch and yield an empty label.
                return c.getResources().getStringArray(R.array.arrCurrency)[Integer.parseInt(currencySetting)-1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts kilometres to miles for codes "1", "3" and "6" by multiplying by 0.621371, e.g. 100
     * km becomes 62.1371; these are the codes for which getDistanceUnit returns "mi.", and the
     * remaining codes leave the value as it is.
     */
    public static float getDistance(Context c, float distance) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return distance;
                }
                if (gasMileageSetting.equals("1")) {
                    return distance * 0.621371f;
                }
                if (gasMileageSetting.equals("2")) {
                    return distance;
                }
                if (gasMileageSetting.equals("3")) {
                    return distance * 0.621371f;
                }
                if (gasMileageSetting.equals("4")) {
                    return distance;
                }
                if (gasMileageSetting.equals("5")) {
                    return distance;
                }
                if (gasMileageSetting.equals("6")) {
                    return distance * 0.621371f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * Must stay aligned with getDistance, so "mi." is returned only for the codes converted there;
     * any other string, a null setting, or an error gives "km".
     */
    public static String getDistanceUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "km";
                } else if (gasMileageSetting.equals("1")) {
                    return "mi.";
                } else if (gasMileageSetting.equals("2")) {
                    return "km";
                } else if (gasMileageSetting.equals("3")) {
                    return "mi.";
                } else if (gasMileageSetting.equals("4")) {
                    return "km";
                } else if (gasMileageSetting.equals("5")) {
                    return "km";
                } else if (gasMileageSetting.equals("6")) {
                    return "mi.";
                } else {
                    return "km";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "km";
    }

    /**
     * Scales a litre amount per code: "1" by 0.264172 and "3" by 0.22 (both labelled "gal." by
     * getLiquidUnit), "4" by 1.05669 and "5" by 0.879877 (both "qt."). For example, 50 L under "1"
     * becomes 13.2086, and codes "0", "2" and "6" return litres.
     */
    public static float getLiquid(Context c, float volume) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return volume;
                }
                if (gasMileageSetting.equals("1")) {
                    return volume * 0.264172f;
                }
                if (gasMileageSetting.equals("2")) {
                    return volume;
                }
                if (gasMileageSetting.equals("3")) {
                    return volume * 0.22f;
                }
                if (gasMileageSetting.equals("4")) {
                    return volume * 1.05669f;
                }
                if (gasMileageSetting.equals("5")) {
                    return volume * 0.879877f;
                }
                if (gasMileageSetting.equals("6")) {
                    return volume;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volume;
    }

    /**
     * Converts a km/L economy figure into the form named by getLiquidAndDistanceUnit. Most codes
     * scale it linearly, e.g. 10 km/L gives 23.5215 under "1" and 6.21371 under "6", but code "2"
     * inverts the value instead.
     */
    public static float getLiquidAndDistance(Context c, float Kml) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return Kml;
                }
                if (gasMileageSetting.equals("1")) {
                    return Kml * 2.35215f;
                }
                if (gasMileageSetting.equals("2")) {
                    // Code "2" reports litres per 100 km as 100 / Kml, e.g. 12.5 km/L gives 8; a
                    // zero reading returns 0, because float division by zero would produce
                    // Infinity rather than throw.
                    if (Kml == 0) {
                        return 0;
                    }
                    return 100 / Kml;
                }
                if (gasMileageSetting.equals("3")) {
                    return Kml * 2.82481f;
                }
                if (gasMileageSetting.equals("4")) {
                    return Kml / 1.05669f;
                }
                if (gasMileageSetting.equals("5")) {
                    return Kml / 0.879877f;
                }
                if (gasMileageSetting.equals("6")) {
                    return Kml * 0.621371f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Kml;
    }

    /**
     * Labels for getLiquidAndDistance's results; codes "1" and "3" both say "MPG" although their
     * factors differ, and isMPG tests for exactly those two codes.
     */
    public static String getLiquidAndDistanceUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "km/L";
                } else if (gasMileageSetting.equals("1")) {
                    return "MPG";
                } else if (gasMileageSetting.equals("2")) {
                    return "L/100km";
                } else if (gasMileageSetting.equals("3")) {
                    return "MPG";
                } else if (gasMileageSetting.equals("4")) {
                    return "km/qt";
                } else if (gasMileageSetting.equals("5")) {
                    return "km/qt";
                } else if (gasMileageSetting.equals("6")) {
                    return "mi/L";
                } else {
                    return "km/L";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "km/L";
    }

    /**
     * Volume label paired with getLiquid and convertToL, so its code groups must match the factors
     * used there.
     */
    public static String getLiquidUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "L";
                } else if (gasMileageSetting.equals("1")) {
                    return "gal.";
                } else if (gasMileageSetting.equals("2")) {
                    return "L";
                } else if (gasMileageSetting.equals("3")) {
                    return "gal.";
                } else if (gasMileageSetting.equals("4")) {
                    return "qt.";
                } else if (gasMileageSetting.equals("5")) {
                    return "qt.";
                } else if (gasMileageSetting.equals("6")) {
                    return "L";
                } else {
                    return "L";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "L";
    }

    /**
     * Converts whole metres to feet for the mile-based codes "1", "3" and "6" and rounds to the
     * nearest int, since Math.round on a float returns int; e.g. 100 m × 3.281 = 328.1, which
     * rounds to 328.
     */
    public static int getMeterDistance(Context c, int distance) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return distance;
                }
                if (gasMileageSetting.equals("1")) {
                    return Math.round(distance * 3.281f);
                }
                if (gasMileageSetting.equals("2")) {
                    return distance;
                }
                if (gasMileageSetting.equals("3")) {
                    return Math.round(distance * 3.281f);
                }
                if (gasMileageSetting.equals("4")) {
                    return distance;
                }
                if (gasMileageSetting.equals("5")) {
                    return distance;
                }
                if (gasMileageSetting.equals("6")) {
                    return Math.round(distance * 3.281f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * Returns "ft" for the same three codes that getMeterDistance converts and "m" for everything
     * else, including null and errors.
     */
    public static String getMeterDistanceUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "m";
                } else if (gasMileageSetting.equals("1")) {
                    return "ft";
                } else if (gasMileageSetting.equals("2")) {
                    return "m";
                } else if (gasMileageSetting.equals("3")) {
                    return "ft";
                } else if (gasMileageSetting.equals("4")) {
                    return "m";
                } else if (gasMileageSetting.equals("5")) {
                    return "m";
                } else if (gasMileageSetting.equals("6")) {
                    return "ft";
                } else {
                    return "m";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "m";
    }

    /**
     * Uses the pressure code rather than the gas-mileage code. Code "1" divides by 6.895 and "2"
     * divides by 100, e.g. 200 under "1" gives about 29.0; "0", other codes and null return the
     * input.
     */
    public static float getPress(Context c, float press) {
        try {
            pressSetting = AppSettings.getPress(c);
            if (pressSetting != null) {
                if (pressSetting.equals("0")) {
                    return press;
                }
                if (pressSetting.equals("1")) {
                    return press / 6.895f;
                }
                if (pressSetting.equals("2")) {
                    return press / 100f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return press;
    }

    /**
     * Takes a reading in pascals. Code "1" divides by 6895, e.g. 68950 Pa gives 10 psi, and "2"
     * divides by 100000, e.g. 250000 Pa gives 2.5 bar; unknown or null codes return pascals,
     * matching getUnitInputPa's "Pa" default.
     */
    public static float getPressInputPa(Context c, float Pa) {
        try {
            pressSetting = AppSettings.getPress(c);
            if (pressSetting != null) {
                if (pressSetting.equals("0")) {// Pa
                    return Pa;
                }
                if (pressSetting.equals("1")) {// psi
                    return Pa / 6895f;
                }
                if (pressSetting.equals("2")) {// bar
                    return Pa / 100000f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Pa;
    }

    /**
     * Scales kPa up to pascals first, then applies the same divisors as getPressInputPa, e.g.
     * 101.3 kPa under "2" gives 1.013. A non-null unrecognised code returns pascals, whereas a
     * null setting or an exception returns the kPa input unchanged.
     */
    public static float getPressInputkPa(Context c, float kPa) {
        try {
            pressSetting = AppSettings.getPress(c);
            if (pressSetting != null) {
                if (pressSetting.equals("0")) {// kPa
                    return kPa;
                }
                if (pressSetting.equals("1")) {// psi
                    return (kPa * 1000f) / 6895f;
                }
                if (pressSetting.equals("2")) {// bar
                    return (kPa * 1000f) / 100000f;
                }
                // unknown setting: value in Pa
                return (kPa * 1000f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only for a null setting or an exception, because a non-null unknown code has
        // already returned pascals above.
        return kPa;
    }

    /**
     * Speed follows the gas-mileage codes: "1", "3" and "6" turn km/h into mph by 0.621371, e.g.
     * 80 gives 49.7097; the rest return km/h, matching getSpeedUnit.
     */
    public static float getSpeed(Context c, float kph) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return kph;
                }
                if (gasMileageSetting.equals("1")) {
                    return kph * 0.621371f;
                }
                if (gasMileageSetting.equals("2")) {
                    return kph;
                }
                if (gasMileageSetting.equals("3")) {
                    return kph * 0.621371f;
                }
                if (gasMileageSetting.equals("4")) {
                    return kph;
                }
                if (gasMileageSetting.equals("5")) {
                    return kph;
                }
                if (gasMileageSetting.equals("6")) {
                    return kph * 0.621371f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kph;
    }

    public static String getSpeedUnit(Context c) {
        try {
            gasMileageSetting = AppSettings.getGasMileage(c);
            if (gasMileageSetting != null) {
                if (gasMileageSetting.equals("0")) {
                    return "km/h";
                } else if (gasMileageSetting.equals("1")) {
                    return "MPH";
                } else if (gasMileageSetting.equals("2")) {
                    return "km/h";
                } else if (gasMileageSetting.equals("3")) {
                    return "MPH";
                } else if (gasMileageSetting.equals("4")) {
                    return "km/h";
                } else if (gasMileageSetting.equals("5")) {
                    return "km/h";
                } else if (gasMileageSetting.equals("6")) {
                    return "MPH";
                } else {
                    return "km/h";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "km/h";
    }

    /**
     * Temperature code "1" applies F = 32 + 1.8 × C, e.g. 100 °C gives 212; code "0", any other
     * code, or null keeps Celsius, matching getTempUnit.
     */
    public static float getTemp(Context c, float cTemperature) {
        try {
            tempSetting = AppSettings.getTemp(c);
            if (tempSetting != null) {
                if (tempSetting.equals("0")) {
                    return cTemperature;
                }
                if (tempSetting.equals("1")) {
                    return (32f + (9f / 5f) * cTemperature);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cTemperature;
    }

    public static String getTempUnit(Context c) {
        try {
            tempSetting = AppSettings.getTemp(c);
            if (tempSetting != null) {
                if (tempSetting.equals("0")) {
                    return "°C";
                } else if (tempSetting.equals("1")) {
                    return "°F";
                } else {
                    return "°C";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "°C";
    }

    /**
     * Reads the torque code through AppContextHolder's main context instead of a passed Context.
     * Any code other than "0" yields "kg.m"; if the setting is null, calling equals throws
     * NullPointerException and the catch returns "N·m".
     */
    public static String getTorque() {
        try {
            if (AppSettings.getTorque(AppContextHolder.getMainContext()).equals("0")) {
                return "N·m";
            } else {
                return "kg.m";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N·m";
    }

    /**
     * Label for getPressInputkPa's result. strUnit starts at "kPa", so an unrecognised code keeps
     * that label, and a null code throws on equals and also ends with "kPa" from the catch.
     */
    public static String getUnitInputKPa() {
        try {
            String strType = AppSettings.getPress(AppContextHolder.getMainContext());
            String strUnit = "kPa";
            if (strType.equals("0")) {// kPa
                strUnit = "kPa";
            } else if (strType.equals("1")) {// psi
                strUnit = "psi";
            } else if (strType.equals("2")) {// bar
                strUnit = "bar";
            }
            return strUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "kPa";
    }

    /**
     * Label counterpart of getPressInputPa, with "Pa" as both the starting value and the fallback
     * after an exception.
     */
    public static String getUnitInputPa() {
        try {
            String strType = AppSettings.getPress(AppContextHolder.getMainContext());
            String strUnit = "Pa";
            if (strType.equals("0")) {// Pa
                strUnit = "Pa";
            } else if (strType.equals("1")) {// psi
                strUnit = "psi";
            } else if (strType.equals("2")) {// bar
                strUnit = "bar";
            }
            return strUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Pa";
    }

    /**
     * True only for codes "1" and "3", the two codes labelled "MPG"; code "6" is mile-based for
     * distance and speed but returns false here. Unlike the other methods it has no try block, so
     * an exception from AppSettings.getGasMileage reaches the caller.
     */
    public static boolean isMPG(Context c) {
        gasMileageSetting = AppSettings.getGasMileage(c);
        if (gasMileageSetting != null) {
            return gasMileageSetting.equals("1") || gasMileageSetting.equals("3");
        }
        return false;
    }

    /**
     * Only code "1" scales, by 0.102, e.g. 100 N·m gives 10.2; code "0", other codes and null
     * return the input in N·m, while getTorque() labels every non-"0" code "kg.m".
     */
    public static float getTorque(Context c, float nm) {
        try {
            torqueSetting = AppSettings.getTorque(c);
            if (torqueSetting != null) {
                if (torqueSetting.equals("0")) {
                    return nm;
                }
                if (torqueSetting.equals("1")) {
                    return nm * 0.102f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nm;
    }
}
