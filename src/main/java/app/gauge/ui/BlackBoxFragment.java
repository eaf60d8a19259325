/*
 * Shows a live camera preview with driving readings overlaid and records it to MP4 files under
 * DCIM/InfoCar. Other code pushes sensor values through the static blackBoxHandler, whose message
 * codes 1 to 8 update the speed, rpm, distance and economy text and four event icons on the main
 * thread. The camera is opened in initCamera and bound to the TextureView once its surface exists.
 * finishCamera releases it on pause, destroy or surface loss, and onResume reopens it.
 * toggleRecording attaches a MediaRecorder to the unlocked camera and starts a one-second timer;
 * stopRecording reverses this and asks the media scanner to index the file. The static camera and
 * recording flag are shared with the focus and record-button listeners.
 */
package app.gauge.ui;

import app.config.PageChecker;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.drive2.SensorReading;
import app.analytics.MainPageHelper;
import app.mivalin.UnitConverter;
import app.log.ErrorLogWriter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.setup.ResolutionCache;
import app.text.CommonUtils;
import app.touch.ButtonTouchListener2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import nortatia.obdproject.R;

/**
 * Acts as its own SurfaceTextureListener, so preview start, mirroring and camera release follow
 * the TextureView's surface lifecycle.
 */
public class BlackBoxFragment extends Fragment implements TextureView.SurfaceTextureListener {
    public TextureView previewView;
    /**
     * Static so FocusClickListener can reach it; set to null after each release, so code here
     * tests it before most uses.
     */
    public static Camera camera;
    public TextView tv_blackbox_dist, decelerationIcon, accelerationIcon, turnIcon,
            speedingIcon, tv_blackbox_speed, tv_blackbox_speed_unit, tv_blackbox_rpm, tv_blackbox_time, tv_blackbox_economy;
    public ImageView recordButton;
    /**
     * Static and flipped by toggleRecording; RecordTimerTask counts only while it is true, and
     * finishCamera uses it to decide whether a recorder must be stopped first.
     */
    public static boolean recording;

    /**
     * Non-null only from a recording start until stopRecording or finishCamera takes it and clears
     * the field.
     */
    public MediaRecorder mediaRecorder;
    /**
     * InfoCar_ plus the start time as yyyyMMdd_HHmmss plus .mp4; scanMediaFile reuses it after
     * stopping, so it must still name the last recording then.
     */
    public String fileName;
    /**
     * Replaced by each onCreateView with a handler bound to the views just inflated.
     */
    public static Handler blackBoxHandler;

    public Timer timer;
    public RecordTimerTask timerTask;
    public SimpleDateFormat timeFormat;
    public String elapsedTime = "00:00:00";
    /**
     * Static count of whole seconds recorded; RecordTimerTask.cancel resets it to 0.
     */
    public static int elapsedSeconds = 0;
    /**
     * Read once per onCreateView; when set, the mic is added as an audio source and the record
     * button checks RECORD_AUDIO permission before toggling.
     */
    public boolean recordAudio;
    /**
     * When set, the preview is mirrored with a TextureView transform; this only changes what is
     * drawn on screen, not the frames MediaRecorder writes.
     */
    public boolean flipMode;


    // 현재 디스플레이의 회전 각도
    public int displayRotation = 0;
    @SuppressLint("SimpleDateFormat")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and caches its widgets, then seeds the labels with zero values in
        // the user's units. It also reads the flip and audio settings, prepares the folder and
        // camera, and installs the sensor handler.
        View view = inflater.inflate(R.layout.real_blackbox_activity, container, false);
        previewView = view.findViewById(R.id.txv_blackbox);
        tv_blackbox_economy = view.findViewById(R.id.tv_blackbox_economy);
        tv_blackbox_economy.setText("0 " + UnitConverter.getLiquidAndDistanceUnit(getContext()));
        tv_blackbox_rpm = view.findViewById(R.id.tv_blackbox_rpm);
        tv_blackbox_speed = view.findViewById(R.id.tv_blackbox_speed);
        tv_blackbox_speed_unit = view.findViewById(R.id.tv_blackbox_speed_unit);
        tv_blackbox_speed_unit.setText(UnitConverter.getSpeedUnit(getContext()));
        tv_blackbox_time = view.findViewById(R.id.tv_blackbox_time);
        tv_blackbox_dist = view.findViewById(R.id.tv_blackbox_dist);
        tv_blackbox_dist.setText("0" + UnitConverter.getDistanceUnit(getContext()));
        decelerationIcon = view.findViewById(R.id.tv_blackbox_deceleration); // 급감속
        accelerationIcon = view.findViewById(R.id.tv_blackbox_acceleration); // 급가속
        turnIcon = view.findViewById(R.id.tv_blackbox_turn);                 // 급회전
        speedingIcon = view.findViewById(R.id.tv_blackbox_speeding);         // 과속
        recordButton = view.findViewById(R.id.iv_blackbox_recordingBtn);
        // Clicks go through RecordButtonClickListener, which may ask for audio permission before
        // calling toggleRecording.
        recordButton.setOnClickListener(new RecordButtonClickListener(this));
        recordButton.setOnTouchListener(new ButtonTouchListener2());
        AppSettings.getLanguage(getContext());

