/*
 * Reads and writes rows of the USERINFO SQLite table through the database handles held statically
 * by CarDbHelper. Each row pairs one user with one car. The current user and car live in public
 * static fields: saveUserInfoData and some updates fill them, and the insert methods and
 * usercarInfo_update read them for every column not passed as an argument. Strings are bound
 * through asText, so a missing value is stored as the text 'null', which is why queries compare
 * columns with 'null' instead of using IS NULL. Most readers pass a cursor to readUserInfoList,
 * and most queries skip rows whose userIsHidden is 1, so hiding a row works as a soft delete.
 */
package app.obd.user;

import app.infocar.CarDbHelper;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public final class UserInfoDao {

    /**
     * Cached values of the current user. They are static, so every UserInfoDao instance shares one
     * copy. The insert methods and usercarInfo_update read them for columns that have no
     * parameter, so they must be set, normally by saveUserInfoData, before those calls.
     */
    static public int    userAge;
    static public int    userGender;
    static public String userId;
    static public String userKey;
    static public String userName;
    static public String userPasswd;
    static public String userEmail;
    static public String userType;
    static public String userOS;
    /**
     * Only usercarInfo_update writes this field to the table, as 1 or 0. The insert methods store
     * a literal 0 instead, so every inserted row starts visible.
     */
    static public boolean userIsHidden;
    static public String userUploadTime;

    /**
     * Cached values of the current car. The int and float fields are concatenated into the SQL
     * text as literals, while the String fields are bound as parameters through asText.
     */
    static public String carId;
    static public String carName;
    static public String carMaker;
    static public String carMakerCode;
    static public int    carYear;
    static public String carModel;
    static public String carModelCode;
    static public String carFuelType;
    static public int    carCC;
    static public String carKey;
    static public int    carAutoStop;
    static public boolean carIsFind;
    /**
     * Written into SQL as Java float text. For example, 123.5f becomes the literal 123.5 inside
     * the statement.
     */
    static public float  allDistance;
    static public float  avrFuelRatio;
    static public String obdSN;
    static public int    obdByPassStatus;
    static public String drvFinishTime;
    static public String readLastTime;
    static public String carRegTime;
    static public String carUpdateTime;
    static public String carUploadTime;
    static public String carGlobalTime;
    static public String carServerID;
    static public String carSelectedMOBD;
    static public String carLogNumber;
    static public String carLogRegDate;
    static public int    carLogPurpose;

    /**
     * Synchronized so that two threads cannot both find the handles missing and build the helper
     * twice. The helper is rebuilt from the application context whenever it or either database
     * handle is null. Each call returns a new object that holds no state of its own, so all
     * instances are interchangeable.
     */
    static public synchronized UserInfoDao getInstance(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        if(CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null ) {
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), name, cursorFactory, version);
        }
        return new UserInfoDao();
    }

    /**
     * String.valueOf(Object) turns null into the text 'null', so every missing value bound through
     * here is stored as that four-letter string. The tests such as carKey = 'null' or readLastTime
     * != 'null' depend on this form.
     */
    private static String asText(Object value) {
        return String.valueOf(value);
    }

    /**
     * Copies the arguments into the static cache and touches no database. USERINFO_server_insert
     * and the other inserts read that cache afterwards, so this call must come first when a row is
     * built from fresh data.
     */
    public void saveUserInfoData(int sn, String userId, String userName, String userEmail, boolean userIsHidden,
            String carId, String carName, String carMaker, int carYear, String carModel, String carFuelType,
            int carCC,    String carKey, boolean carIsFind, float allDistance, float avrFuelRatio, String obdSN,
            int obdByPassStatus, String drvFinishTime, String readLastTime, String userUpdatetime, String userUploadTime, String carServerID, String userKey, String userPasswd, int age, int gender, String userType, String userOS, int autoStop, String carMakerCode, String carModelCode, String userRegtime, String carRegtime, String carupdatetime, String carUploadtime, String userGlobalTime, String carGlobalTime, String carSelectedMOBD, String carLogNumber, String carRegDate, int carPurpose) {
        UserInfoDao.userId       = userId;
        UserInfoDao.userName     = userName;
        UserInfoDao.userEmail    = userEmail;
        UserInfoDao.userIsHidden = userIsHidden;
        UserInfoDao.carId        = carId;
        UserInfoDao.carName      = carName;
        UserInfoDao.carMaker     = carMaker;
        UserInfoDao.carYear      = carYear;
        UserInfoDao.carModel     = carModel;
        UserInfoDao.carFuelType  = carFuelType;
        UserInfoDao.carCC        = carCC;
        UserInfoDao.carKey       = carKey;
        UserInfoDao.carIsFind    = carIsFind;
        UserInfoDao.allDistance  = allDistance;
        UserInfoDao.avrFuelRatio = avrFuelRatio;
        UserInfoDao.obdSN        = obdSN;
        UserInfoDao.obdByPassStatus = obdByPassStatus;
        UserInfoDao.drvFinishTime = drvFinishTime;
        UserInfoDao.readLastTime = readLastTime;
        UserInfoDao.userUploadTime = userUploadTime;
        UserInfoDao.carServerID = carServerID;
        UserInfoDao.userKey = userKey;
        UserInfoDao.userPasswd  = userPasswd;
        UserInfoDao.userAge     = age;
        UserInfoDao.userGender  = gender;
        UserInfoDao.userType    = userType;
        UserInfoDao.userOS      = userOS;
        UserInfoDao.carAutoStop = autoStop;
        UserInfoDao.carMakerCode = carMakerCode;
        UserInfoDao.carModelCode = carModelCode;
        UserInfoDao.carRegTime  = carRegtime;
        UserInfoDao.carUpdateTime = carupdatetime;
        UserInfoDao.carUploadTime = carUploadtime;
        UserInfoDao.carGlobalTime = carGlobalTime;
        UserInfoDao.carSelectedMOBD = carSelectedMOBD;
        UserInfoDao.carLogNumber    = carLogNumber;
        UserInfoDao.carLogRegDate   = carRegDate;
        UserInfoDao.carLogPurpose   = carPurpose;
    }

    /**
     * Appends one UserInfo per remaining cursor row to the list passed in and returns that same
     * list, so a caller can add a second query's rows to a first. Columns are read by position,
     * which holds only for SELECT * on a table whose columns follow the CREATE and ALTER order
     * used in the four-argument USERINFO_insert: _id at 0 through carLogPurpose at 41. A positive
     * integer in either flag column reads as true.
     */
    public final ArrayList<UserInfo> readUserInfoList(Cursor cursor, ArrayList<UserInfo> userInfoList) {
        try {
            // A null cursor or a failing read throws inside the try, so the loop ends early and
            // the rows added so far are still returned.
            while(cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo(
                        cursor.getInt(0)    // serial number
                        ,cursor.getString(1) // user id
                        ,cursor.getString(2) // user name
                        ,cursor.getString(3) // user email
                        ,cursor.getInt(4) > 0 // user is hidden
                        ,cursor.getString(5) // car id
                        ,cursor.getString(6) // car name
                        ,cursor.getString(7) // car maker
                        ,cursor.getInt(8)    // car year
                        ,cursor.getString(9) // car model
                        ,cursor.getString(10)// car fuel type
                        ,cursor.getInt(11)   // car cc
                        ,cursor.getString(12) // car key
                        ,cursor.getInt(13) > 0   // car is find
                        ,cursor.getFloat(14) // all drive distance
                        ,cursor.getFloat(15) // average fuel ratio
                        ,cursor.getString(16)// obd sn
                        ,cursor.getInt(17)   // obd by pass status
                        ,cursor.getString(18)// drive finish time
                        ,cursor.getString(19)// read last time
                        ,cursor.getString(20)// user update time
                        ,cursor.getString(21)// user upload time
                        ,cursor.getString(22)// user car server ID
                        ,cursor.getString(23)// user key
                        ,cursor.getString(24)// user passwd
                        ,cursor.getInt(25)  //user Age
                        ,cursor.getInt(26)  //user Gender
                        ,cursor.getString(27)// user Type
                        ,cursor.getString(28)// user OS
                        ,cursor.getInt(29)  //car auto stop
                        ,cursor.getString(30)// car maker code
                        ,cursor.getString(31)// car model code
                        ,cursor.getString(32)// user reg
                        ,cursor.getString(33)// car reg
                        ,cursor.getString(34)// car update
                        ,cursor.getString(35)// car upload
                        ,cursor.getString(36)// user global time
                        ,cursor.getString(37)// car global time
                        ,cursor.getString(38)// selectedMOBD
                        ,cursor.getString(39)// logNumber
                        ,cursor.getString(40)// logRegDate
                        ,cursor.getInt(41)  // logPurpose
                );

                userInfoList.add(userInfo);
            }

            // The cursor is closed on the normal path, so callers must not read it after this
            // call.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Looks up a single visible row by _id. _id is the INTEGER PRIMARY KEY AUTOINCREMENT column,
     * so at most one row matches and the ORDER BY has no effect. Returns null when the row is
     * missing or hidden.
     */
    public UserInfo arrayUserInfo(int index) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor = null;

        cursor = DataSetItemMapper.rawQueryWithIndex("SELECT * FROM USERINFO WHERE _id = "
                        ,index," AND userIsHidden = 0 ORDER BY readLastTime DESC" ,CarDbHelper.readableDataBase,null);

        userInfoList = readUserInfoList(cursor,userInfoList);
        return userInfoList.isEmpty() ? null : userInfoList.get(0);
    }

    /**
     * The id is bound as a parameter. A null id is bound as the text 'null', so it matches only
     * rows stored with a missing userId.
     */
    public ArrayList<UserInfo> arrayUserInfo(String userId) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        try {
            Cursor cursor = null;
            cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE " +
                            "userId = ? AND userIsHidden = 0 " +
                            " ORDER BY readLastTime DESC"
                    ,new String[]{asText(userId)});

            userInfoList = readUserInfoList(cursor,userInfoList);
        }catch (Exception e) {
            // an unreadable table yields an empty list
        }
        return userInfoList;
    }

    /**
     * Returns the user's visible row with a real car name whose drvFinishTime is smallest in text
     * order, because the sort is ascending. Rows saved without a car name hold carName 'null' and
     * are excluded. Returns null when nothing matches.
     */
    public UserInfo getUserinfoLastDrivingFromUserId(String userId) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor;
        // The user id sits between two fragments that open and close a quoted SQL string. The
        // fragments and the readable handle are handed to CommonUtils.queryDatabase.
        cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userId = '"
                ,userId,"' AND userIsHidden = 0 AND NOT carName = 'null' ORDER BY drvFinishTime ASC", CarDbHelper.readableDataBase, null);

        userInfoList = readUserInfoList(cursor,userInfoList);

        if(!userInfoList.isEmpty() && userInfoList.get(0) != null) {
            return userInfoList.get(0);
        }

        return null;
    }

    /**
     * Uses the same filter as getUserinfoLastDrivingFromUserId but sorts by readLastTime
     * descending, so it returns the row read most recently.
     */
    public UserInfo getUserinfoFromUserId(String userId) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor;
        cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userId = '"
                ,userId,"' AND userIsHidden = 0 AND NOT carName = 'null' ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);

        userInfoList = readUserInfoList(cursor,userInfoList);

        if(!userInfoList.isEmpty() && userInfoList.get(0) != null) {
            return userInfoList.get(0);
        }

        return null;
    }

    /**
     * Finds rows that still lack a maker or a model code, hidden rows included. Each can then be
     * repaired with updateMakerModel using that row's _id.
     */
    public ArrayList<UserInfo> getNullMakerModelData() {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor;
        cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE carMakerCode = 'null' OR carModelCode = 'null' "
                ,null);
        userInfoList = readUserInfoList(cursor,userInfoList);
        return userInfoList;
    }

    /**
     * Marks each listed car as uploaded. Setting carUploadTime and carUpdateTime to the same
     * datetime makes carUpdateTime > carUploadTime false, so these rows drop out of
     * getNeedCarDataUploadData. A null or empty list returns before any transaction opens.
     */
    public void refreshCarUploadTime(ArrayList<UserInfo> array, String datetime , String gTime) {
        if(array == null || array.isEmpty())
            return;

        SQLiteDatabase writableDB = CarDbHelper.writeableDataBase;
        try {
            writableDB.beginTransaction();
            // All statements share one transaction, so a throw skips setTransactionSuccessful and
            // endTransaction rolls back the whole batch. Rows are matched by carServerID, so every
            // local row that shares a server id is updated.
            for (UserInfo tmp : array)
                writableDB.execSQL("UPDATE USERINFO SET carUploadTime = ? , carUpdateTime = ? , carGlobalTime = ? WHERE carServerID = ?;",
                        new Object[]{asText(datetime), asText(datetime), asText(gTime), asText(tmp.carServerID)});
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDB != null) {
                writableDB.endTransaction();
            }
        }
    }

    /**
     * idx is concatenated as an int, while the codes are bound. A null code is therefore stored as
     * 'null', and the row stays in the getNullMakerModelData result.
     */
    public void updateMakerModel(int idx, String makerCode, String modelCode) {
        String sql = "UPDATE USERINFO SET carMakerCode = ? , carModelCode = ? WHERE _id = " + idx + " ;";

        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL(sql, new Object[]{asText(makerCode), asText(modelCode)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    /**
     * Sets carAutoStop to 1 for one row. The other writers of carAutoStop are the inserts and
     * usercarInfo_update, which use the cached value, and setCarInfoUpdate and updateSkipCarInfo,
     * which use a value passed in.
     */
    public void updateCarAutoStop(int idx) {
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL("UPDATE USERINFO SET carAutoStop =1 WHERE _id = " + idx + " ;");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    /**
     * Rewrites the email and name of one visible row. The row must match both userId and _id, so a
     * mismatched pair updates nothing. Only carUpdateTime is stamped, so the row shows up in
     * getNeedCarDataUploadData but not in getNeedUserDataUploadData, which compares
     * userUpdateTime.
     */
    public void updateErrorUserData(String uId, String email, String name, int idx, String time) {
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL("UPDATE USERINFO SET userEmail = ? , userName = ? , carUpdateTime = ? WHERE userId = ? AND _id = " + idx + " AND userIsHidden = 0",
                    new Object[]{asText(email), asText(name), asText(time), asText(uId)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    // carFuelType
    public void updateFuelType(int sno,String fuelType) {
        // The row id is concatenated as an int; only the fuel type is bound.
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL("UPDATE USERINFO SET carFuelType = ? " +
                    "WHERE _id = " + sno, new Object[]{asText(fuelType)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

        // Runs after the finally block, so the cached fuel type changes whether or not the update
        // committed.
        UserInfoDao.carFuelType = fuelType;
    }

    // set userType
    public void updateUserType(int sno, String userType) {
        // The row id is concatenated and the type is bound. The cache is assigned after the
        // finally, whatever the outcome.
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL("UPDATE USERINFO SET userType = ? " +
                    "WHERE _id = " + sno, new Object[]{asText(userType)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

        UserInfoDao.userType = userType;
    }

    // update userOS
    public void updateUserOS(int serialNumber , String userOS) {
        // Same pattern as updateUserType: the row is found by the concatenated _id, and the static
        // userOS changes after the finally.
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL("UPDATE USERINFO SET userOS = ? " +
                    "WHERE _id = " + serialNumber, new Object[]{asText(userOS)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

        // Assigned whether or not the update committed.
        UserInfoDao.userOS = userOS;
    }


    // insert user data method
    public boolean USERINFO_insert(String userId, String carId, String datetime, String gTime, String carServerID, String PASSWD) {
    	// The inner catch returns false on a failed insert. The outer catch covers exceptions
    	// outside that handler, such as one from endTransaction, and also answers false.
    	try{
	        SQLiteDatabase database = CarDbHelper.writeableDataBase;
	        try {
	        	database.beginTransaction();
	            // VALUES must follow the table's column order. The null _id lets AUTOINCREMENT
	            // pick the key, userIsHidden is fixed at 0, the cached ints and floats are
	            // literals, and the 30 placeholders take the args below in order. For example, the
	            // 13th arg, datetime, lands in userUpdateTime and the 22nd, also datetime, in
	            // userRegTime. gTime fills userGlobalTime while carGlobalTime keeps the cached
	            // value.
	            database.execSQL("INSERT INTO USERINFO VALUES " +
	                    "(" + null +","
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "0" + ","
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "" + UserInfoDao.carYear + "" + ","
	                    + "?,"
	                    + "?,"
	                    + "" + UserInfoDao.carCC + "" + ","
	                    + "?,"
	                    + (UserInfoDao.carIsFind ? 1 : 0) + ","
	                    + "" + UserInfoDao.allDistance + "" + ","
	                    + "" + UserInfoDao.avrFuelRatio + "" + ","
	                    + "?,"
	                    + UserInfoDao.obdByPassStatus + ","
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + UserInfoDao.userAge + ","
	                    + UserInfoDao.userGender + ","
	                    + "?,"
	                    + "?,"
	                    + UserInfoDao.carAutoStop + ","
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "?,"
	                    + "" + UserInfoDao.carLogPurpose
	                    + ");",
	                    new Object[]{asText(userId), asText(UserInfoDao.userName), asText(UserInfoDao.userEmail),
	                            asText(carId), asText(UserInfoDao.carName), asText(UserInfoDao.carMaker),
	                            asText(UserInfoDao.carModel), asText(UserInfoDao.carFuelType), asText(UserInfoDao.carKey),
	                            asText(UserInfoDao.obdSN), asText(UserInfoDao.drvFinishTime), asText(UserInfoDao.readLastTime),
	                            asText(datetime), asText(UserInfoDao.userUploadTime), asText(carServerID),
	                            asText(UserInfoDao.userKey), asText(PASSWD), asText(UserInfoDao.userType),
	                            asText(UserInfoDao.userOS), asText(UserInfoDao.carMakerCode), asText(UserInfoDao.carModelCode),
	                            asText(datetime), asText(UserInfoDao.carRegTime), asText(UserInfoDao.carUpdateTime),
	                            asText(UserInfoDao.carUploadTime), asText(gTime), asText(UserInfoDao.carGlobalTime),
	                            asText(UserInfoDao.carSelectedMOBD), asText(UserInfoDao.carLogNumber), asText(UserInfoDao.carLogRegDate)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
	        // Reached only when the inner try finished, because its catch returns first.
	        return true;
    	}catch(Exception ex){
    		ex.printStackTrace();
    		return false;
    	}
    }


	// insert user data method
	public void USERINFO_server_insert(String datetime, String gTime) {

        // Builds the row entirely from the static cache filled by saveUserInfoData. userId here is
        // the static field, since no parameter shadows it. datetime fills userUpdateTime and
        // userRegTime, and gTime fills both global times. carRegTime, carUpdateTime and
        // carUploadTime come from the cache. Failures are only logged, so the caller cannot tell
        // whether a row was added.
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
        	database.beginTransaction();
            
            database.execSQL("INSERT INTO USERINFO VALUES " +
                    "(" + null +","
                    + "?,"
                    + "?,"
                    + "?,"
                    + "0" + ","
                    + "?,"
                    + "?,"
                    + "?,"
                    + "" + UserInfoDao.carYear + "" + ","
                    + "?,"
                    + "?,"
                    + "" + UserInfoDao.carCC + "" + ","
                    + "?,"
                    + (UserInfoDao.carIsFind ? 1 : 0) + ","
                    + "" + UserInfoDao.allDistance + "" + ","
                    + "" + UserInfoDao.avrFuelRatio + "" + ","
                    + "?,"
                    + UserInfoDao.obdByPassStatus + ","
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + UserInfoDao.userAge + ","
                    + UserInfoDao.userGender + ","
                    + "?,"
                    + "?,"
                    + UserInfoDao.carAutoStop + ","
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "?,"
                    + "" + UserInfoDao.carLogPurpose
                    + ");",
                    new Object[]{asText(userId), asText(UserInfoDao.userName), asText(UserInfoDao.userEmail),
                            asText(UserInfoDao.carId), asText(UserInfoDao.carName), asText(UserInfoDao.carMaker),
                            asText(UserInfoDao.carModel), asText(UserInfoDao.carFuelType), asText(UserInfoDao.carKey),
                            asText(UserInfoDao.obdSN), asText(UserInfoDao.drvFinishTime), asText(UserInfoDao.readLastTime),
                            asText(datetime), asText(UserInfoDao.userUploadTime), asText(UserInfoDao.carServerID),
                            asText(UserInfoDao.userKey), asText(UserInfoDao.userPasswd), asText(UserInfoDao.userType),
                            asText(UserInfoDao.userOS), asText(UserInfoDao.carMakerCode), asText(UserInfoDao.carModelCode),
                            asText(datetime), asText(UserInfoDao.carRegTime), asText(UserInfoDao.carUpdateTime),
                            asText(UserInfoDao.carUploadTime), asText(gTime), asText(gTime),
                            asText(UserInfoDao.carSelectedMOBD), asText(UserInfoDao.carLogNumber), asText(UserInfoDao.carLogRegDate)});
	        database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	        if (database != null) {
	            database.endTransaction();
	        }
        }
    }

    // insert user data method; when that fails, creates and migrates the table and inserts again
    public void USERINFO_insert(String datetime, String gTime, String carServerID, String passwd) {
        // Uses the same 42-value row layout as the other inserts. The statement is kept in a
        // variable so the fallback below can run it again after repairing the schema.
        String sql = "INSERT INTO USERINFO VALUES " +
                "(" + null +","
                + "?,"
                + "?,"
                + "?,"
                + "0" + ","
                + "?,"
                + "?,"
                + "?,"
                + "" + UserInfoDao.carYear + "" + ","
                + "?,"
                + "?,"
                + "" + UserInfoDao.carCC + "" + ","
                + "?,"
                + (UserInfoDao.carIsFind ? 1 : 0) + ","
                + "" + UserInfoDao.allDistance + "" + ","
                + "" + UserInfoDao.avrFuelRatio + "" + ","
                + "?,"
                + UserInfoDao.obdByPassStatus + ","
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + UserInfoDao.userAge + ","
                + UserInfoDao.userGender + ","
                + "?,"
                + "?,"
                + UserInfoDao.carAutoStop + ","
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "?,"
                + "" + UserInfoDao.carLogPurpose
                + ");";
        // Here datetime fills userUpdateTime, userRegTime, carRegTime and carUpdateTime, while
        // carUploadTime keeps the cached value. If datetime sorts after that value, the new row is
        // listed by getNeedCarDataUploadData until refreshCarUploadTime or setCarKey stamps it.
        Object[] args = new Object[]{asText(UserInfoDao.userId), asText(UserInfoDao.userName), asText(UserInfoDao.userEmail),
                asText(UserInfoDao.carId), asText(UserInfoDao.carName), asText(UserInfoDao.carMaker),
                asText(UserInfoDao.carModel), asText(UserInfoDao.carFuelType), asText(UserInfoDao.carKey),
                asText(UserInfoDao.obdSN), asText(UserInfoDao.drvFinishTime), asText(UserInfoDao.readLastTime),
                asText(datetime), asText(UserInfoDao.userUploadTime), asText(carServerID),
                asText(UserInfoDao.userKey), asText(passwd), asText(UserInfoDao.userType),
                asText(UserInfoDao.userOS), asText(UserInfoDao.carMakerCode), asText(UserInfoDao.carModelCode),
                asText(datetime), asText(datetime), asText(datetime),
                asText(UserInfoDao.carUploadTime), asText(gTime), asText(gTime),
                asText(UserInfoDao.carSelectedMOBD), asText(UserInfoDao.carLogNumber), asText(UserInfoDao.carLogRegDate)};
        try {
            SQLiteDatabase database = CarDbHelper.writeableDataBase;
            try {
                database.beginTransaction();
                database.execSQL(sql, args);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The finally runs before the rethrown exception leaves, so the failed transaction
                // is already ended when the outer catch starts the repair and retry.
                throw new RuntimeException(e);
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            try {
                SQLiteDatabase database = CarDbHelper.writeableDataBase;
                // Creates the table with the columns up to carSelectedMOBD if it is absent. This
                // runs outside a transaction, before beginTransaction.
                database.execSQL("CREATE TABLE IF NOT EXISTS USERINFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId text, userName TEXT, userEmail text, userIsHidden INTEGER,  carId text, carName text, carMaker text, carYear INTEGER, carModel text, carFuelType text, carCC INTEGER, carKey TEXT ,carIsFind INTEGER, allDistance REAL, avrFuelRatio REAL, obdSN TEXT, obdByPassStatus INTEGER, drvFinishTime TEXT, readLastTime TEXT, userUpdateTime TEXT, userUploadTime TEXT, carServerID text, userKey TEXT, userPasswd text, userAge INTEGER, userGender INTEGER, userType text, userOS text , carAutoStop integer, carMakerCode TEXT, carModelCode TEXT,userRegTime TEXT , carRegTime TEXT, carUpdateTime TEXT, carUploadTime TEXT, userGlobalTime TEXT, carGlobalTime TEXT, carSelectedMOBD TEXT);");
                database.beginTransaction();
                // Each ALTER adds one column with a default, bringing an older table up to the 42
                // columns readUserInfoList expects. Text defaults are the string 'null', the
                // stored form of a missing value, except the last three text columns, which
                // default to SQL NULL. A failing statement jumps to the catch, so later statements
                // and the retried insert do not run.
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carServerID text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userKey text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userPasswd text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userAge INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userGender INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userType text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userOS text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carAutoStop integer DEFAULT 0");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carMakerCode text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carModelCode text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userRegTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carRegTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carUpdateTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carUploadTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN userGlobalTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carGlobalTime text DEFAULT 'null'");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carSelectedMOBD text DEFAULT null");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carLogNumber text DEFAULT null");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carLogRegDate text DEFAULT null");
                database.execSQL("ALTER TABLE USERINFO ADD COLUMN carLogPurpose INTEGER DEFAULT 0");
                // Retries the same statement and arguments inside the migration transaction, so
                // the row commits together with the added columns.
                database.execSQL(sql, args);
                database.setTransactionSuccessful();
            } catch (Exception e1) {
                // schema repair is best effort
            } finally {
                // The inTransaction check is needed because the failure may come from CREATE
                // TABLE, before any transaction was opened. Calling endTransaction with no open
                // transaction would throw.
                if (CarDbHelper.writeableDataBase != null && CarDbHelper.writeableDataBase.inTransaction()) {
                    CarDbHelper.writeableDataBase.endTransaction();
                }
            }
        }
    }

    /**
     * Inserts a row for the given user id and car id, taking all other values from the static
     * cache. datetime and gTime stamp the same columns as in the four-argument USERINFO_insert.
     * Failures are only logged.
     */
    public void userCarInfo_insert(String uId, String carId, String datetime, String gTime, String carServerID, String passwd) {
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
	        database.execSQL("INSERT INTO USERINFO VALUES " +
	                "(" + null +","
	                + "?,"
	                + "?,"
	                + "?,"
	                + "0" + ","
	                + "?,"
	                + "?,"
	                + "?,"
	                + "" + UserInfoDao.carYear + "" + ","
	                + "?,"
	                + "?,"
	                + "" + UserInfoDao.carCC + "" + ","
	                + "?,"
	                + (UserInfoDao.carIsFind ? 1 : 0) + ","
	                + "" + UserInfoDao.allDistance + "" + ","
	                + "" + UserInfoDao.avrFuelRatio + "" + ","
	                + "?,"
	                + UserInfoDao.obdByPassStatus + ","
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + UserInfoDao.userAge + ","
	                + UserInfoDao.userGender + ","
	                + "?,"
	                + "?,"
	                + UserInfoDao.carAutoStop + ","
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "?,"
	                + "" + UserInfoDao.carLogPurpose
	                + ");",
	                new Object[]{asText(uId), asText(UserInfoDao.userName), asText(UserInfoDao.userEmail),
	                        asText(carId), asText(UserInfoDao.carName), asText(UserInfoDao.carMaker),
	                        asText(UserInfoDao.carModel), asText(UserInfoDao.carFuelType), asText(UserInfoDao.carKey),
	                        asText(UserInfoDao.obdSN), asText(UserInfoDao.drvFinishTime), asText(UserInfoDao.readLastTime),
	                        asText(datetime), asText(UserInfoDao.userUploadTime), asText(carServerID),
	                        asText(UserInfoDao.userKey), asText(passwd), asText(UserInfoDao.userType),
	                        asText(UserInfoDao.userOS), asText(UserInfoDao.carMakerCode), asText(UserInfoDao.carModelCode),
	                        asText(datetime), asText(datetime), asText(datetime),
	                        asText(UserInfoDao.carUploadTime), asText(gTime), asText(gTime),
	                        asText(UserInfoDao.carSelectedMOBD), asText(UserInfoDao.carLogNumber), asText(UserInfoDao.carLogRegDate)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * For rows whose carServerID is the text 'null', copies that row's userUpdateTime into
     * carServerID, giving refreshCarUploadTime and setCarKey a value to match on. Two such rows
     * with equal userUpdateTime end up sharing one server id. Reads go through the readable handle
     * and writes through the writable one, and all writes commit or roll back together.
     */
    public void checkServerID() {
        SQLiteDatabase readableDB = CarDbHelper.readableDataBase;
        SQLiteDatabase writableDB = CarDbHelper.writeableDataBase;

        Cursor cursor = null;
        cursor = readableDB.rawQuery("select _id,userUpdateTime from USERINFO where carServerID = 'null' "
                                                ,null);
        try {
            writableDB.beginTransaction();

            while(cursor.moveToNext())
	            writableDB.execSQL("UPDATE USERINFO SET carServerID = ? " +
	                                        "WHERE _id = " + cursor.getInt(0) + ";", new Object[]{asText(cursor.getString(1))});
	        writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	        if (writableDB != null) {
	            writableDB.endTransaction();
	        }

	        // Closed in finally, so the cursor is released even when an update throws.
	        cursor.close();
        }
    }

    /**
     * For rows whose userPasswd is the text 'null', stores the row's own userId as the password,
     * all in one transaction. getPasswd then returns that id for those users.
     */
    public void setFirstUserPasswd() {
        SQLiteDatabase readableDB = CarDbHelper.readableDataBase;
        SQLiteDatabase writableDB = CarDbHelper.writeableDataBase;

        Cursor cursor = null;
        cursor = readableDB.rawQuery("select _id,userId from USERINFO where userPasswd = 'null' "
                ,null);
        try {
            writableDB.beginTransaction();

            while(cursor.moveToNext())
	            writableDB.execSQL("UPDATE USERINFO SET userPasswd = ? " +
	                    "WHERE _id = " + cursor.getInt(0) + ";", new Object[]{asText(cursor.getString(1))});
	        writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	        if (writableDB != null) {
	            writableDB.endTransaction();
	        }

	        cursor.close();
        }
    }

    /**
     * setReadLastTime for update new stamp
     * @param readLastTime , readLastTime text type update
     * @param userId , search target on USERINFO
     * @param carId , search target on USERINFO
     * @param serverID , search target on USERINFO
     */
    public void setReadLastTime(String readLastTime,String userId,String carId , String serverID) {
        try{
	        SQLiteDatabase database = CarDbHelper.writeableDataBase;
	        try {
	            database.beginTransaction();
	            // All four match values are bound, so a null argument is bound as 'null' and
	            // matches only rows stored that way. Hidden rows keep their old readLastTime.
	            database.execSQL("UPDATE USERINFO SET readLastTime = ? " +
	                    "WHERE userId = ? " +
	                    "AND carId = ? AND carServerID = ? AND userIsHidden = 0",
	                    new Object[]{asText(readLastTime), asText(userId), asText(carId), asText(serverID)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }

    // / update userInfo data method
    public void usercarInfo_update(String uId, String carId, String cName ,String datetime, String gTime)
    {
    	// Overwrites the matched row with the whole static cache. The row is found by the uId,
    	// carId and cName passed in, but carId and carName are set from the cache, so this can
    	// rename a car. userIsHidden also comes from the cache, and since the WHERE requires 0, a
    	// cached true hides the row in the same step.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
	        try {
	            database.beginTransaction();
	            // There are 25 bindings: the 13th, datetime, goes to userUpdateTime, and the last
	            // three feed the WHERE. datetime also stamps carRegTime and carUpdateTime, and
	            // gTime fills both global times. userKey, userPasswd, age, gender, type, OS and
	            // both upload times are left untouched, so the row becomes pending in both upload
	            // queries.
	            database.execSQL("UPDATE USERINFO SET "
	                	+ "userId = ? , "
	                	+ "userName = ? , "
	                	+ "userEmail = ? , "
	                	+ "userIsHidden = " + (UserInfoDao.userIsHidden ? 1 : 0) + " , "
	                	+ "carId = ? , "
	                	+ "carName = ? , "
	                	+ "carMaker = ? , "
	                	+ "carYear = " + UserInfoDao.carYear + " , "
	                	+ "carModel = ? , "
	                	+ "carFuelType = ? , "
	                	+ "carCC= " + UserInfoDao.carCC + " , "
	                	+ "carKey = ? , "
	                	+ "carIsFind = " + (UserInfoDao.carIsFind ? 1 : 0) + " ,"
	                	+ "allDistance = " + UserInfoDao.allDistance + " , "
	                	+ "avrFuelRatio = " + UserInfoDao.avrFuelRatio + " , "
	                	+ "obdSN = ? , "
	                	+ "obdByPassStatus = " + UserInfoDao.obdByPassStatus + " , "
	                	+ "drvFinishTime = ? , "
	                	+ "readLastTime = ?, "
	                	+ "userUpdateTime = ? , "
						+ "carAutoStop = " + UserInfoDao.carAutoStop + " , "
	                	+ "carMakerCode = ? , "
	                	+ "carModelCode = ? , "
	                	+ "userGlobalTime = ? , "
	                	+ "carRegTime = ? ,"
	                	+ "carUpdateTime = ? ,"
	                	+ "carGlobalTime = ?, "
	                	+ "carSelectedMOBD = ? , "
	                	+ "carLogNumber = ?, "
	                	+ "carLogRegDate = ?, "
	                	+ "carLogPurpose = " + UserInfoDao.carLogPurpose
	                + " WHERE userId = ? "
	                + "AND carId = ? AND carName = ? AND userIsHidden = 0",
	                new Object[]{asText(uId), asText(UserInfoDao.userName), asText(UserInfoDao.userEmail),
	                	asText(UserInfoDao.carId), asText(UserInfoDao.carName), asText(UserInfoDao.carMaker),
	                	asText(UserInfoDao.carModel), asText(UserInfoDao.carFuelType), asText(UserInfoDao.carKey),
	                	asText(UserInfoDao.obdSN), asText(UserInfoDao.drvFinishTime), asText(UserInfoDao.readLastTime),
	                	asText(datetime), asText(UserInfoDao.carMakerCode), asText(UserInfoDao.carModelCode),
	                	asText(gTime), asText(datetime), asText(datetime), asText(gTime),
	                	asText(UserInfoDao.carSelectedMOBD), asText(UserInfoDao.carLogNumber), asText(UserInfoDao.carLogRegDate),
	                	asText(uId), asText(carId), asText(cName)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
    }

    // / care info update method(with drive)

    public void setDrvInfoUpdate(String uId, String carId, String cName,  float avrDistance, float avrCC , String last_DrvFinishTime)
    {
    	try{
    		SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
	        try {
	            database.beginTransaction();
	            // avrDistance goes to allDistance and avrCC to avrFuelRatio, both as float
	            // literals, and the static cache is not changed. No update time is stamped, so
	            // this change alone does not make the row pending upload.
	            database.execSQL("UPDATE USERINFO SET "
			            + "allDistance = " + avrDistance + " , "
	                	+ "avrFuelRatio = " + avrCC + " , "
	                	+ "drvFinishTime = ? "
	                    + "WHERE userId = ? AND carId = ?"
	                    + " AND carName = ? AND userIsHidden = 0 ",
	                    new Object[]{asText(last_DrvFinishTime), asText(uId), asText(carId), asText(cName)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    // / car info update method(only car data)
	public void setCarInfoUpdate(String uId, String carId, String oldcName, String cName, String maker, String model, String fuelType, int year, int cc , String datetime, int autostop, String makercode , String modelcode, String dateTime, String gTime)
    {
    	// Finds the visible row by its old name, oldcName, and writes the new name, cName, along
    	// with the other car fields. year, cc and autostop are concatenated as integer literals.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;

	        try {
	            database.beginTransaction();
	            // carUpdateTime is assigned twice. SQLite keeps the rightmost assignment, so the
	            // stored value is dateTime, and datetime is bound but has no effect.
	            database.execSQL("UPDATE USERINFO SET "
	                	+ "carName = ? , "
	                	+ "carMaker = ? , "
	                	+ "carModel = ? , "
	                	+ "carFuelType = ? , "
	                	+ "carYear = " + year + " , "
	                	+ "carCC = " + cc + " , "
	                	+ "carUpdateTime = ? , "
	                    + "carMakerCode = ? , "
	                    + "carModelCode = ? , "
	                    + "carAutoStop = " + autostop + " , "
	                    + "carUpdateTime = ? , "
	                    + "carGlobalTime = ? "
	                    + "WHERE userId = ? "
	                    + "AND carId = ? AND carName = ? AND userIsHidden = 0 ",
	                    new Object[]{asText(cName), asText(maker), asText(model), asText(fuelType),
	                            asText(datetime), asText(makercode), asText(modelcode), asText(dateTime), asText(gTime),
	                            asText(uId), asText(carId), asText(oldcName)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
    }

    // / user car info update method (user & car delete option)

	public void setUserIsHiddenInfoUpdate(String uId, String carId, String cName, boolean isHidden , String datetime,String gTime)
    {
    	// Unlike the other updates here, the WHERE has no userIsHidden = 0 test, so passing false
    	// makes a hidden row visible again. Stamping carUpdateTime puts the row in
    	// getNeedCarDataUploadData.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;

			try {
				database.beginTransaction();
				database.execSQL("UPDATE USERINFO SET "
					+ "userIsHidden = " + (isHidden ? 1 : 0) + " , "
					+ "carUpdateTime = ? , "
					+ "carGlobalTime = ? "
					+ "WHERE userId = ? "
					+ "AND carId = ? AND carName = ?",
					new Object[]{asText(datetime), asText(gTime), asText(uId), asText(carId), asText(cName)});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}

	}

    // / user car info update method by row index
	public void setUserIsHiddenInfoUpdate(int idx, boolean isHidden , String datetime,String gTime)
    {
    	// Same as the overload above, but targets a single row by its concatenated _id.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;

			try {
				database.beginTransaction();
				database.execSQL("UPDATE USERINFO SET "
					+ "userIsHidden = " + (isHidden ? 1 : 0) + " , "
					+ "carUpdateTime = ? , "
					+ "carGlobalTime = ? "
					+ "WHERE _id = " + idx,
					new Object[]{asText(datetime), asText(gTime)});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}

	}

    // / car info update for the row whose carId is 'null'; marks it 'init'
    public void updateSkipCarInfo(String userId,  String oldcName, String carId, String cName, String maker, String model, String fuelType, int year, int cc , String datetime, int autostop , String makercode , String modelcode, String dateTime,String gTime)
    {
    	// Fills in car data for the user's visible rows whose carId is the text 'null' and sets
    	// their carId to the placeholder 'init'. updateVIN later replaces 'init' with the real id,
    	// and checkCarData ignores 'init' rows until then. As in setCarInfoUpdate, carUpdateTime
    	// is assigned twice and ends as dateTime.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
		try {
			database.beginTransaction();
			database.execSQL("UPDATE USERINFO SET "
					+ "carName = ? , "
					+ "carMaker = ? , "
					+ "carModel = ? , "
					+ "carFuelType = ? , "
					+ "carYear = " + year + " , "
					+ "carCC = " + cc + " , "
					+ "carUpdateTime = ? , "
					+ "carMakerCode = ? , "
					+ "carModelCode = ? , "
					+ "carAutoStop = " + autostop + " , "
					+ "carUpdateTime = ? , "
					+ "carGlobalTime = ? , "
					+ "carId = 'init' "
					+ "WHERE userId = ? "
					+ "AND carId = 'null' AND userIsHidden = 0 ",
					new Object[]{asText(cName), asText(maker), asText(model), asText(fuelType),
							asText(datetime), asText(makercode), asText(modelcode), asText(dateTime), asText(gTime),
							asText(userId)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
    }
    
    /**
     * Stores the key on every row of the user, hidden rows included. userUploadTime and
     * userUpdateTime get the same datetime, so userUpdateTime > userUploadTime becomes false and
     * these rows leave getNeedUserDataUploadData.
     */
    public void setUserKey(String userKey , String uId , String datetime,String gTime)
    {
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
		try {
			database.beginTransaction();
			database.execSQL("UPDATE USERINFO SET "
					+ "userKey = ? , "
					+ "userUploadTime = ? , "
					+ "userUpdateTime = ? , "
					+ "userGlobalTime = ? "
					+ "WHERE userId = ?",
					new Object[]{asText(userKey), asText(datetime), asText(datetime), asText(gTime), asText(uId)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
    }

    /**
     * Stores the value passed as userKey into carKey on every row with this carServerID.
     * carUpdateTime and carUploadTime get the same datetime, so the rows leave
     * getNeedCarDataUploadData, and a carKey other than 'null' removes them from getPostCarData.
     */
    public void setCarKey(String serverID,String userKey, String datetime,String gTime)
    {
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
		try {
			database.beginTransaction();
			database.execSQL("UPDATE USERINFO SET "
					+ "carKey = ? , "
					+ "carUpdateTime = ? , "
					+ "carUploadTime = ? , "
					+ "carGlobalTime = ? "
					+ "WHERE carServerID = ?",
					new Object[]{asText(userKey), asText(datetime), asText(datetime), asText(gTime), asText(serverID)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
    }

	// / OBD info update method
    public void setObdInfoUpdate(String uId, String carId, String cName, String obdSN , int ObdByPass , String datetime,String gTime)
    {
    	// ObdByPass is concatenated as an int, while the serial is bound, so a null serial becomes
    	// 'null'. The static obdSN and obdByPassStatus keep their old values.
    	SQLiteDatabase database = CarDbHelper.writeableDataBase;
        
		try {
			database.beginTransaction();
			database.execSQL("UPDATE USERINFO SET "
					+ "obdSN = ? , "
					+ "obdByPassStatus = " + ObdByPass + " , "
					+ "carUpdateTime = ? , "
					+ "carGlobalTime = ? "
					+ "WHERE userId = ? "
					+ "AND carId = ? AND carName = ? AND userIsHidden = 0",
					new Object[]{asText(obdSN), asText(datetime), asText(gTime), asText(uId), asText(carId), asText(cName)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
    }
    // / which user's data is active?
    public ArrayList<UserInfo> initArrayUserinfo(String userId)
    {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor = null;
        // The first pass keeps only rows that have been read at least once, meaning readLastTime
        // is not the text 'null', newest first.
        cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userId = '"
                ,userId,"' AND userIsHidden = 0 AND readLastTime != 'null' ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);
        userInfoList = readUserInfoList(cursor,userInfoList);
        if(userInfoList.size() == 0 ) { // nothing read yet: fall back to all visible rows of the user
            cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userId = '"
                    ,userId,"' AND userIsHidden = 0 ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);
            // Appends to the still-empty list, so the result holds only the fallback rows.
            userInfoList = readUserInfoList(cursor,userInfoList);
        }
        return userInfoList;
    }

    /**
     * Replaces the placeholder carId 'init', left by updateSkipCarInfo, with the real id on the
     * user's visible rows. Rows that already hold a real id are not touched.
     */
    public void updateVIN(String userId, String newCarID , String datetime,String gTime) {
	    String sql = "UPDATE USERINFO SET "
								+ "carId = ? , "
								+ "carUpdateTime = ? , "
								+ "carGlobalTime = ? "
								+ "WHERE userId = ? "
								+ "AND carId = 'init'" + " "
								+ "AND userIsHidden = 0;";

        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            database.execSQL(sql, new Object[]{asText(newCarID), asText(datetime), asText(gTime), asText(userId)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    // user id of the most recently read visible row
    public String getReadLastTimeUserId() {
    	ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
    	Cursor curs;
	    // Maps every visible row only to take the first one, which has the highest readLastTime in
	    // text order.
	    curs = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userIsHidden = 0 ORDER BY readLastTime DESC",null);
	    userInfoList = readUserInfoList(curs,userInfoList);
	    if(userInfoList.isEmpty() || userInfoList.get(0) == null) {
		    return null;
    	}
        return userInfoList.get(0).userId;
    }
    public void updateCarSelectedMOBD(int idx,String carSelectedMOBDInput)
    {
        // The row is chosen by the concatenated _id and the selection is bound.
        SQLiteDatabase database = CarDbHelper.writeableDataBase;

	        try {
	            database.beginTransaction();
	            database.execSQL("UPDATE USERINFO SET "
	                    + "carSelectedMOBD = ? "
	                    + "WHERE _id = " + idx, new Object[]{asText(carSelectedMOBDInput)});
	            database.setTransactionSuccessful();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (database != null) {
	                database.endTransaction();
	            }
	        }
	// The cache is assigned after the finally, whether or not the update committed.
	UserInfoDao.carSelectedMOBD = carSelectedMOBDInput;
    }

    /**
     * All three filters are bound. Returns the most recently read visible match, or null if there
     * is none.
     */
    public UserInfo getUserInfoData(String userId, String carId , String carSN ) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor;

	    String sql = "SELECT * FROM USERINFO WHERE userId = ?"
			    +" AND carId = ?"
			    +" AND carServerID = ?"
			    +" AND userIsHidden = 0"
			    + " ORDER BY readLastTime DESC";
        cursor = CarDbHelper.readableDataBase.rawQuery(sql,new String[]{asText(userId), asText(carId), asText(carSN)});

        userInfoList = readUserInfoList(cursor,userInfoList);
        if(!userInfoList.isEmpty()) {
            return userInfoList.get(0);
        }
        return null;
    }


    // most recent userUpdateTime of the visible rows
    public String getUSERINFOUpdateTime() {
        Cursor curs = null;
        ArrayList<String> updateList = new ArrayList<String>();
        curs = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userIsHidden = 0 ORDER BY " +
                "userUpdateTime DESC ",null);

        // Index 20 is userUpdateTime in the column order readUserInfoList uses. Every row is read,
        // but only the first, the largest in text order, is returned.
        while(curs.moveToNext())
            updateList.add(curs.getString(20));
        curs.close();
        if(updateList.size() != 0)
            return updateList.get(0);
        else return null;
    }

    /**
     * Lists the rows of the given user key, hidden rows included, whose carKey is still the text
     * 'null'. setCarKey removes rows from this list.
     */
    public ArrayList<UserInfo> getPostCarData(String uKey){
        ArrayList<UserInfo> uInfoAr = new ArrayList<UserInfo>();
        Cursor curs = CommonUtils.queryDatabase("select * from USERINFO where carKey = 'null' AND userKey = '"
                                                        ,uKey,"'", CarDbHelper.readableDataBase, null);
        uInfoAr = readUserInfoList(curs,uInfoAr);
        curs.close();
        return uInfoAr;
    }

    public ArrayList<UserInfo> getNeedUserDataUploadData() {
        ArrayList<UserInfo> uInfoAr = new ArrayList<UserInfo>();
        Cursor curs;
        // TEXT columns compare as text, so this test orders times correctly when both columns
        // share one zero-padded format. It covers all users and hidden rows. setUserKey clears a
        // row from the result by making the two times equal.
        String sql = "select * from USERINFO where userUpdateTime > userUploadTime";
        curs = CarDbHelper.readableDataBase.rawQuery(sql,null);
        uInfoAr = readUserInfoList(curs,uInfoAr);
        curs.close();
        return uInfoAr;
    }

    /**
     * Applies the same comparison to the car times, limited to one userKey. refreshCarUploadTime
     * and setCarKey clear a row from the result by making the two times equal.
     */
    public ArrayList<UserInfo> getNeedCarDataUploadData(String uKey) {
        ArrayList<UserInfo> uInfoAr = new ArrayList<UserInfo>();
        Cursor curs = CommonUtils.queryDatabase("select * from USERINFO where userKey = '"
                        ,uKey,"' AND carUpdateTime > carUploadTime", CarDbHelper.readableDataBase, null);

        uInfoAr = readUserInfoList(curs,uInfoAr);
        curs.close();
        return uInfoAr;
    }

    /**
     * Only checks that a file exists at a fixed absolute path; it neither opens the file nor looks
     * for the table.
     */
    public boolean checkUserInfoDBFile(){
        String databasePath = "/data/data/example.obdproject/databases/USERINFO.db";
        File file = new File(databasePath);
        return file.exists();
    }

    /**
     * Whether the user has a visible row with a registered car (carId neither 'bin' nor 'init').
     * @return
     */
    public boolean checkCarData(String userId) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor curs;
        String sql = "SELECT * FROM USERINFO " +
                        "WHERE userIsHidden = 0 " +
		                "AND userId = '";
        // True when at least one visible row of the user has a carId other than the placeholders
        // 'bin' and 'init'. A row whose carId is the text 'null' counts, because it is neither
        // placeholder.
        curs = CommonUtils.queryDatabase(sql,userId,"' AND carId != 'bin' AND carId != 'init'"
                                                                , CarDbHelper.readableDataBase, null);
        userInfoList = readUserInfoList(curs,userInfoList);

        try{
            if(!userInfoList.isEmpty() && userInfoList.get(0) != null) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // visible guest row
    public UserInfo getGuestData() {
        Cursor curs;
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        // The guest is the fixed userId 'GUEST', and the most recently read visible guest row is
        // returned.
        curs = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userIsHidden = 0 AND userId = 'GUEST' ORDER BY readLastTime DESC",null);
        userInfoList = readUserInfoList(curs,userInfoList);
        try {
            if(!userInfoList.isEmpty() && userInfoList.get(0) != null) {
                return userInfoList.get(0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // hidden option data list region
    public ArrayList<Integer> getHiddenData() {
        ArrayList<Integer> userInfoIDXList = new ArrayList<Integer>();
        // Returns only _id values, for use with index-based methods such as
        // setUserIsHiddenInfoUpdate(int, boolean, String, String).
        Cursor cur = CarDbHelper.readableDataBase.rawQuery("SELECT _id FROM USERINFO WHERE userIsHidden = 1 ",null);
        while(cur.moveToNext()) userInfoIDXList.add(cur.getInt(0));
        cur.close();
        return userInfoIDXList;
    }

    /**
     * Collects the _id of every row of the user, hidden rows included.
     */
    public ArrayList<Integer> getUserSNList(String userId) {
        ArrayList<Integer> userInfoIDXList = new ArrayList<Integer>();
        Cursor cur = CommonUtils.queryDatabase("select _id from USERINFO where userId = '",userId,"' ", CarDbHelper.readableDataBase, null);
        while(cur.moveToNext()) userInfoIDXList.add(cur.getInt(0));
        cur.close();
        return userInfoIDXList;
    }

    // delete all rows of a user id
    public void deleteUserId(String userId) {
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            // Removes the rows for good, unlike deleteAccount, which only hides them. The id is
            // passed as is, without asText.
            database.delete("USERINFO", "userId=?", new String[]{userId});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * Resets user and car keys and upload times on every row.
     */
    public void firstKeyReset() {
        SQLiteDatabase database = CarDbHelper.writeableDataBase;
        try {
            database.beginTransaction();
            // Applies to every row, hidden rows included. The keys and upload times become the
            // text 'null', the same form asText stores for a missing value.
            database.execSQL("UPDATE USERINFO SET userKey ='null' , carKey = 'null' , userUploadTime = 'null' , carUploadTime = 'null';");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
	        if (database != null) {
	            database.endTransaction();
	        }
        }
    }

    // user type of a visible user, "Google" when none is stored
    public String getUserType(String userId) {
	    Cursor   curs = CommonUtils.queryDatabase("SELECT userType FROM USERINFO WHERE userId = '", userId,
			    "' AND userIsHidden = 0 AND userType != 'null' ", CarDbHelper.readableDataBase, null);
	    String type = null;
	    // The loop keeps the last row's type. The query has no ORDER BY, so with several rows the
	    // order SQLite returns them in decides which one wins.
	    while (curs.moveToNext()) {
		    type = curs.getString(0);
	    }
	    curs.close();

	    if(type == null || type.equals("null")) {
		    type = "Google";
	    }
	    return type;
    }

    // car key of a visible row by its serial number
    public String getCarKey(int SN) {
	    Cursor   curs = DataSetItemMapper.rawQueryWithIndex("SELECT carKey FROM USERINFO WHERE _id = ", SN,
			    " AND userIsHidden = 0", CarDbHelper.readableDataBase, null);
	    String carKey = null;
	    // _id matches at most one row, so this yields that row's key, or null when the row is
	    // missing or hidden. A key that was never set comes back as the text 'null', not as Java
	    // null.
	    while (curs.moveToNext()) {
		    carKey = curs.getString(0);
	    }
	    curs.close();
	    return carKey;
    }

    // car key by user id, car id and server id
    public String getCarKey(String userId , String carId , String serverID) {
	    String sql = "SELECT carKey FROM USERINFO " +
			    "WHERE userId = ? " +
			    "AND carId = ? AND carServerID = ? AND userIsHidden = 0";
	    Cursor   curs = CarDbHelper.readableDataBase.rawQuery(sql,new String[]{asText(userId), asText(carId), asText(serverID)});
	    String carKey = null;
	    // When several visible rows match, the key of the last row returned wins.
	    while (curs.moveToNext()) {
		    carKey = curs.getString(0);
	    }
	    curs.close();

	    return carKey;
    }

    // stored password of a visible user
    public String getPasswd(String userId) {
        Cursor curs = null;
	    curs = CommonUtils.queryDatabase("SELECT userPasswd FROM USERINFO WHERE userId = '"
			    , userId, "' AND userIsHidden = 0", CarDbHelper.readableDataBase, null);
        String passwd = null;
        // The last row returned wins. A password that was never set comes back as the text 'null'
        // unless setFirstUserPasswd replaced it.
        while(curs.moveToNext()) {
            passwd = curs.getString(0);
        }
        curs.close();

        return passwd;
    }

    /**
     * Prefers the visible row with the latest drvFinishTime in text order. If such rows exist but
     * the newest has a null or 'bin' carVIN, the result is null with no fallback. Only when no row
     * has a drive time does it fall back to the most recently read row, with the same carVIN test.
     */
    public UserInfo getLastUserInfo(String userId) {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor = null;
	    cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userIsHidden = 0 " +
                "AND drvFinishTime != 'null' AND userId = '"
                ,userId,"' ORDER BY drvFinishTime DESC", CarDbHelper.readableDataBase, null);

        userInfoList = readUserInfoList(cursor,userInfoList);

        try{
            if(!userInfoList.isEmpty()) {
                if(userInfoList.get(0) != null)
                    if(userInfoList.get(0).carVIN != null && !userInfoList.get(0).carVIN.equals("bin")) {
                        return userInfoList.get(0);
                    }
            } else {
	            String sql = "SELECT * FROM USERINFO " +
			                    "WHERE userIsHidden = 0 " +
			                    "AND userId = ? " +
			                    "ORDER BY readLastTime DESC";

	            cursor = CarDbHelper.readableDataBase.rawQuery(sql, new String[]{asText(userId)});
				// The list is still empty here, so index 0 is the fallback's first row. An empty
				// fallback throws at get(0), and the catch turns that into a null result.
				userInfoList = readUserInfoList(cursor, userInfoList);
				if (userInfoList.get(0) != null)
					if (userInfoList.get(0).carVIN != null && !userInfoList.get(0).carVIN.equals("bin")) {
						return userInfoList.get(0);
					}
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // newest visible row by _id, or null
    public UserInfo getLastIdxUserInfo() {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor = null;
        // AUTOINCREMENT makes _id grow with each insert, so the first row here is the most
        // recently inserted visible one.
        cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userIsHidden = 0 ORDER BY _id DESC"
                                                                                        ,null);
        userInfoList = readUserInfoList(cursor,userInfoList);
        try{
            if(!userInfoList.isEmpty()) {
                if(userInfoList.get(0) != null) {
                    return userInfoList.get(0);
                }
            } else {
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // all userInfo
    public ArrayList<UserInfo> USERINFO_allArrayList()
    {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        // Covers all users, visible rows only, most recently read first.
        Cursor	cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userIsHidden = 0  ORDER BY readLastTime DESC",null);
        userInfoList = readUserInfoList(cursor,userInfoList);

        return userInfoList;
    }


    // all userInfo
    public ArrayList<UserInfo> USERINFO_allArrayList(String userId)
    {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
	    Cursor	cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO WHERE userIsHidden = 0 AND userId = '", userId,"' ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);

	    userInfoList = readUserInfoList(cursor,userInfoList);

	    return userInfoList;
    }

    public ArrayList<UserInfo> USERINFO_userIdArrayList(String userId)
    {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor	cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO " +
                        "WHERE userIsHidden = 0 " +
                        "AND userId = '",userId,"'  ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);

        userInfoList = readUserInfoList(cursor,userInfoList);

        // The retry uses the same filter and ordering and appends to the still-empty list.
        if(userInfoList.isEmpty()) {
            cursor = CommonUtils.queryDatabase("SELECT * FROM USERINFO " +
                    "WHERE userIsHidden = 0  " +
                    "AND userId = '",userId,"' ORDER BY readLastTime DESC", CarDbHelper.readableDataBase, null);
            userInfoList = readUserInfoList(cursor,userInfoList);
        }
        return userInfoList;
    }

    /**
     * Unlike most readers here, returns null rather than an empty list when the query throws. Rows
     * are sorted by carServerID descending, in text order.
     */
    public ArrayList<UserInfo> arrayUserInfos(String userId) {
        try{
            ArrayList<UserInfo> array = new ArrayList<UserInfo>();
            Cursor cur = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO WHERE userId = ?"
                            + " AND userIsHidden = 0 ORDER BY carServerID DESC",new String[]{asText(userId)});

            array = readUserInfoList(cur,array);

            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 이 메소드는 해당 Key 값이 어디에서 왔는지 시리얼 넘버값을 알려주고 그 시리얼넘버값의 정보 전체를 보내준다. */
    public UserInfo getUserinfoCarKey(String userId, String Key) {
        try{
            ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
            Cursor cursor;
            // Both the user id and the key are bound. Returns the most recently read visible row
            // with that car key, or null.
            cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO " +
                            "WHERE userId = ? " +
                            "AND carKey = ? AND userIsHidden = 0 ORDER BY readLastTime DESC",new String[]{asText(userId), asText(Key)});
            userInfoList = readUserInfoList(cursor,userInfoList);
            if(!userInfoList.isEmpty()) {
                return userInfoList.get(0);
            } else {
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	    return null;
    }

    /**
     * Hides every row of the given user.
     */
    public boolean deleteAccount(String userId) {
        // Collects the ids first with a cursor that is closed before any write, then hides each
        // row in one transaction. A failed update is only logged and the method still returns
        // true. False comes only from an exception outside the inner handler.
        ArrayList<Integer> userSNAr = new ArrayList<Integer>();
        Cursor curs = CommonUtils.queryDatabase("SELECT _id FROM USERINFO WHERE userId = '", userId,"' ", CarDbHelper.readableDataBase, null);
        while (curs.moveToNext()) userSNAr.add(curs.getInt(0));
        curs.close();

        try{
            SQLiteDatabase database = CarDbHelper.writeableDataBase;
            try {
                database.beginTransaction();
                for(int val : userSNAr)
                    database.execSQL("UPDATE USERINFO SET userIsHidden = 1  WHERE _id = " + val + " ;");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
	        return false;
        }
        return true;
    }

    /**
     * Visible rows of one user and one car, most recently read first, with both values bound.
     */
    public ArrayList<UserInfo> arrayUserInfo (String userId, String carId)
    {
        ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        Cursor cursor = CarDbHelper.readableDataBase.rawQuery("SELECT * FROM USERINFO " +
                                                                            "WHERE userId = ? " +
                                                                            "AND carId = ? " +
                                                                            "AND userIsHidden = 0 " +
                                                                            "ORDER BY readLastTime DESC"
                                                                            ,new String[]{asText(userId), asText(carId)});
        userInfoList = readUserInfoList(cursor,userInfoList);

        return userInfoList;
    }


}
