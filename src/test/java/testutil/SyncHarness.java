package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.auth.CarDataUploader;
import app.auth.SrcrecManager;
import app.auth.SrcrecUploadTask;
import app.auth.TokenStore;
import app.core2.AppContextHolder;
import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import app.core2.CustomJaltetraRepository;
import app.core2.DiagnosisManager;
import app.core2.DiagnosisMobdRepository;
import app.core2.EventCountData;
import app.core2.MelvovexManager;
import app.diagnosis.DiagnosisRecord;
import app.main.listeners.SyncActivity;
import app.melvovex.Melvovex;
import app.obd.user.UserInfoDao;
import app.prefs.CarPrefs;
import app.storage.DriveRecord;
import app.text.CommonUtils;
import app.trip.TripRecord;
import data.diagnosis.DiagnosisMobdRecord;
import event.EventDatabase;
import eventcount.EventCount;
import ge.BradeLor;
import ge.JalteTraDao;
import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import util.IdGenerator;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;

/**
 * Sign-in and server-sync helpers (part "sync"): the statics a new process would start with, the
 * account a provider's sign-in page would return, and waiting for work on other threads.
 */
public final class SyncHarness {
    public static final String GOOGLE_ID = "104288731";
    public static final String NAME = "Mina Park";
    public static final String EMAIL = "mina.park@example.com";
    public static final String VIN = "KMHE341DBLA123456";
    /** the drive saveRecords stores: 1 May 2024, 10:00 to 10:30 */
    public static final String START = "20240501100000";
    public static final String FINISH = "20240501103000";

    private SyncHarness() {
    }

    /** AppHarness.fresh(), and the sign-in and sync statics as a new start of the app has them. */
    public static void fresh() {
        AppHarness.fresh();
        if (SyncActivity.syncTimer != null) {
            SyncActivity.syncTimer.cancel();
            SyncActivity.syncTimer = null;
        }
        SyncActivity.userIndex = 0;
        MainActivity.isFirstLaunch = true;
        ApiClient.client = null;
        ApiClient.restoreClient = null;
        ApiClient.srcrecUploadClient = null;
        TokenStore.setAccessToken(null);
        TokenStore.setRefreshToKen(null);
        TokenStore.setAccessUserKey(null);
        TokenStore.setAccessExp(null);
        CarDataUploader.PostCarDataFlag = false;
        SrcrecManager.uploading = false;
        SplashActivity.acct = null;
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().setProviderAccount("apple.com", null, null, null);
    }

