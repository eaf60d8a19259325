/*
 * Covers the dash cam from its settings to a recording: voice and resolution chosen in
 * BlackBoxSettingFragment are saved, then the dash-cam page shows live speed and rpm and starts a
 * MediaRecorder configured from those choices. Robolectric's ShadowMediaRecorder exposes the
 * state, audio source, video size and output path the page set, so the test checks them instead of
 * a real file. The second test shows recording with voice is blocked when only the camera is
 * allowed.
 */
package app.gauge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

import app.prefs.AppSettings;
import app.settings.BlackBoxSettingFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class BlackBoxTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
    }

    /**
     * Voice and resolution chosen in the dash-cam settings are saved; the dash cam shows the
     * car's speed and rpm over the camera preview and records an MP4 with them.
     */
    @Test
    public void dashCamSettingsAreSavedAndItRecordsWithTheLiveOverlay() throws Exception {
        MainActivity activity = LiveHarness.start();
        // Both permissions are granted because voice recording will be turned on.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.tv_basicSetting_blackBox);
        assertTrue(MainActivity.getCurrentFragment() instanceof BlackBoxSettingFragment);
        LiveHarness.tap(activity, R.id.sw_blackBoxSetting_recordingVoice);
        assertTrue(AppSettings.getRecordingVoice(activity));
        LiveHarness.tap(activity, R.id.tv_blackBoxSetting_resolution);
        RadioGroup sizes = LiveHarness.dialog().findViewById(R.id.rg_radioGroup);
        // The second size; its label is both the stored value and the width-x-height string the
        // recorder is checked against.
        RadioButton second = (RadioButton) sizes.getChildAt(1);
        // Selected in code and confirmed with btn_dialogSingle, as a user would confirm the
        // dialog.
        second.setChecked(true);
        LiveHarness.clickInDialog(R.id.btn_dialogSingle);
        String size = second.getText().toString();
        assertEquals(size, AppSettings.getResolution(activity));
        assertEquals(size, ((TextView) activity.findViewById(R.id.tv_blackBoxSetting_resolution)).getText().toString());

        activity.onBackPressed();
        AppHarness.idle();
        // The second back leaves settings for the main screen, where the tiles are.
        activity.onBackPressed();
        AppHarness.idle();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "BLACKBOX");
        assertTrue(MainActivity.getCurrentFragment() instanceof BlackBoxFragment);
        TextView speed = activity.findViewById(R.id.tv_blackbox_speed);
        TextView rpm = activity.findViewById(R.id.tv_blackbox_rpm);
        // The overlay must show live values before recording starts.
        ObdHarness.runUntil(() -> "40".contentEquals(speed.getText()) && "1800 rpm".contentEquals(rpm.getText()), 5000);

        BlackBoxFragment page = (BlackBoxFragment) MainActivity.getCurrentFragment();
        LiveHarness.tap(activity, R.id.iv_blackbox_recordingBtn);
        // recording is a static flag on the fragment, read without an instance.
        assertTrue(BlackBoxFragment.recording);
        ShadowMediaRecorder recorder = shadowOf(page.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The MIC source shows the voice setting reached the recorder.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // The chosen label must equal width and height joined with "x".
        assertEquals(size, recorder.getVideoWidth() + "x" + recorder.getVideoHeight());
        File video = new File(recorder.getOutputPath());
        assertEquals(page.fileName, video.getName());
        // The file sits in a folder one level below DCIM.
        assertEquals("the app's folder in DCIM", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                video.getParentFile().getParentFile());
        assertTrue(video.getParentFile().isDirectory());
        assertTrue(page.fileName.endsWith(".mp4"));

        // A second tap on the same button stops recording.
        LiveHarness.tap(activity, R.id.iv_blackbox_recordingBtn);
        assertFalse(BlackBoxFragment.recording);
    }

    /** With voice recording on but the microphone not allowed, the record button asks and records nothing. */
    @Test
    public void recordingWithVoiceNeedsTheMicrophonePermission() {
        MainActivity activity = LiveHarness.start();
        // Only the camera is granted, so the microphone is withheld while voice is on.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppSettings.setRecordingVoice(activity, true);
        LiveHarness.tapTile(activity, "BLACKBOX");
        LiveHarness.tap(activity, R.id.iv_blackbox_recordingBtn);
        assertFalse(BlackBoxFragment.recording);
        // No recorder is created when the permission is missing.
        assertNull(((BlackBoxFragment) MainActivity.getCurrentFragment()).mediaRecorder);
        assertTrue(LiveHarness.texts(LiveHarness.dialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.popup_permission_audio_recording_message)));
    }
}
