/*
 * Stores and reads per-drive records in the JALTETRA SQLite table through the handles held by
 * CarDbHelper, which getInstance sets up when they are missing. A drive is written in two steps:
 * saveJalteTraData copies its values into static fields, and JALTETRA_insert or JALTETRA_upDate
 * then turns those fields into SQL, so the save has to come first. Every query that yields
 * BradeLor objects passes its cursor to readDrvRecords, which maps the 51 columns by position.
 * Upload state lives in drvKey, drvUploadTime and drvUpdateTime. getJaltetraUploadList and
 * getNeedJaltetraDataUploadData select rows by these columns, setDrvKey and
 * refreshJaltetraUploadTime reset them after an upload, and several edit methods raise
 * drvUpdateTime so the edited row is picked up again.
 */
package ge;

import app.text.DataSetItemMapper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.IdKeyData;

import java.util.ArrayList;

import app.infocar.CarDbHelper;
import app.drarerex.MiteBexGraphData;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.log.ErrorLogWriter;

/**
 * Reads and writes the JALTETRA table through the shared CarDbHelper handles. Most text values pass
 * through String.valueOf, which turns a null reference into the four letters "null". That is why
 * the queries below compare against the text 'null' instead of testing IS NULL.
 */
public final class JalteTraDao {

	/**
	 * Makes sure CarDbHelper has its instance and both database handles before any query runs,
	 * then returns a new JalteTraDao on every call. The DAO keeps no per-instance state, so all
	 * instances work through the same static handles and the same static drive fields.
	 */
	public static synchronized JalteTraDao getInstance(Context c, String databaseName,
			SQLiteDatabase.CursorFactory factory, int version) {

		// If any one of the three is missing, the helper is fetched again through
		// CarDbHelper.getInstance. When all three are present, the context, name, factory and
		// version arguments are not used.
		if (CarDbHelper.sInstance == null
				|| CarDbHelper.writeableDataBase == null
				|| CarDbHelper.readableDataBase == null) {
			// The application context is passed rather than the caller's own, so the helper keeps
			// no reference to a short-lived context such as an activity.
			CarDbHelper.sInstance = CarDbHelper.getInstance(
					c.getApplicationContext(), databaseName, factory, version);
		}
		JalteTraDao jalteTraDao = new JalteTraDao();
		return jalteTraDao;
	}
	
	// saveJalteTraData 로 저장되고 JALTETRA_insert / JALTETRA_upDate 에서 사용되는 값
	public static String			drvStartTime, drvFinishTime, drvAddress, drvIdlingTime, drvFuelCutTime,
									drvTime, drvSafeInTime, drvEcoTime, drvUploadTime, drvUpdateTime, 
									drvRegTime, drvGlobalTime, drvNightTime, drvTimeWithoutZero,
									drvSpeedingTime, drvHighRpmTime, drvStartAddress, drvCustomID; 
	/**
	 * These fields are static even though saveJalteTraData assigns them through this. A save on any
	 * instance is therefore what the next JALTETRA_insert or JALTETRA_upDate on any instance writes.
	 */
	public static float 			drvAvrFuelRatio, drvAvrSpeed, drvAvrRpm, drvAvrEngineCoolantTemp,
									drvAvrEngineOilTemp, drvIdlingFuelUse, drvDistance, drvFuelUse,
									drvFuelCost, drvSafeInScore, drvEcoScore, drvFuelRatioScore,
									drvAvrSpeedWithoutZero, drvAvrChangeSpeed, drvNightDistance,
									drvStartOdometer, drvFinishOdometer;
	/**
	 * JALTETRA_insert binds these coordinates as numbers, while JALTETRA_upDate writes drvLatitude
	 * and drvLongitude straight into its SQL text. Only the insert writes drvStartLatitude and
	 * drvStartLongitude.
	 */
	public static double 			drvLatitude, drvLongitude, drvStartLatitude, drvStartLongitude;
	/**
	 * Both the insert and the update write these counts into the SQL text as plain integers,
	 * without placeholders.
	 */
	public static int 				drvRapidAccelCount, drvRapidDecelCount, drvSafeInCount, drvEcoCount;
	/**
	 * Only JALTETRA_upDate reads this flag and writes it as 1 for true and 0 for false.
	 * JALTETRA_insert stores 0 in that column no matter what the flag holds.
	 */
	public static boolean 			drvLastValue;
	public static int 				drvEventCount;

