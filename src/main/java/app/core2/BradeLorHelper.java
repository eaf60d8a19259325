/*
 * Keeps one drive record in public static fields that callers fill through static setters, and
 * turns it into either a BradeLor snapshot or a row written through JalteTraDao. The usual order
 * is initJaltetraData to clear per-drive values, then the setters while a drive runs, then one of
 * the save methods, which read the statics at call time. The other instance methods get
 * JalteTraDao with the same database arguments and forward queries or updates, several of them
 * filtered by the user SN from CarInfoManager. A few derive values themselves: a six-day window
 * ending at the latest finish time, averages and best or worst scores that ignore zeros, and a
 * reverse-geocoded address line.
 */
package app.core2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import ge.BradeLor;
import ge.JalteTraDao;
import app.drarerex.MiteBexGraphData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds the driving record being built as static fields. Every instance and every static accessor
 * reads and writes one shared copy per process. The instance methods either snapshot or persist
 * that copy, or forward to JalteTraDao.
 */
public final class BradeLorHelper {
	/**
	 * Written by set_id and passed in the _id slot by getCurrentJaltetra and
	 * saveJalteTraToDataBase. initJaltetraData leaves this field, drvValue, drvKey and drvIsHidden
	 * untouched, so they carry into the next record unless they are set again.
	 */
	public static int recordId;
	/**
	 * Set directly or through setDrvSrcValue, and always passed as the second argument of the
	 * snapshot and of saveJalteTraData.
	 */
	public static int drvValue;
	public static String drvKey;
	public static boolean drvIsHidden;
	/**
	 * Times are held as strings. Rows read back from the DAO must hold drvFinishTime as
	 * yyyyMMddHHmmss, because getLastDrivingTime parses it in that pattern and the average methods
	 * cut its first eight digits to an int.
	 */
	public static String drvStartTime;
	public static String drvFinishTime;
	public static double drvLatitude;
	public static double drvLongitude;
	public static String drvAddress;
    public static float drvAvrFuelRatio;
    public static float drvAvrSpeed;
    public static float drvAvrRpm;
    public static float drvAvrEngineCoolantTemp;
    public static float drvAvrEngineOilTemp;
    public static String drvIdlingTime;
    public static float drvIdlingFuelUse;
    public static String drvFuelCutTime;
    public static int drvRapidAccelCount;
    public static int drvRapidDecelCount;
    public static float drvDistance;
    public static String drvTime;
    public static float drvFuelUse;
    public static float drvFuelCost;
    public static String drvSafeInTime;
    public static float drvSafeInScore;
    public static int drvSafeInCount;
    public static String drvEcoTime;
    public static float drvEcoScore;
    public static int drvEcoCount;
    public static int drvEventCount;
    public static boolean drvLastValue;
    public static String drvUploadTime;
    public static String drvUpdateTime;
    public static String jaltetraID;
    public static float drvFuelRatioScore;
    public static String drvRegTime;
    public static String drvGlobalTime;
    public static float drvAvrSpeedWithoutZero;
    public static float drvAvrChangeSpeed;
    public static String drvNightTime;
    public static String drvTimeWithoutZero;
    public static String drvSpeedingTime;
    public static String drvHighRpmTime;
    public static float drvNightDistance;
    public static String drvCustomID;
    public static String drvStartAddress;
    public static float drvStartOdometer;
    public static float drvFinishOdometer;
    
    /**
     * The start position is kept apart from drvLatitude and drvLongitude. Both pairs are cleared
     * to 0 by initJaltetraData, and the start pair is always the last two arguments of every save
     * call.
     */
    public static double drvStartLatitude;
    public static double drvStartLongitude;
    public static boolean haveToSetDrvStartAddress;
	
	
	/**
	 * Snapshots the static fields into a new BradeLor. Arguments are positional and must
	 * follow the constructor order exactly. The third one is always 0 here.
	 */
	public BradeLor getCurrentJaltetra() {
		// saveJalteTraToDataBase passes 0 in this same third position, while the insert and update
		// paths pass the snapshot's userSN there. All other arguments follow the same order as the
		// saveJalteTraData calls, so a new field has to go in at the matching position in all four
		// call sites.
		return new BradeLor(recordId, drvValue, 0, drvKey, drvIsHidden, drvStartTime, drvFinishTime, drvLatitude, drvLongitude, drvAddress, drvAvrFuelRatio, drvAvrSpeed, drvAvrRpm, drvAvrEngineCoolantTemp, drvAvrEngineOilTemp, drvIdlingTime, drvIdlingFuelUse, drvFuelCutTime, drvRapidAccelCount, drvRapidDecelCount, drvDistance, drvTime, drvFuelUse, drvFuelCost, drvSafeInTime, drvSafeInScore, drvSafeInCount, drvEcoTime, drvEcoScore, drvEcoCount, drvEventCount, drvLastValue, drvUploadTime, drvUpdateTime, jaltetraID, drvFuelRatioScore, drvRegTime, drvGlobalTime, drvAvrSpeedWithoutZero, drvAvrChangeSpeed, drvNightTime, drvTimeWithoutZero, drvSpeedingTime, drvHighRpmTime, drvNightDistance, drvCustomID, drvStartAddress, drvStartOdometer, drvFinishOdometer, drvStartLatitude, drvStartLongitude);
	}
	
	
    public static String getDrvKey() {
		return drvKey;
	}

	public static void setDrvKey(String drvKey) {
		BradeLorHelper.drvKey = drvKey;
	}

	/**
	 * Makes two writes: drvSrcValue goes into the static drvValue, and mainServerUserSN goes to
	 * CarInfoManager.setUserSN. Several methods below read CarInfoManager.getUserSN() when they
	 * build their queries.
	 */
	public void setDrvSrcValue(int drvSrcValue, int mainServerUserSN) {
    	setDrvValue(drvSrcValue);
    	CarInfoManager.setUserSN(mainServerUserSN);
    }
	
