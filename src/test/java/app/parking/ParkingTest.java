/*
 * Exercises the parking page end to end under Robolectric, on a drive the harness saves with 300
 * samples. The first test follows one session. The page takes its spot from the latest drive and
 * measures straight-line distance from a location callback. It then takes a photo through a camera
 * result and a crop result, and arms an alarm whose pending intent the test fires by hand to post
 * the reminder. The second test shows the page without location permission, and an alarm time
 * already past being refused. The third lets the crop request find no activity, so the photo is
 * kept as taken.
 */
package app.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TimePicker;

import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;

import app.core2.CarInfoManager;
import app.dialog.DialogManager;
import app.prefs.CarPrefs;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.DriveHarness;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void spotFromTheLastDrivePhotoAndAlarmNotification() throws Exception {
        MainActivity activity = DriveHarness.start();
        // Location and camera are granted, and the camera feature is declared, before the page
        // opens. The second test shows that a page opened without location permission has no
        // marker and hides the alarm switch.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // one shared storage, as on a phone (Robolectric keeps DCIM apart from the storage root)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The returned drive number is the key the page's spot and the saved photo path are
        // checked against below.
        int drive = DriveHarness.saveDrive(DriveHarness.minutesAgo(125), 300, 80, 70);

        // the spot: where the last drive ended, saved for that drive
        ParkingFragment parking = AppHarness.open(activity, new ParkingFragment());
        // The page picks the latest saved drive and puts its marker at the harness's fixed
        // latitude. The all-zero layout stays hidden because a spot was found.
        assertEquals(drive, parking.drvValue);
        assertEquals(View.GONE, parking.allZeroLayout.getVisibility());
        assertEquals(DriveHarness.LATITUDE, parking.parkingMarker.getPosition().latitude, 1e-9);
        // The drive starts 125 minutes ago. Its 300 samples span about five minutes (the record
        // test reads a drive time of 299 s for the same count), so it ended about 120 minutes ago,
        // which the elapsed text shows as 2h 0m.
        assertTrue(parking.elapsedTimeText.getText().toString().endsWith(" 2h 0m"));

        // a GPS fix of the user 1.1 km north of the car
        Location user = new Location("gps");
        // 0.01 degree of latitude with the same longitude is about 111.2 km × 0.01 = 1.11 km,
        // printed with two decimals and a km suffix.
        user.setLatitude(parking.parkingLatitude + 0.01);
        user.setLongitude(parking.parkingLongitude);
        user.setAccuracy(5);
        // The callback is called directly with a one-fix result rather than through a location
        // provider, so the distance text is already updated when the next line reads it.
        parking.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(user)));
        assertEquals("1.11km", parking.straightDistanceText.getText().toString());

        // photo: camera, then crop; the picture is kept for the drive and shown
        parking.cameraButton.performClick();
        // The camera button opens a chooser kept in loadingDialog. Its camera entry, once the main
        // looper has idled, starts the capture intent for a result.
        parking.loadingDialog.findViewById(R.id.btn_ImageSelect_camera).performClick();
        AppHarness.idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture path is where the camera would write. The test writes a 40 by 30 PNG there
        // itself, so the later steps have a real file to keep and show.
        File photo = new File(parking.capturePath);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the capture with RESULT_OK makes the page start a crop request. Answering that
        // one too ends the photo step.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        AppHarness.idle();
        // The saved path is keyed by drive number and user serial, so the photo belongs to this
        // drive. The picture dialog is dismissed so that the alarm dialog is the latest dialog
        // found next.
        assertEquals(parking.capturePath, new CarPrefs().getSavedParkingLocationImagePath(activity, drive, CarInfoManager.getUserSN()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogManager.ParkingImageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // alarm: the switch asks for a time; at that time the app posts the reminder
        parking = (ParkingFragment) MainActivity.getCurrentFragment();
        // Clicking the switch opens the time dialog. The switch counts as checked only after a
        // time is confirmed.
        parking.alarmSwitch.performClick();
        DialogManager.ParkingAlarmTimeDialog alarmDialog = (DialogManager.ParkingAlarmTimeDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        // A time two minutes ahead can fall on the next day near midnight; for example, 23:59 plus
        // 2 gives 00:01. Waiting three minutes moves past midnight, so the time recomputed from
        // the new now lies later today.
        if (later.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            // the app takes a time of today only: wait for the new day
            Thread.sleep(3 * 60 * 1000);
            later = Calendar.getInstance();
            later.add(Calendar.MINUTE, 2);
        }
        TimePicker picker = alarmDialog.findViewById(R.id.TimePicker);
        picker.setHour(later.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(later.get(Calendar.MINUTE));
        // Confirming a time later today schedules an alarm and leaves the switch checked.
        alarmDialog.findViewById(R.id.AlarmConfirmBtn).performClick();
        assertTrue(parking.alarmSwitch.isChecked());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Sending the scheduled alarm's pending intent fires it at once instead of after two
        // minutes. Idling then lets the posted work run before the notifications are read.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        AppHarness.idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.parkingAlarm_notification), shadowOf(reminder).getContentTitle());
        // Once the reminder is posted, the saved alarm state is false again, so the alarm does not
        // stay armed after it has fired.
        assertTrue(!new CarPrefs().getparkingAlarmState(activity));
    }

    @Test
    public void withoutPermissionOrDriveThereIsNoSpotAndPastAlarmTimesAreRefused() throws Exception {
        MainActivity activity = DriveHarness.start();
        DriveHarness.saveDrive(DriveHarness.minutesAgo(30), 300, 80, 70);
        ParkingFragment parking = AppHarness.open(activity, new ParkingFragment());
        // Even with a saved drive, the missing location permission makes the page show the
        // permission message, hide the alarm switch and create no marker.
        assertEquals(activity.getString(R.string.parking_loc_perm_msg), parking.allZeroText.getText().toString());
        assertEquals(View.GONE, parking.alarmSwitch.getVisibility());
        assertNull(parking.parkingMarker);

        // The permission is granted to the application and a new fragment is opened, since the
        // first one was built without it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        parking = AppHarness.open(activity, new ParkingFragment());
        assertEquals(View.VISIBLE, parking.alarmSwitch.getVisibility());
        parking.alarmSwitch.performClick();
        DialogManager.ParkingAlarmTimeDialog alarmDialog = (DialogManager.ParkingAlarmTimeDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = alarmDialog.findViewById(R.id.TimePicker);
        // 00:00 is never later than the current time of today, so the app refuses it. The result
        // is a warning toast, no scheduled alarm, and a saved state that stays false.
        picker.setHour(0);
        picker.setMinute(0);
        alarmDialog.findViewById(R.id.AlarmConfirmBtn).performClick();
        assertEquals(activity.getString(R.string.parking_alarm_warning_ment), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(new CarPrefs().getparkingAlarmState(activity));
    }

    /** A phone without a crop activity: the photo is kept for the drive as the camera took it. */
    @Test
    public void withoutACropActivityThePhotoIsKeptAsTaken() throws Exception {
        MainActivity activity = DriveHarness.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        int drive = DriveHarness.saveDrive(DriveHarness.minutesAgo(125), 300, 80, 70);
        ParkingFragment parking = AppHarness.open(activity, new ParkingFragment());

        parking.cameraButton.performClick();
        parking.loadingDialog.findViewById(R.id.btn_ImageSelect_camera).performClick();
        AppHarness.idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // from here on, an activity that nothing on the phone answers is not found
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        AppHarness.idle();
        // The page keeps the uncropped capture path for the drive and clears cropPending, so no
        // crop result is still awaited.
        assertEquals(parking.capturePath, new CarPrefs().getSavedParkingLocationImagePath(activity, drive, CarInfoManager.getUserSN()));
        assertFalse(parking.cropPending);
    }
}
