package app.diagnosis;

import app.infocar.CarDbHelper;
import app.log.ErrorLogWriter;
import app.text.DataSetItemMapper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 *	차량 진단 정보 저장 DB관련 처리 클래스
 * <p/>
 *	<pre>
 *    DB Table : DIAGNOSIS_V2
 *       테이블에 차량 진단 내역을 저장하기 위한 메서드들이 정의 되어 있다.
 *       DIAGNOSIS_insert  차량 진단 내역을 저장하는 메서드
 *       DIAGNOSIS_insert 차량 일괄 진단 저장 내역을 저장하는 메서드
 *       getDiagnosisAllList 전체 진단 내역을 가져오는 메서드
 *       getDiagnosisArrayList 유저의 전체 진단 내역을 가져오는 메서드
 *       getNeedDiagnosisDataUploadData 업로드 필요한 진단 데이터를 가져오는 메서드
 *       lastDiagnosisTime 가장 최근 진단 내역의 시간을 가져오는 메서드
 *       getDiagnosisUploadList 업로드가 안된 진단 내역을 가져오는 메서드
 *       refreshDiagnosisUploadTime 진단 내역의 업로드 시간을 변경할때 사용하는 메서드
 *       diagnosisRefresh 유저의 기존 진단 내역을 숨기는 메서드
 *       setDiagnosisKey 진단 키값을 저장하는 메서드
 *       firstKeyReset 모든 진단 내역의 진단 키값을 지우는 메서드
 *       deleteDiagnosis 유저의 진단 내역을 지우는 메서드
 *       checkDiagnosisID 로컬의 진단 리스트에서 진단 고유값이 없는 데이터들은 강제로 부여하는 메서드
 *    </pre>
 */
public final class DiagnosisDatabase {