	/**
	 * Exposes recordId under the name _id, which is the field name BradeLor uses for the same
	 * slot.
	 */
	public static int get_id() {
		return recordId;
	}
	
	public static void set_id(int _id) {
		recordId = _id;
	}

	public static int getDrvValue() {
		return drvValue;
	}
	
	public static void setDrvValue(int drvValue) {
		BradeLorHelper.drvValue = drvValue;
	}

	public static boolean isDrvIsHidden() {
		return drvIsHidden;
	}

	public static void setDrvIsHidden(boolean drvIsHidden) {
		BradeLorHelper.drvIsHidden = drvIsHidden;
	}

	public static String getDrvStartTime() {
		return drvStartTime;
	}

	public static void setDrvStartTime(String drvStartTime) {
		BradeLorHelper.drvStartTime = drvStartTime;
	}

	public static String getDrvFinishTime() {
		return drvFinishTime;
	}

	public static void setDrvFinishTime(String drvFinishTime) {
		BradeLorHelper.drvFinishTime = drvFinishTime;
	}

	public static double getDrvLatitude() {
		return drvLatitude;
	}

	public static void setDrvLatitude(double drvLatitude) {
		BradeLorHelper.drvLatitude = drvLatitude;
	}

	public static double getDrvLongitude() {
		return drvLongitude;
	}

	public static void setDrvLongitude(double drvLongitude) {
		BradeLorHelper.drvLongitude = drvLongitude;
	}

	public static String getDrvAddress() {
		return drvAddress;
	}

	public static void setDrvAddress(String drvAddress) {
		BradeLorHelper.drvAddress = drvAddress;
	}

	public static float getDrvAvrFuelRatio() {
		return drvAvrFuelRatio;
	}

	public static void setDrvAvrFuelRatio(float drvAvrFuelRatio) {
		BradeLorHelper.drvAvrFuelRatio = drvAvrFuelRatio;
	}

	public static float getDrvAvrSpeed() {
		return drvAvrSpeed;
	}

	public static void setDrvAvrSpeed(float drvAvrSpeed) {
		BradeLorHelper.drvAvrSpeed = drvAvrSpeed;
	}

	public static float getDrvAvrRpm() {
		return drvAvrRpm;
	}

	public static void setDrvAvrRpm(float drvAvrRpm) {
		BradeLorHelper.drvAvrRpm = drvAvrRpm;
	}

	public static float getDrvAvrEngineCoolantTemp() {
		return drvAvrEngineCoolantTemp;
	}

	public static void setDrvAvrEngineCoolantTemp(float drvAvrEngineCoolantTemp) {
		BradeLorHelper.drvAvrEngineCoolantTemp = drvAvrEngineCoolantTemp;
	}

	public static float getDrvAvrEngineOilTemp() {
		return drvAvrEngineOilTemp;
	}

	public static void setDrvAvrEngineOilTemp(float drvAvrEngineOilTemp) {
		BradeLorHelper.drvAvrEngineOilTemp = drvAvrEngineOilTemp;
	}

	public static String getDrvIdlingTime() {
		return drvIdlingTime;
	}

	public static void setDrvIdlingTime(String drvIdlingTime) {
		BradeLorHelper.drvIdlingTime = drvIdlingTime;
	}

	public static float getDrvIdlingFuelUse() {
		return drvIdlingFuelUse;
	}

	public static void setDrvIdlingFuelUse(float drvIdlingFuelUse) {
		BradeLorHelper.drvIdlingFuelUse = drvIdlingFuelUse;
	}

	public static String getDrvFuelCutTime() {
		return drvFuelCutTime;
	}

	public static void setDrvFuelCutTime(String drvFuelCutTime) {
		BradeLorHelper.drvFuelCutTime = drvFuelCutTime;
	}

	public static int getDrvRapidAccelCount() {
		return drvRapidAccelCount;
	}

	public static void setDrvRapidAccelCount(int drvRapidAccelCount) {
		BradeLorHelper.drvRapidAccelCount = drvRapidAccelCount;
	}

	public static int getDrvRapidDecelCount() {
		return drvRapidDecelCount;
	}

	public static void setDrvRapidDecelCount(int drvRapidDecelCount) {
		BradeLorHelper.drvRapidDecelCount = drvRapidDecelCount;
	}

	public static float getDrvDistance() {
		return drvDistance;
	}

	public static void setDrvDistance(float drvDistance) {
		BradeLorHelper.drvDistance = drvDistance;
	}

	public static String getDrvTime() {
		return drvTime;
	}

	public static void setDrvTime(String drvTime) {
		BradeLorHelper.drvTime = drvTime;
	}

	public static float getDrvFuelUse() {
		return drvFuelUse;
	}

	public static void setDrvFuelUse(float drvFuelUse) {
		BradeLorHelper.drvFuelUse = drvFuelUse;
	}

	public static float getDrvFuelCost() {
		return drvFuelCost;
	}

	public static void setDrvFuelCost(float drvFuelCost) {
		BradeLorHelper.drvFuelCost = drvFuelCost;
	}

	public static String getDrvSafeInTime() {
		return drvSafeInTime;
	}

	public static void setDrvSafeInTime(String drvSafeInTime) {
		BradeLorHelper.drvSafeInTime = drvSafeInTime;
	}

	public static float getDrvSafeInScore() {
		return drvSafeInScore;
	}

	public static void setDrvSafeInScore(float drvSafeInScore) {
		BradeLorHelper.drvSafeInScore = drvSafeInScore;
	}

	public static int getDrvSafeInCount() {
		return drvSafeInCount;
	}

	public static void setDrvSafeInCount(int drvSafeInCount) {
		BradeLorHelper.drvSafeInCount = drvSafeInCount;
	}

