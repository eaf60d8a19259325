/*
 * Keeps one event-count record in static fields, so every instance and caller in the process
 * shares the same values. Callers fill the fields through the static setters and then call
 * saveEventCountInsert. That method hands all of them to EventCountDatabase, then updates or
 * inserts the row for the drvValue and userSN pair. The two other instance methods pass data
 * straight through to the database without touching the fields. Every method opens the database
 * with getInstance on "InfoCar.db" at version 23.
 */
package app.core2;

import android.content.Context;

import eventcount.EventCount;
import eventcount.EventCountDatabase;

import java.util.ArrayList;

/**
 * Holds the current event counts and stores them in the database.
 */
public final class EventCountData {

    public static final int VERSION = 5;
    /**
     * Read and written through get_id and set_id rather than a matching rowId getter and setter.
     */
    public static int rowId;
    public static String eventCountId;
    /**
     * Together with drvValue, decides whether saveEventCountInsert updates an existing row or
     * inserts a new one.
     */
    public static int userSN;
    public static int drvValue;
    public static String eventCountKey;
    /**
     * Counts come in hard, normal and raw triples for six kinds: accel, decel, rotate, speeding,
     * idling and event pattern. That makes eighteen fields in all, passed to saveEventCountData in
     * exactly this order.
     */
    public static int hardAccelCount;
    public static int normalAccelCount;
    public static int rawAccelCount;
    public static int hardDecelCount;
    public static int normalDecelCount;
    public static int rawDecelCount;
    public static int hardRotateCount;
    public static int normalRotateCount;
    public static int rawRotateCount;
    public static int hardSpeedingCount;
    public static int normalSpeedingCount;
    public static int rawSpeedingCount;
    public static int hardIdlingCount;
    public static int normalIdlingCount;
    public static int rawIdlingCount;
    public static int hardEventPatternCount;
    public static int normalEventPatternCount;
    public static int rawEventPatternCount;
    public static int eventVersion;
    /**
     * Four timestamp strings stored as given; nothing in this class formats or checks them.
     */
    public static String eventCountRegTime;
    public static String eventCountGlobalTime;
    public static String eventCountUploadTime;
    public static String eventCountUpdateTime;

    /**
     * Hands the whole list to the database unchanged. No exception is caught, and the static
     * fields are neither read nor set.
     */
    public void eventCountInsertServerData(Context context, ArrayList<EventCount> eventCounts) {
        EventCountDatabase eventCountDatabase = EventCountDatabase.getInstance(context, "InfoCar.db", null, 23);
        eventCountDatabase.eventCountInsertServerData(eventCounts);
    }

    /**
     * Returns whatever the database gives for this pair and leaves the static fields alone, so a
     * result must be loaded into them through the setters. The order here is userSN then drvValue,
     * while isExistData and EVENT_COUNT_update take drvValue first.
     */
    public EventCount getEventCount(Context context, int userSN, int drvValue) {
        EventCountDatabase eventCountDatabase = EventCountDatabase.getInstance(context, "InfoCar.db", null, 23);
        return eventCountDatabase.getEventCount(userSN, drvValue);
    }

    /**
     * Persists the current static field values. Run the setters first, because this method takes
     * no record as an argument and reads only the fields.
     */
    public void saveEventCountInsert(Context context) {
        try {
            EventCountDatabase eventCountDatabase = EventCountDatabase.getInstance(context, "InfoCar.db", null, 23);
            if (eventCountDatabase != null) {
                // The arguments are positional and must match saveEventCountData's parameter list
                // exactly; swapping two of the int counts would still compile but store the wrong
                // values.
                eventCountDatabase.saveEventCountData(rowId, eventCountId, userSN, drvValue, eventCountKey,
                        hardAccelCount, normalAccelCount, rawAccelCount, hardDecelCount, normalDecelCount, rawDecelCount,
                        hardRotateCount, normalRotateCount, rawRotateCount, hardSpeedingCount, normalSpeedingCount, rawSpeedingCount,
                        hardIdlingCount, normalIdlingCount, rawIdlingCount, hardEventPatternCount, normalEventPatternCount, rawEventPatternCount,
                        eventVersion, eventCountRegTime, eventCountGlobalTime, eventCountUploadTime, eventCountUpdateTime);
            }
        } catch (Exception e) {
            // A failure here is only printed, and the update-or-insert step below still runs.
            e.printStackTrace();
        }

        // This second part sits outside the try, so its exceptions reach the caller; the database
        // is fetched again from getInstance.
        EventCountDatabase eventCountDatabase = EventCountDatabase.getInstance(context, "InfoCar.db", null, 23);
        boolean isData = false;
        isData = eventCountDatabase.isExistData(drvValue, userSN);

        // The update call gets only the key and the insert call gets nothing. The field values
        // reach the database only through saveEventCountData above, which is why that call comes
        // first.
        if (isData) {
            eventCountDatabase.EVENT_COUNT_update(drvValue, userSN);
        } else {
            eventCountDatabase.EVENT_COUNT_insert();
        }
    }

    /**
     * Getters from here down return the shared static value as last set, or 0 or null if it was
     * never set; none of them read the database.
     */
    public static int getDrvValue() {
        return drvValue;
    }

    public static String getEventCountGlobalTime() {
        return eventCountGlobalTime;
    }

    public static String getEventCountID() {
        return eventCountId;
    }

    public static String getEventCountKey() {
        return eventCountKey;
    }

    public static String getEventCountRegTime() {
        return eventCountRegTime;
    }