    /**
     * DB 헬퍼가 준비되지 않았으면 초기화하고 새 DiagnosisDatabase 를 반환
     *
     * @param context 컨텍스트
     */
    public static synchronized DiagnosisDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The helper is rebuilt if its instance or either database is missing. Every call returns
        // a new DiagnosisDatabase, which holds no state and works only through CarDbHelper's
        // static databases.
        if (CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null)
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), name, factory, version);
        return new DiagnosisDatabase();
    }

    /**
     * SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이스케이프 (null 은 'null' 문자열로 저장)
     */
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the four letters null, so a missing string is stored as
        // the text 'null', not SQL NULL. The queries below match exactly that text with
        // diagnosisKey = 'null' and diagnosisID = 'null'. Doubling each single quote keeps the
        // value inside its literal: P0'1 becomes P0''1.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * DIAGNOSIS_V2 차량 진단 내역 테이블 저장
     *
     * @param userSN                     유저 시리얼 넘버
     * @param COLUMN_DIAG_KEY            차량 진단 코드
     * @param COLUMN_DIAG_SPEED          차량 진단 속도 값
     * @param COLUMN_DIAG_RPM            차량 진단 RPM 값
     * @param COLUMN_DIAG_APS            차량 진단 APS 값
     * @param COLUMN_DIAG_TPS            차량 진단 TPS 값
     * @param COLUMN_DIAG_RPS            차량 진단 RPS 값
     * @param COLUMN_DIAG_MAF            차량 진단 MAF 값
     * @param COLUMN_DIAG_FUEL_LENEVEL   차량 진단 연료 잔고 값
     * @param COLUMN_DIAG_PENGINE_TORQUE 차량 진단 엔진 토크 값
     * @param COLUMN_DIAG_ENGINE_LOAD    차량 진단 엔진 부하 값
     * @param COLUMN_DIAG_STFTB1         차량 진단 단기 연료 트림 BANK1 값
     * @param COLUMN_DIAG_STFTB2         차량 진단 단기 연료 트림 BANK2 값
     * @param COLUMN_DIAG_INTAKE_PRESS   차량 진단 흡기 압력 값
     * @param COLUMN_DIAG_ENGINE_COOLANT 차량 진단 진단 엔진 냉각 수온 값
     * @param COLUMN_DIAG_ENGINE_OIL     차량 진단 엔진 오일 온도 값
     * @param COLUMN_DIAG_LTFTB1         차량 진단 장기 연료 트림 BANK1 값
     * @param COLUMN_DIAG_LTFTB2         차량 진단 장기 연료 트림 BANK2 값
     * @param COLUMN_DIAG_AIR_AMB        차량 진단 대기 온도 값
     * @param COLUMN_DIAG_ABSOLUTE_PRESS 차량 진단 절대 주변 대기압
     * @param COLUMN_DIAG_BATTERY_VOL    차량 진단 배터리 전압
     * @param COLUMN_DIAG_DPF            차량 진단 DPF 값
     * @param COLUMN_DIAG_DPF_TEMP       차량 진단 DPF 온도 값
     * @param COLUMN_DIAG_INTAKE_TEMP    차량 진단 흡기 온도 값
     * @param COLUMN_DIAG_EGT1           차량 진단 배기 온도 1 값
     * @param COLUMN_DIAG_EGT2           차량 진단 배기 온도 2 값
     * @param COLUMN_DIAG_DTC_CODE       차량 진단 DTC 코드
     * @param COLUMN_DIAG_TIME           차량 진단 진단 시간
     * @param COLUMN_DIAG_DB_UPDATE_TIME 차량 진단 DB 업로드 시간
     * @param COLUMN_DIAG_UPDATE_TIME    차량 진단 DB 업데이트 시간
     * @param COLUMN_DIAG_ID             차량 진단 DB 아이디
     * @param COLUMN_DIAG_DRV            차량 진단 주행 점수
     * @param COLUMN_DRV_UPDATE_TIME     차량 주행 점수 업데이트 시간
     * @param COLUMN_DRV_GLOBAL_ID       차량 주행 고유 아이디
     */
    public void DIAGNOSIS_insert(int userSN, String COLUMN_DIAG_KEY, Float COLUMN_DIAG_SPEED,
                                 Float COLUMN_DIAG_RPM, Float COLUMN_DIAG_APS, Float
                                         COLUMN_DIAG_TPS,
                                 Float COLUMN_DIAG_RPS, Float COLUMN_DIAG_MAF, Float
                                         COLUMN_DIAG_FUEL_LENEVEL,
                                 Float COLUMN_DIAG_PENGINE_TORQUE, Float COLUMN_DIAG_ENGINE_LOAD,
                                 Float COLUMN_DIAG_STFTB1, Float COLUMN_DIAG_STFTB2, Float
                                         COLUMN_DIAG_INTAKE_PRESS,
                                 Float COLUMN_DIAG_ENGINE_COOLANT, Float COLUMN_DIAG_ENGINE_OIL,
                                 Float COLUMN_DIAG_LTFTB1, Float COLUMN_DIAG_LTFTB2, Float
                                         COLUMN_DIAG_AIR_AMB,
                                 Float COLUMN_DIAG_ABSOLUTE_PRESS, Float COLUMN_DIAG_BATTERY_VOL,
                                 Float COLUMN_DIAG_DPF, Float COLUMN_DIAG_DPF_TEMP, Float
                                         COLUMN_DIAG_INTAKE_TEMP,
                                 Float COLUMN_DIAG_EGT1, Float COLUMN_DIAG_EGT2, String
                                         COLUMN_DIAG_DTC_CODE, String COLUMN_DIAG_TIME,
                                 String COLUMN_DIAG_DB_UPDATE_TIME, float
                                         COLUMN_DIAG_UPDATE_TIME, String COLUMN_DIAG_ID, int COLUMN_DIAG_DRV,
                                 String COLUMN_DRV_UPDATE_TIME, String COLUMN_DRV_GLOBAL_ID, Float
                                         COLUMN_DIAG_O2_SENSOR_PIDS1_VOLT,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS2_VOLT, Float COLUMN_DIAG_O2_SENSOR_PIDS3_VOLT,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS4_VOLT, Float
                                         COLUMN_DIAG_O2_SENSOR_PIDS5_VOLT,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS6_VOLT, Float COLUMN_DIAG_O2_SENSOR_PIDS7_VOLT,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS8_VOLT, Float
                                         COLUMN_DIAG_O2_SENSOR_PIDS1_TRIM,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS2_TRIM, Float COLUMN_DIAG_O2_SENSOR_PIDS3_TRIM,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS4_TRIM, Float
                                         COLUMN_DIAG_O2_SENSOR_PIDS5_TRIM,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS6_TRIM, Float COLUMN_DIAG_O2_SENSOR_PIDS7_TRIM,
                                 Float COLUMN_DIAG_O2_SENSOR_PIDS8_TRIM, Float COLUMN_DIAG_HEV_BATTERY,
                                 Float COLUMN_DIAG_TIMING_ADVANCE, Float COLUMN_DIAG_MAF_RATIO,
                                 Float COLUMN_DIAG_EVAPORATIVE_PURGE, Float COLUMN_DIAG_SYSTEM_VAPOR_PRESSURE,
                                 int diagnosisIsAnomaly, String diagnosisPendingDTCCode, String diagnosisPermanentDTCCode, String diagnosisType) {
        // New rows are written as visible (0). Every read except getDiagnosisUploadList and
        // getNeedDiagnosisDataUploadData filters on diagnosisIsHidden = 0.
        int COLUMN_DIAG_IS_HIDDEN = 0;  //차량 진단 테이블 숨김 처리 여부


        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        // Any exception, including a null writeable database at beginTransaction, is caught and
        // printed. endTransaction without setTransactionSuccessful rolls the insert back, and the
        // caller gets no signal.
        try {
            db.beginTransaction();
            // Values are positional and must follow the table's 61 columns (0 to 60) in order.
            // These are the same indices readDiagnosisList reads, so adding or moving a column
            // means changing both inserts and the reader together. A null Float is concatenated as
            // a bare null and stored as SQL NULL, which readFloatOrNull returns as null. The first
            // value is always NULL for _id. The bulk insert fills the same slots, so
            // COLUMN_DIAG_DB_UPDATE_TIME lands in diagnosisUploadTime (29), COLUMN_DRV_UPDATE_TIME
            // in diagnosis_UpdateTime (33) and COLUMN_DRV_GLOBAL_ID in diagnosisGlobalTime (34).
            String queryString = "INSERT INTO " +
                    "DIAGNOSIS_V2" + " VALUES (" + null + ", " + userSN + ", " + "'" + escapeSql(COLUMN_DIAG_KEY) + "', "
                    + COLUMN_DIAG_SPEED + ", " + COLUMN_DIAG_RPM + ", " + COLUMN_DIAG_APS + ", " + COLUMN_DIAG_TPS + ", "
                    + COLUMN_DIAG_RPS + ", " + COLUMN_DIAG_MAF + ", " + COLUMN_DIAG_FUEL_LENEVEL + ", " + COLUMN_DIAG_PENGINE_TORQUE + ", "
                    + COLUMN_DIAG_ENGINE_LOAD + ", " + COLUMN_DIAG_STFTB1 + ", " + COLUMN_DIAG_STFTB2 + ", " + COLUMN_DIAG_INTAKE_PRESS + ", "
                    + COLUMN_DIAG_ENGINE_COOLANT + ", " + COLUMN_DIAG_ENGINE_OIL + ", " + COLUMN_DIAG_LTFTB1 + ", " + COLUMN_DIAG_LTFTB2 + ", "
                    + COLUMN_DIAG_AIR_AMB + ", " + COLUMN_DIAG_ABSOLUTE_PRESS + ", " + COLUMN_DIAG_BATTERY_VOL + ", " + COLUMN_DIAG_DPF + ", "
                    + COLUMN_DIAG_DPF_TEMP + ", " + COLUMN_DIAG_INTAKE_TEMP + ", " + COLUMN_DIAG_EGT1 + ", " + COLUMN_DIAG_EGT2 + ", " + "'" + escapeSql(COLUMN_DIAG_DTC_CODE) + "', " + "'" + escapeSql(COLUMN_DIAG_TIME) + "', '"
                    + escapeSql(COLUMN_DIAG_DB_UPDATE_TIME) + "', " + COLUMN_DIAG_UPDATE_TIME + ", '" + escapeSql(COLUMN_DIAG_ID) + "', " + COLUMN_DIAG_DRV + ", " + "'" + escapeSql(COLUMN_DRV_UPDATE_TIME) + "'" + ", '" + escapeSql(COLUMN_DRV_GLOBAL_ID) + "', " + COLUMN_DIAG_IS_HIDDEN + ", "
                    + COLUMN_DIAG_O2_SENSOR_PIDS1_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS2_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS3_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS4_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS5_VOLT + ", "
                    + COLUMN_DIAG_O2_SENSOR_PIDS6_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS7_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS8_VOLT + ", " + COLUMN_DIAG_O2_SENSOR_PIDS1_TRIM + ", " + COLUMN_DIAG_O2_SENSOR_PIDS2_TRIM + ", "
                    + COLUMN_DIAG_O2_SENSOR_PIDS3_TRIM + ", " + COLUMN_DIAG_O2_SENSOR_PIDS4_TRIM + ", " + COLUMN_DIAG_O2_SENSOR_PIDS5_TRIM + ", " + COLUMN_DIAG_O2_SENSOR_PIDS6_TRIM + ", " + COLUMN_DIAG_O2_SENSOR_PIDS7_TRIM + ", "
                    + COLUMN_DIAG_O2_SENSOR_PIDS8_TRIM + ", " + COLUMN_DIAG_HEV_BATTERY + ", " + COLUMN_DIAG_TIMING_ADVANCE + ", " + COLUMN_DIAG_MAF_RATIO + ", " + COLUMN_DIAG_EVAPORATIVE_PURGE + ", "
                    + COLUMN_DIAG_SYSTEM_VAPOR_PRESSURE + ", " + diagnosisIsAnomaly + ", '" + escapeSql(diagnosisPendingDTCCode) + "', '" + escapeSql(diagnosisPermanentDTCCode) + "', '" + escapeSql(diagnosisType) + "');";
            db.execSQL(queryString);
            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public final Float readFloatOrNull(Cursor cursor, int index) {
        // SQL NULL comes back as null, so a missing sensor value stays distinct from 0.
        if (cursor.isNull(index)) {
            return null;
        }

        try {
            return cursor.getFloat(index);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public final ArrayList<DiagnosisRecord> readDiagnosisList(Cursor cursor, ArrayList<DiagnosisRecord> infoList) {
        while (cursor.moveToNext()) {
            // The try is per row, so a row that fails to convert is skipped and the loop goes on.
            // Callers get fewer records with no signal.
            try {
                // These indices must match the column order written by both DIAGNOSIS_insert
                // methods; SELECT * returns columns in table order.
                infoList.add(new DiagnosisRecord(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        readFloatOrNull(cursor, 3),
                        readFloatOrNull(cursor, 4),
                        readFloatOrNull(cursor, 5),
                        readFloatOrNull(cursor, 6),
                        readFloatOrNull(cursor, 7),
                        readFloatOrNull(cursor, 8),
                        readFloatOrNull(cursor, 9),
                        readFloatOrNull(cursor, 10),
                        readFloatOrNull(cursor, 11),
                        readFloatOrNull(cursor, 12),
                        readFloatOrNull(cursor, 13),
                        readFloatOrNull(cursor, 14),
                        readFloatOrNull(cursor, 15),
                        readFloatOrNull(cursor, 16),
                        readFloatOrNull(cursor, 17),
                        readFloatOrNull(cursor, 18),
                        readFloatOrNull(cursor, 19),
                        readFloatOrNull(cursor, 20),
                        readFloatOrNull(cursor, 21),
                        readFloatOrNull(cursor, 22),
                        readFloatOrNull(cursor, 23),
                        readFloatOrNull(cursor, 24),
                        readFloatOrNull(cursor, 25),
                        readFloatOrNull(cursor, 26),
                        cursor.getString(27),
                        cursor.getString(28),
                        cursor.getString(29),
                        readFloatOrNull(cursor, 30).floatValue(),
                        cursor.getString(31),
                        cursor.getInt(32),
                        cursor.getString(33),
                        cursor.getString(34),
                        cursor.getInt(35),
                        readFloatOrNull(cursor, 36),
                        readFloatOrNull(cursor, 37),
                        readFloatOrNull(cursor, 38),
                        readFloatOrNull(cursor, 39),
                        readFloatOrNull(cursor, 40),
                        readFloatOrNull(cursor, 41),
                        readFloatOrNull(cursor, 42),
                        readFloatOrNull(cursor, 43),
                        readFloatOrNull(cursor, 44),
                        readFloatOrNull(cursor, 45),
                        readFloatOrNull(cursor, 46),
                        readFloatOrNull(cursor, 47),
                        readFloatOrNull(cursor, 48),
                        readFloatOrNull(cursor, 49),
                        readFloatOrNull(cursor, 50),
                        readFloatOrNull(cursor, 51),
                        readFloatOrNull(cursor, 52),
                        readFloatOrNull(cursor, 53),
                        readFloatOrNull(cursor, 54),
                        readFloatOrNull(cursor, 55),
                        readFloatOrNull(cursor, 56),
                        cursor.getInt(57),
                        cursor.getString(58),
                        cursor.getString(59),
                        cursor.getString(60)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed here, so callers hand it over and must not read it afterwards.
        cursor.close();
        return infoList;
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 리스트에 대하여 ID(고유값)가 'null' 일 경우 진단 시간(diagnosisTime)을 ID로 넣어줌.
     */
    public void checkDiagnosisID() {
        // This matches the text 'null' left by inserting a null ID, not SQL NULL. The cursor is
        // opened before the try, so it is closed separately below.
        Cursor cursor = CarDbHelper.readableDataBase.rawQuery("select _id,diagnosisTime from DIAGNOSIS_V2 where diagnosisID = 'null' ", null);
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();

            while (cursor.moveToNext()) {
                // The ID becomes the row's own diagnosisTime. If that is also null, escapeSql
                // writes 'null' again, and the row still matches on the next call.
                db.execSQL("UPDATE " +
                        "DIAGNOSIS_V2" + " SET diagnosisID ='" + escapeSql(cursor.getString(1)) +
                        "' WHERE _id = " + cursor.getInt(0) + ";");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        // The cursor is closed after endTransaction, so it is closed even when an update failed.
        cursor.close();
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 유저의 차량 진단 내역을 삭제하는 메서드
     *
     * @param sn 유저 시리얼 넘버
     */
    public void deleteDiagnosis(String sn) {
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // A bound argument, so sn needs no escaping. Hidden and visible rows of the user are
            // removed alike.
            db.delete("DIAGNOSIS_V2","userSN=?",new String[]{sn});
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
     * DIAGNOSIS_V2 테이블에서 유저의 진단 내역을 숨김 처리하고 업데이트 시간을 갱신하는 메서드
     *
     * @param userSn            유저 시리얼 넘버
     * @param COLUMN_DB_TIME    디바이스에 새롭게 업데이트된 시간
     * @param COLUMN_DIAG_GL_ID 서버에서 받은 진단 정보 고유 아이디
     */
    public void diagnosisRefresh(int userSn, String COLUMN_DB_TIME, String COLUMN_DIAG_GL_ID) {
        int COLUMN_DIAG_IS_HIDDEN = 1;
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Rows are only hidden, not removed. Reads that filter on diagnosisIsHidden = 0 skip
            // them, while getDiagnosisUploadList and getNeedDiagnosisDataUploadData still return
            // them. COLUMN_DIAG_GL_ID is written into diagnosisGlobalTime.
            db.execSQL("UPDATE " +
                    "DIAGNOSIS_V2" + " SET diagnosisIsHidden = " + COLUMN_DIAG_IS_HIDDEN +
                    " , diagnosis_UpdateTime = '" + escapeSql(COLUMN_DB_TIME) +
                    "' , diagnosisGlobalTime = '" + escapeSql(COLUMN_DIAG_GL_ID) +
                    "' WHERE userSN = " + userSn + ";");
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
     * DIAGNOSIS_V2 테이블의 모든 진단 내역에서 진단 키값과 업로드 시간을 'null' 로 초기화 하는 메서드
     */
    public void firstKeyReset() {
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // There is no WHERE clause, so every user's rows get key and upload time 'null'. All
            // of them then appear again in getDiagnosisUploadList.
            db.execSQL("UPDATE " +
                    "DIAGNOSIS_V2" + " SET diagnosisKey ='null' , diagnosisUploadTime = 'null';");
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
     * DIAGNOSIS_V2 테이블에서 숨김 처리되지 않은 진단 내역을 모두 가져오는 메서드
     *
     * @return ArrayList<DiagnosisRecord>
     */
    public ArrayList<DiagnosisRecord> getDiagnosisAllList() {
        // Covers all users, in no set order.
        Cursor c = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM " +
                "DIAGNOSIS_V2" + " WHERE diagnosisIsHidden = 0", null);
        ArrayList<DiagnosisRecord> infoList = new ArrayList<>();

        return readDiagnosisList(c, infoList);
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 운전자 SN 에 맞는 차량 진단 내역을 내림차순으로 가져오는 메서드
     * DiagnosisRecord 정보를 배열에 저장해서 반환
     *
     * @param SN 유저의 차량 고유 번호
     * @return ArrayList<DiagnosisRecord>
     */
    public ArrayList<DiagnosisRecord> getDiagnosisArrayList(int SN) {
        // Hidden rows are excluded and the newest diagnosisTime comes first.
        Cursor c = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM " +
                "DIAGNOSIS_V2" + " WHERE userSN = ", SN, " AND diagnosisIsHidden = 0 ORDER BY diagnosisTime DESC", CarDbHelper.readableDataBase, null);

        ArrayList<DiagnosisRecord> infoList = new ArrayList<>();
        return readDiagnosisList(c, infoList);
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 진단 내역이 업로드가 안된 리스트를 가져오는 메서드
     *
     * @param SN 유저 시리얼 넘버
     * @return ArrayList<DiagnosisRecord>
     */
    public ArrayList<DiagnosisRecord> getDiagnosisUploadList(int SN) {
        // Unlike the other per-user reads, this one includes hidden rows.
        Cursor c = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM " +
                "DIAGNOSIS_V2" + " WHERE userSN = ", SN, " AND diagnosisKey = 'null' ", CarDbHelper.readableDataBase, null);
        ArrayList<DiagnosisRecord> infoList = new ArrayList<>();
        return readDiagnosisList(c, infoList);
    }


    /**
     * DIAGNOSIS_V2 테이블에서 업로드 이후 갱신된 유저의 진단 내역을 가져오는 메서드
     */
    public ArrayList<DiagnosisRecord> getNeedDiagnosisDataUploadData(int COLUMN_USERSN) {
        ArrayList<DiagnosisRecord> infoList = new ArrayList<>();
        // After setDiagnosisKey or refreshDiagnosisUploadTime a row has equal update and upload
        // times, so it drops out until diagnosis_UpdateTime is raised. The comparison follows
        // SQLite ordering: any number sorts below any text, and text compares byte by byte. An
        // upload time of 'null' is therefore greater than any update time that is a number or
        // starts with a digit.
        Cursor mCursor = DataSetItemMapper.rawQueryWithIndex("select * from " +
                "DIAGNOSIS_V2" + " where userSN = ", COLUMN_USERSN, " AND diagnosis_UpdateTime > diagnosisUploadTime", CarDbHelper.readableDataBase, null);
        readDiagnosisList(mCursor, infoList);
        mCursor.close();
        return infoList;
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 가장 마지막(최근) 차량 진단 시간을 가져오는 메서드
     *
     * @param userSN 유저의 차량 고유 번호
     * @return 가장 최근 진단 시간, 없으면 null
     */
    public String lastDiagnosisTime(int userSN) {
        // Every visible row of the user is read just to take the first; the ordering is on
        // diagnosisTime as stored.
        Cursor cursor = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM "
                + "DIAGNOSIS_V2"
                + " WHERE userSN = ", userSN, " AND diagnosisIsHidden = 0 ORDER BY diagnosisTime DESC ", CarDbHelper.readableDataBase, null);

        ArrayList<DiagnosisRecord> diagnosisList = new ArrayList<>();

        readDiagnosisList(cursor, diagnosisList);

        // Rows skipped inside readDiagnosisList do not count, so a row dropped there can never be
        // the result.
        if (diagnosisList.size() != 0)
            return diagnosisList.get(0).diagnosisTime;
        else
            return null;
    }

    /**
     * DIAGNOSIS_V2 테이블에 저장된 차량 진단 데이터의 업로드 시간을 변경하는 메서드
     *
     * @param COLUMN_DIAG_ID     디바이스에 저장된 고유 아이디
     * @param COLUMN_DIAG_TIME   디바이스 DB에 저장된 업로드 시간
     * @param COLUMN_DIAG_GL_KEY 서버에서 저장된 진단 고유 아이디
     */
    public void refreshDiagnosisUploadTime(String COLUMN_DIAG_ID, String COLUMN_DIAG_TIME, String COLUMN_DIAG_GL_KEY) {
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Writing the same value to both times makes the row fail diagnosis_UpdateTime >
            // diagnosisUploadTime, which removes it from getNeedDiagnosisDataUploadData. The match
            // is on diagnosisID alone, for every user.
            db.execSQL("UPDATE "
                    + "DIAGNOSIS_V2"
                    + " SET diagnosisUploadTime ='" + escapeSql(COLUMN_DIAG_TIME) +
                    "', diagnosis_UpdateTime = '" + escapeSql(COLUMN_DIAG_TIME) +
                    "', diagnosisGlobalTime = '" + escapeSql(COLUMN_DIAG_GL_KEY) +
                    "' WHERE diagnosisID = '" + escapeSql(COLUMN_DIAG_ID) + "' ;");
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
     * DIAGNOSIS_V2 테이블에 저장된 차량 진단 데이터의 데이터 키값과 업데이트/업로드 시간을 저장하는 메서드
     *
     * @param COLUMN_DIAG_ID     디바이스에 저장된 고유 아이디
     * @param COLUMN_DIAG_KEY    서버에서 저장된 진단 키 값
     * @param COLUMN_DIAG_TIME   디바이스 DB에 저장된 업로드 시간
     * @param COLUMN_DIAG_GL_KEY 서버에서 저장된 진단 고유 아이디
     */
    public void setDiagnosisKey(String COLUMN_DIAG_ID, String COLUMN_DIAG_KEY, String COLUMN_DIAG_TIME, String COLUMN_DIAG_GL_KEY) {
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;
        try {
            db.beginTransaction();
            // Once the key is not 'null', the row leaves getDiagnosisUploadList; a null key is
            // stored as 'null' and keeps it there. The equal update and upload times also drop the
            // row from getNeedDiagnosisDataUploadData.
            db.execSQL("UPDATE " +
                    "DIAGNOSIS_V2" + " SET diagnosisKey ='" + escapeSql(COLUMN_DIAG_KEY) +
                    "' , diagnosis_UpdateTime = '" + escapeSql(COLUMN_DIAG_TIME) +
                    "' , diagnosisGlobalTime = '" + escapeSql(COLUMN_DIAG_GL_KEY) +
                    "' , diagnosisUploadTime = '" + escapeSql(COLUMN_DIAG_TIME) +
                    "' WHERE diagnosisID = '" + escapeSql(COLUMN_DIAG_ID) + "';");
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
     * DIAGNOSIS_V2 테이블에 차량 진단 데이터를 일괄로 저장하는 메서드
     *
     * @param infos ArrayList<DiagnosisRecord>
     */
    public void DIAGNOSIS_insert(ArrayList<DiagnosisRecord> infos) {
        final SQLiteDatabase db = CarDbHelper.writeableDataBase;

        try {
            // One transaction covers the whole list, so one failing row rolls back every row of
            // the batch. An empty list commits nothing.
            db.beginTransaction();
            for (DiagnosisRecord info : infos) {
                // Slots 36 to 43 take bank 1 sensors 1 to 4, then bank 2 sensors 1 to 4. The
                // single insert fills these same slots with PIDS1 to PIDS8, and the trims follow
                // in 44 to 51 the same way. Hidden is always written as 0, whatever the record
                // holds.
                String queryString = "INSERT INTO " +
                        "DIAGNOSIS_V2" + " VALUES (" + null + ", " + info.userSN + ", " + "'" + escapeSql(info.diagnosisKey) + "', "
                        + info.diagnosisSpeed + ", " + info.diagnosisRPM + ", " + info.diagnosisAPS + ", " + info.diagnosisTPS + ", "
                        + info.diagnosisRPS + ", " + info.diagnosisMAF + ", " + info.diagnosisFuelLevel + ", " + info.diagnosisTorque + ", "
                        + info.diagnosisEngineLoad + ", " + info.diagnosisFuelTrimB1S + ", " + info.diagnosisFuelTrimB2S + ", " + info.diagnosisIntakePress + ", "
                        + info.diagnosisEngineCoolantTemp + ", " + info.diagnosisEngineOilTemp + ", " + info.diagnosisFuelTrimB1L + ", " + info.diagnosisFuelTrimB2L + ", "
                        + info.diagnosisAmbientAirTemp + ", " + info.diagnosisAbsolutePress + ", " + info.diagnosisBatteryVoltage + ", " + info.diagnosisDPF + ", "
                        + info.diagnosisDPFTemp + ", " + info.diagnosisIntakeAirTemp + ", " + info.diagnosisEGT1 + ", " + info.diagnosisEGT2 + ", " + "'" + escapeSql(info.diagnosisDTCCode) + "', " + "'" + escapeSql(info.diagnosisTime) + "', "
                        + "'" + escapeSql(info.diagnosisUploadTime) + "', " + info.diagnosisUpdateTime + ", " + "'" + escapeSql(info.diagnosisID) + "', " + info.drvValue + ", " + "'" + escapeSql(info.diagnosis_UpdateTime) + "'" + ", '" + escapeSql(info.diagnosisGlobalTime) + "', " + 0 + ", "
                        + info.diagnosisO2Bank1Sensor1Volt + ", " + info.diagnosisO2Bank1Sensor2Volt + ", " + info.diagnosisO2Bank1Sensor3Volt + ", " + info.diagnosisO2Bank1Sensor4Volt + ", "
                        + info.diagnosisO2Bank2Sensor1Volt + ", " + info.diagnosisO2Bank2Sensor2Volt + ", " + info.diagnosisO2Bank2Sensor3Volt + ", " + info.diagnosisO2Bank2Sensor4Volt + ", "
                        + info.diagnosisO2Bank1Sensor1Trim + ", " + info.diagnosisO2Bank1Sensor2Trim + ", " + info.diagnosisO2Bank1Sensor3Trim + ", " + info.diagnosisO2Bank1Sensor4Trim + ", "
                        + info.diagnosisO2Bank2Sensor1Trim + ", " + info.diagnosisO2Bank2Sensor2Trim + ", " + info.diagnosisO2Bank2Sensor3Trim + ", " + info.diagnosisO2Bank2Sensor4Trim + ", "
                        + info.diagnosisHybridBattery + ", " + info.diagnosisTimeAdvance + ", " + info.diagnosisMafRatio + ", " + info.diagnosisEvaporativePurge + ", "
                        + info.diagnosisSystemVaporPressure + ", " + info.diagnosisIsAnomaly + ", '" + escapeSql(info.diagnosisPendingDTCCode) + "', '" + escapeSql(info.diagnosisPermanentDTCCode) + "', '" + escapeSql(info.diagnosisType) + "');";

                db.execSQL(queryString);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Only this method also writes the error through ErrorLogWriter; the others only print
            // it.
            new ErrorLogWriter().saveErrorLog(e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
