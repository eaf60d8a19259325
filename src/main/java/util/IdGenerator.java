/*
 * Every id method returns a fresh DateUtil global time string, so ids made within the same second
 * are equal. getSrcValue and getValue both read the latest value through a new SensorDataReader on
 * each call.
 */
package util;

import app.core2.DateUtil;
import app.monitor.SensorDataReader;

/**
 * Time-based keys and recent sensor value lookups. The ids are the global time string
 * (yyyyMMddHHmmss, Asia/Seoul), the same value the DAOs store as gTime.
 */
public final class IdGenerator {

    public static String getGlobalTimeString() {
        return new DateUtil().getGlobalTime();
    }

    /**
     * generateId, generate and newId are interchangeable and return identical strings when called
     * within the same second.
     */
    public static String generateId() {
        return getGlobalTimeString();
    }

    public static String generate() {
        return getGlobalTimeString();
    }

    public static String newId() {
        return getGlobalTimeString();
    }

    /**
     * Latest value of key in the reply to command pid, e.g. getSrcValue("010D", "SPEED").
     */
    public static float getSrcValue(String pid, String key) {
        return new SensorDataReader().getData(pid, key);
    }

    public static float getValue(String pid, String key) {
        return getSrcValue(pid, key);
    }
}
