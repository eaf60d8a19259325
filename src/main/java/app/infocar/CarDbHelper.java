/*
 * Creates the schema of the app's main SQLite database and hands out one shared helper together
 * with its open read and write handles. getInstance has to run before any DAO touches the static
 * handles: its first call builds the helper and opens the file, and opening the file makes
 * SQLiteOpenHelper run onCreate for a new file. closeDBHelper closes the handles and the helper
 * and clears all three statics, so a later getInstance starts over from scratch. The three statics
 * are the only state shared with the DAOs.
 */
package app.infocar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core2.AppConstants;

/**
 * Process-wide helper of the main database InfoCar.db. getInstance opens one writable handle and
 * one readable handle and stores them in statics that every DAO on this database uses
 * (JalteTraDao, UserInfoDao, GaugeDao, ExpendableDao, DiagnosisDatabase, EventDatabase...).
 * The file is not shipped: onCreate makes every table. Each DAO reads SELECT * columns by index
 * and inserts positional VALUES lists, so the column order of each table below is the order those
 * DAOs and their row classes use.
 */
public final class CarDbHelper extends SQLiteOpenHelper {
    /**
     * This is non-null from the first getInstance until closeDBHelper, and getInstance tests it to
     * decide whether the file still has to be opened.
     */
    public static CarDbHelper sInstance;
    /**
     * This is opened right after the writable handle, so the file and its tables already exist
     * when it is taken.
     */
    public static SQLiteDatabase readableDataBase;
    /**
     * Set together with readableDataBase and sInstance; it is null before the first getInstance
     * and after closeDBHelper, so a DAO that reaches it at those times gets a
     * NullPointerException.
     */
    public static SQLiteDatabase writeableDataBase;

    // Also made by srcrec.InfoCarDatabase in the other SRCREC files (SRCREC.db).
    public static final String CREATE_SRCREC = "CREATE TABLE IF NOT EXISTS SRCREC (_id INTEGER PRIMARY KEY AUTOINCREMENT, srcValue INTEGER, "
            + "userSN INTEGER, realTime TEXT, srcLatitude REAL, srcLongitude REAL, srcSpeed REAL, "
            + "srcRPM REAL, srcAPS REAL, srcTPS REAL, srcRPS REAL, srcMAF REAL, srcFuelLevel REAL, "
            + "srcTorque REAL, srcEngineLoad REAL, srcFuelTrimB1S REAL, srcFuelTrimB2S REAL, "
            + "srcIntakePress REAL, srcEngineCoolantTemp REAL, srcEngineOilTemp REAL, srcFuelTrimB1L REAL, "
            + "srcFuelTrimB2L REAL, srcAmbientAirTemp REAL, srcAbsolutePress REAL, srcHybridBatteryT REAL, "
            + "srcDPF REAL, srcDPFTemp REAL, srcIntakeAirTemp REAL, srcEGT1 REAL, srcEGT2 REAL, "
            + "srcUploadTime TEXT, srcBattery REAL, srcGyroValue REAL);";