	public static String getDrvEcoTime() {
		return drvEcoTime;
	}

	public static void setDrvEcoTime(String drvEcoTime) {
		BradeLorHelper.drvEcoTime = drvEcoTime;
	}

	public static float getDrvEcoScore() {
		return drvEcoScore;
	}

	public static void setDrvEcoScore(float drvEcoScore) {
		BradeLorHelper.drvEcoScore = drvEcoScore;
	}

	public static int getDrvEcoCount() {
		return drvEcoCount;
	}

	public static void setDrvEcoCount(int drvEcoCount) {
		BradeLorHelper.drvEcoCount = drvEcoCount;
	}

	public static int getDrvEventCount() {
		return drvEventCount;
	}

	public static void setDrvEventCount(int drvEventCount) {
		BradeLorHelper.drvEventCount = drvEventCount;
	}

	public static boolean isDrvLastValue() {
		return drvLastValue;
	}

	public static void setDrvLastValue(boolean drvLastValue) {
		BradeLorHelper.drvLastValue = drvLastValue;
	}

	public static String getDrvUploadTime() {
		return drvUploadTime;
	}

	public static void setDrvUploadTime(String drvUploadTime) {
		BradeLorHelper.drvUploadTime = drvUploadTime;
	}

	public static String getDrvUpdateTime() {
		return drvUpdateTime;
	}

	public static void setDrvUpdateTime(String drvUpdateTime) {
		BradeLorHelper.drvUpdateTime = drvUpdateTime;
	}

	public static String getJaltetraID() {
		return jaltetraID;
	}

	public static void setJaltetraID(String jaltetraID) {
		BradeLorHelper.jaltetraID = jaltetraID;
	}

	public static float getDrvFuelRatioScore() {
		return drvFuelRatioScore;
	}

	public static void setDrvFuelRatioScore(float drvFuelRatioScore) {
		BradeLorHelper.drvFuelRatioScore = drvFuelRatioScore;
	}

	public static String getDrvRegTime() {
		return drvRegTime;
	}

	public static void setDrvRegTime(String drvRegTime) {
		BradeLorHelper.drvRegTime = drvRegTime;
	}

	public static String getDrvGlobalTime() {
		return drvGlobalTime;
	}

	public static void setDrvGlobalTime(String drvGlobalTime) {
		BradeLorHelper.drvGlobalTime = drvGlobalTime;
	}

	public static float getDrvAvrSpeedWithoutZero() {
		return drvAvrSpeedWithoutZero;
	}

	public static void setDrvAvrSpeedWithoutZero(float drvAvrSpeedWithoutZero) {
		BradeLorHelper.drvAvrSpeedWithoutZero = drvAvrSpeedWithoutZero;
	}

	public static float getDrvAvrChangeSpeed() {
		return drvAvrChangeSpeed;
	}

	public static void setDrvAvrChangeSpeed(float drvAvrChangeSpeed) {
		BradeLorHelper.drvAvrChangeSpeed = drvAvrChangeSpeed;
	}

	public static String getDrvNightTime() {
		return drvNightTime;
	}

	public static void setDrvNightTime(String drvNightTime) {
		BradeLorHelper.drvNightTime = drvNightTime;
	}

	public static String getDrvTimeWithoutZero() {
		return drvTimeWithoutZero;
	}

	public static void setDrvTimeWithoutZero(String drvTimeWithoutZero) {
		BradeLorHelper.drvTimeWithoutZero = drvTimeWithoutZero;
	}

	public static String getDrvSpeedingTime() {
		return drvSpeedingTime;
	}

	public static void setDrvSpeedingTime(String drvSpeedingTime) {
		BradeLorHelper.drvSpeedingTime = drvSpeedingTime;
	}

	public static String getDrvHighRpmTime() {
		return drvHighRpmTime;
	}

	public static void setDrvHighRpmTime(String drvHighRpmTime) {
		BradeLorHelper.drvHighRpmTime = drvHighRpmTime;
	}

	public static float getDrvNightDistance() {
		return drvNightDistance;
	}

	public static void setDrvNightDistance(float drvNightDistance) {
		BradeLorHelper.drvNightDistance = drvNightDistance;
	}

	public static String getDrvCustomID() {
		return drvCustomID;
	}

	public static void setDrvCustomID(String drvCustomID) {
		BradeLorHelper.drvCustomID = drvCustomID;
	}

	public static String getDrvStartAddress() {
		return drvStartAddress;
	}

	public static void setDrvStartAddress(String drvStartAddress) {
		BradeLorHelper.drvStartAddress = drvStartAddress;
	}

	/**
	 * Returns a Double boxed from the primitive field, so it is never null. It reads 0 until set
	 * and again after initJaltetraData.
	 */
	public static Double getDrvStartLatitude() {
		return drvStartLatitude;
	}

	public static void setDrvStartLatitude(double drvStartLatitude) {
		BradeLorHelper.drvStartLatitude = drvStartLatitude;
	}

	public static Double getDrvStartLongitude() {
		return drvStartLongitude;
	}

	public static void setDrvStartLongitude(double drvStartLongitude) {
		BradeLorHelper.drvStartLongitude = drvStartLongitude;
	}
	public static float getDrvStartOdometer() {
		return drvStartOdometer;
	}

	public static void setDrvStartOdometer(float drvStartOdometer) {
		BradeLorHelper.drvStartOdometer = drvStartOdometer;
	}
	
	public static float getDrvFinishOdometer() {
		return drvFinishOdometer;
	}

	public static void setDrvFinishOdometer(float drvFinishOdometer) {
		BradeLorHelper.drvFinishOdometer = drvFinishOdometer;
	}
	