	/********************************************
	 *	차량 주행 데이터 입력
	 ********************************************/	
	public void JALTETRA_insert (int drvValue, int userSN, String jaltetraID){
		// If this shared handle is null, beginTransaction throws inside the try. The catch prints
		// the exception, and the finally skips endTransaction because of its null check.
		SQLiteDatabase db = CarDbHelper.writeableDataBase;
		StringBuilder str = new StringBuilder();	
		ArrayList<Object> args = new ArrayList<Object>();
		// Text and decimal fields go through placeholders, so args must get its values in the same
		// order as the "?" marks. Whole numbers are written into the SQL text directly.
		str.append("?, "); args.add(String.valueOf(drvStartTime));
		str.append("?, "); args.add(String.valueOf(drvFinishTime));
		// Decimal values are bound as numbers. SQLite stores a bound NaN as NULL, so such a value
		// does not make the insert fail.
		str.append("?, "); args.add(drvLatitude);
		str.append("?, "); args.add(drvLongitude);
		str.append("?, "); args.add(String.valueOf(drvAddress));
		str.append("?, "); args.add(drvAvrFuelRatio);
		str.append("?, "); args.add(drvAvrSpeed);
		str.append("?, "); args.add(drvAvrRpm);
		str.append("?, "); args.add(drvAvrEngineCoolantTemp);
		str.append("?, "); args.add(drvAvrEngineOilTemp);
		str.append("?, "); args.add(String.valueOf(drvIdlingTime));
		str.append("?, "); args.add(drvIdlingFuelUse);
		str.append("?, "); args.add(String.valueOf(drvFuelCutTime));
		str.append(drvRapidAccelCount + ", ");
		str.append(drvRapidDecelCount + ", ");
		str.append("?, "); args.add(drvDistance);
		str.append("?, "); args.add(String.valueOf(drvTime));
		str.append("?, "); args.add(drvFuelUse);
		str.append("?, "); args.add(drvFuelCost);
		str.append("?, "); args.add(String.valueOf(drvSafeInTime));
		str.append("?, "); args.add(drvSafeInScore);
		str.append(drvSafeInCount + ", ");
		str.append("?, "); args.add(String.valueOf(drvEcoTime));
		str.append("?, "); args.add(drvEcoScore);
		str.append(drvEcoCount + ", ");
		str.append(drvEventCount + ", ");
		// This is column 31, drvLastValue. A new row starts at 0, and only JALTETRA_upDate sets it
		// here.
		str.append(" 0 , ");
		str.append("? , "); args.add(String.valueOf(drvUploadTime));
		str.append("? , "); args.add(String.valueOf(drvUpdateTime));
		str.append("? , "); args.add(String.valueOf(jaltetraID));
		str.append("? , "); args.add(drvFuelRatioScore);
		str.append("? , "); args.add(String.valueOf(drvRegTime));
		str.append("?, "); args.add(String.valueOf(drvGlobalTime));
		str.append("?, "); args.add(drvAvrSpeedWithoutZero);
		str.append("?, "); args.add(drvAvrChangeSpeed);
		str.append("?, "); args.add(String.valueOf(drvNightTime));
		str.append("?, "); args.add(String.valueOf(drvTimeWithoutZero));
		str.append("?, "); args.add(String.valueOf(drvSpeedingTime));
		str.append("?, "); args.add(String.valueOf(drvHighRpmTime));
		str.append("?, "); args.add(drvNightDistance);
		str.append("?, "); args.add(String.valueOf(drvCustomID));
		str.append("?, "); args.add(String.valueOf(drvStartAddress));
		// The odometers are quoted as the Java text of the float, so 1234.5f is written as
		// '1234.5'. readDrvRecords reads them back with getFloat at positions 47 and 48.
		str.append("'" + drvStartOdometer + "', ");
		str.append("'" + drvFinishOdometer + "', ");
		str.append("?, "); args.add(drvStartLatitude);
		// The VALUES list names no columns, so its order has to match the table's column order
		// exactly. The five leading values plus the 46 built here give the 51 columns that
		// readDrvRecords reads at indexes 0 to 50.
		str.append("?"); args.add(drvStartLongitude);
		try {
			db.beginTransaction();

			// "'" + null + "'" builds the text 'null' for drvKey, which getJaltetraUploadList treats
			// as not uploaded. drvIsHidden starts at 0. On any failure setTransactionSuccessful is
			// skipped, so endTransaction rolls the insert back, and the caller gets no signal.
			db.execSQL("INSERT INTO JALTETRA VALUES (null, " + drvValue + ", " + userSN + ", " + "'" + null + "', " + "0 , " + str + ");", args.toArray());

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	
	/********************************************
	 *	차량 주행 데이터 업데이트 (운행종료시에 한번)
	 ********************************************/	
	public void JALTETRA_upDate (int drvValue, int userSN){	
		try{
			// The scores are written into the SQL text. Java prints NaN as the bare word NaN,
			// which SQLite would read as a column name, so both scores are set to 0 first. Because
			// the fields are static, the reset also changes what the next insert writes.
			if (Float.isNaN(drvSafeInScore)) { 
				drvSafeInScore = 0.0f; // 안전운전점수가 NAN일때 0으로 설정
			}
			if (Float.isNaN(drvEcoScore)) { 
				drvEcoScore = 0.0f; // 경제운전점수가 NAN일때 0으로 설정
			}

			// The handle is read inside the outer try. A null handle therefore throws at
			// beginTransaction in the inner try, is logged through ErrorLogWriter, and the finally
			// then skips endTransaction.
			SQLiteDatabase db = CarDbHelper.writeableDataBase;
			try {
				db.beginTransaction();			
				// Updates every row with this drvValue and userSN. Start time, jaltetraID,
				// drvRegTime, drvCustomID, start address, odometers and start coordinates are left
				// untouched. The Object[] below must list its fourteen text values in the same
				// order as the "?" marks.
				db.execSQL("UPDATE JALTETRA SET " +
						" drvFinishTime = ? " +
						", drvLatitude = " + drvLatitude + " " +
						", drvLongitude = " + drvLongitude + " " +
						", drvAddress = ? " +
						", drvAvrFuelRatio = " + drvAvrFuelRatio + " " +
						", drvAvrSpeed= " + drvAvrSpeed + " " +
						", drvAvrRpm= " + drvAvrRpm + " " +
						", drvAvrEngineCoolantTemp= " + drvAvrEngineCoolantTemp + " " +
						", drvAvrEngineOilTemp= " + drvAvrEngineOilTemp + " " +
						", drvIdlingTime = ? " +
						", drvIdlingFuelUse = " + drvIdlingFuelUse + " " +
						", drvFuelCutTime = ? " +
						", drvRapidAccelCount = " + drvRapidAccelCount + " " + 
						", drvRapidDecelCount = " + drvRapidDecelCount + " " + 
						", drvDistance = " + drvDistance + " " +
						", drvTime = ? " +
						", drvFuelUse = " + drvFuelUse + " " +
						", drvFuelCost= " + drvFuelCost + " " +
						", drvSafeInTime = ? " +
						", drvSafeInScore = " + drvSafeInScore + " " +
						", drvSafeInCount = " + drvSafeInCount + " " +
						", drvEcoTime = ? " +
						", drvEcoScore = " + drvEcoScore + " " +
						", drvEcoCount = " + drvEcoCount + " " +
						", drvEventCount = " + drvEventCount + " " +
						", drvLastValue = " + (drvLastValue ? 1 : 0) + " " +
						", drvUploadTime = ? " +
						", drvFuelRatioScore = " + drvFuelRatioScore + " " +
						", drvUpdateTime = ? " +
						", drvGlobalTime = ? " +
						", drvAvrSpeedWithoutZero = " + drvAvrSpeedWithoutZero + " " +
						", drvAvrChangeSpeed = " + drvAvrChangeSpeed + " " +
						", drvNightTime = ? " +
						", drvTimeWithoutZero = ? " +
						", drvSpeedingTime = ? " +
						", drvHighRpmTime = ? " +
						", drvNightDistance = " + drvNightDistance + " " +
						"WHERE drvValue = " + drvValue + " AND userSN = " + userSN,
						new Object[]{
							String.valueOf(drvFinishTime),
							String.valueOf(drvAddress),
							String.valueOf(drvIdlingTime),
							String.valueOf(drvFuelCutTime),
							String.valueOf(drvTime),
							String.valueOf(drvSafeInTime),
							String.valueOf(drvEcoTime),
							String.valueOf(drvUploadTime),
							String.valueOf(drvUpdateTime),
							String.valueOf(drvGlobalTime),
							String.valueOf(drvNightTime),
							String.valueOf(drvTimeWithoutZero),
							String.valueOf(drvSpeedingTime),
							String.valueOf(drvHighRpmTime) });
				db.setTransactionSuccessful();			
			} catch (Exception e) {
				// Unlike JALTETRA_insert, a failed update is also passed to ErrorLogWriter before
				// the stack trace is printed. The caller still gets no return value or exception
				// either way.
				new ErrorLogWriter().saveErrorLog(e);
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();				
				}
			}			
		} catch (Exception e){
			// Catches only what gets past the inner block, for example an exception thrown by
			// endTransaction in the finally.
			e.printStackTrace();
		}
	}

	/********************************************
	 *	모든 운행기록 불러오기 (userSN 상관없이)
	 ********************************************/	
	public ArrayList<BradeLor> arrayAllJALTETRA() {
		// Returns the drives of every user, hidden ones included, newest finish time first. The
		// only rows left out are those whose finish time is the text 'null'.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// Finish times are compared and sorted as text. The order is chronological only while
		// every stored finish time uses the same fixed-width layout.
		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE drvFinishTime != 'null' "
				+ "ORDER BY drvFinishTime DESC", null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	/********************************************
	 *	모든 운행기록 불러오기 (userSN 구분)
	 ********************************************/	
	public ArrayList<BradeLor> arrayJALTETRA(int userSN) {
		// Returns only the visible drives of one user. A drive disappears from this list once
		// jaltetraHiddenTrue, jaltetraIgnoreHiddenTrue or checkHiddenData sets drvIsHidden to 1.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE userSN = " + userSN
				+ " AND drvIsHidden = " + 0
				+ " AND drvFinishTime != 'null'  "
				+ "ORDER BY drvFinishTime DESC", null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	/********************************************
	 *	userSN, drvValue 로 운행기록 불러오기
	 ********************************************/	
	public ArrayList<BradeLor> arrayJALTETRA(int userSN, int drvValue) {
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// Several rows of one user can share a drvValue, so the result is still a list.
		// getJaltetra uses the same key but ignores the hidden flag and returns only the first
		// row.
		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE userSN = " + userSN
				+ " AND drvValue = " + drvValue
				+ " AND drvIsHidden = 0"
				+ " AND drvFinishTime != 'null' "
				+ "ORDER BY drvFinishTime DESC", null);

		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	/********************************************
	 *	userSN 으로 운행기록 불러오기 (오름차순)
	 ********************************************/	
	public ArrayList<BradeLor> ascArrayJALTETRA(int userSN) {
		// Has the same filter as arrayJALTETRA(int) but the oldest drive comes first. Callers that
		// walk drives in time order can use this list without reversing it.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// Same filter as arrayJALTETRA(int), but oldest first.
		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE userSN = " + userSN
				+ " AND drvIsHidden = " + 0
				+ " AND drvFinishTime != 'null' "
				+ "ORDER BY drvFinishTime ASC", null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	/********************************************
	 *	드라이빙 스타일을 위한 운행기록 (ALL)
	 ********************************************/	
	public ArrayList<BradeLor> arrayDrvingStyleJALTETRA(int userSN) {		
		// Driving-style lists count every finished drive, hidden or not. Any failure, including a
		// null readable handle, is printed and an empty list is returned instead of an exception.
		ArrayList<BradeLor> arrayDrvingStyleJALTETRA = new ArrayList<BradeLor>();

		try {			
			SQLiteDatabase db = CarDbHelper.readableDataBase;	

			// Unlike arrayJALTETRA(int), hidden rows are included here.
			Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
					+ "WHERE userSN = " + userSN
					+ " AND drvFinishTime != 'null'  "
					+ "ORDER BY drvFinishTime DESC", null);

			readDrvRecords(cursor, arrayDrvingStyleJALTETRA);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayDrvingStyleJALTETRA;

	}
	
	/**
	 * startDate, endDate가 없다면 전체 주행의 평균 연비를 반환한다. 
	 * 있다면 drvFinishTime이 startDate와 endDate 사이인 주행의 평균 연비를 반환한다.
	 * 연비가 0인 주행은 제외한다.
	 */
	public float getAvgFuelRatio(int userSN,String startDate,String endDate){
		// Returns the cursor's single aggregate value. Rows whose ratio is 0 are excluded, so idle
		// or empty drives do not pull the average down.
		final SQLiteDatabase db = CarDbHelper.readableDataBase;
		Cursor cursor = null;
		// The date range applies only when both bounds are given. If either startDate or endDate
		// is null, the average covers every drive of the user.
		if(startDate == null || endDate == null){
			cursor = DataSetItemMapper.rawQueryWithIndex("select avg(drvAvrFuelRatio) from JALTETRA where userSN = ", userSN,
					" AND drvAvrFuelRatio IS NOT 0", db, null);
		}else{
			// BETWEEN includes both ends, so a drive that finishes exactly at startDate or endDate
			// is counted. The bounds are compared with the stored text; they are not parsed as
			// dates.
			cursor = db.rawQuery("select avg(drvAvrFuelRatio) from JALTETRA where userSN = "+userSN +
					" AND drvAvrFuelRatio IS NOT 0 AND "
					+ "drvFinishTime between '"+startDate+"' AND '"+endDate+"'", null);
		}
		// An aggregate without GROUP BY always returns exactly one row, so moveToFirst succeeds
		// even when no drive matches. In that case the value in the row is SQL NULL.
		cursor.moveToFirst();
		float avgFuelRatio = cursor.getFloat(0);
		cursor.close();
		return avgFuelRatio;
	}
	
	/**
	 * userSN을 갖는 마지막 주행을 찾아서 그 연비를 반환
	 */
	public float getLastMileage(int userSN){
		final SQLiteDatabase db = CarDbHelper.readableDataBase;
		// Takes the first row in finish-time order and reads its ratio. No hidden filter and no
		// finish-time filter are applied here, unlike the list queries above.
		Cursor cursor = db.rawQuery("select drvAvrFuelRatio from JALTETRA where userSN = "+userSN+" ORDER BY drvFinishTime DESC", null);
		// When the user has no drives, moveToFirst returns false and getFloat throws. The empty
		// catch keeps the 0 default, so an empty table gives 0.
		cursor.moveToFirst();
		float avrMileage = 0;
		try{
			avrMileage = cursor.getFloat(0);
		}catch(Exception e){/*/do nothing*/}
		cursor.close();
		return avrMileage;
	}
	
	/**
	 * userSN을 갖는 모든 주행의 평균 연비를 반환
	 */
	public float getAvgMileage(int userSN){
		final SQLiteDatabase db = CarDbHelper.readableDataBase;
		// Unlike getAvgFuelRatio, this average keeps drives whose ratio is 0. For ratios 10, 0 and
		// 14, this returns 8, while getAvgFuelRatio returns 12.
		Cursor cursor = db.rawQuery("select AVG(drvAvrFuelRatio) from JALTETRA where userSN = "+userSN, null);
		cursor.moveToFirst();
		float avrMileage = 0;
		try{
			avrMileage = cursor.getFloat(0);
		}catch(Exception e){/*/do nothing*/}
		cursor.close();
		return avrMileage;
	}
	
	
	
	
	/********************************************
	 *	모든 주행기록의 누적 주행거리를 반환 
	 ********************************************/	
	public float getTotalDistance(int userSN) {
		float totalDistance = 0;
		
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// SQLite's total() returns 0.0 instead of NULL when no row matches, so a user with no
		// drives gets 0. Distances 12.5 and 7.5 give 20.0.
		Cursor cursor = db.rawQuery("select total(drvDistance) from JALTETRA where userSN = "+userSN,null);
		cursor.moveToFirst();
		totalDistance = cursor.getFloat(0);
		cursor.close();
		
		return totalDistance;
	}
	
	public float getTotalDistance(int userSN,String startTime) {
		float totalDistance = 0;
		
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// The comparison is done on text and includes drives that finish exactly at startTime.
		// Hidden drives are counted too.
		Cursor cursor = db.rawQuery("select total(drvDistance) from JALTETRA where userSN = "+userSN
				+ " AND drvFinishTime >= '"+ startTime + "'",null);
		cursor.moveToFirst();
		totalDistance = cursor.getFloat(0);
		cursor.close();
		
		return totalDistance;
	}
	
	/********************************************
	 *	Insert jaltetra Data to DB
	 ********************************************/
	public void JALTETRA_insert (ArrayList<BradeLor> jaltetraList){
		// Inserts a batch of complete BradeLor records. Unlike the single-drive insert, each
		// record supplies its own drvValue, userSN, key and hidden flag.
		SQLiteDatabase db = CarDbHelper.writeableDataBase;		
		
		try {
			db.beginTransaction();
			// The whole list shares one transaction. If one insert throws, the rows already
			// inserted from the list are rolled back with it. An empty list commits nothing.
			for(BradeLor jaltetra : jaltetraList){
				StringBuilder str = new StringBuilder();	
				ArrayList<Object> args = new ArrayList<Object>();
				// The key is added first because its placeholder appears in the statement prefix,
				// ahead of every placeholder built in str.
				args.add(String.valueOf(jaltetra.drvKey));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvStartTime));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvFinishTime));
				// In this batch path the decimals are written into the SQL text, whereas the
				// single insert binds them. The column order still matches the single insert one
				// for one.
				str.append(jaltetra.drvLatitude + ", ");
				str.append(jaltetra.drvLongitude + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvAddress));
				str.append(jaltetra.drvAvrFuelRatio + ", ");
				str.append(jaltetra.drvAvrSpeed + ", ");		
				str.append(jaltetra.drvAvrRpm + ", ");
				str.append(jaltetra.drvAvrEngineCoolantTemp + ", ");
				str.append(jaltetra.drvAvrEngineOilTemp + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvIdlingTime));
				str.append(jaltetra.drvIdlingFuelUse + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvFuelCutTime));
				str.append(jaltetra.drvRapidAccelCount + ", ");
				str.append(jaltetra.drvRapidDecelCount + ", ");
				str.append(jaltetra.drvDistance + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvTime));
				str.append(jaltetra.drvFuelUse + ", ");
				str.append(jaltetra.drvFuelCost + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvSafeInTime));
				str.append(jaltetra.drvSafeInScore + ", ");
				str.append(jaltetra.drvSafeInCount + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvEcoTime));
				str.append(jaltetra.drvEcoScore + ", ");
				str.append(jaltetra.drvEcoCount + ", ");
				str.append(jaltetra.drvEventCount + ", ");
				// drvLastValue is stored as 0 here as well, whatever the record held.
				str.append(" 0 , ");
				str.append("? , "); args.add(String.valueOf(jaltetra.drvUploadTime));
				str.append("? , "); args.add(String.valueOf(jaltetra.drvUpdateTime));
				str.append("? , "); args.add(String.valueOf(jaltetra.jaltetraID));
				str.append(jaltetra.drvFuelRatioScore + " , ");
				str.append("? , "); args.add(String.valueOf(jaltetra.drvRegTime));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvGlobalTime));
				str.append(jaltetra.drvAvrSpeedWithoutZero + ", ");
				str.append(jaltetra.drvAvrChangeSpeed + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvNightTime));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvTimeWithoutZero));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvSpeedingTime));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvHighRpmTime));
				str.append(jaltetra.drvNightDistance + ", ");
				str.append("?, "); args.add(String.valueOf(jaltetra.drvCustomID));
				str.append("?, "); args.add(String.valueOf(jaltetra.drvStartAddress));
				str.append("'" + jaltetra.drvStartOdometer + "', ");
				str.append("'" + jaltetra.drvFinishOdometer + "', ");
				str.append(jaltetra.drvStartLatitude + ", ");
				str.append(jaltetra.drvStartLongitude + "");

				// The drvKey placeholder and the hidden flag as 1 or 0 come from the record. A
				// list read back from readDrvRecords can therefore be inserted again with its
				// upload key and hidden state kept.
				db.execSQL("INSERT INTO JALTETRA VALUES (null, " + jaltetra.drvValue + ", " + jaltetra.userSN + ", ?, " + ((jaltetra.drvIsHidden == true) ?1 :0) + " , " + str + ");", args.toArray());
			}
			// Reached only after every record in the list was inserted. After this, endTransaction
			// commits instead of rolling back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * drvKey가 'null' 이 아닌경우는 업로드 완료된 데이터
	 * 업로드 하지 않은 주행데이터만 가져온다.
	 */
	public ArrayList<BradeLor> getJaltetraUploadList(int userSN){
		
		// The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
		// Hidden drives are included, so a hidden drive that was never uploaded is still offered
		// for upload.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM JALTETRA "
				+ "WHERE userSN = ", userSN, " AND drvKey = 'null' "
				+ "AND drvFinishTime != 'null' ", db, null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
		
	}
	
	/********************************************
	 *	userSN의 숨김 처리되지 않은 주행데이터 반환
	 ********************************************/	
	public ArrayList<BradeLor> getJaltetraList(int userSN) {
		// Visible finished drives of the user, with no ORDER BY, unlike arrayJALTETRA(int), which
		// filters the same way but sorts newest first.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM JALTETRA "
				+ "WHERE userSN = ", userSN, " AND drvIsHidden = 0 "
				+ " AND drvFinishTime != 'null'", db, null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	/********************************************
	 *	userSN의 숨김 처리되지 않은 주행데이터 반환 (finishTime 으로 시작하는 종료시간만)
	 ********************************************/	
	public ArrayList<BradeLor> getJaltetraList(int userSN, String finishTime) {
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();

		try {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("SELECT * FROM JALTETRA ");
			sbSql.append("WHERE userSN = ").append(userSN);
			sbSql.append(" AND drvIsHidden = ").append(0);
			// The prefix is matched with LIKE and a trailing %, so finishTime 'AB' matches any
			// finish time that starts with AB. A null finishTime drops the filter and returns all
			// visible rows, including rows whose finish time is the text 'null'.
			if(finishTime != null){
				sbSql.append(" AND drvFinishTime LIKE '").append(finishTime+"%'");
			}
			sbSql.append(" ORDER BY drvFinishTime DESC;");
			SQLiteDatabase db = CarDbHelper.readableDataBase;
			Cursor cursor = db.rawQuery(sbSql.toString(), null);

			readDrvRecords(cursor, arrayJALTETRA);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayJALTETRA;
	}
	
	/**
	 * Every finished drive of the user, hidden or not, with no ORDER BY. It is the unsorted
	 * counterpart of arrayDrvingStyleJALTETRA.
	 */
	public ArrayList<BradeLor> getJaltetraStyleList(int userSN) {
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM JALTETRA "
				+ "WHERE userSN = ", userSN, " AND drvFinishTime != 'null'", db, null);

		// 모든 운행기록 arrayDRVREC에 담기 
		readDrvRecords(cursor, arrayJALTETRA);		
		return arrayJALTETRA;
	}
	
	public BradeLor getJaltetra(int userSN, int drvValue){
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor;
		try {
			// The hidden flag is not checked, so a hidden drive can still be returned here.
			cursor = db.rawQuery("SELECT * FROM JALTETRA WHERE userSN = " + userSN + " AND drvValue = "+ drvValue +" AND drvFinishTime != 'null'", null);
			ArrayList<BradeLor> arrayJalteTra = new ArrayList<BradeLor>();
			readDrvRecords(cursor, arrayJalteTra);
			// When several rows match, only the first one the cursor gives is returned. The method
			// returns null both when nothing matches and when the query throws.
			if(arrayJalteTra.size() != 0){
				return arrayJalteTra.get(0);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * drvCustomID가 없는 보이는 주행 데이터 목록 가져오기 (drvStartTime이 s와 e 사이).
	 */
	public ArrayList<BradeLor> arrayOriginJALTETRA(int userSN,String s, String e){

		// drvStartTime is compared as text with BETWEEN, which includes both s and e. A missing ID
		// is recognised in all three stored forms: the text 'null', SQL NULL or an empty string.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	

		SQLiteDatabase db = CarDbHelper.readableDataBase;		

		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE userSN = " + userSN
				+ " AND drvIsHidden = " + 0
				+ " AND (drvCustomID == 'null' OR drvCustomID IS NULL OR drvCustomID == '') "
				+ "AND drvStartTime BETWEEN '" + s
				+ "' AND '"+ e +"'", null);

		readDrvRecords(cursor, arrayJALTETRA);			

		return arrayJALTETRA;
	}
	
	/**
	 * drvCustomID가 없는 보이는 주행 데이터 목록 가져오기 (drvFinishTime이 startDate로 시작하는 것만).
	 */
	public ArrayList<BradeLor> arrayOriginJALTETRA(int userSN,String startDate){

		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();	

		SQLiteDatabase db = CarDbHelper.readableDataBase;		

		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM JALTETRA WHERE userSN = ");
		query.append(userSN);
		query.append(" AND drvIsHidden = 0");
		query.append(" AND (drvCustomID == 'null' OR drvCustomID IS NULL OR drvCustomID == '')");
		// A null startDate drops the prefix filter, leaving every visible drive without an ID. As
		// in the range version, there is no check on drvFinishTime.
		if(startDate != null ){
			query.append(" AND drvFinishTime LIKE '").append(startDate).append("%'");
		}

		Cursor cursor = db.rawQuery(query.toString(), null);

		readDrvRecords(cursor, arrayJALTETRA);			

		return arrayJALTETRA;
	}
	
	/**
	 * drvCustomID가 customID인 보이는 주행 데이터 목록 가져오기.
	 */
	public ArrayList<BradeLor> arrayJalteTraWithCustomID(String customID){

		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();
		
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		// The user comes from CarInfoManager.getUserSN rather than a parameter. A null customID is
		// bound as the text "null", so it matches the drives whose stored ID is that text.
		Cursor cursor = db.rawQuery("SELECT * FROM JALTETRA "
				+ "WHERE userSN = " + CarInfoManager.getUserSN()
				+ " AND drvIsHidden = " + 0
				+ " AND drvCustomID == ?", new String[]{ String.valueOf(customID) });
		
		readDrvRecords(cursor, arrayJALTETRA);			

		return arrayJALTETRA;
	}
	
	
	
	/**
	 * 주행 데이터 읽고 리스트에 추가하기
	 */
	public final ArrayList<BradeLor> readDrvRecords(Cursor cursor, ArrayList<BradeLor> array){
		// Appends to the list it is given and returns that same list, so callers can pass a new
		// list and use the return value or the argument. Rows read before a failure stay in the
		// list.
		try {

			// A new cursor starts before its first row, so the first moveToNext lands on row 0. An
			// empty result skips the loop and leaves the list unchanged.
			while (cursor.moveToNext()) {
				
				// Columns are read by position, not by name. This only works because every caller
				// selects * from JALTETRA, and the argument order has to follow the table's 51
				// columns.
				BradeLor jaltetra = new BradeLor(
						cursor.getInt(0), //index
						cursor.getInt(1), //value
						cursor.getInt(2), //userSN
						cursor.getString(3), // drvKey **
						(cursor.getInt(4) > 0) ? true : false, // drvIsHidden **
						cursor.getString(5), // drvStartTime **
						cursor.getString(6), // drvFinishTime
						cursor.getDouble(7), // drvLa
						cursor.getDouble(8), // drvLo
						cursor.getString(9), // drvAdd
						cursor.getFloat(10), // drvAFR
						cursor.getFloat(11), // drvAS
						cursor.getFloat(12), // drvArpm
						cursor.getFloat(13), // drvACCT
						cursor.getFloat(14), // drvAOT
						cursor.getString(15), 	//		drvItime
						cursor.getFloat(16), // drvIFU
						cursor.getString(17), // drvFCTime
						cursor.getInt(18), // drvRAC
						cursor.getInt(19),//	drvRDC
						cursor.getFloat(20),	//	drvDist
						cursor.getString(21),//	drvTime
						cursor.getFloat(22),// 	drvFuelUse
						cursor.getFloat(23), // drvFuelCost
						cursor.getString(24), // drvSITime
						cursor.getFloat(25), // drvSIS
						cursor.getInt(26), // drvSIC
						cursor.getString(27), // drvETime
						cursor.getFloat(28), // drvEScore
						cursor.getInt(29), // drvECount
						cursor.getInt(30), // drvEventCount **
						(cursor.getInt(31) > 0) ? true : false, // drvLastValue **
						cursor.getString(32), // drvUploadTime **
						cursor.getString(33), // drvUpdateTime
						cursor.getString(34), // jalteTraID **
						cursor.getFloat(35), //drvFuelRScore
						cursor.getString(36), // drvRegTime **
						cursor.getString(37), // drvGlobalTime **
						cursor.getFloat(38), // 무정차 평균 속도 **
						cursor.getFloat(39), // 속도 변화량 **
						cursor.getString(40), // 야간 주행 시간 **
						cursor.getString(41), // 무정차 주행 시간
						cursor.getString(42), // 과속 주행 시간
						cursor.getString(43), // 고RPM 주행 시간
						cursor.getFloat(44),  //야간 주행 거리
						cursor.getString(45), // 주행 자유 입력 항목
						cursor.getString(46), // 시작점 주소
						cursor.getFloat(47),  // 출발 주행거리
						cursor.getFloat(48),   // 도착 주행거리
						cursor.getDouble(49), // 출발지 위도
						cursor.getDouble(50) // 출발지 경도

						);

				array.add(jaltetra);
			}
			// Reached only when the loop ends normally. getNeedJaltetraDataUploadData and
			// getDrvKey call close again on the same cursor afterwards.
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return array;
	}

	
	/********************************************
	 *	운행기록 중 가장 첫번째 운행기록의 시간 불러오기
	 ********************************************/	

	public String getFirstDrvTime(int userSN) {
		// Finish times are compared as text, so MIN gives the earliest time only while all times
		// share one fixed-width layout. If the user has no visible finished drive, the one row
		// holds SQL NULL.
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = db.rawQuery("SELECT MIN(drvFinishTime) FROM JALTETRA "
				+ "WHERE userSN = " + userSN
				+ " AND drvIsHidden = " + 0
				+ "  AND drvFinishTime != 'null'", null);
		cursor.moveToFirst();
		String firstDrvTime = cursor.getString(0);
		cursor.close();
		return firstDrvTime;
	}

	/********************************************
	 *	업로드 이후 수정된 주행기록 반환
	 ********************************************/	

	public ArrayList<BradeLor> getNeedJaltetraDataUploadData(int userSN){
		// Returns finished drives, hidden ones included, that were edited after their last upload.
		// refreshJaltetraUploadTime and setDrvKey make a row drop out of this list again.
		ArrayList<BradeLor> arrayNeedUploadJaltetra = new ArrayList<BradeLor>();

		SQLiteDatabase db = CarDbHelper.readableDataBase;
		// Times are compared as text. After setDrvKey or refreshJaltetraUploadTime both columns hold
		// the same value, so a row comes back here only after a later edit raises drvUpdateTime.
		Cursor cursor = DataSetItemMapper.rawQueryWithIndex("select * from JALTETRA where userSN = ", userSN, " AND drvFinishTime != 'null' AND drvUpdateTime > drvUploadTime", db, null);
		readDrvRecords(cursor, arrayNeedUploadJaltetra);

		cursor.close();

		return arrayNeedUploadJaltetra;
	}
	
	/**
	 * Returns visible finished drives whose finish time lies between startTime and endTime, both
	 * included, oldest first. Times are compared as text.
	 */
	public ArrayList<BradeLor> getTimeJaltetraData(int userSN, String startTime, String endTime){
		
		final SQLiteDatabase db = CarDbHelper.readableDataBase;
		
		ArrayList<BradeLor> arrayGetTimeJaltetra = new ArrayList<BradeLor>();
		
		StringBuilder drvSQL = new StringBuilder();
		drvSQL.append("SELECT * FROM JALTETRA WHERE userSN = ")
		.append(userSN)
		.append(" AND drvIsHidden = 0")
		.append(" AND drvFinishTime != 'null'")
		.append(" AND drvFinishTime BETWEEN '")
		.append(startTime)
		.append("' AND '")
		.append(endTime)
		.append("' ")
		.append(" ORDER BY drvFinishTime ASC");
		
		Cursor cursor = db.rawQuery(drvSQL.toString(), null);
		
		readDrvRecords(cursor, arrayGetTimeJaltetra);
		
		return arrayGetTimeJaltetra;
	}
	
	/**
	 * Same as getTimeJaltetraData, but hidden rows are kept.
	 */
	public ArrayList<BradeLor> getTimeJaltetraStyleData(int userSN, String startTime, String endTime){

		final SQLiteDatabase db = CarDbHelper.readableDataBase;

		ArrayList<BradeLor> arrayGetTimeJaltetra = new ArrayList<BradeLor>();

		StringBuilder drvSQL = new StringBuilder();
		drvSQL.append("SELECT * FROM JALTETRA WHERE userSN = ")
		.append(userSN)
		.append(" AND drvFinishTime != 'null'")
		.append(" AND drvFinishTime BETWEEN '")
		.append(startTime)
		.append("' AND '")
		.append(endTime)
		.append("' ")
		.append(" ORDER BY drvFinishTime ASC");

		Cursor cursor = db.rawQuery(drvSQL.toString(), null);

		readDrvRecords(cursor, arrayGetTimeJaltetra);

		return arrayGetTimeJaltetra;
	}

	/********************************************
	 *	운행기록 리프레쉬
	 *	@description 업로드 성공한 데이터 업로드 시간과 로컬시간 리프레쉬용(키값이 NULL 아닌것)
	 ********************************************/	

	public void refreshJaltetraUploadTime(String drvKey, String updateTime, String globalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;

		try {
			writeableDataBase.beginTransaction();
			// Upload and update time get the same value, so getNeedJaltetraDataUploadData stops
			// returning the row until it is edited again. A null drvKey is bound as the text
			// "null" and would match every row not yet uploaded.
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvUploadTime = ? , drvUpdateTime = ? , drvGlobalTime = ? WHERE drvKey = ?;",
					new Object[]{ String.valueOf(updateTime), String.valueOf(updateTime), String.valueOf(globalTime), String.valueOf(drvKey) });
			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}


	/**
	 * JALTETRA_insert, JALTETRA_upDate 에서 사용할 운행 기록 데이터 저장
	 */
	public void saveJalteTraData(int drvValue, int userSN, int drvSeq, String jaltetraID, boolean drvIsHidden, String drvStartTime, String drvFinishTime, 
			 double drvLatitude, double drvLongitude, String drvAddress,
			float drvAvrFuelRatio, float drvAvrSpeed, float drvAvrRpm, float drvAvrEngineCoolantTemp, float drvAvrEngineOilTemp,
			String drvIdlingTime, float drvIdlingFuelUse, String drvFuelCutTime, int drvRapidAccelCount, int drvRapidDecelCount,
			float drvDistance, String drvTime, float drvFuelUse, float drvFuelCost, String drvSafeInTime,
			float drvSafeInScore, int drvSafeInCount, String drvEcoTime, float drvEcoScore, int drvEcoCount, int drvEventCount, boolean drvLastValue,
			String drvUploadTime, String drvUpdateTime, String drvKey, float drvFuelRatioScore, String drvRegTime, String drvGlobalTime,
			float drvAvrSpeedWithoutZero, float drvAvrChangeSpeed, String drvNightTime, String drvTimeWithoutZero, String drvSpeedingTime,
			String drvHighRpmTime, float drvNightDistance, String drvCustomID, String drvStartAddress, float drvStartOdometer, float drvFinishOdometer,
			double drvStartLatitude, double drvStartLongitude){
		
		// Copies the arguments into the static fields of the same names. The values then stay in
		// place for every later JALTETRA_insert or JALTETRA_upDate until the next save replaces
		// them.
		this.drvStartTime = drvStartTime;
		this.drvFinishTime = drvFinishTime;
		this.drvLatitude = drvLatitude;
		this.drvLongitude = drvLongitude;
		this.drvAddress = drvAddress;
		this.drvAvrFuelRatio = drvAvrFuelRatio;
		this.drvAvrSpeed = drvAvrSpeed;
		this.drvAvrRpm = drvAvrRpm;
		this.drvAvrEngineCoolantTemp = drvAvrEngineCoolantTemp;
		this.drvAvrEngineOilTemp = drvAvrEngineOilTemp;
		this.drvIdlingTime = drvIdlingTime;
		this.drvIdlingFuelUse = drvIdlingFuelUse;
		this.drvFuelCutTime = drvFuelCutTime;
		this.drvRapidAccelCount = drvRapidAccelCount;
		this.drvRapidDecelCount = drvRapidDecelCount;
		this.drvDistance = drvDistance;
		this.drvTime = drvTime;
		this.drvFuelUse = drvFuelUse;
		this.drvFuelCost = drvFuelCost;
		this.drvSafeInTime = drvSafeInTime;
		this.drvSafeInScore = drvSafeInScore;
		this.drvSafeInCount = drvSafeInCount;
		this.drvEcoTime = drvEcoTime;
		this.drvEcoScore = drvEcoScore;
		this.drvEcoCount = drvEcoCount;
		this.drvEventCount = drvEventCount;
		this.drvLastValue = drvLastValue;
		this.drvUploadTime = drvUploadTime;
		this.drvUpdateTime = drvUpdateTime;
		this.drvFuelRatioScore = drvFuelRatioScore;
		this.drvRegTime = drvRegTime;
		this.drvGlobalTime = drvGlobalTime;
		this.drvAvrSpeedWithoutZero = drvAvrSpeedWithoutZero;
		this.drvAvrChangeSpeed = drvAvrChangeSpeed;
		this.drvNightTime = drvNightTime;
		this.drvTimeWithoutZero = drvTimeWithoutZero;
		this.drvSpeedingTime = drvSpeedingTime;
		this.drvHighRpmTime = drvHighRpmTime;
		this.drvNightDistance = drvNightDistance;
		this.drvCustomID = drvCustomID;
		this.drvStartAddress = drvStartAddress;
		this.drvStartOdometer = drvStartOdometer;
		this.drvFinishOdometer = drvFinishOdometer;
		this.drvStartLatitude = drvStartLatitude;
		this.drvStartLongitude = drvStartLongitude;
	}

	/********************************************
	 *	받아온 운행기록 키값 및 업로드시간, 글로벌 시간 세팅
	 ********************************************/	

	public void setDrvKey(ArrayList<IdKeyData> changeValueList, String currentUploadTime, String currentGlobalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;

		try {
			writeableDataBase.beginTransaction();
			// All keys go in one transaction, so if one update throws, none is kept. Rows are
			// matched by jaltetraID, so rows sharing an ID all get the same key.
			for(IdKeyData changeValueData:changeValueList){
				// Setting equal update and upload times removes the row from
				// getNeedJaltetraDataUploadData, and the new key removes it from
				// getJaltetraUploadList.
				writeableDataBase.execSQL("UPDATE JALTETRA SET drvKey = ? , drvUpdateTime = ? , drvUploadTime = ? , drvGlobalTime = ? WHERE jaltetraID = ?",
						new Object[]{ String.valueOf(changeValueData.key), String.valueOf(currentUploadTime), String.valueOf(currentUploadTime),
								String.valueOf(currentGlobalTime), String.valueOf(changeValueData.id) });
			}

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();				
			}	
		}
	}


	/**
	 * jaltetraID가 'null'이고 drvFinishTime이 있는 주행기록의
	 * jaltetraID를 drvFinishTime 값으로 채운다.
	 */
	public void checkJaltetraID(){
		// Both the read and the writes go through the shared static handles. Only rows that
		// already have a finish time are changed.
		SQLiteDatabase readableDataBase = CarDbHelper.readableDataBase;
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;

		// Fills a missing jaltetraID with the finish time text. There is no transaction, so each
		// UPDATE commits on its own and a failure partway leaves earlier rows changed.
		String statement = "select _id,drvFinishTime from JALTETRA where jaltetraID = 'null' AND drvFinishTime != 'null' ";

		Cursor noValueCursor = readableDataBase.rawQuery(statement, null);

		while (noValueCursor.moveToNext()) {

			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE JALTETRA SET jaltetraID =")
			.append(" ?")
			.append(" WHERE _id = ")
			.append(noValueCursor.getInt(0))
			.append(";");

			// The finish time is bound as text. A row with _id 7 and finish time X therefore gets
			// jaltetraID X, and later setDrvKey calls can match it by that ID.
			writeableDataBase.execSQL(sb.toString(), new Object[]{ String.valueOf(noValueCursor.getString(1)) });
		}
		// Closed after the last row. If an UPDATE throws, the exception leaves the method, because
		// nothing here catches it.
		noValueCursor.close();
	}

	/**
	 * Hides every row of the user in JALTETRA, MELVOVEX and DIAGNOSIS_V2 in one transaction, so
	 * either all three tables change or none does. The new update time makes JALTETRA rows count as
	 * edited for getNeedJaltetraDataUploadData.
	 */
	public void checkHiddenData(int userSN, String currentTimeValue, String currentGlobalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			// The two times are written between quotes in the SQL text, and every row of the user
			// is marked, including drives that are already hidden.
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvIsHidden = 1 " + 
					", drvUpdateTime = '" + currentTimeValue + "' " +
					", drvGlobalTime = '" + currentGlobalTime + "' " +
					"WHERE userSN = " + userSN + " ;");

			// MELVOVEX and DIAGNOSIS_V2 follow the same pattern with their own column names. Their
			// hidden flag and times are changed in the same transaction as JALTETRA.
			writeableDataBase.execSQL("UPDATE MELVOVEX SET melvovexIsHidden = 1 " + 
					", melvovexUpdateTime = '" + currentTimeValue + "' " +
					", melvovexGlobalTime = '" + currentGlobalTime + "' " +
					"WHERE userSN = " + userSN + " ;");

			writeableDataBase.execSQL("UPDATE DIAGNOSIS_V2 SET diagnosisIsHidden = 1 " + 
					", diagnosis_UpdateTime = '" + currentTimeValue + "' " +
					", diagnosisGlobalTime = '" + currentGlobalTime + "' " +
					"WHERE userSN = " + userSN + " ;");

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * Hides one drive and raises its update and global times. If its upload time is earlier, the
	 * drive then shows up in getNeedJaltetraDataUploadData.
	 */
	public void jaltetraHiddenTrue(int userSN, int drvValue, String currentTimeValue, String currentGlobalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			writeableDataBase.execSQL("UPDATE JALTETRA SET drvIsHidden = 1 " + 
					", drvUpdateTime = '" + currentTimeValue + "', drvGlobalTime = '" + currentGlobalTime + "' " + 
					"WHERE userSN = " + userSN + " AND drvValue = " + drvValue);

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * Hides every drive of the user except the given one. With drives 1, 2 and 3 and drvValue 2,
	 * drives 1 and 3 are hidden and drive 2 keeps its current flag.
	 */
	public void jaltetraIgnoreHiddenTrue(int userSN, int drvValue,String currentTimeValue ,String currentGlobalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			writeableDataBase.execSQL("UPDATE JALTETRA SET drvIsHidden = 1 " + 
					", drvUpdateTime = '"+ currentTimeValue +"', drvGlobalTime = '" + currentGlobalTime + "' " +
					"WHERE userSN = " + userSN + " AND drvValue != " + drvValue);

			writeableDataBase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * Deletes all rows of the user instead of hiding them, and userSN is bound as a string. No
	 * times are changed, so no upload query sees these rows again.
	 */
	public void deleteJaltetra(String userSN){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			writeableDataBase.delete("JALTETRA", "userSN" + "=?", new String[]{ userSN });

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * Resets every row of every user, so each finished drive counts as not uploaded again and is
	 * returned by getJaltetraUploadList until setDrvKey gives it a new key.
	 */
	public void firstKeyReset(){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			
			//'키값','업로드타임' 초기화
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvKey ='null' , drvUploadTime = 'null';");
			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * Binds the address, so a null address is stored as the text "null". Raising the update time
	 * marks the drive as edited for the next upload check.
	 */
	public void updateAddress(int userSN, int drvValue, String drvAddress, String currentUpdateTime, String currentGlobalTime){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			writeableDataBase.execSQL("UPDATE JALTETRA SET drvAddress = ?, drvUpdateTime = '" + currentUpdateTime + "', drvGlobalTime = '" + currentGlobalTime + "' " +
					"WHERE userSN = " + userSN + " AND drvValue = " + drvValue, new Object[]{ String.valueOf(drvAddress) });

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}
	/**
	 * Only the two scores come in as parameters; the rest of the SET list is read from
	 * BradeLorHelper when the statement is built. drvUpdateTime is left unchanged, so this edit
	 * does not count as a change to upload.
	 */
	public void updateSafeEcoScore(int userSN, int drvValue, float newSafeInScore, float newEcoScore){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			// Besides the two scores, the other derived values are whatever BradeLorHelper
			// holds when this runs.
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvSafeInScore = " + newSafeInScore + " , drvEcoScore = " + newEcoScore + 
					" , drvAvrSpeedWithoutZero = " + BradeLorHelper.getDrvAvrSpeedWithoutZero() + 
					" , drvAvrChangeSpeed = " + BradeLorHelper.getDrvAvrChangeSpeed() + 
					" , drvNightTime = '" + BradeLorHelper.getDrvNightTime() + "' " + 
					", drvTimeWithoutZero = '" + BradeLorHelper.getDrvTimeWithoutZero() + "' " + 
					", drvSpeedingTime = '" + BradeLorHelper.getDrvSpeedingTime() + "' " + 
					", drvHighRpmTime = '" + BradeLorHelper.getDrvHighRpmTime() + "' " + 
					", drvNightDistance = " + BradeLorHelper.getDrvNightDistance() + 
					" WHERE drvValue = " + drvValue + " AND userSN = " + userSN);

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			new ErrorLogWriter().saveErrorLog(e);
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}

	/**
	 * The target row is chosen by the drvValue and userSN of the record passed in. Each time comes
	 * from its own new DateUtil, and both times are raised, so the row counts as edited.
	 */
	public void updateDrvCustomID(BradeLor jaltetra, String customID){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			// A null customID is bound as the text "null", which arrayOriginJALTETRA treats as no
			// ID.
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvCustomID = ?"
					+ ", drvUpdateTime = '" + new DateUtil().getRealTime()
					+ "', drvGlobalTime = '" + new DateUtil().getGlobalTime() + "' "
					+ "WHERE drvValue = " + jaltetra.drvValue
					+ " AND userSN = " + jaltetra.userSN, new Object[]{ String.valueOf(customID) });

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			new ErrorLogWriter().saveErrorLog(e);
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}
	
	/**
	 * Renames an ID across all of the current user's drives. A null oldCustomID is bound as the
	 * text "null", so the drives without an ID receive newCustomID.
	 */
	public void updateDrvCustomID(String oldCustomID, String newCustomID){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			writeableDataBase.execSQL("UPDATE JALTETRA SET drvCustomID = ?"
					+ ", drvUpdateTime = '" + new DateUtil().getRealTime()
					+ "', drvGlobalTime = '" + new DateUtil().getGlobalTime() + "' "
					+ "WHERE drvCustomID = ?"
					+ " AND userSN = " + CarInfoManager.getUserSN(), new Object[]{ String.valueOf(newCustomID), String.valueOf(oldCustomID) });

			writeableDataBase.setTransactionSuccessful();			
		} catch (Exception e) {
			new ErrorLogWriter().saveErrorLog(e);
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}
	
	public void updateDrvStartAddress(String startAddress){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();			

			// Targets the current drive through BradeLorHelper.getDrvValue and
			// CarInfoManager.getUserSN. Update and global times are not changed, so this edit does
			// not make the row show up in getNeedJaltetraDataUploadData.
			writeableDataBase.execSQL("UPDATE JALTETRA SET drvStartAddress = ?"
					+ " WHERE drvValue = " + BradeLorHelper.getDrvValue()
					+ " AND userSN = " + CarInfoManager.getUserSN(), new Object[]{ String.valueOf(startAddress) });

			writeableDataBase.setTransactionSuccessful();
		} catch (Exception e) {
			new ErrorLogWriter().saveErrorLog(e);
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}
	
	/**
	 * The coordinates are written into the SQL text for the drive selected by
	 * BradeLorHelper.getDrvValue. As with the start address, the update and global times are left
	 * unchanged.
	 */
	public void updateDrvStartLatLng(double lat, double lng){
		SQLiteDatabase writeableDataBase = CarDbHelper.writeableDataBase;
		try {
			writeableDataBase.beginTransaction();

			writeableDataBase.execSQL("UPDATE JALTETRA SET drvStartLatitude = " + lat
					+ ", drvStartLongitude = " + lng
					+ " WHERE drvValue = " + BradeLorHelper.getDrvValue()
					+ " AND userSN = " + CarInfoManager.getUserSN());

			writeableDataBase.setTransactionSuccessful();
		} catch (Exception e) {
			new ErrorLogWriter().saveErrorLog(e);
			e.printStackTrace();
		} finally {
			if (writeableDataBase != null) {
				writeableDataBase.endTransaction();
			}
		}
	}
	
	/********************************************
	 *	드라이빙 내역
	 ********************************************/	
	public ArrayList<BradeLor> getMiteBexList(int userSN, String updateTime){

		// Unlike most lists here, there is no hidden filter and no check on drvFinishTime; a null
		// updateTime drops the prefix filter, and the rows come back oldest first.
		ArrayList<BradeLor> arrayJALTETRA = new ArrayList<BradeLor>();

		try {			
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("SELECT * FROM JALTETRA ");
			sbSql.append("WHERE userSN = ").append(userSN);
			// A drive is kept if either score is non-zero. Drives where both scores are 0 are left
			// out.
			sbSql.append(" AND (drvSafeInScore != 0 OR drvEcoScore != 0)");
			if(updateTime != null){
				sbSql.append(" AND drvFinishTime LIKE '").append(updateTime+"%'");
			}
			sbSql.append(" ORDER BY drvFinishTime ASC;");
			SQLiteDatabase db = CarDbHelper.readableDataBase;
			Cursor cursor = db.rawQuery(sbSql.toString(), null);

			readDrvRecords(cursor, arrayJALTETRA);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayJALTETRA;

	}

	/********************************************
	 *	안전운전, 경제운전 점수 평균 - 일별 그래프
	 ********************************************/	
	public ArrayList<MiteBexGraphData> getAvgDrvScore(int userSN, String finishTime){
		ArrayList<MiteBexGraphData> arrayAvgDrvScore = new ArrayList<MiteBexGraphData>();

		try {
			SQLiteDatabase db = CarDbHelper.readableDataBase;
			// SQLite counts substr positions from 1, so a start of 0 returns one character fewer:
			// drvValue 123456789 gives '123456'. substr(drvFinishTime, 3, 6) takes characters 3 to
			// 8, and because finishDate is not grouped, SQLite takes it from one of the rows in
			// each group.
			Cursor cursor = db.rawQuery("SELECT date, finishDate, AVG(drvSafeInScore)  as 'avrSafeInScore', AVG(drvEcoScore) as 'avrEcoScore' FROM " +
					" (SELECT substr(drvValue, 0, 7) as 'date', substr(drvFinishTime, 3, 6) as 'finishDate', * FROM JALTETRA " +
					"WHERE drvFinishTime like '" + finishTime + "%' AND userSN = " + userSN + " AND drvIsHidden = 0 AND (drvSafeInScore != 0 OR  drvEcoScore != 0 )) GROUP BY date ORDER BY date", null);
			// The four columns arrive in the order of the outer SELECT: date, finishDate, safe
			// average, eco average.
			while (cursor.moveToNext()) {
				MiteBexGraphData avrDrvGraph = new MiteBexGraphData(
						cursor.getString(0),
						cursor.getString(1),
						cursor.getDouble(2),
						cursor.getDouble(3));
				arrayAvgDrvScore.add(avrDrvGraph);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayAvgDrvScore;	
	}

	// tabID 가 0이면 일별, 아니면 월별 평균 점수
	public ArrayList<MiteBexGraphData> getAvrDrvScoreGraphData(int userSN, int tabID){
		// tabID 0 gives the same per-group averages as getAvgDrvScore but with no finish-time
		// filter. Any other tabID takes the average per month-level group of the per-group
		// averages.
		ArrayList<MiteBexGraphData> arrayDrhScoreGraph = new ArrayList<MiteBexGraphData>();

		try {
			StringBuilder sbSql = new StringBuilder();
			if(tabID == 0){
				sbSql.append("SELECT date, finishDate, AVG(drvSafeInScore) as 'avrSafeInScore', AVG(drvEcoScore) as 'avrEcoScore' FROM ");
				sbSql.append("(SELECT substr(drvValue, 0, 7) as 'date', substr(drvFinishTime, 3, 6) as 'finishDate', * FROM JALTETRA ");
				sbSql.append("WHERE userSN = ").append(userSN);
				sbSql.append(" AND drvIsHidden = 0 AND (drvSafeInScore != 0 OR drvEcoScore != 0 )) ");
				sbSql.append("GROUP BY date ORDER BY date");
			}else{
				// Averaging the group averages gives each group the same weight. With groups of
				// drives scoring 80 and 60 (average 70) and one drive scoring 90, the result is
				// 80, not the 76.67 that a plain average of the three drives would give.
				sbSql.append("SELECT dateMonth, AVG(avrSafeInScore) as 'avrSafeInScore', AVG(avrEcoScore) as 'avrEcoScore' FROM ");
				sbSql.append("(SELECT date, dateMonth, AVG(drvSafeInScore) as 'avrSafeInScore', AVG(drvEcoScore) as 'avrEcoScore' FROM ");
				sbSql.append("(SELECT substr(drvFinishTime, 3, 6) as 'date',substr(drvFinishTime, 3, 4) as 'dateMonth',* FROM JALTETRA ");
				sbSql.append("WHERE userSN = ").append(userSN);
				sbSql.append(" AND drvIsHidden = 0 AND (drvSafeInScore != 0 OR drvEcoScore != 0 )) ");
				sbSql.append("GROUP BY date) GROUP BY dateMonth ORDER BY dateMonth");
			}
			SQLiteDatabase db = CarDbHelper.readableDataBase;
			Cursor cursor = db.rawQuery(sbSql.toString(), null);
			while (cursor.moveToNext()) {
				// The monthly query returns only three columns, so both strings come from column
				// 0, and the two scores sit one position earlier than in the daily query.
				MiteBexGraphData graphData = new MiteBexGraphData(
						cursor.getString(0),
						cursor.getString((tabID == 0) ? 1 :0),
						cursor.getDouble((tabID == 0) ? 2 :1),
						cursor.getDouble((tabID == 0) ? 3 :2));
				arrayDrhScoreGraph.add(graphData);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return arrayDrhScoreGraph;
	}

	/**
	 * The highest drvValue of the user between fromValue and toValue (both included), or 0 when
	 * there is none. BradeLorManager numbers the drives of a day from it.
	 */
	public int getLastDrvValue(int userSN, int fromValue, int toValue){
		int lastDrvValue = 0;
		try {
			// The three values are bound as strings, and BETWEEN includes both fromValue and
			// toValue. Hidden drives and drives without a finish time are counted too.
			Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT MAX(drvValue) FROM JALTETRA WHERE userSN = ? AND drvValue BETWEEN ? AND ?",
					new String[]{ String.valueOf(userSN), String.valueOf(fromValue), String.valueOf(toValue) });
			// MAX always returns one row, so this branch runs even when nothing matches. The value
			// in that row is then SQL NULL.
			if (cursor.moveToFirst()) {
				lastDrvValue = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastDrvValue;
	}

	/**
	 * Returns the key of the first finished drive with this drvValue that has already received a
	 * key. It returns null when the drive has not been uploaded yet.
	 */
	public String getDrvKey(int userSN, int drvValue){
		ArrayList<BradeLor> arrayDrvKey = new ArrayList<BradeLor>();
		SQLiteDatabase db = CarDbHelper.readableDataBase;		
		Cursor cursor = db.rawQuery(DataSetItemMapper.concatMixedInts("select * from JALTETRA where drvValue = ", drvValue, " AND drvFinishTime != 'null' AND drvKey != 'null'"
				+ "AND userSN = ", userSN), null);
		readDrvRecords(cursor, arrayDrvKey);
		cursor.close();
		// An empty list means that no row matched, either because the drive is missing or has no
		// finish time or because its key is still the text 'null'.
		if(!arrayDrvKey.isEmpty()){
			return arrayDrvKey.get(0).drvKey;
		}else{
			return null;
		}
	}


}
