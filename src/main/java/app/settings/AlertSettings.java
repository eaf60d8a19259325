/*
 * Keeps on/off choices for driving and engine event alerts as boolean entries in one private
 * SharedPreferences file named by prefsName, using the Context taken from AppContextHolder when
 * the object is built. The entries form three levels: the master key in all, one key per category
 * such as speeding or anomalyCoolant, and Normal or Hard keys per severity. The getEventAlert and
 * getAlertSound methods each read one key, the is methods AND the master, category and severity
 * keys together, and the set methods each write one key. Nothing is cached in the object, so every
 * read goes back to the preference file.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.core2.AppContextHolder;

/**
 * Each instance holds only key names and a Context, so several instances built the same way read
 * and write the same stored values.
 */
public final class AlertSettings {
    /**
     * Set once in the constructor and used by every method; if it is null, the first read or write
     * throws NullPointerException.
     */
    public Context context;
    /**
     * Name of the preference file used by all methods. It is public and mutable, so reassigning it
     * on an instance makes that instance read and write a different file, while values under the
     * old name stay where they were.
     */
    public String prefsName;
    /**
     * Key of the master switch. Every is method checks it first with default true, so once it is
     * stored false those methods return false without reading any other key.
     */
    public String all;
    /**
     * Category keys like this one form the middle level of the is checks. Their Normal and Hard
     * keys are stored separately, so turning a category off leaves its severity choices untouched.
     */
    public String rapidAcel;
    public String rapidAcelNormal;
    public String rapidAcelHard;
    public String rapidDecel;
    public String rapidDecelNormal;
    public String rapidDecelHard;
    /**
     * Unlike the other category keys, this one is read with default false in
     * getEventAlertRapidTurn and in both RapidTurn is checks, so turn alerts stay off until true
     * is stored here.
     */
    public String rapidTurn;
    public String rapidTurnNormal;
    public String rapidTurnHard;
    public String speeding;
    public String speedingNormal;
    public String speedingHard;
    public String idling;
    public String idlingNormal;
    public String idlingHard;
    /**
     * Has no Normal or Hard keys; isSUA checks only this key and the master key.
     */
    public String SUA;
    /**
     * The anomaly category keys follow the same three-level pattern as the driving ones. Wherever
     * they are read, Normal keys default to false and Hard keys default to true.
     */
    public String anomalyCoolant;
    public String anomalyCoolantNormal;
    public String anomalyCoolantHard;
    public String anomalyEngineOil;
    public String anomalyEngineOilNormal;
    public String anomalyEngineOilHard;
    public String anomalyIntake;
    public String anomalyIntakeNormal;
    public String anomalyIntakeHard;
    public String anomalyEGT1;
    public String anomalyEGT1Normal;
    public String anomalyEGT1Hard;
    public String anomalyEGT2;
    public String anomalyEGT2Normal;
    public String anomalyEGT2Hard;
    /**
     * Has no severity keys. isBattery is the only method in this class that reads it, with default
     * true.
     */
    public String anomalyBattery;
    /**
     * Key behind getAlertSound and setAlertSound. The string itself is what gets stored in the
     * file, so it must keep its exact spelling for earlier saved values to be found.
     */
    public String alterSound;

