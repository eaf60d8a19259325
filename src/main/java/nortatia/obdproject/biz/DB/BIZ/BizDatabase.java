/*
 * Builds the company-specific Room database for the business data and converts raw text rows into
 * positional insert parameters for it. getBizDatabase lazily opens one shared instance whose file
 * name carries the stored company code; initDB drops that instance and calls initDAO on each
 * repository holder, so the next getBizDatabase call builds a new one. insertAll hands a table
 * name and its rows to an InsertAllTask that runs on j.io(). For each table name, toInsertArgs and
 * insertSql pair up: the array position of each value must follow the column order in the matching
 * INSERT statement, and cleanValue fills in timestamp fields.
 */
package nortatia.obdproject.biz.DB.BIZ;

import android.content.Context;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import java.util.List;
import java.util.Objects;

import nortatia.obdproject.biz.DB.BIZ.Entities.AutoDiagnosisEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.CarEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.CarRegistrationEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.CarSpecEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.Company;
import nortatia.obdproject.biz.DB.BIZ.Entities.CompanyEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.DiagnosisEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.DiagnosisItemEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.DrivingEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.Employee;
import nortatia.obdproject.biz.DB.BIZ.Entities.EventInfoEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.EventItemEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.ScannerEntity;
import nortatia.obdproject.biz.DB.BIZ.Entities.ScheduleEntity;

import dao.AutoDiagnosisDao;
import dao.CarDao;
import dao.CarRegistrationDao;
import dao.CarSpecDao;
import dao.CompanyDao;
import dao.DiagnosisDao;
import dao.DiagnosisItemDao;
import dao.DrivingCustomDao;
import dao.DrivingDao;
import dao.EmployeeDao;
import dao.EventInfoDao;
import dao.EventItemDao;
import dao.ScannerDao;
import dao.ScheduleDao;

import util.NullSafeParser;
import util.TimeUtil;

import preference.CompanyCodeStore;
import constant.SystemTypes;
import callback.DatabaseCallback;
import converter.ValueConverters;
import task.InsertAllTask;
import log.Logger;

import u9.c_2;
import W9.j;

/**
 * Room generates the DAO implementations and schema from this declaration; fourteen entity classes
 * form schema version 4, and the auto-migrations give paths from 1, 2 and 3 up to 4, including a
 * direct 2-to-4 step besides 2-to-3-to-4.
 */
@TypeConverters(ValueConverters.class)
@Database(entities = {Employee.class, CompanyEntity.class, ScannerEntity.class, DiagnosisEntity.class, CarEntity.class, CarSpecEntity.class, ScheduleEntity.class, CarRegistrationEntity.class, DrivingEntity.class
        ,EventInfoEntity.class ,AutoDiagnosisEntity.class, Company.class ,EventItemEntity.class, DiagnosisItemEntity.class }, version = 4, autoMigrations = {
        @AutoMigration(from = 1, to = 2),
        @AutoMigration(from = 2, to = 3),
        @AutoMigration(from = 2, to = 4),
        @AutoMigration(from = 3, to = 4)
})
public abstract class BizDatabase extends RoomDatabase {

    // Shared handle set by getBizDatabase and cleared by initDB; while it is non-null, every
    // caller gets the same database no matter which Context it passes.
    public static BizDatabase instance;

    /*
    dbname Format : InfocarBiz_{companyCode}
     */
    public static BizDatabase getBizDatabase(Context context) {
        // Only the first call after startup or after initDB builds a database; later calls skip
        // the builder and never reread the company code.
        if (instance == null) {
            // Room is given the application context so the shared instance does not hold on to the
            // Activity or Service that happened to call first.
            Context appContext = context.getApplicationContext();
            // The code read here becomes part of the file name. For a stored code ABC the file is
            // InfocarBiz_ABC, so each company code gets its own separate database file on the
            // device.
            String companyCode = CompanyCodeStore.getCompanyCode(context);
            // If no migration path reaches the current version, fallbackToDestructiveMigration
            // makes Room drop and recreate the tables, and the stored rows are lost.
            // DatabaseCallback is registered for Room's open and create events.
            instance = Room.databaseBuilder(appContext, BizDatabase.class, "InfocarBiz_" + companyCode)
                    .fallbackToDestructiveMigration()
                    .addCallback(new DatabaseCallback())
                    .build();
        }
        // Returns the cached instance even if the stored company code has changed since it was
        // built; initDB must be called first to switch databases.
        return instance;
    }