    public static String getEventCountUpdateTime() {
        return eventCountUpdateTime;
    }

    public static String getEventCountUploadTime() {
        return eventCountUploadTime;
    }

    public static int getEventVersion() {
        return eventVersion;
    }

    public static int getHardAccelCount() {
        return hardAccelCount;
    }

    public static int getHardDecelCount() {
        return hardDecelCount;
    }

    public static int getHardEventPatternCount() {
        return hardEventPatternCount;
    }

    public static int getHardIdlingCount() {
        return hardIdlingCount;
    }

    public static int getHardRotateCount() {
        return hardRotateCount;
    }

    public static int getHardSpeedingCount() {
        return hardSpeedingCount;
    }

    public static int getNormalAccelCount() {
        return normalAccelCount;
    }

    public static int getNormalDecelCount() {
        return normalDecelCount;
    }

    public static int getNormalEventPatternCount() {
        return normalEventPatternCount;
    }

    public static int getNormalIdlingCount() {
        return normalIdlingCount;
    }

    public static int getNormalRotateCount() {
        return normalRotateCount;
    }

    public static int getNormalSpeedingCount() {
        return normalSpeedingCount;
    }

    public static int getRawAccelCount() {
        return rawAccelCount;
    }

    public static int getRawDecelCount() {
        return rawDecelCount;
    }

    public static int getRawEventPatternCount() {
        return rawEventPatternCount;
    }

    public static int getRawIdlingCount() {
        return rawIdlingCount;
    }

    public static int getRawRotateCount() {
        return rawRotateCount;
    }

    public static int getRawSpeedingCount() {
        return rawSpeedingCount;
    }

    public static int getUserSN() {
        return userSN;
    }

    /**
     * Returns rowId, pairing with set_id.
     */
    public static int get_id() {
        return rowId;
    }

    /**
     * Setters from here down only overwrite the shared static value; nothing is stored until
     * saveEventCountInsert runs.
     */
    public static void setDrvValue(int drvValue_) {
        drvValue = drvValue_;
    }

    public static void setEventCountGlobalTime(String eventCountGlobalTime_) {
        eventCountGlobalTime = eventCountGlobalTime_;
    }

    public static void setEventCountID(String eventCountId_) {
        eventCountId = eventCountId_;
    }

    public static void setEventCountKey(String eventCountKey_) {
        eventCountKey = eventCountKey_;
    }

    public static void setEventCountRegTime(String eventCountRegTime_) {
        eventCountRegTime = eventCountRegTime_;
    }

    public static void setEventCountUpdateTime(String eventCountUpdateTime_) {
        eventCountUpdateTime = eventCountUpdateTime_;
    }

    public static void setEventCountUploadTime(String eventCountUploadTime_) {
        eventCountUploadTime = eventCountUploadTime_;
    }

    public static void setEventVersion(int eventVersion_) {
        eventVersion = eventVersion_;
    }

    public static void setHardAccelCount(int hardAccelCount_) {
        hardAccelCount = hardAccelCount_;
    }

    public static void setHardDecelCount(int hardDecelCount_) {
        hardDecelCount = hardDecelCount_;
    }

    public static void setHardEventPatternCount(int hardEventPatternCount_) {
        hardEventPatternCount = hardEventPatternCount_;
    }

    public static void setHardIdlingCount(int hardIdlingCount_) {
        hardIdlingCount = hardIdlingCount_;
    }

    public static void setHardRotateCount(int hardRotateCount_) {
        hardRotateCount = hardRotateCount_;
    }

    public static void setHardSpeedingCount(int hardSpeedingCount_) {
        hardSpeedingCount = hardSpeedingCount_;
    }

    public static void setNormalAccelCount(int normalAccelCount_) {
        normalAccelCount = normalAccelCount_;
    }

    public static void setNormalDecelCount(int normalDecelCount_) {
        normalDecelCount = normalDecelCount_;
    }

    public static void setNormalEventPatternCount(int normalEventPatternCount_) {
        normalEventPatternCount = normalEventPatternCount_;
    }

    public static void setNormalIdlingCount(int normalIdlingCount_) {
        normalIdlingCount = normalIdlingCount_;
    }

    public static void setNormalRotateCount(int normalRotateCount_) {
        normalRotateCount = normalRotateCount_;
    }

    public static void setNormalSpeedingCount(int normalSpeedingCount_) {
        normalSpeedingCount = normalSpeedingCount_;
    }

    public static void setRawAccelCount(int rawAccelCount_) {
        rawAccelCount = rawAccelCount_;
    }

    public static void setRawDecelCount(int rawDecelCount_) {
        rawDecelCount = rawDecelCount_;
    }

    public static void setRawEventPatternCount(int rawEventPatternCount_) {
        rawEventPatternCount = rawEventPatternCount_;
    }

    public static void setRawIdlingCount(int rawIdlingCount_) {
        rawIdlingCount = rawIdlingCount_;
    }

    public static void setRawRotateCount(int rawRotateCount_) {
        rawRotateCount = rawRotateCount_;
    }

    public static void setRawSpeedingCount(int rawSpeedingCount_) {
        rawSpeedingCount = rawSpeedingCount_;
    }

    public static void setUserSN(int userSN_) {
        userSN = userSN_;
    }

    /**
     * Sets rowId, which saveEventCountInsert passes as the first argument to saveEventCountData.
     */
    public static void set_id(int rowId_) {
        rowId = rowId_;
    }

}