    /**
     * Sets each key field, apart from prefsName, to a string equal to the field's own name. These
     * strings are the keys written to the file, so changing one makes values saved under the old
     * string unreachable, and reads then fall back to their defaults.
     */
    public AlertSettings() {
        // The Context is fetched only here, so later changes to what AppContextHolder returns do
        // not reach an existing instance.
        this.context = AppContextHolder.getMainContext();
        this.prefsName = "eventAlert";
        this.all = "all";
        this.rapidAcel = "rapidAcel";
        this.rapidAcelNormal = "rapidAcelNormal";
        this.rapidAcelHard = "rapidAcelHard";
        this.rapidDecel = "rapidDecel";
        this.rapidDecelNormal = "rapidDecelNormal";
        this.rapidDecelHard = "rapidDecelHard";
        this.rapidTurn = "rapidTurn";
        this.rapidTurnNormal = "rapidTurnNormal";
        this.rapidTurnHard = "rapidTurnHard";
        this.speeding = "speeding";
        this.speedingNormal = "speedingNormal";
        this.speedingHard = "speedingHard";
        this.idling = "idling";
        this.idlingNormal = "idlingNormal";
        this.idlingHard = "idlingHard";
        this.SUA = "SUA";
        this.anomalyCoolant = "anomalyCoolant";
        this.anomalyCoolantNormal = "anomalyCoolantNormal";
        this.anomalyCoolantHard = "anomalyCoolantHard";
        this.anomalyEngineOil = "anomalyEngineOil";
        this.anomalyEngineOilNormal = "anomalyEngineOilNormal";
        this.anomalyEngineOilHard = "anomalyEngineOilHard";
        this.anomalyIntake = "anomalyIntake";
        this.anomalyIntakeNormal = "anomalyIntakeNormal";
        this.anomalyIntakeHard = "anomalyIntakeHard";
        this.anomalyEGT1 = "anomalyEGT1";
        this.anomalyEGT1Normal = "anomalyEGT1Normal";
        this.anomalyEGT1Hard = "anomalyEGT1Hard";
        this.anomalyEGT2 = "anomalyEGT2";
        this.anomalyEGT2Normal = "anomalyEGT2Normal";
        this.anomalyEGT2Hard = "anomalyEGT2Hard";
        this.anomalyBattery = "anomalyBattery";
        this.alterSound = "alterSound";
    }

    // Getter and Setter methods
    public boolean getAlertSound() {
        // Default false: the sound setting stays off until setAlertSound(true) has been stored.
        // Within a process, getSharedPreferences returns the same instance for a given name, so
        // calling it on every read does not reload the file.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(alterSound, false);
    }

    public boolean getEventAlertAll() {
        // Returns only the stored master value, default true; unlike the is methods, it does not
        // combine it with any other key.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(all, true);
    }

    public boolean getEventAlertCoolant() {
        // Category getters like this one report the raw stored key with default true and do not
        // consult the master switch. So this can return true while isCoolantHard returns false
        // because the master key is stored false.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyCoolant, true);
    }

    public boolean getEventAlertCoolantHard() {
        // Hard getters default to true, matching the default used for the same key in the matching
        // is method.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyCoolantHard, true);
    }

    public boolean getEventAlertCoolantNormal() {
        // Normal getters default to false, so with nothing stored only Hard alerts pass the is
        // checks.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyCoolantNormal, false);
    }