    /**
     * A Google user who registered a car on this device and stayed signed in (the rows
     * AddMyCarFragment saves, as AppHarness.startWithGuestCar writes them for a guest); its user SN.
     */
    public static int saveGoogleUserWithCar() {
        Context context = AppHarness.context();
        AppContextHolder.setMainContext(context);
        CarInfoManager carInfoManager = new CarInfoManager();
        carInfoManager.setClearUserinfoData(context);
        CarInfoManager.setUserEmail(EMAIL);
        CarInfoManager.setUserName(NAME);
        CarInfoManager.setUserId(GOOGLE_ID);
        CarInfoManager.setUserPasswd(GOOGLE_ID);
        CarInfoManager.setUserType("Google");
        CarInfoManager.setUserOS(carInfoManager.getDeviceOS());
        CarInfoManager.setCarVIN(VIN);
        CarInfoManager.setCarName(AppHarness.CAR_NAME);
        CarInfoManager.setCarMaker("Hyundai");
        CarInfoManager.setCarMakerCode("hyd");
        CarInfoManager.setCarModel("Sonata");
        CarInfoManager.setCarModelCode("hydson");
        CarInfoManager.setCarYear(2020);
        CarInfoManager.setCarFuelType("Gasoline");
        CarInfoManager.setCarCC(2000);
        carInfoManager.saveUserInfoToDataBase();
        UserInfoDao.getInstance(context, "InfoCar.db", null, 3).USERINFO_insert(
                CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), GOOGLE_ID);
        new CarPrefs().loginUser(context, GOOGLE_ID);
        return carInfoManager.getUserinfoLastDrivingFromUserId(context, GOOGLE_ID)._id;
    }

    /**
     * A new Google account on this device, from the launcher: the Google sign-in (the REST server
     * stand-in must be running: the app asks it whether the account exists), the terms agreed;
     * the main screen on the car registration page.
     */
    public static MainActivity toCarRegistration() throws Exception {
        signInGoogleAccount(GOOGLE_ID, NAME, EMAIL);
        SplashActivity splash = splash(null);
        tapGoogle(splash);
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, nextStarted(splash)).setup().get();
        terms.findViewById(R.id.allCheck_termsOfUseLayout).performClick();
        terms.findViewById(R.id.checkTermsOfUseButton).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
        AppHarness.idleFor(1000);
        return main;
    }

    /** toCarRegistration, then the user registers a Hyundai Sonata 2020 named AppHarness.CAR_NAME. */
    public static MainActivity signUpGoogleWithCar() throws Exception {
        MainActivity main = toCarRegistration();
        EditText name = main.findViewById(R.id.et_addMyCar_name);
        name.requestFocus();
        name.setText(AppHarness.CAR_NAME);
        CarsHarness.choose(main, R.id.tv_addMyCar_maker, "Hyundai");
        CarsHarness.choose(main, R.id.tv_addMyCar_model, "Sonata");
        CarsHarness.choose(main, R.id.tv_addMyCar_year, "2020");
        // filling the form takes a user more than a second: the app's times count whole seconds,
        // and its lists put the rows last read first
        Thread.sleep(1100);
        main.findViewById(R.id.btn_addMyCar).performClick();
        AppHarness.idle();
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idleFor(1000);
        return main;
    }

    /**
     * The registered car takes the VIN the adapter reads: the update the app's VIN handler
     * (CarVinManager.findCarInfo) makes, without the drive that a real link would start.
     */
    public static void bindVin() {
        new CarInfoManager().updateVIN(GOOGLE_ID, VIN);
    }

    /**
     * One of each record the app keeps for a car, written through the app's own stores:
     * a finished drive (drvValue 1) with its averages, an event and the event counts, a custom
     * drive, a car-book entry and a diagnosis with its manufacturer-data code.
     */
    public static void saveRecords(int userSN) {
        Context context = AppHarness.context();
        JalteTraDao.getInstance(context, "InfoCar.db", null, 23).JALTETRA_insert(new ArrayList<>(Collections.singletonList(
                row(BradeLor.class, "drvValue", 1, "userSN", userSN, "drvStartTime", START, "drvFinishTime", FINISH,
                        "drvDistance", 12.5f, "drvTime", "1800", "drvAddress", "Seoul", "jaltetraID", "D" + FINISH,
                        "drvUploadTime", "null", "drvUpdateTime", FINISH, "drvRegTime", FINISH, "drvCustomID", "null"))));
        new AverageRecordLoader().avrSrcrecInsert(context, row(TripRecord.class, "drvValue", 1, "userSN", userSN,
                "srcCount", 1800, "avrSpeed", 25f, "avrRPM", 1500f, "drvFinishTime", FINISH));
        EventDatabase events = EventDatabase.getInstance(context, "InfoCar.db", null, 23);
        events.EVENT_insert(userSN, 1, "02", "20240501101000", 37.5, 127.0, "E20240501101000", "20240501101000", "20240501011000");
        events.EVENT_update(userSN, 1, "02", "20240501101000", "20240501101003", "20240501101003", "20240501011003");
        new EventCountData().eventCountInsertServerData(context, new ArrayList<>(Collections.singletonList(
                row(EventCount.class, "eventCountID", "C" + FINISH, "userSN", userSN, "drvValue", 1, "hardAccelCount", 1,
                        "eventCountRegTime", FINISH, "eventCountUpdateTime", FINISH))));
        new CustomJaltetraRepository().insertCustomJaltetra(row(DriveRecord.class, "drvCustomID", "U20240502090000",
                "userSN", userSN, "drvCreateType", 1, "drvStartTime", "20240502090000", "drvFinishTime", "20240502093000",
                "drvDistance", 20f, "drvTime", "1800", "drvCustomRegTime", "20240502100000", "drvCustomUpdateTime", "20240502100000"));
        new MelvovexManager().melvovexInsert(row(Melvovex.class, "userSN", userSN, "melvovexCategoryCode", "CD040001",
                "melvovexExpenseText", "Fuel", "melvovexRealExpendCost", 52000f, "melvovexExpendTime", "20240501"));
        new DiagnosisManager().insertDiagnosis(row(DiagnosisRecord.class, "userSN", userSN, "drvValue", 1,
                "diagnosisDTCCode", "P0301", "diagnosisTime", "20240501104000", "diagnosisID", "G20240501104000",
                "diagnosis_UpdateTime", "20240501104000", "diagnosisType", "OBD2"));
        new DiagnosisMobdRepository().diagnosisMOBDInsert(context, new ArrayList<>(Collections.singletonList(
                row(DiagnosisMobdRecord.class, "diagnosisMOBDID", "M20240501104000", "diagnosisID", "G20240501104000",
                        "DTC", "P0301", "ecuSystem", "ENGINE", "diagnosisRegTime", "20240501104000",
                        "diagnosisUpdateTime", "20240501104000"))));
    }

    /** Three 1 Hz samples of the drive saveRecords stores, as the drive recorder writes them. */
    public static void saveSamples(int userSN) {
        ArrayList<SrcRecord> samples = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            samples.add(row(SrcRecord.class, "srcValue", 1, "userSN", userSN, "realTime", "2024050110000" + i,
                    "srcLatitude", 37.5 + i / 1000.0, "srcLongitude", 127.0, "srcSpeed", 30f + i, "srcRPM", 1500f));
        }
        InfoCarDatabase.getInstance(AppHarness.context(), "InfoCar.db", null, 1).SRCREC_insert(samples);
    }

    /**
     * One tick of the upload timer the sync schedules for a car's drive samples
     * (SrcrecManager.scheduleUpload): the first drive with samples not yet uploaded.
     */
    public static void runSampleUploadTick(String carKey) {
        Context context = AppHarness.context();
        InfoCarDatabase database = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 1);
        int userSN = new CarInfoManager().getUserSNData(context, GOOGLE_ID, carKey);
        ArrayList<Integer> drives = database.getSrcValueList(userSN);
        String dir = context.getFilesDir().getAbsolutePath() + "/SrcrecDir/" + userSN;
        new File(dir).mkdirs();
        new SrcrecUploadTask(new SrcrecManager(), drives.size(), drives, database, userSN, context, dir,
                CommonUtils.getRealTimeString(), new Timer()).run();
    }

    /** The app installed anew on this device (the same test's data folder): no data, no settings. */
    public static void newDevice() {
        fresh();
        Context context = AppHarness.context();
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        String[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String file : prefs == null ? new String[0] : prefs) {
            context.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /**
     * An entity built with its all-fields constructor: numbers 0, flags false, texts "null" (the
     * app's "not set"), then the given fields.
     */
    public static <T> T row(Class<T> type, Object... fields) {
        try {
            Constructor<?> widest = null;
            for (Constructor<?> constructor : type.getConstructors()) {
                if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                    widest = constructor;
                }
            }
            Class<?>[] types = widest.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String t = types[i].getSimpleName().toLowerCase();
                args[i] = t.equals("string") ? "null" : t.equals("boolean") ? (Object) Boolean.FALSE : t.startsWith("int")
                        ? (Object) 0 : t.equals("double") ? (Object) 0d : t.equals("long") ? (Object) 0L : (Object) 0f;
            }
            T row = type.cast(widest.newInstance(args));
            for (int i = 0; i < fields.length; i += 2) {
                type.getField((String) fields[i]).set(row, fields[i + 1]);
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Google account that the sign-in page returns on this device (the library's own store). */
    public static void signInGoogleAccount(String id, String name, String email) throws Exception {
        JSONObject json = new JSONObject().put("id", id).put("displayName", name).put("email", email)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray().put("email"));
        GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
        Storage.getInstance(AppHarness.context()).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    /** The launcher, with its cover gone so the sign-in buttons show. */
    public static SplashActivity splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AppHarness.idleFor(1500);
        return splash;
    }

    /** Taps "Google" and lets the Google sign-in page answer with the account on this device. */
    public static void tapGoogle(SplashActivity splash) {
        splash.findViewById(R.id.btn_googleLogin).performClick();
        Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, new Intent());
    }

    /** The next activity the given one starts, waiting for work on other threads. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until no request of the app is on its way and the condition holds. */
    public static void awaitUploads(BooleanSupplier done) {
        await(() -> {
            boolean quiet = ApiClient.client == null
                    || ((OkHttpClient) ApiClient.client.callFactory()).dispatcher().runningCallsCount() == 0;
            AppHarness.idle();
            return quiet && done.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds (background threads and the server answer meanwhile). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            AppHarness.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