    // The schema version is fixed at AppConstants.DB_VERSION (23); callers pass 1, 2, 3 or 23 and
    // the version argument is ignored.
    public CarDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, AppConstants.DB_VERSION);
    }

    /**
     * Closes both handles and the helper, then clears the statics so the next getInstance reopens
     * them. Exceptions are printed, not thrown.
     */
    public static void closeDBHelper() {
        // The handles are closed first and the helper last; if a close throws, the statics after
        // it keep their old values, because the exception skips the remaining steps.
        try {
            // A second call, or a call made before any getInstance, does nothing because sInstance
            // is already null.
            if (sInstance != null) {
                writeableDataBase.close();
                writeableDataBase = null;
                readableDataBase.close();
                readableDataBase = null;
                // Closing the helper after both handles releases whatever database object it still
                // holds.
                sInstance.close();
                sInstance = null;
            }
        } catch (Exception e) {
            // A failing close is only logged, and the caller carries on as if everything was
            // closed.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The application context
     * is kept so that the static holds no Activity.
     */
    public static synchronized CarDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only the first call's name and factory take effect; later calls return the existing
        // helper whatever they pass, until closeDBHelper clears it.
        if (sInstance == null) {
            // Any version the caller passed is replaced by DB_VERSION here as well.
            sInstance = new CarDbHelper(context.getApplicationContext(), name, factory, AppConstants.DB_VERSION);
            // Opening the writable handle first creates the file if needed and runs onCreate, or
            // onUpgrade when the stored version is lower, before anything else can use the file.
            writeableDataBase = sInstance.getWritableDatabase();
            readableDataBase = sInstance.getReadableDatabase();
        }
        // Callers get the helper back, while the two handles stay available in the static fields.
        return sInstance;
    }

    /**
     * SQLiteOpenHelper calls this once, inside its transaction, for a file whose stored version is
     * 0; IF NOT EXISTS keeps each statement harmless where the table already exists. _id is column
     * 0 of SELECT *, so each table's first named column is read at index 1. In GAUGE_V2 that puts
     * userSN at 1 and isDigitFont at 36, making 37 values with _id, and the unread Type columns at
     * 5, 9, 12, 14, 17, 20 and 26. A new column belongs at the end of its table and of its DAO's
     * VALUES list, or every later index shifts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Users and their cars. The CREATE of UserInfoDao plus the columns its ALTERs add (carLogNumber,
        // carLogRegDate, carLogPurpose), in readUserInfoList order.
        db.execSQL("CREATE TABLE IF NOT EXISTS USERINFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, "
                + "userName TEXT, userEmail TEXT, userIsHidden INTEGER, carId TEXT, carName TEXT, carMaker TEXT, "
                + "carYear INTEGER, carModel TEXT, carFuelType TEXT, carCC INTEGER, carKey TEXT, "
                + "carIsFind INTEGER, allDistance REAL, avrFuelRatio REAL, obdSN TEXT, obdByPassStatus INTEGER, "
                + "drvFinishTime TEXT, readLastTime TEXT, userUpdateTime TEXT, userUploadTime TEXT, "
                + "carServerID TEXT, userKey TEXT, userPasswd TEXT, userAge INTEGER, userGender INTEGER, "
                + "userType TEXT, userOS TEXT, carAutoStop INTEGER, carMakerCode TEXT, carModelCode TEXT, "
                + "userRegTime TEXT, carRegTime TEXT, carUpdateTime TEXT, carUploadTime TEXT, "
                + "userGlobalTime TEXT, carGlobalTime TEXT, carSelectedMOBD TEXT, carLogNumber TEXT, "
                + "carLogRegDate TEXT, carLogPurpose INTEGER);");
        // Recorded drives: ge.BradeLor, in JalteTraDao.readDrvRecords order.
        db.execSQL("CREATE TABLE IF NOT EXISTS JALTETRA (_id INTEGER PRIMARY KEY AUTOINCREMENT, drvValue INTEGER, "
                + "userSN INTEGER, drvKey TEXT, drvIsHidden INTEGER, drvStartTime TEXT, drvFinishTime TEXT, "
                + "drvLatitude REAL, drvLongitude REAL, drvAddress TEXT, drvAvrFuelRatio REAL, drvAvrSpeed REAL, "
                + "drvAvrRpm REAL, drvAvrEngineCoolantTemp REAL, drvAvrEngineOilTemp REAL, drvIdlingTime TEXT, "
                + "drvIdlingFuelUse REAL, drvFuelCutTime TEXT, drvRapidAccelCount INTEGER, "
                + "drvRapidDecelCount INTEGER, drvDistance REAL, drvTime TEXT, drvFuelUse REAL, drvFuelCost REAL, "
                + "drvSafeInTime TEXT, drvSafeInScore REAL, drvSafeInCount INTEGER, drvEcoTime TEXT, "
                + "drvEcoScore REAL, drvEcoCount INTEGER, drvEventCount INTEGER, drvLastValue INTEGER, "
                + "drvUploadTime TEXT, drvUpdateTime TEXT, jaltetraID TEXT, drvFuelRatioScore REAL, "
                + "drvRegTime TEXT, drvGlobalTime TEXT, drvAvrSpeedWithoutZero REAL, drvAvrChangeSpeed REAL, "
                + "drvNightTime TEXT, drvTimeWithoutZero TEXT, drvSpeedingTime TEXT, drvHighRpmTime TEXT, "
                + "drvNightDistance REAL, drvCustomID TEXT, drvStartAddress TEXT, drvStartOdometer REAL, "
                + "drvFinishOdometer REAL, drvStartLatitude REAL, drvStartLongitude REAL);");
        // Drives entered or merged by hand: app.storage.DriveRecord, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS CUSTOM_JALTETRA (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "drvCustomID TEXT, userSN INTEGER, drvCustomKey TEXT, drvCreateType INTEGER, "
                + "drvCustomIsHidden INTEGER, drvStartTime TEXT, drvFinishTime TEXT, drvLatitude REAL, "
                + "drvLongitude REAL, drvAddress TEXT, drvStartOdometer REAL, drvFinishOdometer REAL, "
                + "drvAvrFuelRatio REAL, drvAvrSpeed REAL, drvAvrRpm REAL, drvAvrEngineCoolantTemp REAL, "
                + "drvAvrEngineOilTemp REAL, drvAvrAPS REAL, drvAvrTPS REAL, drvAvrRPS REAL, drvAvrMAF REAL, "
                + "drvAvrFuelLevel REAL, drvAvrTorque REAL, drvAvrFuelTrimB1S REAL, drvAvrFuelTrimB2S REAL, "
                + "drvAvrFuelTrimB1L REAL, drvAvrFuelTrimB2L REAL, drvAvrEngineLoad REAL, drvAvrIntakePress REAL, "
                + "drvAvrAmbientAirTemp REAL, drvAvrAbsolutePress REAL, drvAvrHybridBatterT REAL, drvAvrDPF REAL, "
                + "drvAvrDPFTemp REAL, drvAvrIntakeAirTemp REAL, drvAvrEGT1 REAL, drvAvrEGT2 REAL, "
                + "obdVoltage REAL, drvIdlingTime TEXT, drvFuelCutTime TEXT, drvIdlingFuelUse REAL, "
                + "drvDistance REAL, drvTime TEXT, drvFuelUse REAL, drvFuelCost REAL, drvFuelRatioScore REAL, "
                + "drvAvrSpeedWithoutZero REAL, drvAvrChangeSpeed REAL, drvNightDistance REAL, drvNightTime TEXT, "
                + "drvTimeWithoutZero TEXT, drvSpeedingTime TEXT, drvHighRpmTime TEXT, drvSafeInScore REAL, "
                + "drvEcoScore REAL, drvPurpose INTEGER, drvStartAddress TEXT, drvOilingCost REAL, "
                + "drvTollFee REAL, drvETCFee REAL, drvMemo TEXT, valriTixCompanyDepartment TEXT, "
                + "valriTixUserName TEXT, drvCustomRegTime TEXT, drvCustomUpdateTime TEXT, "
                + "drvCustomUploadTime TEXT, drvCustomGlobalTime TEXT, drvStartLatitude REAL, "
                + "drvStartLongitude REAL);");
        // 1 Hz sensor samples: srcrec.SrcRecord, in SensorDataReader.getSrcredData order.
        db.execSQL(CREATE_SRCREC);
        // Per-drive sensor averages: app.trip.TripRecord, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS AVR_SRCREC (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "drvValue INTEGER, userSN INTEGER, srcCount INTEGER, avrSpeed REAL, avrRPM REAL, avrAPS REAL, "
                + "avrTPS REAL, avrRPS REAL, avrMAF REAL, avrFuelLevel REAL, avrTorque REAL, avrEngineLoad REAL, "
                + "avrFuelTrimB1S REAL, avrFuelTrimB2S REAL, avrIntakePress REAL, avrEngineCoolantTemp REAL, "
                + "avrEngineOilTemp REAL, avrFuelTrimB1L REAL, avrFuelTrimB2L REAL, avrAmbientAirTemp REAL, "
                + "avrAbsolutePress REAL, avrHybridBatteryT REAL, avrDPF REAL, avrDPFTemp REAL, "
                + "avrIntakeAirTemp REAL, avrEGT1 REAL, avrEGT2 REAL, obdVoltage REAL, drvFuelRatio REAL, "
                + "drvFinishTime TEXT, avrUploadTime TEXT);");
        // Dashboard gauges: GaugeDao INSERT order (37 values). Columns 5, 9, 12, 14, 17, 20 and 26 are
        // written as 1 and never read; their names follow the columns beside them.
        db.execSQL("CREATE TABLE IF NOT EXISTS GAUGE_V2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, userSN INTEGER, "
                + "slideNum INTEGER, gaugeType TEXT, dataType TEXT, bgType INTEGER, bgColor TEXT, bdrColor TEXT, "
                + "bdrSize INTEGER, titleType INTEGER, title TEXT, titleColor TEXT, titleTypeSize INTEGER, "
                + "titleSize INTEGER, valueType INTEGER, valueFormat TEXT, valueColor TEXT, "
                + "valueTypeSize INTEGER, valueSize INTEGER, unitColor TEXT, unitTypeSize INTEGER, "
                + "unitSize INTEGER, graphLnColor TEXT, graphLblColor TEXT, gaugeBgColor TEXT, "
                + "gaugeValueColor TEXT, graphType INTEGER, gaugeCornerRadius INTEGER, maxRange INTEGER, "
                + "minRange INTEGER, defBackground INTEGER, defTitle INTEGER, defValue INTEGER, defUnit INTEGER, "
                + "defGraph INTEGER, defBar INTEGER, isDigitFont INTEGER);");
        // Diagnosis snapshots: app.diagnosis.DiagnosisRecord, in DiagnosisDatabase.readDiagnosisList order.
        db.execSQL("CREATE TABLE IF NOT EXISTS DIAGNOSIS_V2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userSN INTEGER, diagnosisKey TEXT, diagnosisSpeed REAL, diagnosisRPM REAL, diagnosisAPS REAL, "
                + "diagnosisTPS REAL, diagnosisRPS REAL, diagnosisMAF REAL, diagnosisFuelLevel REAL, "
                + "diagnosisTorque REAL, diagnosisEngineLoad REAL, diagnosisFuelTrimB1S REAL, "
                + "diagnosisFuelTrimB2S REAL, diagnosisIntakePress REAL, diagnosisEngineCoolantTemp REAL, "
                + "diagnosisEngineOilTemp REAL, diagnosisFuelTrimB1L REAL, diagnosisFuelTrimB2L REAL, "
                + "diagnosisAmbientAirTemp REAL, diagnosisAbsolutePress REAL, diagnosisBatteryVoltage REAL, "
                + "diagnosisDPF REAL, diagnosisDPFTemp REAL, diagnosisIntakeAirTemp REAL, diagnosisEGT1 REAL, "
                + "diagnosisEGT2 REAL, diagnosisDTCCode TEXT, diagnosisTime TEXT, diagnosisUploadTime TEXT, "
                + "diagnosisUpdateTime REAL, diagnosisID TEXT, drvValue INTEGER, diagnosis_UpdateTime TEXT, "
                + "diagnosisGlobalTime TEXT, diagnosisIsHidden INTEGER, diagnosisO2Bank1Sensor1Volt REAL, "
                + "diagnosisO2Bank1Sensor2Volt REAL, diagnosisO2Bank1Sensor3Volt REAL, "
                + "diagnosisO2Bank1Sensor4Volt REAL, diagnosisO2Bank2Sensor1Volt REAL, "
                + "diagnosisO2Bank2Sensor2Volt REAL, diagnosisO2Bank2Sensor3Volt REAL, "
                + "diagnosisO2Bank2Sensor4Volt REAL, diagnosisO2Bank1Sensor1Trim REAL, "
                + "diagnosisO2Bank1Sensor2Trim REAL, diagnosisO2Bank1Sensor3Trim REAL, "
                + "diagnosisO2Bank1Sensor4Trim REAL, diagnosisO2Bank2Sensor1Trim REAL, "
                + "diagnosisO2Bank2Sensor2Trim REAL, diagnosisO2Bank2Sensor3Trim REAL, "
                + "diagnosisO2Bank2Sensor4Trim REAL, diagnosisHybridBattery REAL, diagnosisTimeAdvance REAL, "
                + "diagnosisMafRatio REAL, diagnosisEvaporativePurge REAL, diagnosisSystemVaporPressure REAL, "
                + "diagnosisIsAnomaly INTEGER, diagnosisPendingDTCCode TEXT, diagnosisPermanentDTCCode TEXT, "
                + "diagnosisType TEXT);");
        // Manufacturer DTC results: data.diagnosis.DiagnosisMobdRecord, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS DIAGNOSIS_MOBD (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "diagnosisMOBDID TEXT, diagnosisID TEXT, diagnosisMOBDKey TEXT, DTC TEXT, statusOfDTC TEXT, "
                + "ecuSystem TEXT, diagnosisRegTime TEXT, diagnosisUpdateTime TEXT, diagnosisUploadTime TEXT, "
                + "diagnosisGlobalTime TEXT);");
        // Consumables: expendable.Expendable, in getExpendableList order.
        db.execSQL("CREATE TABLE IF NOT EXISTS EXPENDABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, userSN INTEGER, "
                + "expendableTitle TEXT, expendableCycleDist TEXT, expendableCycleTerm TEXT, "
                + "expendableAfterDist TEXT, expendableChangeDate TEXT, expendablePreAfterDist TEXT, "
                + "expendablePreChangeDate TEXT, expendableIsChange INTEGER);");
        // Driving events: event.DrivingEvent, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS EVENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, userSN INTEGER, "
                + "drvValue INTEGER, eventKey TEXT, eventCode TEXT, eventStartTime TEXT, eventFinishTime TEXT, "
                + "eventLatitude REAL, eventLongitude REAL, eventDistance REAL, eventTime TEXT, "
                + "eventAvrSpeed REAL, eventAvrRPM REAL, eventAvrAPS REAL, eventAvrTPS REAL, eventAvrRPS REAL, "
                + "eventAvrMAF REAL, eventAvrFuelLevel REAL, eventAvrTorque REAL, eventAvrEngineCoolantTemp REAL, "
                + "eventAvrEngineOilTemp REAL, eventAvrEngineLoad REAL, eventAvrFuelTrimB1S REAL, "
                + "eventAvrFuelTrimB2S REAL, eventAvrFuelTrimB1L REAL, eventAvrFuelTrimB2L REAL, "
                + "eventAvrIntakePress REAL, eventAvrAmbientAirTemp REAL, eventAvrAbsolutePress REAL, "
                + "eventAvrHybridBatteryT REAL, eventAvrDPF REAL, eventAvrDPFTemp REAL, eventAvrIntakeTemp REAL, "
                + "eventAvrEGT1 REAL, eventAvrEGT2 REAL, eventUpdateTime TEXT, eventUploadTime TEXT, "
                + "eventID TEXT, eventRegTime TEXT, eventGlobalTime TEXT, eventGapSpeed REAL, eventDTCCode TEXT);");
        // Per-drive event counters: eventcount.EventCount, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS EVENT_COUNT (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "eventCountID TEXT, userSN INTEGER, drvValue INTEGER, eventCountKey TEXT, "
                + "hardAccelCount INTEGER, normalAccelCount INTEGER, rawAccelCount INTEGER, "
                + "hardDecelCount INTEGER, normalDecelCount INTEGER, rawDecelCount INTEGER, "
                + "hardRotateCount INTEGER, normalRotateCount INTEGER, rawRotateCount INTEGER, "
                + "hardSpeedingCount INTEGER, normalSpeedingCount INTEGER, rawSpeedingCount INTEGER, "
                + "hardIdlingCount INTEGER, normalIdlingCount INTEGER, rawIdlingCount INTEGER, "
                + "hardEventPatternCount INTEGER, normalEventPatternCount INTEGER, rawEventPatternCount INTEGER, "
                + "eventVersion INTEGER, eventCountRegTime TEXT, eventCountGlobalTime TEXT, "
                + "eventCountUploadTime TEXT, eventCountUpdateTime TEXT);");
        // Car-book expenses: app.melvovex.Melvovex, in its constructor order.
        db.execSQL("CREATE TABLE IF NOT EXISTS MELVOVEX (_id INTEGER PRIMARY KEY AUTOINCREMENT, userSN INTEGER, "
                + "melvovexKey TEXT, melvovexIsHidden INTEGER, melvovexCategoryCode TEXT, "
                + "melvovexExpenseText TEXT, melvovexRealExpendCost REAL, melvovexExpendTime TEXT, "
                + "melvovexInputTime TEXT, melvovexUpdateTime TEXT, melvovexUploadTime TEXT, melvovexID TEXT, "
                + "melvovexGlobalTime TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }
}
