/*
 * Maps fuel types between integer codes, free-text names and localized display strings. Names are
 * matched exactly against sets of spellings, including ones written as Unicode escapes, and
 * grouped into gasoline, diesel, LPG, ethanol, methanol, methane and electric. getFuelTypeCode
 * gives a canonical English name; getFuelTypeString gives the string resource for the app's
 * locale, read either from CarInfoManager or from a given name. Unknown input always falls back to
 * gasoline, though the display methods return the literal "Gasoline" in that case rather than the
 * resource.
 */
package app.config;

import android.content.Context;

import java.util.Objects;

import app.log.DebugLog;
import app.core2.CarInfoManager;
import nortatia.obdproject.R;

public final class FuelTypes {
    /**
     * Code 0 is Diesel, 2 to 6 are LPG, Electric, Ethanol, Methanol and Methane, and 1 or any
     * other value gives Gasoline; every call also logs the code through DebugLog.error.
     */
    public static String getFuelTypeCode(final int fuelTypeCode) {
        String fuelTypeName;
        try {
            DebugLog.error(fuelTypeCode);
            fuelTypeName = switch (fuelTypeCode) {
                case 0 -> "Diesel";
                case 2 -> "LPG";
                case 3 -> "Electric";
                case 4 -> "Ethanol";
                case 5 -> "Methanol";
                case 6 -> "Methane";
                default -> "Gasoline";
            };
        } catch (Exception e) {
            fuelTypeName = "Gasoline";
            e.printStackTrace();
        }
        return fuelTypeName;
    }

    /**
     * Reads the car's stored fuel type and returns its localized name. A null type or an unmatched
     * spelling returns the untranslated "Gasoline", while an exception returns the translated
     * gasoline resource.
     */
    public static String getFuelTypeString(final Context context) {
        String fuelTypeName;
        try {
            String fuelType = CarInfoManager.getCarFuelType();
            if (fuelType != null) {
                fuelTypeName = switch (CarInfoManager.getCarFuelType()) {
                    case "Gasoline", "Essence", "Benzyna", "Gasolina", "\ud718\ubc1c\uc720", "Benzin",
                            "\u092a\u0947\u091f\u094d\u0930\u094b\u0932", "\u30ac\u30bd\u30ea\u30f3",
                            "\u0411\u0435\u043d\u0437\u0438\u043d", "Benzina", "\u6c7d\u6cb9" ->
                            context.getResources().getString(R.string.fuel_gasoline);
                    case "\uacbd\uc720", "Diesel", "Di\u00e9sel", "\u0921\u0940\u091c\u093c\u0932", "Gasolio",
                            "\u8efd\u6cb9", "\u0414\u0438\u0437\u0435\u043b\u044c", "\u7164\u6cb9", "\u8f7b\u6cb9" ->
                            context.getResources().getString(R.string.fuel_diesel);
                    case "LPG", "GPL", "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938" ->
                            context.getResources().getString(R.string.fuel_lpg);
                    case "Ethanol" -> context.getResources().getString(R.string.fuel_ethanol);
                    case "Methanol" -> context.getResources().getString(R.string.fuel_methanol);
                    case "Methane" -> context.getResources().getString(R.string.fuel_methane);
                    case "Electric" -> context.getResources().getString(R.string.fuel_electric);
                    default -> "Gasoline";
                };
            } else {
                fuelTypeName = "Gasoline";
            }
        } catch (Exception e) {
            fuelTypeName = context.getResources().getString(R.string.fuel_gasoline);
            e.printStackTrace();
        }

        return fuelTypeName;
    }

    /**
     * Normalizes any matched spelling to the canonical English name that getFuelTypeCode(int) also
     * produces, so "GPL" becomes "LPG". A null name throws at requireNonNull, and any unmatched
     * name becomes "Gasoline".
     */
    public static String getFuelTypeCode(final String fuelTypeName) {
        Objects.requireNonNull(fuelTypeName);
        return switch (fuelTypeName) {
            case "\ud718\ubc1c\uc720", "Gasoline", "Essence", "Benzyna", "Gasolina",
                    "\u092a\u0947\u091f\u094d\u0930\u094b\u0932", "Benzin",
                    "\u30ac\u30bd\u30ea\u30f3", "\u0411\u0435\u043d\u0437\u0438\u043d", "Benzina", "\u6c7d\u6cb9" -> "Gasoline";
            case "\uacbd\uc720", "Diesel", "Di\u00e9sel", "\u0921\u0940\u091c\u093c\u0932", "Gasolio",
                    "\u8efd\u6cb9", "\u0414\u0438\u0437\u0435\u043b\u044c", "\u7164\u6cb9",
                    "\u8f7b\u6cb9" -> "Diesel";
            case "LPG", "GPL", "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938" -> "LPG";
            case "Ethanol" -> "Ethanol";
            case "Methanol" -> "Methanol";
            case "Methane" -> "Methane";
            case "Electric" -> "Electric";
            default -> "Gasoline";
        };
    }

    /**
     * Same mapping as the no-argument overload but for the given name. A null name makes the
     * switch throw, which the catch turns into the translated gasoline resource; unmatched names
     * return the untranslated "Gasoline".
     */
    public static String getFuelTypeString(final Context context, final String fuelTypeName) {
        String localFuelTypeName;
        try {
            localFuelTypeName = switch (fuelTypeName) {
                case "\ud718\ubc1c\uc720", "Gasoline", "Essence", "Benzyna", "Gasolina", "Benzin",
                        "\u092a\u0947\u091f\u094d\u0930\u094b\u0932",
                        "\u30ac\u30bd\u30ea\u30f3", "\u0411\u0435\u043d\u0437\u0438\u043d", "Benzina", "\u6c7d\u6cb9" ->
                        context.getResources().getString(R.string.fuel_gasoline);
                case "\uacbd\uc720", "Diesel", "Di\u00e9sel", "\u0921\u0940\u091c\u093c\u0932", "Gasolio",
                        "\u8efd\u6cb9", "\u0414\u0438\u0437\u0435\u043b\u044c", "\u7164\u6cb9",
                        "\u8f7b\u6cb9" -> context.getResources().getString(R.string.fuel_diesel);
                case "LPG", "GPL", "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938" -> context.getResources().getString(R.string.fuel_lpg);
                case "Electric" ->
                        context.getResources().getString(R.string.fuel_electric);
                case "Ethanol" -> context.getResources().getString(R.string.fuel_ethanol);
                case "Methanol" -> context.getResources().getString(R.string.fuel_methanol);
                case "Methane" -> context.getResources().getString(R.string.fuel_methane);
                default -> "Gasoline";
            };
        } catch (Exception e) {
            localFuelTypeName = context.getResources().getString(R.string.fuel_gasoline);
            e.printStackTrace();
        }
        return localFuelTypeName;
    }
}
