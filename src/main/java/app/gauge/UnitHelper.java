/*
 * Maps a DataType to the unit label shown beside a gauge value. Fixed units are literals. Liquid,
 * temperature, speed, distance, currency and economy units are looked up through UnitConverter,
 * and pressure and torque through AppSettings. Each lookup uses the main context at call time, so
 * the label follows the current preferences.
 */
package app.gauge;

import android.content.Context;

import nortatia.obdproject.R;

import app.core2.AppContextHolder;

import app.prefs.AppSettings;

import app.mivalin.UnitConverter;

public final class UnitHelper {
    public static String getUnit(DataType type) {
        if (type == DataType.EngineLoad
                || type == DataType.Tps
                || type == DataType.Aps
                || type == DataType.FuelLevel
                || type == DataType.RealHybrid
        ) {//%
            return "%";
        } else if (type == DataType.Maf) {// g / sec
            return "g/s";
        } else if (type == DataType.StartingIdleTime || type == DataType.FuelCutTime || type == DataType.DrvTime) {
            return AppContextHolder.getMainContext().getString(R.string.basic_m) + ":" + AppContextHolder.getMainContext().getString(R.string.basic_s);
        } else if (type == DataType.IdleFuelConsumed || type == DataType.FuelConsumed) {
            return UnitConverter.getLiquidUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.AmbientAirTemp
                || type == DataType.CoolantTemp
                || type == DataType.EngineOilTemp
                || type == DataType.IntakeTemp
                || type == DataType.DpfTemp
                || type == DataType.Egt1
                || type == DataType.Egt2
        ) {
            return UnitConverter.getTempUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.Rps) {
            // The pressure setting gives "Mpa" for "0" and for any unknown value, "psi" for "1"
            // and "bar" for "2".
            String unit = AppSettings.getPress(AppContextHolder.getMainContext());
            if (unit.equals("0")) {
                return "Mpa";
            } else if (unit.equals("1")) {
                return "psi";
            } else if (unit.equals("2")) {
                return "bar";
            } else {
                return "Mpa";
            }
        } else if (type == DataType.Rpm) {
            return "rpm";
        } else if (type == DataType.FuelCost) {
            return UnitConverter.getCurrencyUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.Speed || type == DataType.AvgSpeed) {
            return UnitConverter.getSpeedUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.MomentEconomy || type == DataType.StartingEconomy) {
            return UnitConverter.getLiquidAndDistanceUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.FuelFuelRate) {
            return UnitConverter.getConsumeLiquidUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.Torque) {
            // Only "0" selects N·m; any other stored value, e.g. "1", yields kg.m.
            String unit = AppSettings.getTorque(AppContextHolder.getMainContext());
            if (unit.equals("0")) {
                return "N·m";
            } else {
                return "kg.m";
            }
        } else if (type == DataType.DrvDist) {
            return UnitConverter.getDistanceUnit(AppContextHolder.getMainContext());
        } else if (type == DataType.IntakePress || type == DataType.AbsolutePress) {
            // Reads the same pressure setting as Rps, but here "0" and the default give kPa, so
            // one setting yields different labels per type.
            String unit = AppSettings.getPress(AppContextHolder.getMainContext());
            if (unit.equals("0")) {
                return "kPa";
            } else if (unit.equals("1")) {
                return "psi";
            } else if (unit.equals("2")) {
                return "bar";
            } else {
                return "kPa";
            }
        } else if (type == DataType.Dpf) {
            return "";
        } else if (type == DataType.Hybrid) {
            return "V";
        } else if (type == DataType.CurrentTime) {
            // Only this branch guards against a missing context or a failed resource lookup,
            // returning an empty string instead.
            try {
                Context context = AppContextHolder.getMainContext();
                if (context != null) {
                    String hour = context.getResources().getString(R.string.basic_hour);
                    String min = context.getResources().getString(R.string.basic_min);
                    return hour + ":" + min;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else if (type == DataType.Acceleration_X || type == DataType.Acceleration_Y || type == DataType.Acceleration_Z) {
            return "g";
        } else {
            return "";
        }
    }
}
