/*
 * Keeps one signed-in user's account and selected car in static fields shared by every instance,
 * and wraps the per-record database calls on "InfoCar.db" made through UserInfoDao.
 * setUserInfoOnActivity copies a loaded UserInfo row into the static fields, getters and setters
 * read and change them, saveUserInfoToDataBase writes them back through saveUserInfoData, and
 * initUserinfoData clears the car and timing fields. Each instance method fetches the DAO with
 * getInstance and AppContextHolder's main context, forwards its arguments, and often adds a
 * real-time string and a global-time string. UserUploadTask and setReadLastTime run their work on
 * the RxJava io scheduler and keep the returned Disposable in an instance field.
 */
package app.core2;

import android.content.Context;
import android.os.Build;

import app.common.DispatchTask;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;
import app.prefs.CarPrefs;
import app.text.CommonUtils;
import ge.JalteTraDao;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import util.IdGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nortatia.obdproject.R;

public final class CarInfoManager {

    /**
     * Row key of the current user record. setUserInfoOnActivity fills it from UserInfo._id, and
     * saveUserInfoToDataBase sends it back as the first saveUserInfoData argument. getUserSN,
     * setUserSN and set_id all read or write this one field.
     */
    public static int _id;

    /**
     * Current user's id. It is filled by setUserInfoOnActivity and also by isEmpty, which sets it
     * from the first row found. changeObdInfo reads it through getUserId to find the stored row to
     * compare against.
     */
    public static String userId;

    public static String userName;

    public static String userEmail;

    /**
     * Starts false and is reset to false by initUserinfoData. It is true only after a loaded row
     * carries the hidden flag.
     */
    public static boolean userIsHidden = false;

    /**
     * Can stay null after initUserinfoData. getCarVIN turns null into the text "null", but
     * saveUserInfoToDataBase reads this field directly, so a null VIN is saved as null.
     */
    public static String carVIN;

    public static String carName;

    public static String carMaker;

    public static int carYear;

    public static String carModel;

    public static String carFuelType;

    public static int carCC;

    public static String carKey;

    public static boolean carIsFind;

    /**
     * Running totals copied from the loaded row. initUserinfoData puts both back to 0.0f.
     */
    public static float allDistance = 0.0f;

    public static float avrFuelRatio = 0.0f;

    /**
     * OBD serial kept in memory. setUserInfoOnActivity lets this value win over the one in the
     * loaded row, and it only turns the text "null" into a real null.
     */
    public static String obdSN;

    /**
     * Compared with the stored row in changeObdInfo. A change in this status alone is enough to
     * cause a database update.
     */
    public static int obdByPassStatus = 0;

    public static String drvFinishTime;

    /**
     * Timestamp text of the last read. initUserinfoData sets it from DateUtil.getRealTime instead
     * of null. saveUserInfoToDataBase does not use this field; it saves a fresh getReadLastTime
     * value instead.
     */
    public static String readLastTime;

    public static String userUpdateTime;

    public static String userUploadTime;

    /**
     * Server-side id for the car. initUserinfoData keeps it, so it survives setClearUserinfoData
     * in memory even though the database row is cleared.
     */
    public static String carServerID;

    public static String userKey;

    /**
     * Copied to and from the database like the other fields, and included in toString's output.
     */
    public static String userPasswd;

    public static int userAge = 0;

    public static int userGender = 0;

    public static String userType;

    public static String userOS;

    public static int carAutoStop;

    public static String carMakerCode;

    public static String carModelCode;

    public static String userRegTime;

    public static String carRegTime;

    public static String carUpdateTime;

    public static String carUploadTime;

    public static String userGlobalTime;

    public static String carGlobalTime;

    public static String carSelectedMOBD;

    public static String carLogNumber;

    public static String carLogRegDate;

    public static int carLogPurpose;

    /**
     * Subscription from the most recent UserUploadTask call. Each call replaces the reference.
     */
    public Disposable uploadDisposable;
    /**
     * Subscription from the most recent setReadLastTime(Context, ...) call. Each call replaces the
     * reference.
     */
    public Disposable readLastTimeDisposable;

    public static int getUserSN() {
        return _id;
    }

    /**
     * Writes the same _id field as set_id. setUserInfoOnActivity calls both with the same value.
     */
    public static void setUserSN(int userSN) {
        CarInfoManager._id = userSN;
    }

    public static void set_id(int _id) {
        CarInfoManager._id = _id;
    }

    public static void setUserId(String userId) {
        CarInfoManager.userId = userId;
    }

    public static void setUserName(String userName) {
        CarInfoManager.userName = userName;
    }

    public static void setUserEmail(String userEmail) {
        CarInfoManager.userEmail = userEmail;
    }

    public static void setUserIsHidden(boolean userIsHidden) {
        CarInfoManager.userIsHidden = userIsHidden;
    }

    public static void setCarVIN(String carVIN) {
        CarInfoManager.carVIN = carVIN;
    }

    public static void setCarName(String carName) {
        CarInfoManager.carName = carName;
    }

    public static void setCarMaker(String carMaker) {
        CarInfoManager.carMaker = carMaker;
    }

    public static void setCarYear(int carYear) {
        CarInfoManager.carYear = carYear;
    }

    public static void setCarModel(String carModel) {
        CarInfoManager.carModel = carModel;
    }

    public static void setCarFuelType(String carFuelType) {
        CarInfoManager.carFuelType = carFuelType;
    }

    public static void setCarCC(int carCC) {
        CarInfoManager.carCC = carCC;
    }

    public static void setCarKey(String carKey) {
        CarInfoManager.carKey = carKey;
    }

    public static void setCarIsFind(boolean carIsFind) {
        CarInfoManager.carIsFind = carIsFind;
    }

    public static void setAllDistance(float allDistance) {
        CarInfoManager.allDistance = allDistance;
    }