    // Each accessor returns a Room-generated DAO bound to this database instance, so DAOs obtained
    // before initDB still point at the old instance.
    public abstract EmployeeDao EmployeeDAO();
    public abstract AutoDiagnosisDao autoDiagnosisDAO();
    public abstract ScannerDao scannerDAO();
    public abstract DiagnosisDao diagnosisDAO();
    public abstract CarDao carDAO();
    public abstract EventInfoDao eventInfoDAO();
    public abstract ScheduleDao scheduleDAO();
    public abstract CarRegistrationDao carRegistrationDAO();
    public abstract DrivingDao drivingDAO();
    public abstract DrivingCustomDao drivingCustomDAO();
    public abstract CarSpecDao carSpecDAO();
    public abstract CompanyDao companyDAO();
    public abstract EventItemDao eventItemDAO();
    public abstract DiagnosisItemDao diagnosisItemDAO();

    // Used when the database must be reopened, for example under a different company code:
    // clearing the field makes the next getBizDatabase build a new instance.
    public static void initDB() {
        // The field is cleared before the holders run, so any holder that asks getBizDatabase for
        // a DAO during initDAO receives a new instance and not the old one.
        instance = null;
        // Each holder's initDAO is called in this fixed sequence; a DAO holder added to the
        // program has to be added here too, or it keeps whatever state initDAO would have
        // replaced.
        repository.EmployeeDaoHolder.initDAO();
        repository.AutoDiagnosisDaoHolder.initDAO();
        repository.ScannerDaoHolder.initDAO();
        repository.DiagnosisDaoHolder.initDAO();
        repository.CarDaoHolder.initDAO();
        repository.EventInfoDaoHolder.initDAO();
        repository.ScheduleDaoHolder.initDAO();
        repository.CarRegistrationDaoHolder.initDAO();
        repository.DrivingDaoHolder.initDAO();
        repository.CarSpecDaoHolder.initDAO();
        repository.CompanyDaoHolder.initDAO();
        repository.CompanyRepository.initDAO();
        repository.DrivingCustomDaoHolder.initDAO();
        repository.EventItemDaoHolder.initDAO();
    }

    // Builds the insert work without running it here: the returned c_2 wraps an InsertAllTask that
    // gets this database, the table name, the constant 19 and the rows, and the work is scheduled
    // on j.io() through subscribeOn.
    public c_2 insertAll(String tableName, List<String[]> datasets) {
        // Logged at error level on every call, which happens when the work is built, not when it
        // runs.
        Logger.e("BizDatabase insertAll");

        // The task receives the raw string rows; the per-table conversion in toInsertArgs and
        // insertSql is what turns each row into bound values.
        return c_2.create(new InsertAllTask(this, tableName, 19, datasets)).subscribeOn(j.io());
    }