    public boolean getEventAlertEGT1() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT1, true);
    }

    public boolean getEventAlertEGT1Hard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT1Hard, true);
    }

    public boolean getEventAlertEGT1Normal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT1Normal, false);
    }

    public boolean getEventAlertEGT2() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT2, true);
    }

    public boolean getEventAlertEGT2Hard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT2Hard, true);
    }

    public boolean getEventAlertEGT2Normal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEGT2Normal, false);
    }

    public boolean getEventAlertEngineOil() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEngineOil, true);
    }

    public boolean getEventAlertEngineOilHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEngineOilHard, true);
    }

    public boolean getEventAlertEngineOilNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyEngineOilNormal, false);
    }

    public boolean getEventAlertIdling() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(idling, true);
    }

    public boolean getEventAlertIdlingHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(idlingHard, true);
    }

    public boolean getEventAlertIdlingNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(idlingNormal, false);
    }

    public boolean getEventAlertIntake() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyIntake, true);
    }

    public boolean getEventAlertIntakeHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyIntakeHard, true);
    }

    public boolean getEventAlertIntakeNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(anomalyIntakeNormal, false);
    }

    public boolean getEventAlertRapidAcel() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidAcel, true);
    }

    public boolean getEventAlertRapidAcelHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidAcelHard, true);
    }

    /**
     * Has no backing key: it returns false whatever is stored, and no setter pairs with it.
     */
    public boolean getEventAlertRapidAcelLow() {
        return false;
    }

    public boolean getEventAlertRapidAcelNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidAcelNormal, false);
    }

    public boolean getEventAlertRapidDecel() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidDecel, true);
    }

    public boolean getEventAlertRapidDecelHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidDecelHard, true);
    }

    public boolean getEventAlertRapidDecelNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidDecelNormal, false);
    }

    public boolean getEventAlertRapidTurn() {
        // Default false here, unlike every other category getter. The same default is used in
        // isRapidTurnHard and isRapidTurnNormal, so changing it in one place means changing it in
        // all three.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidTurn, false);
    }

    public boolean getEventAlertRapidTurnHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidTurnHard, true);
    }

    public boolean getEventAlertRapidTurnNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(rapidTurnNormal, false);
    }

    public boolean getEventAlertSUA() {
        // SUA defaults to true and has no severity level below it.
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(SUA, true);
    }

    public boolean getEventAlertSpeeding() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(speeding, true);
    }

    public boolean getEventAlertSpeedingHard() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(speedingHard, true);
    }

    public boolean getEventAlertSpeedingNormal() {
        return context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(speedingNormal, false);
    }

    /**
     * Two-level check: the master key, then anomalyBattery, both with default true. With nothing
     * stored it returns true. After setEventAlertAll(false) it returns false, and the battery key
     * is never read because && stops at the first false.
     */
    public boolean isBattery() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true) && prefs.getBoolean(anomalyBattery, true);
    }

    /**
     * Three-level check in which each later key is read only if the earlier ones were true. Worked
     * case with nothing stored: all true, anomalyCoolant true, anomalyCoolantHard true, so the
     * result is true. After setEventAlertCoolant(false) the result is false, while
     * getEventAlertCoolantHard still returns true.
     */
    public boolean isCoolantHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyCoolant, true)
                && prefs.getBoolean(anomalyCoolantHard, true);
    }

    /**
     * Same chain as isCoolantHard, but the last key defaults to false. With nothing stored the
     * result is false until setEventAlertCoolantNormal(true) is called, and even then it is true
     * only while the master and coolant keys are not stored false.
     */
    public boolean isCoolantNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyCoolant, true)
                && prefs.getBoolean(anomalyCoolantNormal, false);
    }

    /**
     * The EGT1, EGT2, engine oil, intake and driving checks below repeat the coolant pattern. Each
     * default here must match the one in the corresponding getter, or the getter and the check
     * will report different values for a key that was never written.
     */
    public boolean isEGT1Hard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEGT1, true)
                && prefs.getBoolean(anomalyEGT1Hard, true);
    }

    public boolean isEGT1Normal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEGT1, true)
                && prefs.getBoolean(anomalyEGT1Normal, false);
    }

    public boolean isEGT2Hard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEGT2, true)
                && prefs.getBoolean(anomalyEGT2Hard, true);
    }

    public boolean isEGT2Normal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEGT2, true)
                && prefs.getBoolean(anomalyEGT2Normal, false);
    }

    public boolean isEngineOilHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEngineOil, true)
                && prefs.getBoolean(anomalyEngineOilHard, true);
    }

    public boolean isEngineOilNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyEngineOil, true)
                && prefs.getBoolean(anomalyEngineOilNormal, false);
    }

    public boolean isIdlingHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(idling, true)
                && prefs.getBoolean(idlingHard, true);
    }

    public boolean isIdlingNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(idling, true)
                && prefs.getBoolean(idlingNormal, false);
    }

    public boolean isIntakeHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyIntake, true)
                && prefs.getBoolean(anomalyIntakeHard, true);
    }

    public boolean isIntakeNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(anomalyIntake, true)
                && prefs.getBoolean(anomalyIntakeNormal, false);
    }

    public boolean isRapidAcelHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidAcel, true)
                && prefs.getBoolean(rapidAcelHard, true);
    }

    public boolean isRapidAcelNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidAcel, true)
                && prefs.getBoolean(rapidAcelNormal, false);
    }

    public boolean isRapidDecelHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidDecel, true)
                && prefs.getBoolean(rapidDecelHard, true);
    }

    public boolean isRapidDecelNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidDecel, true)
                && prefs.getBoolean(rapidDecelNormal, false);
    }

    /**
     * With nothing stored this returns false even though rapidTurnHard defaults to true, because
     * rapidTurn defaults to false. Worked case: all true, rapidTurn false, so the result is false.
     * Storing rapidTurn true makes it true.
     */
    public boolean isRapidTurnHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidTurn, false)
                && prefs.getBoolean(rapidTurnHard, true);
    }

    /**
     * Needs both rapidTurn and rapidTurnNormal stored true, since both default to false, and also
     * needs the master key not stored false.
     */
    public boolean isRapidTurnNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(rapidTurn, false)
                && prefs.getBoolean(rapidTurnNormal, false);
    }

    /**
     * Two-level check like isBattery; with nothing stored it returns true.
     */
    public boolean isSUA() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(SUA, true);
    }

    public boolean isSpeedingHard() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(speeding, true)
                && prefs.getBoolean(speedingHard, true);
    }

    /**
     * Speeding follows the common rule: Hard passes by default, while Normal passes only after
     * speedingNormal is stored true.
     */
    public boolean isSpeedingNormal() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(all, true)
                && prefs.getBoolean(speeding, true)
                && prefs.getBoolean(speedingNormal, false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * following get in this process sees the new value, but the caller is not told if the disk
     * write fails.
     */
    public void setAlertSound(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(alterSound, value)
                .apply();
    }

    /**
     * Writes only the master key. Category and severity keys keep their values, so turning the
     * master back on restores the earlier combination in every is check.
     */
    public void setEventAlertAll(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(all, value)
                .apply();
    }

    /**
     * Turning a category off does not clear its Normal or Hard keys. The is methods ignore those
     * keys while the category is false, and they take effect again once it is true.
     */
    public void setEventAlertCoolant(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyCoolant, value)
                .apply();
    }

    public void setEventAlertCoolantHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyCoolantHard, value)
                .apply();
    }

    /**
     * Storing true here is what enables Normal-level coolant alerts, since the key otherwise reads
     * as false.
     */
    public void setEventAlertCoolantNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyCoolantNormal, value)
                .apply();
    }

    public void setEventAlertEGT1(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT1, value)
                .apply();
    }

    public void setEventAlertEGT1Hard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT1Hard, value)
                .apply();
    }

    public void setEventAlertEGT1Normal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT1Normal, value)
                .apply();
    }

    public void setEventAlertEGT2(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT2, value)
                .apply();
    }

    public void setEventAlertEGT2Hard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT2Hard, value)
                .apply();
    }

    public void setEventAlertEGT2Normal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEGT2Normal, value)
                .apply();
    }

    public void setEventAlertEngineOil(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEngineOil, value)
                .apply();
    }

    public void setEventAlertEngineOilHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEngineOilHard, value)
                .apply();
    }

    public void setEventAlertEngineOilNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyEngineOilNormal, value)
                .apply();
    }

    public void setEventAlertIdling(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(idling, value)
                .apply();
    }

    public void setEventAlertIdlingHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(idlingHard, value)
                .apply();
    }

    public void setEventAlertIdlingNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(idlingNormal, value)
                .apply();
    }

    public void setEventAlertIntake(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyIntake, value)
                .apply();
    }

    public void setEventAlertIntakeHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyIntakeHard, value)
                .apply();
    }

    public void setEventAlertIntakeNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(anomalyIntakeNormal, value)
                .apply();
    }

    public void setEventAlertRapidAcel(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidAcel, value)
                .apply();
    }

    public void setEventAlertRapidAcelHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidAcelHard, value)
                .apply();
    }

    public void setEventAlertRapidAcelNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidAcelNormal, value)
                .apply();
    }

    public void setEventAlertRapidDecel(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidDecel, value)
                .apply();
    }

    public void setEventAlertRapidDecelHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidDecelHard, value)
                .apply();
    }

    public void setEventAlertRapidDecelNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidDecelNormal, value)
                .apply();
    }

    /**
     * True must be stored here before either RapidTurn is check can pass, because this key
     * defaults to false.
     */
    public void setEventAlertRapidTurn(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidTurn, value)
                .apply();
    }

    public void setEventAlertRapidTurnHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidTurnHard, value)
                .apply();
    }

    public void setEventAlertRapidTurnNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(rapidTurnNormal, value)
                .apply();
    }

    /**
     * SUA has only this one switch below the master key.
     */
    public void setEventAlertSUA(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SUA, value)
                .apply();
    }

    public void setEventAlertSpeeding(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(speeding, value)
                .apply();
    }

    public void setEventAlertSpeedingHard(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(speedingHard, value)
                .apply();
    }

    /**
     * Like every setter here, this opens a new Editor per call, so changing several keys means one
     * apply per key rather than a single batched write.
     */
    public void setEventAlertSpeedingNormal(boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(speedingNormal, value)
                .apply();
    }
}