    public static void setAvrFuelRatio(float avrFuelRatio) {
        CarInfoManager.avrFuelRatio = avrFuelRatio;
    }

    public static void setObdSN(String obdSN) {
        CarInfoManager.obdSN = obdSN;
    }

    public static void setObdByPassStatus(int obdByPassStatus) {
        CarInfoManager.obdByPassStatus = obdByPassStatus;
    }

    public static void setDrvFinishTime(String drvFinishTime) {
        CarInfoManager.drvFinishTime = drvFinishTime;
    }

    /**
     * Returns the current local time, not the readLastTime field. The time is formatted as
     * fourteen digits (year, month, day, hour, minute, second) and parsed as a long. Because the
     * biggest unit comes first, a later instant always gives a larger number, so these values
     * compare in time order. The pattern uses the device's default time zone.
     */
    public static long getReadLastTime() {
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFor = new SimpleDateFormat("yyyyMMddHHmmss");

        // The formatted text is always fourteen digits, so Long.parseLong cannot overflow here.
        // String.valueOf only re-wraps text that is already a String.
        return Long.parseLong(String.valueOf(mFor.format(mReDate)));
    }

    /**
     * One-argument static setter for the in-memory field. The four-argument instance overload
     * further down starts a background database task instead.
     */
    public static void setReadLastTime(String readLastTime) {
        CarInfoManager.readLastTime = readLastTime;
    }

    public static void setUserUpdateTime(String userUpdateTime) {
        CarInfoManager.userUpdateTime = userUpdateTime;
    }

    public static void setUserUploadTime(String userUploadTime) {
        CarInfoManager.userUploadTime = userUploadTime;
    }

    public static void setCarServerID(String carServerID) {
        CarInfoManager.carServerID = carServerID;
    }

    public static void setUserKey(String userKey) {
        CarInfoManager.userKey = userKey;
    }


    public static void setUserPasswd(String userPasswd) {
        CarInfoManager.userPasswd = userPasswd;
    }

    public static void setUserAge(int userAge) {
        CarInfoManager.userAge = userAge;
    }

    public static void setUserGender(int userGender) {
        CarInfoManager.userGender = userGender;
    }

    public static void setUserType(String userType) {
        CarInfoManager.userType = userType;
    }

    public static void setUserOS(String userOS) {
        CarInfoManager.userOS = userOS;
    }

    public static void setCarAutoStop(int carAutoStop) {
        CarInfoManager.carAutoStop = carAutoStop;
    }

    public static void setCarMakerCode(String makerCode) {
        CarInfoManager.carMakerCode = makerCode;
    }

    public static void setCarModelCode(String modelCode) {
        CarInfoManager.carModelCode = modelCode;
    }

    public static void setUserRegTime(String userRegTime) {
        CarInfoManager.userRegTime = userRegTime;
    }

    public static void setCarRegTime(String carRegTime) {
        CarInfoManager.carRegTime = carRegTime;
    }

    public static void setCarUpdateTime(String carUpdateTime) {
        CarInfoManager.carUpdateTime = carUpdateTime;
    }

    public static void setCarUploadTime(String carUploadTime) {
        CarInfoManager.carUploadTime = carUploadTime;
    }

    public static void setUserGlobalTime(String userGlobalTime) {
        CarInfoManager.userGlobalTime = userGlobalTime;
    }

    public static void setCarGlobalTime(String carGlobalTime) {
        CarInfoManager.carGlobalTime = carGlobalTime;
    }

    public static void setCarSelectedMOBD(String carSelectedMOBD) {
        CarInfoManager.carSelectedMOBD = carSelectedMOBD;
    }

    public static void setCarLogNumber(String carLogNumber) {
        CarInfoManager.carLogNumber = carLogNumber;
    }

    public static void setCarLogRegDate(String carLogRegDate) {
        CarInfoManager.carLogRegDate = carLogRegDate;
    }

    public static void setCarLogPurpose(int carLogPurpose) {
        CarInfoManager.carLogPurpose = carLogPurpose;
    }


    public static int getUserAge() {
        return userAge;
    }

    public static String getUserGlobalTime() {
        return userGlobalTime;
    }

    public static String getUserKey() {
        return userKey;
    }

    public static String getCarRegTime() {
        return carRegTime;
    }

    public static String getCarUploadTime() {
        return carUploadTime;
    }

    public static int getCarCC() {
        return carCC;
    }

    public static String getCarKey() {
        return carKey;
    }

    public static float getAvrFuelRatio() {
        return avrFuelRatio;
    }

    public static String getUserType() {
        return userType;
    }

    public static float getAllDistance() {
        return allDistance;
    }

    public static int getCarAutoStop() {
        return carAutoStop;
    }

    public static String getCarFuelType() {
        return carFuelType;
    }

    public static String getCarGlobalTime() {
        return carGlobalTime;
    }

    public static String getCarLogNumber() {
        return carLogNumber;
    }

    public static int getCarLogPurpose() {
        return carLogPurpose;
    }

    public static String getCarLogRegDate() {
        return carLogRegDate;
    }

    public static String getCarMaker() {
        return carMaker;
    }

    public static String getCarMakerCode() {
        return carMakerCode;
    }

    public static String getCarModel() {
        return carModel;
    }

    public static String getCarModelCode() {
        return carModelCode;
    }

    public static String getCarName() {
        return carName;
    }

    public static String getCarSelectedMOBD() {
        return carSelectedMOBD;
    }

    public static String getCarServerID() {
        return carServerID;
    }

    public static String getCarUpdateTime() {
        return carUpdateTime;
    }

    // An unset VIN is reported as the text "null"
    public static String getCarVIN() {
        return carVIN == null ? "null" : carVIN;
    }

    public static int getCarYear() {
        return carYear;
    }

