/*
 * Robolectric tests that run the app against a local RestServer and check its server sync. Each
 * test resets state with SyncHarness.fresh, starts the server and stores records on the device. It
 * then launches the app and polls with awaitUploads until the device's upload lists reach an
 * expected state. Finally it checks what the server received through itemsReceived and rows.
 * pending and changed read those device lists for one userSN, and assertPostedOnce checks the
 * per-path item counts. Every test stops the server in a finally block, whether its assertions
 * pass or fail.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.auth.TokenStore;
import app.core2.AverageRecordLoader;
import app.core2.BradeLorHelper;
import app.core2.CarInfoManager;
import app.core2.CustomJaltetraRepository;
import app.core2.MelvovexManager;
import app.core2.DriveDataHelper;
import app.diagnosis.DiagnosisDatabase;
import data.diagnosis.DiagnosisMobdDao;
import app.main.listeners.SyncActivity;
import app.melvovex.Melvovex;
import app.melvovex.MelvovexDao;
import app.obd.user.UserInfoDao;
import app.prefs.CarPrefs;
import app.prinedor.PrineDorFragment;
import bradelor.BradeLorFragment;
import app.storage.CustomJaltetraDatabase;
import app.storage.DriveRecord;
import app.text.CommonUtils;
import app.trip.TripRecord;
import event.EventDatabase;
import eventcount.EventCountDatabase;
import ge.BradeLor;
import ge.JalteTraDao;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import restserver.RestServer;
import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import testutil.AppHarness;
import testutil.SyncHarness;
import util.IdGenerator;

/**
 * Activities, dialogs and views run on the JVM under the Robolectric runner, so every wait polls
 * state through the harness instead of sleeping on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * After a new Google account's sign-up, its next start gets a token and uploads the car
     * and its new records; the events follow once their drive has its key (the start after). Each
     * is posted once and marked.
     */
    @Test
    public void startsUploadEachNewRecordOnceAndMarkIt() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            // signUpWithRecords ends with SyncHarness.fresh, so the launch below counts as a new
            // start of the app.
            int userSN = signUpWithRecords();
            Context context = AppHarness.launch();
            // First start: wait until only LATER kinds remain pending; containsAll also holds for
            // an empty list, so a start that already sent the events passes too.
            SyncHarness.awaitUploads(() -> LATER.containsAll(pending(context, userSN)));
            assertNotNull(TokenStore.getAccessToken());

            // Second start: the car and drive now have server keys, so everything left over can go
            // up.
            SyncHarness.fresh();
            AppHarness.launch();
            SyncHarness.awaitUploads(() -> pending(context, userSN).isEmpty());

            // Across both starts each RECORDS path got exactly one item, so the second start did
            // not resend what the first had sent.
            assertPostedOnce(server, RECORDS);
            assertPostedOnce(server, "event/v1/sc", "event/v1/count/sc", "diagnosis_mobd/v1/sc");
            JsonObject car = server.rows("car").get(0);
            assertEquals(SyncHarness.VIN, car.get("carVIN").getAsString());
            // The car key the device stored must be the one the server assigned.
            assertEquals(car.get("carKey").getAsString(), new CarInfoManager().getCarKeyData(context, userSN));
            JsonObject drive = server.rows("recdrv").get(0);
            // The keys chain together: the drive carries the car's key and the first event carries
            // the drive's key.
            assertEquals(car.get("carKey"), drive.get("carKey"));
            assertEquals("12.5", drive.get("recdrvDistance").getAsString());
            assertEquals(drive.get("recdrvKey"), server.rows("event").get(0).get("recdrvKey"));
            assertEquals("Fuel", server.rows("cbook").get(0).get("melvovexExpenseText").getAsString());
            assertEquals("P0301", server.rows("diagnosis").get(0).get("diagnosisDTCCode").getAsString());
            JsonObject user = server.rows("user").get(0);
            assertEquals(SyncHarness.EMAIL, user.get("userEmail").getAsString());
            assertEquals("Google", user.get("userType").getAsString());
        } finally {
            server.stop();
        }
    }

    /**
     * Restore and drive log: the user signs in on a new device, the records come back from
     * the server, and a restored drive, whose samples are not restored, fetches its uploaded log
     * when it is opened.
     */
    @Test
    public void signInOnANewDeviceRestoresTheRecordsAndFetchesADriveLog() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            int userSN = signUpWithRecords();
            Context context = AppHarness.launch();
            SyncHarness.awaitUploads(() -> LATER.containsAll(pending(context, userSN)));
            SyncHarness.saveSamples(userSN);
            // Sample upload is run here as a single tick keyed by the car key, instead of waiting
            // for the app's timer.
            SyncHarness.runSampleUploadTick(new CarInfoManager().getCarKeyData(context, userSN));
            String drvKey = server.rows("recdrv").get(0).get("recdrvKey").getAsString();
            InfoCarDatabase samples = InfoCarDatabase.getInstance(context, "InfoCar.db", null, 1);
            // Done when the server holds a log file for the drive key and the device's own sample
            // list for this user is empty.
            SyncHarness.awaitUploads(() -> server.srcrecFile(drvKey) != null && samples.getSrcValueList(userSN).isEmpty());

            // From here on the device starts empty and only the server holds the data.
            SyncHarness.newDevice();
            SyncHarness.signInGoogleAccount(SyncHarness.GOOGLE_ID, SyncHarness.NAME, SyncHarness.EMAIL);
            SplashActivity splash = SyncHarness.splash(null);
            SyncHarness.tapGoogle(splash);
            Intent next = SyncHarness.nextStarted(splash);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue("all of the backup imported", new CarPrefs().getUserRecovery(context, SyncHarness.GOOGLE_ID));
            // The restored user's SN is looked up by Google id rather than reusing userSN from the
            // first device.
            int restoredSN = new CarInfoManager().getUserinfoLastDrivingFromUserId(context, SyncHarness.GOOGLE_ID)._id;
            assertEquals(SyncHarness.VIN, CarInfoManager.getCarVIN());
            // Drive number 1 on the new device maps to the same server drive key as before.
            assertEquals(drvKey, new BradeLorHelper().getDrvKey(context, restoredSN, 1));
            assertEquals(1, MelvovexDao.getInstance(context, "InfoCar.db", null, 23).getMelvovexList(restoredSN).size());

            // Precondition for the fetch below: the restore brought the drive back without any
            // samples.
            assertTrue("no drive samples restored", new DriveDataHelper().getSrcrecArrayList(1, restoredSN).isEmpty());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            AppHarness.idleFor(1000);
            AppHarness.open(main, new BradeLorFragment());
            // rowShowing finds the drive list row whose distance reads "12.5"; clicking it raises
            // a dialog whose positive button is pressed next.
            rowShowing(main.findViewById(android.R.id.content), "12.5").performClick();
            AppHarness.idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogPositive).performClick();
            // The log screen opening is the signal that the drive was opened.
            SyncHarness.await(() -> MainActivity.getCurrentFragment() instanceof PrineDorFragment);
            // After opening, three sample rows are stored for drive 1 of the restored user.
            assertEquals(3, new DriveDataHelper().getSrcrecArrayList(1, restoredSN).size());
            SyncHarness.awaitUploads(() -> SyncActivity.userIndex == 1);
            // Restoring and fetching the log did not make the app POST any record a second time.
            assertPostedOnce(server, RECORDS);
        } finally {
            server.stop();
        }
    }

    /** Records changed after their upload go up once as changes on the next start, not as new ones. */
    @Test
    public void changesAfterTheUploadAreSentOnceAsChanges() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            int userSN = signUpWithRecords();
            Context context = AppHarness.launch();
            SyncHarness.awaitUploads(() -> LATER.containsAll(pending(context, userSN)));
            Thread.sleep(1100);  // the app's times count whole seconds: an edit in the upload's second is not seen as newer

            // One saved car book entry changes its cost; 179 expects the server to show it as
            // "61000.0".
            Melvovex entry = MelvovexDao.getInstance(context, "InfoCar.db", null, 23).getMelvovexList(userSN).get(0);
            entry.melvovexRealExpendCost = 61000f;
            new MelvovexManager().melvovexUpdate(entry);
            // Resetting drive 1 is what the server later shows as recdrvIsHidden "1".
            new BradeLorHelper().jaltetraReset(1);
            DriveRecord custom = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getCustomJaltetraList(userSN, null).get(0);
            custom.drvMemo = "client visit";
            new CustomJaltetraRepository().updateCustomJaltetra(custom);

            SyncHarness.fresh();
            AppHarness.launch();
            // Wait both for the sync and for the device to have no changed entries left.
            SyncHarness.awaitUploads(() -> SyncActivity.userIndex == 1 && changed(context, userSN).isEmpty());
            // A third start checks that the changes are not sent again.
            SyncHarness.fresh();
            AppHarness.launch();
            SyncHarness.awaitUploads(() -> SyncActivity.userIndex == 1);

            assertPostedOnce(server, RECORDS);
            // Each PUT path received exactly one item over the two later starts.
            assertEquals(1, server.itemsReceived("PUT api/cbook/v1/sc"));
            assertEquals(1, server.itemsReceived("PUT api/recdrv/v1/sc"));
            assertEquals(1, server.itemsReceived("PUT api/recdrv/v1/custom"));
            assertEquals("61000.0", server.rows("cbook").get(0).get("melvovexExpenseCost").getAsString());
            assertEquals("1", server.rows("recdrv").get(0).get("recdrvIsHidden").getAsString());
            // The custom drive was updated in place on the server: still one row, now carrying the
            // new memo.
            assertEquals(1, server.rows("recdrv_custom").size());
            assertEquals("client visit", server.rows("recdrv_custom").get(0).get("recdrvMemo").getAsString());
        } finally {
            server.stop();
        }
    }

    /**
     * A user with two cars, one with a new drive log and one with two: the start's sync sends
     * all three logs.
     */
    @Test
    public void startUploadsTheDriveLogsOfEachCar() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            Context context = AppHarness.context();
            // First user and car, with records and samples, as a Google account.
            int first = SyncHarness.saveGoogleUserWithCar();
            SyncHarness.saveRecords(first);
            SyncHarness.saveSamples(first);
            Thread.sleep(1100);  // the second car is added later: the app's ids count whole seconds
            CarInfoManager.setCarVIN("KMHE341DBLA654321");
            CarInfoManager.setCarName("Work car");
            new CarInfoManager().saveUserInfoToDataBase();
            // A second user-info row under the same Google id, with two generated ids, ties the
            // second car to the account.
            UserInfoDao.getInstance(context, "InfoCar.db", null, 3).USERINFO_insert(
                    CommonUtils.getRealTimeString(), IdGenerator.generateId(), IdGenerator.generateId(), SyncHarness.GOOGLE_ID);
            // Index 1 assumes getUserSNList returns the first car's SN before the second's.
            int second = new CarInfoManager().getUserSNList(context, SyncHarness.GOOGLE_ID).get(1);
            for (int drive = 1; drive <= 2; drive++) {
                // Drive 1 puts the digit 2 into the time string and drive 2 puts 3, so each drive
                // gets its own finish time and a jaltetraID of "D" plus that time.
                String finish = "2024050" + (1 + drive) + "103000";
                // Each drive of the second car gets a drive row, an average record and one sample
                // row, all tied by drive number and userSN.
                JalteTraDao.getInstance(context, "InfoCar.db", null, 23).JALTETRA_insert(new ArrayList<>(Collections.singletonList(
                        SyncHarness.row(BradeLor.class, "drvValue", drive, "userSN", second, "drvStartTime", finish,
                                "drvFinishTime", finish, "jaltetraID", "D" + finish))));
                new AverageRecordLoader().avrSrcrecInsert(context, SyncHarness.row(TripRecord.class, "drvValue", drive, "userSN", second,
                        "drvFinishTime", finish));
                InfoCarDatabase.getInstance(context, "InfoCar.db", null, 1).SRCREC_insert(new ArrayList<>(Collections.singletonList(
                        SyncHarness.row(SrcRecord.class, "srcValue", drive, "userSN", second, "realTime", finish))));
            }
            SyncHarness.fresh();
            AppHarness.launch();
            BradeLorHelper drives = new BradeLorHelper();
            // Each pair is {userSN, drive number}: one log for the first car and two for the
            // second.
            int[][] logs = {{first, 1}, {second, 1}, {second, 2}};
            // Waiting for a drive key on each log ensures the drive rows are on the server before
            // their logs can be looked up.
            SyncHarness.awaitUploads(() -> Arrays.stream(logs).allMatch(log -> drives.getDrvKey(context, log[0], log[1]) != null));
            Thread.sleep(60000);  // the upload timers start a minute after the sync, then tick every 10 s
            // Each of the three drive keys must have its own log file on the server.
            SyncHarness.awaitUploads(() -> Arrays.stream(logs).allMatch(log -> server.srcrecFile(drives.getDrvKey(context, log[0], log[1])) != null));
        } finally {
            server.stop();
        }
    }

    /**
     * A new Google account signs up from the launcher with its car, the adapter reads the car's
     * VIN, and the app keeps one of each record for it; then the app is closed. Its user SN.
     */
    static int signUpWithRecords() throws Exception {
        // Sign-up, VIN binding and the records all land under the SN the sign-up set.
        SyncHarness.signUpGoogleWithCar();
        SyncHarness.bindVin();
        int userSN = CarInfoManager.getUserSN();
        SyncHarness.saveRecords(userSN);
        // Closing the app here means the caller's next launch is a fresh start with these records
        // pending.
        SyncHarness.fresh();
        return userSN;
    }

    /** What the device holds as changed since its upload. */
    static List<String> changed(Context context, int userSN) {
        List<String> changed = new ArrayList<>();
        // Each check adds a label only when its upload-change query returns rows, so an empty list
        // means nothing is left to send as a change.
        if (!JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getNeedJaltetraDataUploadData(userSN).isEmpty()) changed.add("drive");
        if (!CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getNeedCustomJaltetraUploadData(userSN).isEmpty()) changed.add("custom drive");
        if (!MelvovexDao.getInstance(context, "InfoCar.db", null, 23).getNeedMelvovexDataUploadData(userSN).isEmpty()) changed.add("car book");
        return changed;
    }

    /** what a first start leaves for the next: records whose drive or car had no server key yet */
    static final List<String> LATER = Arrays.asList("event", "event count", "maker diagnosis");

    /** upload paths of the car and the records that are not events */
    static final String[] RECORDS = {"car/v1/sc", "recdrv/v1/sc", "recdrv/v1/custom", "cbook/v1/sc", "diagnosis/v1/sc"};

    /**
     * Counts items under "POST api/" plus the path: "car/v1/sc" is looked up as "POST
     * api/car/v1/sc". The path is the failure message.
     */
    static void assertPostedOnce(RestServer server, String... uploads) {
        for (String upload : uploads) {
            assertEquals(upload, 1, server.itemsReceived("POST api/" + upload));
        }
    }

    /** The record row of the drive list whose distance reads the given text. */
    static View rowShowing(View view, String distance) {
        // A match needs both the drive list row id and the exact distance text.
        if (view.getId() == R.id.ll_jaltetra_item
                && ((TextView) view.findViewById(R.id.tv_jaltetra_distance)).getText().toString().equals(distance)) {
            return view;
        }
        // Depth-first search in child order that returns the first match and null when none is
        // found; views that are not ViewGroups skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = rowShowing(((ViewGroup) view).getChildAt(i), distance);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** What the device still holds as not uploaded. */
    static List<String> pending(Context context, int userSN) {
        List<String> pending = new ArrayList<>();
        // The car key is compared with the text "null", not with a null reference.
        if (new CarInfoManager().getCarKeyData(context, userSN).equals("null")) pending.add("car");
        if (!JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getJaltetraUploadList(userSN).isEmpty()) pending.add("drive");
        if (!CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getCustomJaltetraUploadList(userSN).isEmpty()) pending.add("custom drive");
        if (!EventDatabase.getInstance(context, "InfoCar.db", null, 23).getEventUploadList(userSN).isEmpty()) pending.add("event");
        if (!EventCountDatabase.getInstance(context, "InfoCar.db", null, 23).getEventCountUploadList(userSN).isEmpty()) pending.add("event count");
        if (!MelvovexDao.getInstance(context, "InfoCar.db", null, 23).getMelvovexUploadList(userSN).isEmpty()) pending.add("car book");
        if (!DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1).getDiagnosisUploadList(userSN).isEmpty()) pending.add("diagnosis");
        // Unlike the other checks, the maker diagnosis list takes no userSN, so it counts rows of
        // every user.
        if (!DiagnosisMobdDao.getInstance(context, "InfoCar.db", null, 1).getDiagnosisMOBDUploadList().isEmpty()) pending.add("maker diagnosis");
        return pending;
    }
}