	/**
	 * Clears per-drive values to 0, false or null before a new record is built. recordId,
	 * drvValue, drvKey, drvIsHidden and haveToSetDrvStartAddress keep their values, so a record
	 * saved after this call still carries the previous identifiers unless they are set again.
	 */
	public void initJaltetraData() {
		try {
			drvStartTime = null;
		    drvFinishTime = null;
		    drvLatitude = 0;
		    drvLongitude = 0;
		    drvAddress = null;
		    drvAvrFuelRatio = 0;
		    drvAvrSpeed = 0;
		    drvAvrRpm = 0;
		    drvAvrEngineCoolantTemp = 0;
		    drvAvrEngineOilTemp = 0;
		    drvIdlingTime = null;
		    drvIdlingFuelUse = 0;
		    drvFuelCutTime = null;
		    drvRapidAccelCount = 0;
		    drvRapidDecelCount = 0;
		    drvDistance = 0;
		    drvTime = null;
		    drvFuelUse = 0;
		    drvFuelCost = 0;
		    drvSafeInTime = null;
		    drvSafeInScore = 0;
		    drvSafeInCount = 0;
		    drvEcoTime = null;
		    drvEcoScore = 0;
		    drvEcoCount = 0;
		    drvEventCount = 0;
		    drvLastValue = false;
		    drvUploadTime = null;
		    drvUpdateTime = null;
		    jaltetraID = null;
		    drvFuelRatioScore = 0;
		    drvRegTime = null;
		    drvGlobalTime = null;
		    drvCustomID = null;
		    drvStartAddress = null;
		    drvStartOdometer = 0;
		    drvFinishOdometer = 0;
		    drvStartLatitude = 0;
		    drvStartLongitude = 0;
		    
		    // The fields from here on are the extra statistics that every save call passes after
		    // drvGlobalTime.
		    drvAvrSpeedWithoutZero = 0;
		    drvAvrChangeSpeed = 0;
		    drvNightTime = null;
		    drvTimeWithoutZero = null;
		    drvSpeedingTime = null;
		    drvHighRpmTime = null;
		    drvNightDistance = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the statics exactly as they stand: the stored update, registration and global times
	 * go in unchanged and userSN is passed as 0. saveJaltetraDataInsert, by contrast, stamps fresh
	 * times. A null DAO skips the write silently, and any exception is printed and swallowed, so
	 * the caller gets no sign of failure.
	 */
	public void saveJalteTraToDataBase(Context context) {
		try {
			// Every DAO lookup in this class passes the same name, null and 23 to getInstance, so
			// keep them identical when changing any one of them.
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			if (drvDao != null) {
				// Argument order is positional and matches the constructor call in
				// getCurrentJaltetra. Swapping two same-typed neighbours, such as drvStartOdometer
				// and drvFinishOdometer, still compiles but hands each value to the other's slot.
				drvDao.saveJalteTraData(recordId, drvValue, 0, drvKey, 
						drvIsHidden, drvStartTime, drvFinishTime, drvLatitude, 
						drvLongitude, drvAddress, drvAvrFuelRatio, drvAvrSpeed, 
						drvAvrRpm, drvAvrEngineCoolantTemp, drvAvrEngineOilTemp, 
						drvIdlingTime, drvIdlingFuelUse, drvFuelCutTime, 
						drvRapidAccelCount, drvRapidDecelCount, drvDistance, 
						drvTime, drvFuelUse, drvFuelCost, drvSafeInTime, 
						drvSafeInScore, drvSafeInCount, drvEcoTime, drvEcoScore, 
						drvEcoCount, drvEventCount, drvLastValue, drvUploadTime, 
						drvUpdateTime, jaltetraID, drvFuelRatioScore, drvRegTime, 
						drvGlobalTime, 
						drvAvrSpeedWithoutZero, 
						drvAvrChangeSpeed, 
						drvNightTime, 
						drvTimeWithoutZero, 
						drvSpeedingTime, 
						drvHighRpmTime, 
						drvNightDistance,
						drvCustomID,
						drvStartAddress, drvStartOdometer, drvFinishOdometer, drvStartLatitude, drvStartLongitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the whole list to JALTETRA_insert in one call. There is no null check on the DAO here,
	 * so a null instance ends in a NullPointerException that the catch prints and swallows, as it
	 * does any insert failure.
	 */
	public void saveJaltetraServerData(Context context, ArrayList<BradeLor> arrayList) {
		try {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			drvDao.JALTETRA_insert(arrayList);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stamps one local time into both the update-time and registration-time slots, and takes a
	 * fresh global time. Both override whatever the static fields hold. The trailing values from
	 * drvAvrSpeedWithoutZero on are read from the statics directly rather than from jaltetra, which
	 * was built from the same statics.
	 */
	public void saveJaltetraDataInsert(Context context, int cmd, int sn, String key) {
		try {
			DateUtil gTime = new DateUtil();
			// Read once so that the update-time and registration-time slots receive the identical
			// string. The global time is taken separately from a second DateUtil.
			String localTime = gTime.getRealTime();
			
			BradeLor jaltetra = getCurrentJaltetra();
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			// Counting from 1, position 34 takes localTime in place of jaltetra.drvUpdateTime,
			// position 37 takes it again in place of jaltetra.drvRegTime, and position 38 takes
			// the fresh global time.
			drvDao.saveJalteTraData(jaltetra._id, jaltetra.drvValue, jaltetra.userSN, jaltetra.drvKey, 
					jaltetra.drvIsHidden, jaltetra.drvStartTime, jaltetra.drvFinishTime, jaltetra.drvLatitude, 
					jaltetra.drvLongitude, jaltetra.drvAddress, jaltetra.drvAvrFuelRatio, jaltetra.drvAvrSpeed, 
					jaltetra.drvAvrRpm, jaltetra.drvAvrEngineCoolantTemp, jaltetra.drvAvrEngineOilTemp, 
					jaltetra.drvIdlingTime, jaltetra.drvIdlingFuelUse, jaltetra.drvFuelCutTime, jaltetra.drvRapidAccelCount, 
					jaltetra.drvRapidDecelCount, jaltetra.drvDistance, jaltetra.drvTime, jaltetra.drvFuelUse, 
					jaltetra.drvFuelCost, jaltetra.drvSafeInTime, jaltetra.drvSafeInScore, jaltetra.drvSafeInCount, 
					jaltetra.drvEcoTime, jaltetra.drvEcoScore, jaltetra.drvEcoCount, jaltetra.drvEventCount, 
					jaltetra.drvLastValue, jaltetra.drvUploadTime, localTime, jaltetra.jaltetraID, jaltetra.drvFuelRatioScore, localTime, new DateUtil().getGlobalTime(), 
					drvAvrSpeedWithoutZero, 
					drvAvrChangeSpeed, 
					drvNightTime, 
					drvTimeWithoutZero, 
					drvSpeedingTime, 
					drvHighRpmTime, 
					drvNightDistance, 
					drvCustomID, 
					drvStartAddress, drvStartOdometer, drvFinishOdometer, drvStartLatitude, drvStartLongitude);
			// JALTETRA_insert receives only cmd, sn and key, no record fields, so it has to run
			// after saveJalteTraData has been given the values above.
			drvDao.JALTETRA_insert(cmd, sn, key);
		} catch (Exception e) {
			// A failure in either DAO call ends here. If saveJalteTraData throws, JALTETRA_insert
			// never runs.
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like the insert path, with three differences. The key parameter fills the update-time
	 * slot, the existing registration time is kept, and only the global time is refreshed.
	 * JALTETRA_upDate(cmd, sn) then runs.
	 */
	public void saveJaltetraDataUpdate(Context context, int cmd, int sn, String key) {
		try {
			// Snapshot first; its drvRegTime is passed back unchanged, so the stored registration
			// time survives the update.
			BradeLor jaltetra = getCurrentJaltetra();
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			
			drvDao.saveJalteTraData(jaltetra._id, jaltetra.drvValue, jaltetra.userSN, jaltetra.drvKey, 
					jaltetra.drvIsHidden, jaltetra.drvStartTime, jaltetra.drvFinishTime, jaltetra.drvLatitude, 
					jaltetra.drvLongitude, jaltetra.drvAddress, jaltetra.drvAvrFuelRatio, jaltetra.drvAvrSpeed, 
					jaltetra.drvAvrRpm, jaltetra.drvAvrEngineCoolantTemp, jaltetra.drvAvrEngineOilTemp, 
					jaltetra.drvIdlingTime, jaltetra.drvIdlingFuelUse, jaltetra.drvFuelCutTime, jaltetra.drvRapidAccelCount, 
					jaltetra.drvRapidDecelCount, jaltetra.drvDistance, jaltetra.drvTime, jaltetra.drvFuelUse, 
					jaltetra.drvFuelCost, jaltetra.drvSafeInTime, jaltetra.drvSafeInScore, jaltetra.drvSafeInCount, 
					jaltetra.drvEcoTime, jaltetra.drvEcoScore, jaltetra.drvEcoCount, jaltetra.drvEventCount, 
					jaltetra.drvLastValue, jaltetra.drvUploadTime, key, jaltetra.jaltetraID, jaltetra.drvFuelRatioScore, 
					
					jaltetra.drvRegTime, new DateUtil().getGlobalTime(),
					drvAvrSpeedWithoutZero, 
					drvAvrChangeSpeed, 
					drvNightTime, 
					drvTimeWithoutZero, 
					drvSpeedingTime, 
					drvHighRpmTime, 
					drvNightDistance, 
					drvCustomID, 
					drvStartAddress, drvStartOdometer, drvFinishOdometer, drvStartLatitude, drvStartLongitude);
			// Runs only when saveJalteTraData returned normally. An exception from either call is
			// printed and swallowed.
			drvDao.JALTETRA_upDate(cmd, sn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<BradeLor> getJaltetraAllArrayList(Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		// The empty list created above is replaced by the DAO result, so the caller gets exactly
		// what the DAO returns. The same pattern recurs in the list getters below.
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayAllJALTETRA();
		return alist;
	}
	
	public ArrayList<BradeLor> getAscJaltetraArrayList(int cmd, Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.ascArrayJALTETRA(cmd);
		return alist;
	}
	
	public ArrayList<BradeLor> getJaltetraList(Context context, int drvsrc, String date) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.getJaltetraList(drvsrc, date);
		return alist;
	}

	public ArrayList<BradeLor> getMiteBexList(Context context,
			int userSN, String selectedDate) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.getMiteBexList(userSN, selectedDate);
		return alist;
	}
	
	public ArrayList<BradeLor> getJaltetraArrayList(int cmd, Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayJALTETRA(cmd);
		return alist;
	}
	
	/**
	 * Returns only the first row the DAO matches for cmd and sn, or null when that list is empty,
	 * so callers must handle null.
	 */
	public BradeLor getDrvValueJaltetra(Context context, int cmd, int sn) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayJALTETRA(cmd, sn);
		if (!alist.isEmpty()) {
			return alist.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Takes the context from AppContextHolder and the user SN from CarInfoManager instead of from
	 * parameters, so both must be set up before this is called.
	 */
	public ArrayList<BradeLor> getOriginJaltetraArrayList(String date) {
		JalteTraDao drvDao = JalteTraDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayOriginJALTETRA(CarInfoManager.getUserSN(), date);
		return alist;
	}
	
	/**
	 * Uses the same sources of context and user SN as the single-date overload, but with a start
	 * time and an end time.
	 */
	public ArrayList<BradeLor> getOriginJaltetraArrayList(String startTime, String endTime) {
		JalteTraDao drvDao = JalteTraDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayOriginJALTETRA(CarInfoManager.getUserSN(), startTime, endTime);
		return alist;
	}
	
	public ArrayList<BradeLor> getJaltetraWithDrvCustomID(String id) {
		JalteTraDao drvDao = JalteTraDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayJalteTraWithCustomID(id);
		return alist;
	}
	
	/**
	 * This overload and the next one differ only in where the context comes from; both pass the
	 * BradeLor and the new ID to the same DAO method.
	 */
	public void updateDrvCustomID(Context context, BradeLor jaltetra, String returnCustomID) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.updateDrvCustomID(jaltetra, returnCustomID);
	}
	
	public void updateDrvCustomID(BradeLor jaltetra, String returnCustomID) {
		JalteTraDao drvDao = JalteTraDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
		drvDao.updateDrvCustomID(jaltetra, returnCustomID);
	}
	
	/**
	 * Matches the row by jaltetraID rather than by a BradeLor, again through the main context.
	 */
	public void updateDrvCustomID(String customID, String jaltetraID) {
		JalteTraDao drvDao = JalteTraDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
		drvDao.updateDrvCustomID(customID, jaltetraID);
	}
	
	/**
	 * Only the address is passed, so which row receives it is decided inside the DAO.
	 */
	public void updateDrvStartAddress(Context context, String addr) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.updateDrvStartAddress(addr);
	}
	
	/**
	 * As with updateDrvStartAddress, only the values are passed and the DAO chooses the row.
	 */
	public void updateDrvStartLatLng(Context context, double lat, double lng) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.updateDrvStartLatLng(lat, lng);
	}
	
	/**
	 * The caller's localTime goes to the DAO together with a fresh real time and global time, each
	 * from its own DateUtil. Failures are printed and swallowed.
	 */
	public void updateAddress(Context context, int cmd, int sn, String localTime) {
		try {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			
			drvDao.updateAddress(cmd, sn, localTime, new DateUtil().getRealTime(), new DateUtil().getGlobalTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes sn and drvUniqueN straight to the DAO's getAvgDrvScore; any averaging happens there.
	 */
	public ArrayList<MiteBexGraphData> getAvrDrvScore(Context context, int sn, String drvUniqueN) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<MiteBexGraphData> alist = new ArrayList<MiteBexGraphData>();
		alist = drvDao.getAvgDrvScore(sn, drvUniqueN);
		return alist;
	}
	
	/**
	 * month goes to the DAO as a plain int; the grouping into graph points is done inside the DAO.
	 */
	public ArrayList<MiteBexGraphData> getAvrDrvScoreGraphData(Context context, int sn, int month) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<MiteBexGraphData> alist = new ArrayList<MiteBexGraphData>();
		alist = drvDao.getAvrDrvScoreGraphData(sn, month);
		return alist;
	}
	
	public ArrayList<BradeLor> getJaltetraStyleArrayList(int cmd, Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.arrayDrvingStyleJALTETRA(cmd);
		return alist;
	}
	
	// Returns "<six days before the latest finish time>,<latest finish time>", or "null"
	public String getLastDrivingTime(Context context) {
		try {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
			// Reads the full list for the current CarInfoManager user SN. Any exception from here
			// on, apart from the ParseException handled below, reaches the outer catch and becomes
			// "null".
			alist = drvDao.getJaltetraList(CarInfoManager.getUserSN());
			// The failure value on every path is the text "null", not a Java null, so callers have
			// to compare strings.
			String dateTime = "null";
			
			if (alist.size() == 0) {
				return "null";
			}
			
			// LastDrivingTimeComparator compares drvFinishTime strings in reverse order, so index
			// 0 holds the latest finish. This is chronological only because yyyyMMddHHmmss strings
			// of equal length sort the same way as the times they encode.
			Collections.sort(alist, new LastDrivingTimeComparator());
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
			try {
				Date date = dateFormat.parse(alist.get(0).drvFinishTime);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// Moves back six calendar days, and Calendar carries the move across month and
				// year ends. A finish at 18:30:00 on the 15th gives a start at 18:30:00 on the
				// 9th, a span of seven days counting both ends.
				c.add(Calendar.DATE, -6);
				dateTime = dateFormat.format(c.getTime()) + "," + alist.get(0).drvFinishTime;
			} catch (ParseException e) {
				// A ParseException leaves dateTime as "null", so the result is "null" even though
				// rows exist.
				e.printStackTrace();
			}
			
			return dateTime;
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}
	}
	
	/**
	 * Does the same computation as getLastDrivingTime, but over getJaltetraStyleList with
	 * LastDrivingStyleTimeComparator. There is no outer try, so exceptions from the DAO or from a
	 * null list reach the caller instead of becoming "null".
	 */
	public String getLastDrivingStyleTime(Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> alist = new ArrayList<BradeLor>();
		alist = drvDao.getJaltetraStyleList(CarInfoManager.getUserSN());
		String dateTime = "null";
		
		if (alist.size() == 0) {
			return "null";
		}
		
		Collections.sort(alist, new LastDrivingStyleTimeComparator());
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
		try {
			Date date = dateFormat.parse(alist.get(0).drvFinishTime);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DATE, -6);
			dateTime = dateFormat.format(c.getTime()) + "," + alist.get(0).drvFinishTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateTime;
	}
	
	/**
	 * A null context returns null rather than an empty list; otherwise the DAO's list is returned
	 * as it is.
	 */
	public ArrayList<BradeLor> getTimeJaltetraStyleData(Context context, int usersn, String startdate, String enddate) {
		ArrayList<BradeLor> arr = new ArrayList<BradeLor>();
		if (context != null) {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			return drvDao.getTimeJaltetraStyleData(usersn, startdate, enddate); 
		}
		return null;
	}
	
	/**
	 * Same null-on-missing-context rule as getTimeJaltetraStyleData.
	 */
	public ArrayList<BradeLor> getTimeJaltetraData(Context context, int usersn, String startdate, String enddate) {
		ArrayList<BradeLor> arr = new ArrayList<BradeLor>();
		if (context != null) {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			return drvDao.getTimeJaltetraData(usersn, startdate, enddate); 
		}
		return null;
	}
	
	/**
	 * Reverse-geocodes a coordinate to the first address line of the first result. It returns null
	 * when either coordinate is exactly 0, when the context is null, when there is no active
	 * network, when the geocoder throws, or when it finds nothing.
	 */
	public String getAddressInfo(double targetLatitude, double targetLongitude, Context context) {
		
		if (targetLatitude == 0 || targetLongitude == 0) {
			return null;
		}
		if (context == null) return null;
		Geocoder geocoder = new Geocoder(context);

		boolean usable = false;
		
		try {
			ConnectivityManager cm =
			        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any non-null active NetworkInfo counts as usable. An exception while reading it
			// leaves usable false, and the method then returns null.
			if (cm != null && cm.getActiveNetworkInfo() != null) {
				usable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if (!usable) {
			return null;
		}
		
		List<Address> list = null;
		
		try {
			// Asks for up to two results but reads only the first. getFromLocation is a blocking
			// call that waits for the geocoding service to answer.
			list = geocoder.getFromLocation(targetLatitude, targetLongitude, 2);
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}

		if (list == null) {
			return null;
		} else if (list.size() > 0) {
		
				return list.get(0).getAddressLine(0);
		}
		return null;
	}
	
	public void checkJaltetraID(Context context) {
			JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
			drvDao.checkJaltetraID();
	}
	
	public void firstKeyReset(Context context) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.firstKeyReset();
	}
	
	/**
	 * The int id reaches the DAO as its decimal string, so 42 becomes "42".
	 */
	public void deleteJaltetra(Context context, int _id) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.deleteJaltetra(String.valueOf(_id));
	}
	
	/**
	 * Takes the context from AppContextHolder. The DAO call receives, in order, the local user SN,
	 * serverUserSN, the CommonUtils real-time string and a DateUtil global time.
	 */
	public void jaltetraReset(int serverUserSN) {
		Context context = AppContextHolder.getMainContext();
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		String date = CommonUtils.getRealTimeString();
		DateUtil gTime = new DateUtil();
		drvDao.jaltetraHiddenTrue(CarInfoManager.getUserSN(), serverUserSN, date, gTime.getGlobalTime());
	}
	
	/**
	 * Like jaltetraReset, but ignoreSrc takes the slot where jaltetraReset passes the local user SN,
	 * and the caller supplies the context.
	 */
	public void jaltetraResetIgnore(Context context, int serverUserSN, int ignoreSrc) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		String date = CommonUtils.getRealTimeString();
		DateUtil gTime = new DateUtil();
		drvDao.jaltetraIgnoreHiddenTrue(ignoreSrc, serverUserSN, date, gTime.getGlobalTime());
	}
	
	/**
	 * This getter and the ones that follow, through getDrvKey, forward straight to DAO methods,
	 * and any aggregation happens there.
	 */
	public float getLastMileage(Context context, int serverUserSN) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getLastMileage(serverUserSN);
	}
	
	public float getAvgMileage(Context context, int serverUserSN) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getAvgMileage(serverUserSN);
	}
	
	public float getAvgFuelRatio(Context context, int userSN, String date1, String date2) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getAvgFuelRatio(userSN, date1, date2);
	}
	
	public float getTotalDistance(Context context, int userSN) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getTotalDistance(userSN);
	}
	
	public float getTotalDistance(Context context, int userSN, String date) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getTotalDistance(userSN, date);
	}
	
	public String getDrvKey(Context context, int userSN, int serverId) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		return drvDao.getDrvKey(userSN, serverId);
	}
	
	/**
	 * Averages the non-zero drvEcoScore values over the current user's style records whose finish
	 * day lies between firstDate and secondDate, both inclusive and given as yyyyMMdd ints. Zero
	 * scores are left out of both the sum and the count. Example: in-range scores of 80, 0 and 90
	 * give (80 + 90) / 2 = 85.
	 */
	public float getAvgEconomyScore(Context context, int firstDate, int secondDate) {
		float count = 0, avgScore = 0;
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> drvList = drvDao.getJaltetraStyleList(CarInfoManager.getUserSN());
		for (BradeLor jaltetra : drvList) {
			// Takes the yyyyMMdd prefix of drvFinishTime as an int for the range test. A finish
			// time shorter than eight characters, or one with non-digits in that prefix, throws an
			// exception that is not caught here, so the whole average fails.
			int finishTime = Integer.parseInt(jaltetra.drvFinishTime.substring(0, 8));
			if (firstDate <= finishTime && finishTime <= secondDate) {
				if (jaltetra.drvEcoScore != 0) {
					count++;
					avgScore = avgScore + jaltetra.drvEcoScore;
				}
			}
		}
		
		// The count check turns "nothing counted" into 0; without it, 0f / 0f would return NaN.
		if (count != 0) {
			avgScore = avgScore / count;
		}
		return avgScore;
	}
	
	/**
	 * Applies the same rule as getAvgEconomyScore to drvSafeInScore, including the yyyyMMdd prefix
	 * test and the exclusion of zeros.
	 */
	public float getAvgSafeInScore(Context context, int firstDate, int secondDate) {
		float count = 0, avgScore = 0;
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		ArrayList<BradeLor> drvList = drvDao.getJaltetraStyleList(CarInfoManager.getUserSN());
		for (BradeLor jaltetra : drvList) {
			int finishTime = Integer.parseInt(jaltetra.drvFinishTime.substring(0, 8));
			if (firstDate <= finishTime && finishTime <= secondDate) {
				if (jaltetra.drvSafeInScore != 0) {
					count++;
					avgScore = avgScore + jaltetra.drvSafeInScore;
				}
			}
		}
		
		if (count != 0) {
			avgScore = avgScore / count;
		}
		return avgScore;
	}
	
	/**
	 * Sorting ascending and then reversing puts the highest score at index 0. An empty list gives
	 * "0" with no decimal. Otherwise a score of 100 or more is shown as 99.9, and "%.1f" rounds
	 * half up in the default locale, so 87.46 becomes "87.5" and may use a comma as the decimal
	 * mark.
	 */
	public String getBestEconomyScore(Context context, String firstDate, String secondDate) {
		String bestEco;
		ArrayList<Float> drvEcoList = getEcoScoreList(context, firstDate, secondDate);
		Collections.sort(drvEcoList);
		Collections.reverse(drvEcoList);
		
		if (drvEcoList.size() == 0) {
			return "0";
		}
		double bestEcoScore = drvEcoList.get(0);
		if (bestEcoScore >= 100) {
			bestEcoScore = 99.9;
		}
		bestEco = String.format("%.1f", bestEcoScore);
		return bestEco;
	}
	
	/**
	 * Works like getBestEconomyScore, but over the non-zero drvSafeInScore values.
	 */
	public String getBestSafeInScore(Context context, String firstDate, String secondDate) {
		String bestSafeIn;
		ArrayList<Float> drvSafeInList = getSafeInScoreList(context, firstDate, secondDate);
		Collections.sort(drvSafeInList);
		Collections.reverse(drvSafeInList);

		if (drvSafeInList.size() == 0) {
			return "0";
		}
		
		double bestSafeInScore = drvSafeInList.get(0);
		if (bestSafeInScore >= 100) {
			bestSafeInScore = 99.9;
		}
		bestSafeIn = String.format("%.1f", bestSafeInScore);
		return bestSafeIn;
	}
	
	/**
	 * An ascending sort puts the lowest non-zero score first, because getEcoScoreList drops zeros.
	 * The empty result, the 99.9 cap and the one-decimal format are the same as in
	 * getBestEconomyScore.
	 */
	public String getWorstEconomyScore(Context context, String firstDate, String secondDate) {
		String worstEco;
		ArrayList<Float> drvEcoList = getEcoScoreList(context, firstDate, secondDate);
		Collections.sort(drvEcoList);

		if (drvEcoList.size() == 0) {
			return "0";
		}
		double worstEcoScore = drvEcoList.get(0);
		if (worstEcoScore >= 100) {
			worstEcoScore = 99.9;
		}
		worstEco = String.format("%.1f", worstEcoScore);
		return worstEco;
	}
	
	/**
	 * Works like getWorstEconomyScore, but over the drvSafeInScore values.
	 */
	public String getWorstSafeInScore(Context context, String firstDate, String secondDate) {
		String worstSafeIn;
		ArrayList<Float> drvSafeInList = getSafeInScoreList(context, firstDate, secondDate);
		Collections.sort(drvSafeInList);

		if (drvSafeInList.size() == 0) {
			return "0";
		}
		double worstSafeInScore = drvSafeInList.get(0);
		if (worstSafeInScore >= 100) {
			worstSafeInScore = 99.9;
		}
		worstSafeIn = String.format("%.1f", worstSafeInScore);
		return worstSafeIn;
	}
	
	/**
	 * Builds the start and end of the query range by passing firstDate with "000000" and
	 * secondDate with "235959" to DataSetItemMapper.concat. Unlike the average methods, the date
	 * filtering happens in the DAO and the dates arrive as strings. Only non-zero eco scores are
	 * kept, in the order the DAO returns them.
	 */
	public final ArrayList<Float> getEcoScoreList(Context context, String firstDate, String secondDate) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		String firstTime = DataSetItemMapper.concat(firstDate, "000000");
		String secondTime = DataSetItemMapper.concat(secondDate, "235959");
		
		ArrayList<BradeLor> drvList = drvDao.getTimeJaltetraStyleData(CarInfoManager.getUserSN(), firstTime, secondTime);
		ArrayList<Float> ecoScoreList = new ArrayList<Float>();
		
		for (BradeLor jaltetra : drvList) {
			// A score of exactly 0 counts as no score and is dropped, so it can never be the best
			// or the worst.
			if (jaltetra.drvEcoScore != 0) {
				ecoScoreList.add(jaltetra.drvEcoScore);
			}
		}
		return ecoScoreList;
	}
	
	/**
	 * Mirrors getEcoScoreList for drvSafeInScore; the list feeds getBestSafeInScore and
	 * getWorstSafeInScore.
	 */
	public final ArrayList<Float> getSafeInScoreList(Context context, String firstDate, String secondDate) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		String firstTime = DataSetItemMapper.concat(firstDate, "000000");
		String secondTime = DataSetItemMapper.concat(secondDate, "235959");
		
		ArrayList<BradeLor> drvList = drvDao.getTimeJaltetraStyleData(CarInfoManager.getUserSN(), firstTime, secondTime);
		ArrayList<Float> safeScoreList = new ArrayList<Float>();
		
		
		for (BradeLor jaltetra : drvList) {
			if (jaltetra.drvSafeInScore != 0) {
				safeScoreList.add(jaltetra.drvSafeInScore);
			}
		}
		return safeScoreList;
	}
	
	/**
	 * Forwards key, value and both scores unchanged, and the DAO decides which row they update.
	 */
	public void updateSafeEcoScore(Context context, int key, int value, float safeScore, float ecoScore) {
		JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
		drvDao.updateSafeEcoScore(key, value, safeScore, ecoScore);
	}
}