        flipMode = AppSettings.getFlipMode(getContext());
        recordAudio = AppSettings.getRecordingVoice(getContext());
        // Recordings and the media scan both target this folder, so it is created before any
        // recording can start.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InfoCar");
        if(!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // If camera setup throws, a toast is shown but the handler and time format below are still
        // built, so readings keep displaying without video.
        try {
            initCamera();
        } catch (Exception e) {
            e.printStackTrace();
            try{
                ToastUtils.normal(getContext(),getString(R.string.popup_blackbox_init_fail_message));
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }

        // Built on the UI thread inside onCreateView, so handleMessage runs there and may touch
        // views directly. Each message carries a SensorReading in obj; find_flag false means no
        // value, shown as a dash or the off icon. The codes are 1 speed, 2 rpm, 3 distance, 4 hard
        // braking, 5 hard acceleration, 6 sharp turn, 7 speeding and 8 fuel economy; any other
        // code is ignored.
        blackBoxHandler = new Handler(new Handler.Callback() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    SensorReading reading = (SensorReading) msg.obj;
                    switch (msg.what){
                        case 1: //속도
                            if(reading.find_flag){
                                // Speed is converted to the user's unit and then truncated, so a
                                // converted 88.9 shows as 88.
                                tv_blackbox_speed.setText(String.valueOf((int) UnitConverter.getSpeed(getContext(), reading.data)));
                            } else {
                                tv_blackbox_speed.setText("-");
                            }
                            break;
                        case 2: // rpm
                            if(reading.find_flag){
                                tv_blackbox_rpm.setText(String.valueOf((int) reading.data) + " rpm");
                            } else {
                                tv_blackbox_rpm.setText("- rpm");
                            }
                            break;
                        case 3: // 주행거리
                            // Distance ignores find_flag and shows one decimal with the unit
                            // appended without a space; String.format uses the default locale, so
                            // the separator may be a comma.
                            tv_blackbox_dist.setText(String.format("%.1f",UnitConverter.getDistance(getContext(), reading.data)) + UnitConverter.getDistanceUnit(getContext()));
                            break;
                        case 4:// 급감속
                            if(reading.find_flag){
                                decelerationIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_on, null));
                            } else {
                                decelerationIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_off, null));
                            }
                            break;
                        case 5:// 급가속
                            if(reading.find_flag){
                                accelerationIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_on, null));
                            } else {
                                accelerationIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_off, null));
                            }
                            break;
                        case 6:// 급회전
                            if(reading.find_flag){
                                turnIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_on, null));
                            } else {
                                turnIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_off, null));
                            }
                            break;
                        case 7:// 과속
                            if(reading.find_flag){
                                speedingIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_on, null));
                            } else {
                                speedingIcon.setBackground(getResources().getDrawable(R.drawable.iium_ic_blackbox_off, null));
                            }
                            break;
                        case 8:// 연비
                            if(reading.find_flag){
                                tv_blackbox_economy.setText(String.format("%.1f",UnitConverter.getLiquidAndDistance(getContext(), reading.data)) + " " + UnitConverter.getLiquidAndDistanceUnit(getContext()));
                            } else {
                                tv_blackbox_economy.setText("-");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Formatting a millisecond count in GMT turns it into a duration with no time-zone shift:
        // 3725 seconds becomes 01:02:05, and HH wraps back to 00 after 24 hours.
        timeFormat  = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return view;
    }


    /**
     * Returns root paths of removable storage such as /storage/1A2B-3C4D, or an empty array if
     * anything throws.
     */
    public String[] getExternalStorageDirectories() {
        try{
            List<String> results = new ArrayList<>();

            File[] externalDirs = getActivity().getExternalFilesDirs(null);
            for (File file : externalDirs) {
                // Cuts the app-specific suffix, so /storage/1A2B-3C4D/Android/data/x/files becomes
                // /storage/1A2B-3C4D.
                String path = file.getPath().split("/Android")[0];

                if (Environment.isExternalStorageRemovable(file)) {
                    results.add(path);
                }
            }

            if(results.isEmpty()) { // fall back to the mount table
                String output = "";
                try {
                    final Process process = new ProcessBuilder().command("mount | grep /dev/block/vold")
                            .redirectErrorStream(true).start();
                    process.waitFor();
                    final InputStream is = process.getInputStream();
                    final byte[] buffer = new byte[1024];
                    while (is.read(buffer) != -1) {
                        output = output + new String(buffer);
                    }
                    is.close();
                } catch (final Exception e) {
                    new ErrorLogWriter().saveErrorLog(e);
                    e.printStackTrace();
                }
                if(!output.trim().isEmpty()) {
                    String devicePoints[] = output.split("\n");
                    for(String voldPoint: devicePoints) {
                        // Takes the third space-separated field of each output line as the mount
                        // point; a line with fewer fields throws, and the outer catch then returns
                        // an empty array.
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }

            // remove paths which may not be an external memory card
            for (int i = 0; i < results.size(); i++) {
                // Keeps only paths ending in two four-hex-digit groups joined by a dash, compared
                // in lower case, such as /storage/1a2b-3c4d. The i-- after remove stops the loop
                // from skipping the element that shifts into slot i.
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    results.remove(i--);
                }
            }

            String[] storageDirectories = new String[results.size()];
            for(int i = 0; i < results.size(); ++i) storageDirectories[i] = results.get(i);

            return storageDirectories;
        } catch (Exception e){
            e.printStackTrace();
            String[] emptyArray = new String[]{};
            return emptyArray;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // finishCamera nulls what it frees, so running it again after onPause finds nothing left
        // to release.
        finishCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the fragment pauses; onResume reopens it if it is still
        // null.
        finishCamera();
    }



    /**
     * Camera.open() takes the first back-facing camera and returns null if there is none. An open
     * error only shows a toast, and the listeners are still attached, so later code sees a null
     * camera.
     */
    public void initCamera() {
        try {
            camera  = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.normal(getContext(), getResources().getString(R.string.popup_blackbox_init_fail_message));
        }
        previewView.setOnClickListener(new FocusClickListener());

        updateCameraOrientation();

        previewView.setSurfaceTextureListener(this);
    }

    /**
     * Maps the display rotation to degrees, derives a preview angle and applies it. The CameraInfo
     * is freshly constructed, so facing and orientation keep their default 0, which takes the
     * back-facing branch. Rotation 0 gives 0, and 0+90 = 90 is applied; rotation 90 gives 270,
     * which maps to 0; rotation 180 gives 180, and 270 is applied; rotation 270 gives 90, and 180
     * is applied.
     */
    public final void updateCameraOrientation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    displayRotation = 0;
                    break;
                case Surface.ROTATION_90:
                    displayRotation = 90;
                    break;
                case Surface.ROTATION_180:
                    displayRotation = 180;
                    break;
                case Surface.ROTATION_270:
                    displayRotation = 270;
                    break;
            }

            int orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (info.orientation + displayRotation) % 360;
                orientation = (360 - orientation) % 360; // compensate the mirror
            } else { // back-facing
                orientation = (info.orientation - displayRotation + 360) % 360;
            }
            if(camera != null){
                if(orientation == 270){
                    camera.setDisplayOrientation(orientation - 270);
                } else {
                    camera.setDisplayOrientation(orientation + 90);
                }
            }

            // Makes the preview fill its ConstraintLayout parent again after each orientation
            // update.
            previewView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops any active recording, then releases the camera. Each step catches its own errors and
     * nulls what it frees, so repeated calls from onPause, onDestroy and surface loss find nothing
     * left to free.
     */
    public void finishCamera() {
        try {
            if(recording){
                if(mediaRecorder != null) {
                    try {
                        // MediaRecorder.stop throws if no valid data was recorded yet; the
                        // recorder is still released below.
                        mediaRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                // The recorder field is already null here, so stopRecording only resets the
                // button, timer and flag and requests the media scan.
                stopRecording();

            } if(camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // Mirrors horizontally by scaling x by -1 and then shifting by width so the image
            // lands back in the view: with width 1080, x = 0 maps to 1080 and x = 1080 maps to 0.
            if(flipMode){
                Matrix matrix = new Matrix();
                matrix.setScale(-1, 1);
                matrix.postTranslate(width, 0);
                previewView.setTransform(matrix);
            }
            if(camera != null) {
                // Because camera is a static field, the posted task reads it when it runs, not
                // when it is posted, and startPreview skips it if it was nulled in between.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startPreview(camera, surface);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The mirror's translation depends on width, so the transform is rebuilt for the new size.
        if(flipMode){
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postTranslate(width, 0);
            previewView.setTransform(matrix);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            // Frees the camera before returning true, which lets TextureView release the texture
            // itself.
            finishCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Asks the media scanner to index a finished recording in DCIM/InfoCar so gallery apps can
     * list it; name must be a bare file name inside that folder.
     */
    public final void scanMediaFile(String name) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InfoCar/" + name);
        Uri uri = Uri.fromFile(file);
        scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        getContext().sendBroadcast(scanIntent);
    }

    /**
     * Starts a recording if none is active and otherwise stops it. The flag is flipped first, so
     * the timer started below already counts. Any setup failure resets the flag, button, timer,
     * recorder and camera and shows a toast.
     */
    public final void toggleRecording(){
        try{
            recording = !recording;
            if (recording) {
                // 파일명 생성 (현재 시간 포함)
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                fileName = "InfoCar" + "_" + sdf.format(new Date()) + ".mp4";
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.blackbox_btn_on, null));
                timer = new Timer();
                timerTask = new RecordTimerTask();
                // The first tick runs at once with recording already true, so elapsedSeconds goes
                // to 1 and the label shows 00:00:01; after that it adds one each second.
                timer.schedule(timerTask, 0, 1000);
                try {
                    String tempResolution = AppSettings.getResolution(getContext());

                    // Resolution is stored as WIDTHxHEIGHT, such as 1280x720; a value without an x
                    // or with non-digits throws and ends in the failure path below.
                    int videoWidth = Integer.parseInt(tempResolution.split("x")[0]);
                    int videoHeight = Integer.parseInt(tempResolution.split("x")[1]);

                    mediaRecorder = new MediaRecorder();
                    // The camera must be unlocked before MediaRecorder can take it. Sources are
                    // set before the output format and encoders after it, in the order
                    // MediaRecorder requires; a null camera throws here and lands in the failure
                    // path.
                    camera.unlock();
                    mediaRecorder.setCamera(camera);
                    if(recordAudio) {
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    }
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    // Setting value 2 selects 15 fps; any other value gives 30.
                    if(AppSettings.getFrameRate(getContext()).equals("2")) {
                        mediaRecorder.setVideoFrameRate(15);
                    } else {
                        mediaRecorder.setVideoFrameRate(30);
                    }

                    // If either stored dimension is 0, the size comes from the first entry of
                    // ResolutionCache's arrays after setCameraResolution fills them.
                    if (videoWidth == 0 || videoHeight == 0) {
                        ResolutionCache cache = new ResolutionCache();
                        cache.setCameraResolution(getContext());
                        int width , height;
                        width = ResolutionCache.resolution_width[0];
                        height = ResolutionCache.resolution_height[0];
                        mediaRecorder.setVideoSize(width, height);
                    }
                    else {
                        mediaRecorder.setVideoSize(videoWidth, videoHeight); // 해상도 설정
                    }
                    mediaRecorder.setVideoEncodingBitRate(3000000); // 비트 레이트 설정
                    if(recordAudio) {
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    }
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
                    mediaRecorder.setOrientationHint(displayRotation);

                    // 녹화 파일 저장 경로 설정
                    mediaRecorder.setOutputFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InfoCar/" + fileName);

                    // 녹화 영상 회전
                    int deviceRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                    // The last setOrientationHint before prepare is the one stored in the file, so
                    // these values replace displayRotation. For example, ROTATION_0 is recorded as
                    // 90 degrees.
                    switch (deviceRotation) {
                        case Surface.ROTATION_0: // 휴대전화의 경우 90도 회전
                            mediaRecorder.setOrientationHint(90);
                            break;
                        case Surface.ROTATION_90:
                            mediaRecorder.setOrientationHint(0);
                            break;
                        case Surface.ROTATION_180:
                            mediaRecorder.setOrientationHint(270);
                            break;
                        case Surface.ROTATION_270:
                            mediaRecorder.setOrientationHint(180);
                            break;
                    }

                    // prepare must follow every setting above; start then begins writing to the
                    // output file.
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    recording = true;
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.mobd_error_message_02));
                    recordButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iium_ic_blackbox_rec, null));
                    recording = false;
                    timerTask.cancel();
                    timer.cancel();
                    if(mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    if(camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            } else {
                stopRecording();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts recorded seconds on the Timer thread and posts the formatted time to the UI thread.
     */
    public final class RecordTimerTask extends TimerTask{
        @Override
        public boolean cancel() {
            try {
                elapsedSeconds = 0;
                elapsedTime = "00:00:00";
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(tv_blackbox_time != null){
                                tv_blackbox_time.setText(elapsedTime);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
            return super.cancel();
        }

        @Override
        public void run() {
            try {
                if (recording) {
                    elapsedSeconds++;
                    // Turns seconds into milliseconds for timeFormat, so 61 seconds becomes 61000
                    // ms and shows as 00:01:01.
                    elapsedTime = timeFormat.format(elapsedSeconds * 1000L);
                    // getActivity() is null once the fragment is detached; the tick is then still
                    // counted but not displayed.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(tv_blackbox_time != null){
                                        tv_blackbox_time.setText(elapsedTime);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }// RecordTimerTask end

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when PageChecker reports a change for the black box page. It then re-orients
        // the preview and reapplies the saved language, and for portrait or landscape it rebuilds
        // the UI in place.
        if(PageChecker.configurationChanged(FragmentPage.BlackBox_RealBoardFragment.ordinal())){
            if(camera != null){
                updateCameraOrientation();
            }
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
            // Reload this fragment
            int orientation = newConfig.orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The old children are removed and a fresh onCreateView result is added to the
                // same root, so all of onCreateView's setup runs again, including initCamera and a
                // new blackBoxHandler.
                ViewGroup fragmentContainer = (ViewGroup) getView();
                fragmentContainer.removeAllViews();
                View fragmentView = onCreateView(getActivity().getLayoutInflater(), fragmentContainer, null);

                fragmentContainer.addView(fragmentView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing when AppConstants.isOnResumeEnabled() is false. Otherwise it records this
        // page and, if onPause released the camera, reopens it and restarts the preview on the
        // TextureView's current texture.
        if(AppConstants.isOnResumeEnabled()){
            MainPageHelper.setPageNum(FragmentPage.BlackBox_RealBoardFragment.ordinal(), "BlackBox_RealBoardFragment");
            try {
                if(camera == null){
                    initCamera();
                    try {
                        if(camera != null){
                            camera.setPreviewTexture(previewView.getSurfaceTexture());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if(camera != null) {
                        try {
                            camera.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the button and timer label and detaches the recorder, stopping it on a new thread. It
     * then requests a media scan of fileName and clears the recording flag.
     */
    public final void stopRecording() {
        try {
            recordButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.iium_ic_blackbox_rec, null));
            timerTask.cancel();

            try {
                // 녹화 종료
                final MediaRecorder recorder = mediaRecorder;
                mediaRecorder = null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(recorder != null) {
                                recorder.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(recorder != null) {
                            recorder.release();
                        }
                    }
                }).start();

                // 녹화된 파일 정보 스캔
                scanMediaFile(fileName);

            } catch (Exception e) {
                new ErrorLogWriter().saveErrorLog(e);
                e.printStackTrace();
            }
            recording = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a null texture; otherwise it stops any running preview, binds the texture
     * and starts the preview again. Only the IOException from setPreviewTexture is caught here.
     */
    private void startPreview(Camera camera, SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