    public static String getDrvFinishTime() {
        return drvFinishTime;
    }

    public static int getObdByPassStatus() {
        return obdByPassStatus;
    }

    public static String getObdSN() {
        return obdSN;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static int getUserGender() {
        return userGender;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserOS() {
        return userOS;
    }

    public static String getUserPasswd() {
        return userPasswd;
    }

    public static String getUserRegTime() {
        return userRegTime;
    }

    public static String getUserUpdateTime() {
        return userUpdateTime;
    }

    public static String getUserUploadTime() {
        return userUploadTime;
    }

    public static boolean isCarIsFind() {
        return carIsFind;
    }

    public static boolean isUserIsHidden() {
        return userIsHidden;
    }

    /**
     * Stamps the record for userId, carVIN and carKey with a fresh real time and global time, both
     * taken from DateUtil. Any exception, including one from getInstance, is printed and
     * swallowed, so callers get no sign that the update failed.
     */
    public void carInfoUpdate(String userId, String carVIN, String carKey) {
        try {
            String realTime = new DateUtil().getRealTime();
            String globalTime = new DateUtil().getGlobalTime();

            app.obd.user.UserInfoDao userInfoDao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            userInfoDao.usercarInfo_update(userId, carVIN, carKey, realTime, globalTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the record with row key user_SN as hidden. The flag is always true: neither overload
     * here can set a record visible again. The Context argument is not used; the DAO is opened
     * with the main context.
     */
    public void setUserinfoHidden(Context context, int user_SN) {

        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        boolean isHidden = true;

        String userHiddenRealTime = CommonUtils.getRealTimeString();
        String globalTime = new DateUtil().getGlobalTime();

        userdao.setUserIsHiddenInfoUpdate(user_SN, isHidden, userHiddenRealTime, globalTime);
    }


    /**
     * Same as the row-key overload, but the record is found by user id, VIN and car key. The
     * global time comes from IdGenerator rather than DateUtil.
     */
    public void setUserinfoHidden(Context context, String userId, String vin, String carKey) {
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        boolean isHidden = true;

        String userHiddenRealTime = CommonUtils.getRealTimeString();
        String globalTime = IdGenerator.getGlobalTimeString();

        userdao.setUserIsHiddenInfoUpdate(userId, vin, carKey, isHidden, userHiddenRealTime, globalTime);
    }

    /**
     * The rows are deleted first, then CarPrefs.logoutUser runs with the caller's context. An
     * exception from the DAO therefore skips the logout.
     */
    public void deleteUserId(Context context, String userId) {
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.deleteUserId(userId);
        app.prefs.CarPrefs carPrefs = new app.prefs.CarPrefs();
        carPrefs.logoutUser(context);
    }

    /**
     * Inserts a car row for the user. The server-id time and the global time come from two
     * separate IdGenerator calls, and the real-time string comes from CommonUtils.
     */
    public void carInfoInsert(Context context, String userId, String userCarVin, String userCarKey) {
        String carServerIdTime = IdGenerator.getGlobalTimeString();
        String realTimeString = CommonUtils.getRealTimeString();
        String globalTime = IdGenerator.getGlobalTimeString();
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.userCarInfo_insert(userId, userCarVin, realTimeString, globalTime, carServerIdTime, userCarKey);
    }

    /**
     * Same stamping as carInfoInsert, but goes through USERINFO_insert and returns the DAO's
     * boolean result unchanged.
     */
    public boolean userinfoInsert(Context context, String userId, String userCarVin, String userCarKey) {
        String carServerIdTime = IdGenerator.getGlobalTimeString();
        String realTimeString = CommonUtils.getRealTimeString();
        String globalTime = IdGenerator.getGlobalTimeString();
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        return userdao.USERINFO_insert(userId, userCarVin, realTimeString, globalTime, carServerIdTime, userCarKey);
    }

    /**
     * Passes only the two registration timestamps to the DAO. Any other data the insert needs is
     * not supplied by this method.
     */
    public void userinfoInsertServerData(Context context) {
        String userRegRealTime = CommonUtils.getRealTimeString();
        String userRegGlobalTime = IdGenerator.getGlobalTimeString();
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.USERINFO_server_insert(userRegRealTime, userRegGlobalTime);
    }

    /**
     * Sends every editable car attribute in one DAO call. currentTime and the later
     * getRealTimeString argument come from separate calls, and the global time comes from
     * IdGenerator.
     */
    public void changeCarInfo(Context context, String userId, String userCarVin, String carName, String carMaker, String makerCode, String carModel, String modelCode, int carYear, int carCC, int autoStop, String carFuelType, String userCarKey) {

        String currentTime = CommonUtils.getRealTimeString();

        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.setCarInfoUpdate(userId, userCarVin, carName, carMaker, makerCode, carModel, modelCode, carYear, carCC, currentTime, autoStop, carFuelType, userCarKey, CommonUtils.getRealTimeString(), IdGenerator.getGlobalTimeString());
    }

    /**
     * The car name sent to the DAO is the static carName field, not an argument. Context and
     * selectedMOBD are accepted but not forwarded.
     */
    public void changeDrvInfo(Context context, String userId, String userCarVin, String drvFinishTime, float avrFuelRatio, float allDistance, String selectedMOBD){
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        userdao.setDrvInfoUpdate(userId, userCarVin, carName, allDistance, avrFuelRatio, drvFinishTime);
    }
    /**
     * Does nothing when obdSN is null. Otherwise it loads the stored row matching the static
     * userId, getCarVIN() and the given carServerID. It writes only if the serial or the bypass
     * status differs. For example, stored "A1" with bypass 0 and incoming "A1" with bypass 1
     * causes an update, while identical values cause none.
     */
    public void changeObdInfo(Context context, String userId, String carVIN, String carServerID, String obdSN, int obdByPassStatus) {

        if (obdSN != null) {
            try {
                // A new instance shares every static field, so the lookup sees the same userId and
                // VIN as this object.
                CarInfoManager userinfoManager = new CarInfoManager();
                // getCarVIN() returns the text "null" when no VIN is set, so the lookup then
                // searches for that literal value.
                app.obd.user.UserInfo obd = userinfoManager.getUserinfoArrayListCarServerId(getUserId(), getCarVIN(), carServerID);

                // With no matching stored row, nothing is written, even when the new values differ
                // from memory.
                if (obd != null) {
                    String SN = obd.obdSN;
                    int byPass = obd.obdByPassStatus;
                    if (!obdSN.equals(SN) || byPass != obdByPassStatus) {
                        String realTime = new DateUtil().getRealTime();
                        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
                        String globalTime = new DateUtil().getGlobalTime();
                        // The update uses the caller's userId and carVIN with the static carName,
                        // not the values used for the lookup. Exceptions are printed and
                        // swallowed.
                        userdao.setObdInfoUpdate(userId, carVIN, carName, obdSN, obdByPassStatus, realTime, globalTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards rtnKeyScore unchanged. How the key is chosen from it is decided inside
     * UserInfoDao.getCarKey.
     */
    public String getCarKeyData(Context cs, int rtnKeyScore) {
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        return userdao.getCarKey(rtnKeyScore);
    }

    /**
     * Rewrites oldVIN to newVIN with a fresh real-time string and a DateUtil global time.
     */
    public void updateVIN(String newVIN, String oldVIN) {
        String realTimeString = CommonUtils.getRealTimeString();
        String globalTime = new DateUtil().getGlobalTime();

        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.updateVIN(newVIN, oldVIN, realTimeString, globalTime);
    }

    public void firstKeyReset(Context context) {

        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.firstKeyReset();
    }

    /**
     * Returns true as soon as any row for userId has the exact VIN text "init". An empty list
     * returns false.
     */
    public boolean existInit(Context context, String userId) {
        ArrayList<UserInfo> arrayUserinfo = new ArrayList<UserInfo>();
        app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        arrayUserinfo = userdao.USERINFO_allArrayList(userId);

        for (int i = 0; i < arrayUserinfo.size(); i++) {
            String vinData = arrayUserinfo.get(i).carVIN;
            if (vinData.equals("init")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stamps the error update with a DateUtil real time. copiedKeyData and errorFlag go to the DAO
     * unchanged.
     */
    public void updateErrorUserData(Context context, String userId, String viN, String copiedKeyData, int errorFlag) {

        String realTime = new DateUtil().getRealTime();

        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.updateErrorUserData(userId, viN, copiedKeyData, errorFlag, realTime);
    }

    public void checkCarID(Context context) {
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userDao.checkServerID();
    }

    /**
     * Writes the database first and then the static field, so memory matches the stored value once
     * the DAO returns. The same pattern is used by updateFuelType, updateCarSelectedMOBD and
     * updateUserOS.
     */
    public void updateUserType(Context context, int userSN, String type) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        userdao.updateUserType(userSN, type);
        setUserType(type);
    }

    /**
     * Unlike the neighbouring update methods, this one leaves the static carAutoStop field
     * unchanged.
     */
    public void updateCarAutoStop(Context context, int autoStop) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.updateCarAutoStop(autoStop);
    }

    public void updateFuelType(Context context, int userSN, String fuelType) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        userdao.updateFuelType(userSN, fuelType);

        setCarFuelType(fuelType);
    }

    public void updateCarSelectedMOBD(Context context, int userSN, String carSelectedOBD) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        userdao.updateCarSelectedMOBD(userSN, carSelectedOBD);
        setCarSelectedMOBD(carSelectedOBD);
    }

    public void updateUserOS(Context context, int userSN, String userOs) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        userdao.updateUserOS(userSN, userOs);
        setUserOS(userOs);
    }

    /**
     * Returns whatever the DAO reads for userId. No caching is done here.
     */
    public String getPasswd(Context context, String userId) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        return userdao.getPasswd(userId);
    }
    
    /**
     * The empty list built first is replaced by the DAO's result, so the caller gets exactly what
     * getPostCarData returns.
     */
    public ArrayList<app.obd.user.UserInfo> getPostCarData(Context context, String userId) {
        ArrayList<UserInfo> arrayPostData = new ArrayList<UserInfo>();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        arrayPostData = userdao.getPostCarData(userId);
        return arrayPostData;
    }

    /**
     * Same argument layout and timestamps as changeCarInfo, but it goes through the DAO's
     * updateSkipCarInfo path.
     */
    public void updateSkipCarInfo(Context context, String userId, String userCarVin, String carName, String carMaker, String makerCode, String carModel, String modelCode, int carYear, int carCC, int autoStop, String carFuelType, String userCarKey) {

        String currentTime = CommonUtils.getRealTimeString();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.updateSkipCarInfo(userId, userCarVin, carName, carMaker, makerCode, carModel, modelCode, carYear, carCC, currentTime, autoStop, carFuelType, userCarKey, CommonUtils.getRealTimeString(), IdGenerator.getGlobalTimeString());
    }

    /**
     * For each row the DAO reports as lacking maker or model codes, it looks up the codes from the
     * row's maker and model names. A null result, or the text "null", becomes "etc" for the maker
     * or "etc00" for the model.
     */
    public void checkUserMakerModelData(Context context) {

        ArrayList<UserInfo> arrayNullData = new ArrayList<UserInfo>();

        try {
            app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            arrayNullData = userdao.getNullMakerModelData();
            // Rows are updated one at a time. An exception stops the loop, rows already updated
            // keep their new codes, and the error is only printed.
            for (int i = 0; i < arrayNullData.size(); i++) {
                String codeMaker = new WmiMakerRepository().getMakerCode(context, arrayNullData.get(i).carMaker);
                String codeModel = new WmiModelRepository().getModelCode(context, arrayNullData.get(i).carModel);

                if (codeMaker == null || codeMaker.equals("null")) {
                    codeMaker = "etc";
                }

                if (codeModel == null || codeModel.equals("null")) {
                    codeModel = "etc00";
                }

                // Fetching the DAO again on each pass returns whatever getInstance gives at that
                // moment. The row is identified by its _id.
                userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
                userdao.updateMakerModel(arrayNullData.get(i)._id, codeMaker, codeModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the ids of hidden user rows and passes each one, with a single shared pair of
     * timestamps, to the driving-data DAO's checkHiddenData. That DAO is opened with the caller's
     * context, not the main context.
     */
    public void checkUserHiddenData(Context context) {

        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        ArrayList<Integer> arrayHiddenData = new ArrayList<Integer>();
        arrayHiddenData = userDao.getHiddenData();

        // Returning early on null or empty skips opening JalteTraDao when there is nothing to mark.
        if (arrayHiddenData == null || arrayHiddenData.isEmpty()) {
            return;
        }

        // Both timestamps are taken once before the loop, so every id is stamped with the same
        // time.
        String hiddenTime = CommonUtils.getRealTimeString();
        String hiddenGlobalTime = IdGenerator.getGlobalTimeString();

        JalteTraDao drvDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);

        for (Integer i : arrayHiddenData) {
            drvDao.checkHiddenData(i, hiddenTime, hiddenGlobalTime);
        }
    }

    /**
     * Clears memory first and then overwrites the stored row with zeros, nulls and false.
     * initUserinfoData keeps _id, userId, userName, userEmail, userKey, userPasswd, userAge,
     * userGender, userType, userOS, carServerID and carAutoStop, so those stay in memory.
     */
    public void setClearUserinfoData(Context context) {
        initUserinfoData();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        // Arguments follow the same order as saveUserInfoToDataBase, so a row key of 0 and a null
        // user id are what get saved.
        userdao.saveUserInfoData(0, null, null, null, false, null, null, null, 0, null, null, 0, null, false, 0.0f, 0.0f, null,
                0, null, null, null, null,
                null, null, null, 0, 0, null, null, 0,
                null, null, null, null, null, null, null, null, null, null, null, 0);
    }

    /**
     * A null userId, or the text "null", returns null without opening the database. A DAO
     * exception is printed and also gives null.
     */
    public app.obd.user.UserInfo getLastUserinfo(Context context, String userId) {
        if (userId == null || userId.equals("null")) return null;
        app.obd.user.UserInfo userinfo = null;
        try {
            UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            userinfo = userdao.getLastUserInfo(userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userinfo;
    }

    /**
     * Returns the user id the DAO finds by last read time, or null if the DAO throws.
     */
    public String getReadLastUserId(Context context) {
        String userId = null;

        try {
            app.obd.user.UserInfoDao userdao = app.obd.user.UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            userId = userdao.getReadLastTimeUserId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Returns the row key of the record matching userId and userVIN. 999 comes back both when no
     * record matches and when the DAO throws, so callers cannot tell those two cases apart.
     */
    public int getUserSNData(Context context, String userId, String userVIN) {
        app.obd.user.UserInfo userinfo;
        int userSN = 999;

        try {
            UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            userinfo = userdao.getUserinfoCarKey(userId, userVIN);
            if (userinfo != null) userSN = userinfo._id;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userSN;
    }

    /**
     * The list built first is replaced by the DAO result and has no effect on the return value.
     */
    public ArrayList<Integer> getUserSNList(Context context, String userId) {
        ArrayList<Integer> arraySN = new ArrayList<Integer>();

        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        arraySN = userDao.getUserSNList(userId);

        return arraySN;
    }

    /**
     * Per-user listing. The no-user overload below lists every row.
     */
    public ArrayList<app.obd.user.UserInfo> getUserinfoArrayAllList(Context context, String userId) {
        ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();

        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        result = userdao.USERINFO_allArrayList(userId);
        return result;
    }

    public ArrayList<app.obd.user.UserInfo> getUserinfoArrayAllList(Context context) {
        ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        result = userdao.USERINFO_allArrayList();
        return result;
    }

    /**
     * Forwards to the DAO's initArrayUserinfo. Which rows count as init rows is decided there.
     */
    public ArrayList<UserInfo> getInitUserinfoArrayListUserId(Context context, String userId) {
        ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        result = userdao.initArrayUserinfo(userId);
        return result;
    }


    /**
     * Calls arrayUserInfos (plural), while getUserinfoArrayListUserId calls arrayUserInfo; the two
     * are different DAO methods.
     */
    public ArrayList<app.obd.user.UserInfo> getUserinfosUserId(Context context, String userId) {
        ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        result = userdao.arrayUserInfos(userId);

        return result;
    }

    public ArrayList<app.obd.user.UserInfo> getUserinfoArrayListUserId(Context context, String userId) {
        ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        result = userdao.arrayUserInfo(userId);

        return result;
    }

    /**
     * Returns null when the given context is null, even though the DAO is opened with the main
     * context and does not need it.
     */
    public ArrayList<app.obd.user.UserInfo> getUserinfoArrayListCarId(Context context, String userId, String userCarId) {

        if (context == null) {
            return null;
        } else {
            ArrayList<app.obd.user.UserInfo> result = new ArrayList<app.obd.user.UserInfo>();
            UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            result = userdao.arrayUserInfo(userId, userCarId);
            return result;
        }
    }

    /**
     * Looks up one record by user id, VIN and server id. changeObdInfo uses this to compare the
     * stored OBD values.
     */
    public app.obd.user.UserInfo getUserinfoArrayListCarServerId(String userId, String carVIN, String carServerID) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        return userdao.getUserInfoData(userId, carVIN, carServerID);
    }

    /**
     * Copies one database row into the static fields. A null row changes nothing. A missing fuel
     * type is filled in the row object itself, so the caller's UserInfo is changed too.
     */
    public void setUserInfoOnActivity(app.obd.user.UserInfo userinfo) {

        if (userinfo != null) {

            // A fuel type that is null or the text "null" is first set to "Gasoline". It is then
            // replaced with the vehicle_gasoline string resource when a main context exists. If
            // the resource lookup throws, "Gasoline" stays.
            if (userinfo.carFuelType == null || userinfo.carFuelType.equals("null")) {
                String carFuelType = "Gasoline";
                userinfo.carFuelType = carFuelType;

                try {
                    if (AppContextHolder.getMainContext() != null) {
                        carFuelType = AppContextHolder.getMainContext().getResources().getString(R.string.vehicle_gasoline);
                        userinfo.carFuelType = carFuelType;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Prefer the OBD serial already held here unless the stored one matches it
            String strOBDSerial = null;
            // Trace: with a stored "null" and a memory value of "S1", the result is "S1". With a
            // stored "S1" and memory null, the result is null. With a stored "S1" and memory "S2",
            // the result is "S2". So the in-memory serial is always kept, except that the text
            // "null" becomes a real null.
            if (userinfo.obdSN == null) {
                if (getObdSN() != null && !getObdSN().equals("null")) {
                    strOBDSerial = getObdSN();
                } else {
                    strOBDSerial = null;
                }
            } else if (userinfo.obdSN.equals("null")) {

                if (getObdSN() != null && !getObdSN().equals("null")) {
                    strOBDSerial = getObdSN();
                } else {
                    strOBDSerial = null;
                }
            } else {
                if (userinfo.obdSN.equals(getObdSN())) {
                    strOBDSerial = userinfo.obdSN;
                } else {
                    strOBDSerial = getObdSN();
                }
            }

            int userSN = userinfo._id;
            String userId = userinfo.userId;
            String userName = userinfo.userName;
            String userEmail = userinfo.userEmail;
            boolean userIsHidden = userinfo.userIsHidden;
            String carVIN = userinfo.carVIN;
            String carName = userinfo.carName;
            String carMaker = userinfo.carMaker;
            int carYear = userinfo.carYear;
            String carModel = userinfo.carModel;
            String carFuelType = userinfo.carFuelType;
            int carCC = userinfo.carCC;
            String carKey = userinfo.carKey;
            boolean carIsFind = userinfo.carIsFind;
            float allDistance = userinfo.allDistance;
            float avrFuelRatio = userinfo.avrFuelRatio;
            int obdByPassStatus = userinfo.obdByPassStatus;
            // String.valueOf turns a null timestamp into the text "null", so these fields never
            // become null after loading.
            String drvFinish = String.valueOf(userinfo.drvFinishTime);
            String readLastTime = String.valueOf(userinfo.readLastTime);
            String userUpdateTime = String.valueOf(userinfo.userUpdateTime);
            // userUploadTime is filled from the stored drvFinishTime, not from the row's
            // userUploadTime.
            String userUploadTime = String.valueOf(userinfo.drvFinishTime);
            String carServerID = userinfo.carServerID;
            String userKey = userinfo.userKey;
            String userPasswd = userinfo.userPasswd;
            int userAge = userinfo.userAge;
            int userGender = userinfo.userGender;
            String userType = userinfo.userType;
            String userOS = userinfo.userOS;
            int autoStop = userinfo.carAutoStop;
            String makerCode = userinfo.carMakerCode;
            String modelCode = userinfo.carModelCode;
            String userRegTime = userinfo.userRegTime;
            String carRegTime = userinfo.carRegTime;
            String carUpdateTime = userinfo.carUpdateTime;
            String carUploadTime = userinfo.carUploadTime;
            String userGlobalTime = userinfo.userGlobalTime;
            String carGlobalTime = userinfo.carGlobalTime;
            String carSelectedMOBD = userinfo.carSelectedMOBD;

            String carLogNumber = userinfo.carLogNumber;
            String carLogRegDate = userinfo.carLogRegDate;
            int carLogPurpose = userinfo.carLogPurpose;

            // Every static field is overwritten, including with nulls from the row. The only
            // exception is obdSN, which takes the value chosen above.
            CarInfoManager.set_id(userSN);
            CarInfoManager.setUserId(userId);
            CarInfoManager.setUserName(userName);
            CarInfoManager.setUserEmail(userEmail);
            CarInfoManager.setUserIsHidden(userIsHidden);
            CarInfoManager.setCarVIN(carVIN);
            CarInfoManager.setCarName(carName);
            CarInfoManager.setCarMaker(carMaker);
            CarInfoManager.setCarYear(carYear);
            CarInfoManager.setCarModel(carModel);
            CarInfoManager.setCarFuelType(carFuelType);
            CarInfoManager.setCarCC(carCC);
            CarInfoManager.setCarKey(carKey);
            CarInfoManager.setCarIsFind(carIsFind);
            CarInfoManager.setAllDistance(allDistance);
            CarInfoManager.setAvrFuelRatio(avrFuelRatio);
            CarInfoManager.setObdSN(strOBDSerial);
            CarInfoManager.setObdByPassStatus(obdByPassStatus);
            CarInfoManager.setDrvFinishTime(drvFinish);
            CarInfoManager.setReadLastTime(readLastTime);
            CarInfoManager.setUserUpdateTime(userUpdateTime);
            CarInfoManager.setUserUploadTime(userUploadTime);
            CarInfoManager.setCarServerID(carServerID);
            CarInfoManager.setUserKey(userKey);
            CarInfoManager.setUserPasswd(userPasswd);
            CarInfoManager.setUserAge(userAge);
            CarInfoManager.setUserGender(userGender);
            CarInfoManager.setUserType(userType);
            CarInfoManager.setUserOS(userOS);
            CarInfoManager.setCarAutoStop(autoStop);
            CarInfoManager.setCarMakerCode(makerCode);
            CarInfoManager.setCarModelCode(modelCode);
            CarInfoManager.setUserRegTime(userRegTime);
            CarInfoManager.setCarRegTime(carRegTime);
            CarInfoManager.setCarUpdateTime(carUpdateTime);
            CarInfoManager.setCarUploadTime(carUploadTime);
            CarInfoManager.setUserGlobalTime(userGlobalTime);
            CarInfoManager.setCarGlobalTime(carGlobalTime);
            CarInfoManager.setUserSN(userSN);

            CarInfoManager.setCarSelectedMOBD(carSelectedMOBD);
            CarInfoManager.setCarLogNumber(carLogNumber);
            CarInfoManager.setCarLogRegDate(carLogRegDate);
            CarInfoManager.setCarLogPurpose(carLogPurpose);

        }
    }

    /**
     * Writes every static field back through saveUserInfoData, in the same argument order used by
     * setClearUserinfoData.
     */
    public void saveUserInfoToDataBase() {

        int userSN = getUserSN();
        String userId = getUserId();
        String userName = getUserName();
        String userEmail = getUserEmail();

        boolean userIsHidden = isUserIsHidden();
        // Reads the field directly instead of calling getCarVIN, so an unset VIN is saved as null
        // rather than the text "null".
        String carVIN = CarInfoManager.carVIN;
        String carName = getCarName();
        String carMaker = getCarMaker();
        int carYear = getCarYear();
        String carModel = getCarModel();
        String carFuelType = getCarFuelType();
        int carCC = getCarCC();
        String carKey = getCarKey();
        boolean carIsFind = isCarIsFind();
        float allDistance = getAllDistance();
        float avrFuelRatio = getAvrFuelRatio();
        String obdSN = getObdSN();
        int obdByPassStatus = getObdByPassStatus();
        String drvFinish = getDrvFinishTime();
        // The saved read time is the current clock from getReadLastTime, not the readLastTime
        // field.
        String readLastTime = String.valueOf(getReadLastTime());
        String userUpdateTime = getUserUpdateTime();
        String userUploadTime = getUserUploadTime();
        String carServerID = getCarServerID();
        String userKey = getUserKey();
        String userPasswd = getUserPasswd();
        int userAge = getUserAge();
        int userGender = getUserGender();
        String userType = getUserType();
        String userOS = getUserOS();
        int autoStop = getCarAutoStop();

        String makerCode = getCarMakerCode();
        String modelCode = getCarModelCode();
        String userRegTime = getUserRegTime();
        String carRegTime = getCarRegTime();
        String carUpdateTime = getCarUpdateTime();
        String carUploadTime = getCarUploadTime();
        String globalRegTime = getUserGlobalTime();
        String globalUpdateTime = getCarGlobalTime();

        String carSelectedMOBD = getCarSelectedMOBD();

        String carLogNumber = getCarLogNumber();
        String carLogRegDate = getCarLogRegDate();
        int carLogPurpose = getCarLogPurpose();

        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userdao.saveUserInfoData(userSN, userId, userName, userEmail, userIsHidden, carVIN, carName, carMaker, carYear, carModel,
                carFuelType, carCC, carKey, carIsFind, allDistance, avrFuelRatio, obdSN, obdByPassStatus, drvFinish, readLastTime,
                userUpdateTime, userUploadTime, carServerID, userKey, userPasswd, userAge, userGender, userType, userOS, autoStop,
                makerCode, modelCode, userRegTime, carRegTime, carUpdateTime, carUploadTime, globalRegTime, globalUpdateTime, carSelectedMOBD, carLogNumber, carLogRegDate, carLogPurpose);
    }

    /**
     * Returns the DAO's last-index record, or null if the DAO throws.
     */
    public app.obd.user.UserInfo getLastIdxUserinfo(Context context) {

        app.obd.user.UserInfo results = null;

        try {
            UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
            results = userdao.getLastIdxUserInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Runs a DispatchTask built from this manager, the context and the code 12 on the io
     * scheduler, and ignores the result on the main thread. The subscribe call has no error
     * consumer, so a failure in the task goes to the global RxJava error handler set just above.
     * The try only catches exceptions thrown while subscribing.
     */
    public void UserUploadTask(Context context) {
        try {
            // The error handler is set before subscribing. setReadLastTime sets it again for its
            // own task.
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

            uploadDisposable = Single.fromCallable(new DispatchTask(this, context, 12))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts UserUploadTask; nothing is done synchronously.
     */
    public void setUserLoginData(Context context) {
        UserUploadTask(context);
    }

    /**
     * Clears the car and driving fields in memory only; nothing is written to the database.
     * readLastTime is set to the current real time instead of null. Account fields such as userId,
     * userKey and _id keep their values.
     */
    public void initUserinfoData() {
        setUserIsHidden(false);
        setCarVIN(null);
        setCarName(null);
        setCarMaker(null);
        setCarYear(0);
        setCarModel(null);
        setCarFuelType(null);
        setCarCC(0);
        setCarKey(null);
        setCarIsFind(false);
        setAllDistance(0.0f);
        setAvrFuelRatio(0.0f);
        setObdSN(null);
        setObdByPassStatus(0);
        setDrvFinishTime(null);
        setReadLastTime(new DateUtil().getRealTime());
        setUserUpdateTime(null);
        setUserUploadTime(null);
        setUserRegTime(null);
        setCarRegTime(null);
        setCarUpdateTime(null);
        setCarUploadTime(null);
        setUserGlobalTime(null);
        setCarGlobalTime(null);
        setCarMakerCode(null);
        setCarModelCode(null);
        setCarSelectedMOBD(null);
        setCarLogNumber(null);
        setCarLogRegDate(null);
        setCarLogPurpose(0);
    }

    /**
     * Returns true when the user has no rows, or when the first row's VIN is the text "bin".
     * Otherwise it copies that row's userId into the static field before returning false.
     */
    public boolean isEmpty(Context context, String userId) {
        ArrayList<app.obd.user.UserInfo> arrayUserInfo = new ArrayList<app.obd.user.UserInfo>();
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);

        arrayUserInfo = userDao.USERINFO_userIdArrayList(userId);

        if (arrayUserInfo.isEmpty() || arrayUserInfo.get(0).carVIN.equals("bin")) {
            return true;
        }
        CarInfoManager.setUserId(arrayUserInfo.get(0).userId);
        return false;
    }

    /**
     * Returns the DAO's boolean result for deleting the account. The static fields are not cleared
     * here.
     */
    public boolean deleteUserInfo(Context context, String userId) {
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        return userDao.deleteAccount(userId);
    }

    /**
     * Returns whether the DAO reports car data for this VIN; the check itself is done by the DAO.
     */
    public boolean checkCarData(Context context, String userCarVin) {
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        return userdao.checkCarData(userCarVin);
    }

    /**
     * Looks a record up by its row key through the int overload of arrayUserInfo.
     */
    public UserInfo getUserinfo_id(int userSN, Context context) {
        app.obd.user.UserInfo userinfo;
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userinfo = userdao.arrayUserInfo(userSN);
        return userinfo;
    }

    public UserInfo getUserinfoFromUserId(Context context, String userId) {
        app.obd.user.UserInfo userinfo;
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userinfo = userdao.getUserinfoFromUserId(userId);
        return userinfo;
    }

    public UserInfo getUserinfoLastDrivingFromUserId(Context context, String stUserId) {
        app.obd.user.UserInfo userinfo;
        UserInfoDao userdao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userinfo = userdao.getUserinfoLastDrivingFromUserId(stUserId);
        return userinfo;
    }

    /**
     * Builds text from the API level, for example "Android 33" on API level 33.
     */
    public String getDeviceOS() {
        return "Android " + Build.VERSION.SDK_INT;
    }

    /**
     * Returns the DAO's guest record, or whatever the DAO returns when none exists.
     */
    public UserInfo getGuestLoginData(Context context) {
        app.obd.user.UserInfo loginRslt = null;
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        loginRslt = userDao.getGuestData();
        return loginRslt;
    }

    public void setFirstUserPasswd(Context context) {
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userDao.setFirstUserPasswd();
    }


    /**
     * The empty-string start value is always replaced by the DAO result, which may be null.
     */
    public String getUserType(Context context, String userId) {
        String rslt = "";
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        rslt = userDao.getUserType(userId);
        return rslt;
    }

    /**
     * Four-argument overload. Unlike the static setter of the same name, it updates no field in
     * memory. It runs a ReadLastTimeCallable for this user, VIN and server id on the io scheduler,
     * and errors reach the global RxJava handler just like in UserUploadTask.
     */
    public void setReadLastTime(Context context, String userId, String vin, String carServerID) {
        try {
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

            readLastTimeDisposable = Single.fromCallable(new ReadLastTimeCallable(context, userId, vin, carServerID))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO takes the key before the user id. The real time comes from CommonUtils and the
     * global time from DateUtil.
     */
    public void setUserKey(Context context, String userId, String userKey) {
        UserInfoDao userDao = UserInfoDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 3);
        userDao.setUserKey(userKey, userId, CommonUtils.getRealTimeString(), new DateUtil().getGlobalTime());
    }

    /**
     * Prints the static fields, so every instance gives the same text. The text includes userKey
     * and userPasswd.
     */
    @Override
    public String toString() {
        return "_id : " + _id + ", userId  : " + userId + ", userName  : " + userName
                + ", userEmail  : " + userEmail + ", userIsHidden  : " + userIsHidden
                + ", carVIN : " + carVIN + ", carName : " + carName
                + ", carMaker  : " + carMaker + ", carYear : " + carYear
                + ", carModel : " + carModel + ", carFuelType : " + carFuelType
                + ", carCC  : " + carCC + ", carKey : " + carKey + ", carIsFind  : " + carIsFind
                + ", allDistance  : " + allDistance + ", avrFuelRatio  : " + avrFuelRatio
                + ", obdSN  : " + obdSN + ", obdByPassStatus  : " + obdByPassStatus
                + ", drvFinishTime  : " + drvFinishTime + ", readLastTime  : " + readLastTime
                + ", userUpdateTime : " + userUpdateTime + ", userUploadTime : " + userUploadTime
                + ", carServerID : " + carServerID + ", userKey  : " + userKey
                + ", userPasswd  : " + userPasswd + ", userAge : " + userAge
                + ", userGender  : " + userGender + ", userType : " + userType
                + ", userOS : " + userOS + ", carAutoStop : " + carAutoStop
                + ", carMakerCode : " + carMakerCode + ", carModelCode : " + carModelCode
                + ", userRegTime : " + userRegTime + ", carRegTime : " + carRegTime
                + ", carUpdateTime : " + carUpdateTime + ", carUploadTime : " + carUploadTime
                + ", userGlobalTime  : " + userGlobalTime + ", carGlobalTime : " + carGlobalTime
                + ", carSelectedMOBD : " + carSelectedMOBD + ", carLogNumber : " + carLogNumber
                + ", carLogRegDate : " + carLogRegDate + ", carLogPurpose : " + carLogPurpose;
    }


}