    // Converts one text row into the values bound to the placeholders of insertSql(tableName), in
    // the same order. Quoted text fields lose every double quote, and Integer.parseInt throws
    // NumberFormatException on a non-numeric field. A row shorter than the case reads throws
    // ArrayIndexOutOfBoundsException. An unknown table name returns null.
    public static Object[] toInsertArgs(String tableName, String[] data) {

        // Read once per row, so the curDate fields within one row share an identical value.
        String curDate = TimeUtil.getUtcTimeStamp().toString();

        // String switch on the exact lowercase table names; a different spelling or casing reaches
        // the default branch.
        switch (tableName) {
            case "employee":
            {
                // Needs 16 fields. The hidden field is data[14], and settingGps comes from
                // data[15] but goes after the two curDate timestamps, matching the column order of
                // the employee INSERT.
                return new Object[]{
                        (Integer.parseInt(data[0])), // SID
                        data[1].replace("\"",""), // companyCode
                        data[2].replace("\"",""), // userID
                        NullSafeParser.checkNullString(data[3]),
                        NullSafeParser.checkNullString(data[4]),
                        NullSafeParser.checkNullString(data[5]),
                        NullSafeParser.checkNullString(data[6]),
                        NullSafeParser.checkNullString(data[7]),
                        NullSafeParser.checkNullString(data[8]),
                        NullSafeParser.checkNullString(data[9]),
                        NullSafeParser.checkNullString(data[10]),
                        NullSafeParser.checkNullInteger(data[11]),
                        NullSafeParser.checkNullBoolean(data[12]),
                        NullSafeParser.checkNullBoolean(data[13]),
                        (Integer.parseInt(data[14])), // hidden
                        curDate, // updateTimeUTC
                        curDate, // uploadTimeUTC
                        (Integer.parseInt(data[15])), // settingGps

                };
            }

            // Needs 52 fields. Array positions equal data positions up to 47; data[48] then fills
            // both updateTimeUTC and uploadTimeUTC, which shifts the remaining fields by one, so
            // data[50] becomes arr[51] and data[51] becomes arr[52].
            case "driving": {
                Object[] arr = new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]), // SID
                        NullSafeParser.checkNullString(data[2]), // drivingCustomCID
                        (Integer.parseInt(data[3])), // userSID
                        (Integer.parseInt(data[4])), // carSID
                        data[5].replace("\"",""), // scannerMac
                        cleanValue(data[6]),
                        (Integer.parseInt(data[7])), // startTimeOffset
                        NullSafeParser.checkNullFloat(data[8]),
                        NullSafeParser.checkNullFloat(data[9]),
                        NullSafeParser.checkNullString(data[10]),
                        NullSafeParser.checkNullFloat(data[11]),
                        cleanValue(data[12]),
                        (Integer.parseInt(data[13])), // finishTimeOffset
                        NullSafeParser.checkNullFloat(data[14]),
                        NullSafeParser.checkNullFloat(data[15]),
                        NullSafeParser.checkNullString(data[16]),
                        NullSafeParser.checkNullFloat(data[17]),
                        NullSafeParser.checkNullFloat(data[18]),
                        NullSafeParser.checkNullFloat(data[19]),
                        NullSafeParser.checkNullFloat(data[20]),
                        NullSafeParser.checkNullFloat(data[21]),
                        NullSafeParser.checkNullFloat(data[22]),
                        NullSafeParser.checkNullInteger(data[23]),
                        NullSafeParser.checkNullFloat(data[24]),
                        NullSafeParser.checkNullInteger(data[25]),
                        NullSafeParser.checkNullFloat(data[26]),
                        NullSafeParser.checkNullInteger(data[27]),
                        NullSafeParser.checkNullInteger(data[28]),
                        NullSafeParser.checkNullInteger(data[29]),
                        NullSafeParser.checkNullInteger(data[30]),
                        NullSafeParser.checkNullInteger(data[31]),
                        NullSafeParser.checkNullFloat(data[32]),
                        NullSafeParser.checkNullFloat(data[33]),
                        NullSafeParser.checkNullFloat(data[34]),
                        NullSafeParser.checkNullFloat(data[35]),
                        NullSafeParser.checkNullFloat(data[36]),
                        NullSafeParser.checkNullFloat(data[37]),
                        NullSafeParser.checkNullFloat(data[38]),
                        NullSafeParser.checkNullFloat(data[39]),
                        NullSafeParser.checkNullInteger(data[40]),
                        NullSafeParser.checkNullInteger(data[41]),
                        NullSafeParser.checkNullString(data[42]), // platform
                        NullSafeParser.checkNullString(data[43]),
                        (Integer.parseInt(data[44])), // isSrcrecUpload
                        NullSafeParser.checkNullInteger(data[45]),
                        cleanValue(data[46]),
                        (Integer.parseInt(data[47])), // hidden
                        cleanValue(data[48]),
                        cleanValue(data[48]),
                        NullSafeParser.checkNullFloat(data[49]),
                        (NullSafeParser.checkNullString(data[50]) == null ? 1 : Integer.parseInt(NullSafeParser.checkNullString(data[50]))),
                        Integer.parseInt(data[51]), // gpsCollect
                };
                // a distance method of 0 falls back to the ECU method
                if ((Integer) arr[51] == 0) {
                    // Trace of the distance method: a data[50] that checkNullString turns into
                    // null gives 1, which is kept; "0" gives 0 and is replaced by the ECU value;
                    // "2" stays 2. Any other non-numeric text makes Integer.parseInt throw.
                    arr[51] = SystemTypes.ECU.getValue();
                }
                // The array has 53 entries, one for each placeholder of the driving INSERT.
                return arr;
            }

            // Needs 29 fields: carSID, 27 nullable strings, and data[28] as regTimeUTC. hidden is
            // always 0, and both update and upload times use curDate.
            case "car_registration": {
                return new Object[]{
                        (Integer.parseInt(data[0])), // carSID
                        NullSafeParser.checkNullString(data[1]),
                        NullSafeParser.checkNullString(data[2]),
                        NullSafeParser.checkNullString(data[3]),
                        NullSafeParser.checkNullString(data[4]),
                        NullSafeParser.checkNullString(data[5]),
                        NullSafeParser.checkNullString(data[6]),
                        NullSafeParser.checkNullString(data[7]),
                        NullSafeParser.checkNullString(data[8]),
                        NullSafeParser.checkNullString(data[9]),
                        NullSafeParser.checkNullString(data[10]),
                        NullSafeParser.checkNullString(data[11]),
                        NullSafeParser.checkNullString(data[12]),
                        NullSafeParser.checkNullString(data[13]),
                        NullSafeParser.checkNullString(data[14]),
                        NullSafeParser.checkNullString(data[15]),
                        NullSafeParser.checkNullString(data[16]),
                        NullSafeParser.checkNullString(data[17]),
                        NullSafeParser.checkNullString(data[18]),
                        NullSafeParser.checkNullString(data[19]),
                        NullSafeParser.checkNullString(data[20]),
                        NullSafeParser.checkNullString(data[21]),
                        NullSafeParser.checkNullString(data[22]),
                        NullSafeParser.checkNullString(data[23]),
                        NullSafeParser.checkNullString(data[24]),
                        NullSafeParser.checkNullString(data[25]),
                        NullSafeParser.checkNullString(data[26]),
                        NullSafeParser.checkNullString(data[27]),
                        0, // hidden
                        cleanValue(data[28]),
                        curDate,
                        curDate,
                };
            }

            // Needs at least 16 fields. Position 8 (mobdProfileSID) first becomes 1 when
            // checkNullInteger yields null, and is then rewritten below.
            case "car": {
                Object[] arr = new Object[]{
                        (Integer.parseInt(data[0])), // SID
                        (Integer.parseInt(data[1])), // userSID
                        NullSafeParser.checkNullString(data[2]),
                        NullSafeParser.checkNullFloat(data[3]),
                        NullSafeParser.checkNullFloat(data[4]),
                        NullSafeParser.checkNullString(data[5]),
                        NullSafeParser.checkNullString(data[6]),
                        NullSafeParser.checkNullFloat(data[7]),
                        (NullSafeParser.checkNullInteger(data[8]) == null ? 1 : NullSafeParser.checkNullInteger(data[8])),
                        NullSafeParser.checkNullInteger(data[9]),
                        (Integer.parseInt(data[10])),// fmsPermission
                        (Integer.parseInt(data[11])),// autoStop
                        NullSafeParser.checkNullInteger(data[12]),
                        cleanValue(data[13]),
                        (Integer.parseInt(data[14])), // hidden
                        curDate, // updateTimeUTC
                        curDate, // uploadTimeUTC
                        NullSafeParser.checkNullInteger(data[15]),

                };
                // The conversion runs after the array is built, so position 8 is replaced in
                // place.
                try {
                    // A stored 0 becomes null, while other values stay. For example "0" gives
                    // null, "5" gives 5, and a field that checkNullInteger reads as null has
                    // already become 1, so it stays 1.
                    Integer zeroToNull = ((Integer) arr[8]) == 0 ? null : (Integer) arr[8];
                    arr[8] = zeroToNull;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception from the remap is printed and the array is still returned with
                // position 8 unchanged.
                return arr;
            }
            // Needs 7 fields. userSID and carSID may be null, the mac loses its quotes, hidden is
            // fixed at 0, and data[6] is regTimeUTC, followed by curDate twice.
            case "scanner": {
                return new Object[]{
                        (Integer.parseInt(data[0])), // SID
                        NullSafeParser.checkNullInteger(data[1]),
                        NullSafeParser.checkNullInteger(data[2]),
                        NullSafeParser.checkNullString(data[3]),
                        data[4].replace("\"",""), // mac
                        NullSafeParser.checkNullString(data[5]),
                        0, // hidden
                        cleanValue(data[6]),
                        curDate,
                        curDate,

                };
            }

            // Needs 12 fields. data[9] is regTimeUTC and data[10] is hidden, and data[11] is used
            // for both updateTimeUTC and uploadTimeUTC.
            case "diagnosis": {
                return new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]),
                        (Integer.parseInt(data[2])), // userSID
                        (Integer.parseInt(data[3])), // carSID
                        data[4].replace("\"",""), // scannerMac
                        (NullSafeParser.checkNullInteger(data[5])),
                        (NullSafeParser.checkNullInteger(data[6])),
                        data[7].replace("\"",""), // anomalyType
                        (Integer.parseInt(data[8])), // timeOffset
                        cleanValue(data[9]),
                        (Integer.parseInt(data[10])),// hidden
                        cleanValue(data[11]),
                        cleanValue(data[11]),

                };
            }

            // Needs 26 fields: five identifiers, 18 nullable event counters plus version in
            // data[5] to data[23], data[24] as regTimeUTC, and data[25] used twice for update and
            // upload time.
            case "event_info": {
                return new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]),
                        (Integer.parseInt(data[2])), // userSID
                        (Integer.parseInt(data[3])), // carSID
                        data[4].replace("\"",""), //drivingCID
                        NullSafeParser.checkNullInteger(data[5]),
                        NullSafeParser.checkNullInteger(data[6]),
                        NullSafeParser.checkNullInteger(data[7]),
                        NullSafeParser.checkNullInteger(data[8]),
                        NullSafeParser.checkNullInteger(data[9]),
                        NullSafeParser.checkNullInteger(data[10]),
                        NullSafeParser.checkNullInteger(data[11]),
                        NullSafeParser.checkNullInteger(data[12]),
                        NullSafeParser.checkNullInteger(data[13]),
                        NullSafeParser.checkNullInteger(data[14]),
                        NullSafeParser.checkNullInteger(data[15]),
                        NullSafeParser.checkNullInteger(data[16]),
                        NullSafeParser.checkNullInteger(data[17]),
                        NullSafeParser.checkNullInteger(data[18]),
                        NullSafeParser.checkNullInteger(data[19]),
                        NullSafeParser.checkNullInteger(data[20]),
                        NullSafeParser.checkNullInteger(data[21]),
                        NullSafeParser.checkNullInteger(data[22]),
                        NullSafeParser.checkNullInteger(data[23]),
                        cleanValue(data[24]),
                        cleanValue(data[25]),
                        cleanValue(data[25]),
                };
            }

            // Needs 7 fields. data[4] is regTimeUTC and data[5] fills both update and upload time.
            // hidden comes last from data[6], matching the order of the auto_diagnosis INSERT.
            case "auto_diagnosis": {
                return new Object[]{
                        (Integer.parseInt(data[0])), // carSID
                        (Integer.parseInt(data[1])), // ecuCount
                        (NullSafeParser.checkNullString(data[2])), // ecuSystemCode
                        (Integer.parseInt(data[3])), // isAutoDiagnosis
                        cleanValue(data[4]),
                        cleanValue(data[5]),
                        cleanValue(data[5]),
                        (Integer.parseInt(data[6])), // hidden
                };
            }

            // Needs 11 fields. hidden is the boolean false here, unlike the integer 0 used by
            // scanner and schedule, and data[10] is parsed as settingGps after the two curDate
            // timestamps.
            case "company": {
                return new Object[]{
                        data[0].replace("\"",""), // code
                        data[1].replace("\"",""), // name
                        NullSafeParser.checkNullString(data[2]),
                        NullSafeParser.checkNullString(data[3]),
                        NullSafeParser.checkNullString(data[4]),
                        NullSafeParser.checkNullString(data[5]),
                        NullSafeParser.checkNullString(data[6]),
                        NullSafeParser.checkNullString(data[7]),
                        NullSafeParser.checkNullString(data[8]),
                        false, // hidden
                        cleanValue(data[9]),
                        curDate,
                        curDate,
                        Integer.parseInt(data[10]), // settingGps
                };
            }

            // Needs 9 fields. ecuSystemCode and dataIndex are stripped of quotes and never nulled,
            // hidden is 0, and data[8] is regTimeUTC.
            case "schedule": {
                return new Object[]{
                        Integer.parseInt(data[0]), // carSID
                        NullSafeParser.checkNullInteger(data[1]), // schedulePreset
                        Integer.parseInt(data[2]), // orderNumber
                        NullSafeParser.checkNullInteger(data[3]), // mobdProfileSID
                        data[4].replace("\"",""), // ecuSystemCode
                        NullSafeParser.checkNullInteger(data[5]), // parameterID
                        Integer.parseInt(data[6]), // type
                        data[7].replace("\"",""), // dataIndex
                        0, // hidden
                        cleanValue(data[8]),
                        curDate,
                        curDate
                };

            }
            // Needs 29 fields with the same layout as car_registration: carSID, 27 nullable
            // strings and regTimeUTC. hidden is the boolean false, and both update and upload
            // times use curDate.
            case "car_spec": {
                return new Object[]{
                        Integer.parseInt(data[0]), // carSID
                        NullSafeParser.checkNullString(data[1]),
                        NullSafeParser.checkNullString(data[2]),
                        NullSafeParser.checkNullString(data[3]),
                        NullSafeParser.checkNullString(data[4]),
                        NullSafeParser.checkNullString(data[5]),
                        NullSafeParser.checkNullString(data[6]),
                        NullSafeParser.checkNullString(data[7]),
                        NullSafeParser.checkNullString(data[8]),
                        NullSafeParser.checkNullString(data[9]),
                        NullSafeParser.checkNullString(data[10]),
                        NullSafeParser.checkNullString(data[11]),
                        NullSafeParser.checkNullString(data[12]),
                        NullSafeParser.checkNullString(data[13]),
                        NullSafeParser.checkNullString(data[14]),
                        NullSafeParser.checkNullString(data[15]),
                        NullSafeParser.checkNullString(data[16]),
                        NullSafeParser.checkNullString(data[17]),
                        NullSafeParser.checkNullString(data[18]),
                        NullSafeParser.checkNullString(data[19]),
                        NullSafeParser.checkNullString(data[20]),
                        NullSafeParser.checkNullString(data[21]),
                        NullSafeParser.checkNullString(data[22]),
                        NullSafeParser.checkNullString(data[23]),
                        NullSafeParser.checkNullString(data[24]),
                        NullSafeParser.checkNullString(data[25]),
                        NullSafeParser.checkNullString(data[26]),
                        NullSafeParser.checkNullString(data[27]),
                        false, // hidden
                        cleanValue(data[28]),
                        curDate,
                        curDate,
                };
            }

            // Same 52-field layout as driving, except that data[4] is a nullable scannerMac,
            // data[5] is createType, and data[44] and data[45] are purpose and memo.
            // distanceMethod in data[50] is parsed directly, with no default of 1 and no remapping
            // of 0.
            case "driving_custom": {
                return new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]),
                        (Integer.parseInt(data[2])), // userSID
                        (Integer.parseInt(data[3])), // carSID
                        NullSafeParser.checkNullString(data[4]),
                        (Integer.parseInt(data[5])), // createType
                        cleanValue(data[6]),
                        (Integer.parseInt(data[7])), // startTimeOffset
                        NullSafeParser.checkNullFloat(data[8]),
                        NullSafeParser.checkNullFloat(data[9]),
                        NullSafeParser.checkNullString(data[10]),
                        NullSafeParser.checkNullFloat(data[11]),
                        cleanValue(data[12]),
                        (Integer.parseInt(data[13])), // finishTimeOffset
                        NullSafeParser.checkNullFloat(data[14]),
                        NullSafeParser.checkNullFloat(data[15]),
                        NullSafeParser.checkNullString(data[16]),
                        NullSafeParser.checkNullFloat(data[17]),
                        NullSafeParser.checkNullFloat(data[18]),
                        NullSafeParser.checkNullFloat(data[19]),
                        NullSafeParser.checkNullFloat(data[20]),
                        NullSafeParser.checkNullFloat(data[21]),
                        NullSafeParser.checkNullFloat(data[22]),
                        NullSafeParser.checkNullInteger(data[23]),
                        NullSafeParser.checkNullFloat(data[24]),
                        NullSafeParser.checkNullInteger(data[25]),
                        NullSafeParser.checkNullFloat(data[26]),
                        NullSafeParser.checkNullInteger(data[27]),
                        NullSafeParser.checkNullInteger(data[28]),
                        NullSafeParser.checkNullInteger(data[29]),
                        NullSafeParser.checkNullInteger(data[30]),
                        NullSafeParser.checkNullInteger(data[31]),
                        NullSafeParser.checkNullFloat(data[32]),
                        NullSafeParser.checkNullFloat(data[33]),
                        NullSafeParser.checkNullFloat(data[34]),
                        NullSafeParser.checkNullFloat(data[35]),
                        NullSafeParser.checkNullFloat(data[36]),
                        NullSafeParser.checkNullFloat(data[37]),
                        NullSafeParser.checkNullFloat(data[38]),
                        NullSafeParser.checkNullFloat(data[39]),
                        NullSafeParser.checkNullInteger(data[40]),
                        NullSafeParser.checkNullInteger(data[41]),
                        NullSafeParser.checkNullString(data[42]), // platform
                        NullSafeParser.checkNullString(data[43]),
                        NullSafeParser.checkNullInteger(data[44]),
                        NullSafeParser.checkNullString(data[45]),
                        cleanValue(data[46]),
                        (Integer.parseInt(data[47])), // hidden
                        cleanValue(data[48]),
                        cleanValue(data[48]),
                        NullSafeParser.checkNullFloat(data[49]),
                        Integer.parseInt(data[50]), // distanceMethod
                        Integer.parseInt(data[51]), // gpsCollect
                };
            }

            // Needs 19 fields. data[7] and data[9] are the start and finish times, which fall back
            // to the current time through cleanValue, and data[16] is regTimeUTC. data[18] fills
            // both update and upload time.
            case "event_item": {
                return new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]),
                        (Integer.parseInt(data[2])), // userSID
                        (Integer.parseInt(data[3])), // carSID
                        data[4].replace("\"",""), // drivingCID
                        data[5].replace("\"",""), // code
                        (Integer.parseInt(data[6])), // level
                        cleanValue(data[7]),
                        (Integer.parseInt(data[8])), // startTimeOffset
                        cleanValue(data[9]),
                        (Integer.parseInt(data[10])), // finishTimeOffset
                        NullSafeParser.checkNullFloat(data[11]),
                        NullSafeParser.checkNullFloat(data[12]),
                        NullSafeParser.checkNullFloat(data[13]),
                        NullSafeParser.checkNullFloat(data[14]),
                        NullSafeParser.checkNullInteger(data[15]),
                        cleanValue(data[16]),
                        (Integer.parseInt(data[17])), // hidden
                        cleanValue(data[18]),
                        cleanValue(data[18]),
                };
            }

            // Needs 13 fields. The DTC and ecuSystemCode keep any text after quote removal, while
            // statusOfDTC and dataSearch may become null. data[12] fills both update and upload
            // time.
            case "diagnosis_item": {
                return new Object[]{
                        data[0].replace("\"",""), // CID
                        NullSafeParser.checkNullInteger(data[1]),
                        (Integer.parseInt(data[2])), // userSID
                        (Integer.parseInt(data[3])), // carSID
                        data[4].replace("\"",""), // diagnosisCID
                        data[5].replace("\"",""), // DTC
                        NullSafeParser.checkNullString(data[6]),  // statusOfDTC
                        data[7].replace("\"",""), // ecuSystemCode
                        (Integer.parseInt(data[8])), // communicationStatus
                        NullSafeParser.checkNullString(data[9]),
                        cleanValue(data[10]),
                        (Integer.parseInt(data[11])), // hidden
                        cleanValue(data[12]),
                        cleanValue(data[12]),
                };
            }

            // A null result tells the caller that no conversion exists for this table name.
            default:
                return null;
        }
    }


    // Returns the parameterized INSERT whose placeholder order the matching toInsertArgs case
    // follows; any table name not listed here returns null.
    public static String insertSql(String tableName) {
        switch (tableName) {
            case "employee":
                // The 18 columns end with the two timestamps and then settingGps, which is why
                // toInsertArgs puts data[15] after curDate.
                return "INSERT INTO EMPLOYEE (SID, companyCode, userID, name, tel, bday, companyIdNumber, department, jobTitle, jobRole, licenseNumber, adminLevel, corporateCarAuth, personalCarAuth, hidden, updateTimeUTC, uploadTimeUTC, settingGps) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "auto_diagnosis":
                return "INSERT INTO AUTO_DIAGNOSIS (carSID, ecuCount, ecuSystemCode, isAutoDiagnosis, regTimeUTC, updateTimeUTC, uploadTimeUTC, hidden) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

            case "scanner":
                return "INSERT INTO SCANNER (SID, userSID, carSID, name, mac, model, hidden, regTimeUTC, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            case "diagnosis":
                return "INSERT INTO DIAGNOSIS (CID, SID, userSID, carSID, scannerMac, mobdProfileSID, ecuCount, anomalyType, timeOffset, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "car":
                // mobdProfileSID, the ninth column, receives the value that toInsertArgs has
                // already turned from 0 into null.
                return "INSERT INTO CAR (SID, userSID, name, odometer, fuelQuantity, makerImageLight, makerImageDark, avrFuelEfficiency, mobdProfileSID, schedulePreset, fmsPermission, autoStop, purpose, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "company":
                return "INSERT INTO COMPANY (code, name, tel, email, address, helpNumber, helpEmail, helpTime, companyRegNumber, hidden, regTimeUTC, updateTimeUTC, uploadTimeUTC, settingGps) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "schedule":
                return "INSERT INTO SCHEDULE (carSID, schedulePreset, orderNumber, mobdProfileSID, ecuSystemCode, parameterID, type, dataIndex, hidden, regTimeUTC, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            case "car_registration":
                return "INSERT INTO CAR_REGISTRATION (carSID, resReceiptNo, resDocNo, resNumber, resCarNo, resSpecControlNo, resCancellationDate, commCarName, resCarModelType, resVehicleIdNo, resMotorType, resUseType, resCarYearModel, resColor, resSourceType, resFirstDate, commCarOption, resMakingDate, resDate, resFinalOwner, resUserIdentiyNo, resGarage, resValidPeriod, resConfirmDate, resClosingDate, resValidPeriod1, resIssueOgzNm, reqIssueDate, hidden, regTimeUTC, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "car_spec":
                return "INSERT INTO CAR_SPEC (carSID, enginesize, repCarClassNm, carSizeNm, fuel, brandRepImage, engineForm, importYn, istdTrans, yearType, brandNm, person, carGradeNm, btryCpcty, gradeFuelRate, gradeSalePrice, gradeDiscontinuedDt, fuelTankCpcty, btryKind, oneChrgeDrvngDstnc, gradeFuelGrade, gradeReleaseDt, tireSizeFront, tireSizeBack, salesSeCdNm, carClassNm, extShape, carClassRepImage, hidden, regTimeUTC, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "event_info":
                return "INSERT INTO EVENT_INFO (CID, SID, userSID, carSID, drivingCID, hardAccelCount, normalAccelCount, lowAccelCount, hardDecelCount, normalDecelCount, lowDecelCount, hardRotateCount, normalRotateCount, lowRotateCount, hardSpeedingCount, normalSpeedingCount, lowSpeedingCount, hardIdlingCount, normalIdlingCount, lowIdlingCount, hardEventPatternCount, normalEventPatternCount, lowEventPatternCount, version, regTimeUTC, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "driving_custom":
                // The 53 columns include memo, which the driving statement does not have; the
                // driving statement has isSrcrecUpload in its place, so the two argument arrays
                // are not interchangeable.
                return "INSERT INTO DRIVING_CUSTOM (CID, SID, userSID, carSID, scannerMac, createType, startTimeUTC, startTimeOffset, startLatitude, startLongitude, startAddress, startOdometer, finishTimeUTC, finishTimeOffset, finishLatitude, finishLongitude, finishAddress, finishOdometer, distance, avrSpeed, avrRpm, avrSpeedWithoutZero, avrChangeSpeed, idlingTime, idlingFuelConsumption, fuelCutTime, nightDistance, time, nightTime, timeWithoutZero, speedingTime, highRpmTime, highSpeed, highRPM, totalFuelConsumption, avrFuelEfficiency, fuelCost, safeScore, ecoScore, fuelRatioScore, mobdProfileSID, schedulePreset, platform, appVersion, purpose, memo, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC, gpsDistance, distanceMethod, gpsCollect) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "driving":
                // distanceMethod here receives the value that toInsertArgs has already changed
                // from 0 to the ECU value.
                return "INSERT INTO DRIVING (CID, SID, drivingCustomCID, userSID, carSID, scannerMac, startTimeUTC, startTimeOffset, startLatitude, startLongitude, startAddress, startOdometer, finishTimeUTC, finishTimeOffset, finishLatitude, finishLongitude, finishAddress, finishOdometer, distance, avrSpeed, avrRpm, avrSpeedWithoutZero, avrChangeSpeed, idlingTime, idlingFuelConsumption, fuelCutTime, nightDistance, time, nightTime, timeWithoutZero, speedingTime, highRpmTime, highSpeed, highRPM, totalFuelConsumption, avrFuelEfficiency, fuelCost, safeScore, ecoScore, fuelRatioScore, mobdProfileSID, schedulePreset, platform, appVersion, isSrcrecUpload, purpose, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC, gpsDistance, distanceMethod, gpsCollect) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "event_item":
                return "INSERT INTO EVENT_ITEM (CID, SID, userSID, carSID, drivingCID, code, level, startTimeUTC, startTimeOffset, finishTimeUTC, finishTimeOffset, distance, avrSpeed, latitude, longitude, time, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            case "diagnosis_item":
                return "INSERT INTO DIAGNOSIS_ITEM (CID, SID, userSID, carSID, diagnosisCID, DTC, statusOfDTC, ecuSystemCode, communicationStatus, dataSearch, regTimeUTC, hidden, updateTimeUTC, uploadTimeUTC) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        // Reached for every table name not listed in the switch.
        return null;
    }

    // strips quotes; "N" or a missing value falls back to the current UTC timestamp
    public static String cleanValue(String input) {
        // Removes all double quotes, so a quoted CSV value becomes plain text; a null input throws
        // NullPointerException here.
        String str = input.replace("\"", "");
        // Only the exact text N, after quote removal, counts as absent; an empty string is kept as
        // it is.
        if (str.equals("N")) str = null;

        // The fallback timestamp is computed on every call because it is an argument. When a field
        // is N, each call gets a fresh time, so two calls on the same field can give different
        // timestamps.
        return Objects.requireNonNullElse(str, TimeUtil.getUtcTimeStamp().toString());
    }
}
