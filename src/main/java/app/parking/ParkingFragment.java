/*
 * Shows the current car's last parking spot on a map, with the parking time, the time elapsed
 * since then, the live straight-line distance from the user, a parking alarm switch and an
 * optional photo of the spot. onCreateView reads the newest drive record (BradeLor) to get the
 * parking coordinates and finish time, then getMapAsync leads to onMapReady, which places the
 * marker and starts fused location updates that feed locationCallback. The camera button opens a
 * selection dialog and starts ParkingHandler polling CarPrefs until a choice is stored.
 * setImageDialog then launches a capture (request 0) or a gallery pick (request 2); a capture goes
 * on to a crop (request 1), and onActivityResult stores the path and shows the image dialog.
 * INTENT_FLAG, ImageDialogShowCheck, infoWindowToggle, request and imageDialog are static, so they
 * outlive any one fragment instance.
 */
package app.parking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.StyledDialog;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DriveDataHelper;
import app.core2.BradeLorHelper;
import app.dialog.DialogManager;
import app.mivalin.UnitConverter;
import app.log.ErrorLogWriter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.text.CommonUtils;

import app.touch.ButtonTouchListener2;

import ge.BradeLor;
import srcrec.SrcRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Acts as the click listener for its three buttons and as the map-ready callback. Its public
 * fields are filled in onCreateView and onMapReady before the location, click and handler
 * callbacks read them.
 */
public class ParkingFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Selection dialog shown by the camera button. The user's choice is not read from this object:
     * ParkingHandler reads it back from CarPrefs.
     */
    public DialogManager.ParkingImageSelectDialog loadingDialog;
    public Context context;
    public View contentView;
    public View infoWindowView;
    //layout layout_Map
    public Switch alarmSwitch;
    public TextView alarmTimeText;
    public TextView allZeroText;
    public ConstraintLayout allZeroLayout;
    public TextView parkingTimeText;
    public TextView elapsedTimeText;
    public TextView straightDistanceText;
    //button
    public ImageView cameraButton;
    public ImageView parkingMarkerButton;
    public ImageView userMarkerButton;
    //layout InfoWindowView
    public ImageView infoWindowImage;
    //쉐어드
    public CarPrefs parkingData; //주차정보 controller 저장

    // 변수
    public ParkingHandler handler;
    /**
     * Key of the newest drive record, taken in onCreateView. It stays 0 when the user has no
     * records, and it is part of the key under which the image path and parking GPS are stored.
     */
    public int drvValue;
    /**
     * Saved photo path for this drive and user. Null means there is no photo, and then
     * infoWindowSet and the marker click handler show nothing.
     */
    public String imagePath;
    /**
     * Tracks whether this instance opened the marker's info window, so infoWindowSet opens it only
     * once.
     */
    public boolean infoWindowShown = false;
    public String saveDirectory;
    public String language;
    /**
     * Set to true just before the capture or crop activity is started. It is cleared when a crop
     * or pick result arrives, or when the crop is skipped.
     */
    public static boolean INTENT_FLAG;
    /**
     * Set by parkingMarkerDialog only after show() returns normally, and cleared by
     * ImageDialogCancelListener.
     */
    public static boolean ImageDialogShowCheck; //true일 때 다이얼로그 show
    /**
     * Static, so its show/hide state carries over into new fragment instances. The marker click
     * handler flips it on each click while a photo file exists.
     */
    public static boolean infoWindowToggle;

    // 맵
    public MapView mapView;
    public GoogleMap map;
    /**
     * Parking position. Both 0/0 and the fixed fallback pair used in refreshLocationUi count as
     * having no usable parking spot in the visibility checks.
     */
    public double parkingLatitude;
    public double parkingLongitude;
    /**
     * Last accepted device position. A value of 0/0 means no fix yet, and then the user-marker
     * button does nothing.
     */
    public double userLatitude;
    public double userLongitude;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;

    //사진
    public Bitmap parkingImage;
    public static DialogManager.ParkingImageDialog imageDialog;

    /**
     * Created only in onMapReady, and only after location permission has been granted.
     * locationCallback, infoWindowSet and the configuration handler read it after that point.
     */
    public Marker parkingMarker = null;
    public File imageFile;
    /**
     * Target path built in setImageDialog for the camera output. It is saved as the image path
     * after the crop returns, or directly when the crop is skipped.
     */
    public String capturePath;
    /**
     * True from a successful capture until startCrop either launches the crop or falls back to
     * saving. onResume skips the alarm sync while it is set.
     */
    public boolean cropPending = false;
    /**
     * Capture target: a content URI on API 24 and above, otherwise a file URI. The crop intent
     * reads from and writes back to this same URI.
     */
    public Uri imageUri;
    /**
     * While true, ParkingHandler keeps re-posting its polling message until a choice other than
     * "null" is stored.
     */
    public static boolean request = true;
    public boolean alarmOn = false;

    /**
     * Receives the updates requested in onMapReady (every 1000 ms, at most every 500 ms). For each
     * one it refreshes the straight-line distance to the parking marker and then syncs the alarm
     * switch.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (context != null) {
                LocationManager locationManager = (LocationManager) contentView.getContext().getSystemService(Context.LOCATION_SERVICE);
                //앱 권한 설정
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = locationResult.getLastLocation();
                double distanceKm;
                // A fix is used only if its accuracy radius is within the configured GPS accuracy
                // limit and neither coordinate is exactly 0. Otherwise the previous user position
                // and distance text stay as they were.
                if (location.getAccuracy() <= AppSettings.getGpsAccuracy(context, false) && location.getLongitude() != 0 && location.getLatitude() != 0) {
                    userLatitude = location.getLatitude();
                    userLongitude = location.getLongitude();
                    LatLng userPos = new LatLng(location.getLatitude(), location.getLongitude());
                    float[] res = new float[1];
                    // distanceBetween writes meters into res[0], which are then turned into km and
                    // passed through UnitConverter. For example, a converted value of 1.234
                    // becomes 123.4 after *100, then 123 after Math.round, then 1.23 after /100 on
                    // the double.
                    Location.distanceBetween(userPos.latitude, userPos.longitude, parkingMarker.getPosition().latitude, parkingMarker.getPosition().longitude, res);
                    distanceKm = res[0] / 1000.0F;
                    distanceKm = (double) Math.round(UnitConverter.getDistance(context, (float) distanceKm) * 100) / 100;
                    straightDistanceText.setText(distanceKm + UnitConverter.getDistanceUnit(context));
                }
            }
            // Runs after every update that passes the permission check, so the switch follows the
            // alarm state stored in CarPrefs while the map is shown.
            AlarmStateCheck();
        }
    };

    /**
     * Aligns the switch with the stored alarm state, touching the switch and text only when they
     * disagree. If sw_parkingAlarmCheckedChangeListener has installed its listener, setChecked
     * here fires it, and it then sees the stored state already matching. For the on case it does
     * nothing; for the off case it only resets the text.
     */
    public void AlarmStateCheck() {
        alarmOn = parkingData.getparkingAlarmState(context);
        if (alarmOn) {
            if (!alarmSwitch.isChecked()) {
                alarmSwitch.setChecked(true);
                alarmTimeText.setText(parkingData.getparkingAlarmTime(context));
            }
        } else if (alarmSwitch.isChecked()) {
            alarmSwitch.setChecked(false);
            alarmTimeText.setText(context.getResources().getString(R.string.parking_alarm_no_reservation));
        }
    }

    /**
     * Opens the system crop activity on the captured photo, writing the result back into imageUri
     * with request code 1. If the device reports no camera feature, or the launch throws, it saves
     * capturePath directly instead.
     */
    @SuppressLint("WrongConstant")
    public final void startCrop() {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.hasSystemFeature("android.hardware.camera")) {
                // Mode 3 combines the read (1) and write (2) URI grant flags, so the camera
                // package can open the capture and overwrite it.
                context.grantUriPermission("com.android.camera", imageUri, 3);
                final Intent intent = new Intent("com.android.camera" +
                        ".action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Marks the external activity as running; onActivityResult case 1 clears the flag
                // again.
                INTENT_FLAG = true;
                startActivityForResult(intent, 1);
                // Cleared once the crop activity was launched.
                cropPending = false;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a camera feature or crop activity, the captured photo is stored as taken.
        INTENT_FLAG = false;
        cropPending = false;
        savePath(this.capturePath);
    }

    /**
     * Sets the overlay and the controls from the permission state and the parking position.
     * Without permission it shows the permission message and hides the controls. With permission,
     * a 0/0 or fallback parking position is replaced by the fallback pair and the no-GPS message
     * is shown; any other position hides the overlay.
     */
    public final void refreshLocationUi() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                allZeroLayout.setVisibility(View.VISIBLE);
                allZeroText.setText(R.string.parking_loc_perm_msg);
                function_GONE();
                map.setMyLocationEnabled(false);
            } else {
                if (parkingLatitude == 0 && parkingLongitude == 0 || parkingLatitude == 37.5536067 && parkingLongitude == 126.96961950000002) {
                    parkingLatitude = 37.5536067;
                    parkingLongitude = 126.96961950000002;
                    allZeroLayout.setVisibility(View.VISIBLE);
                    allZeroText.setText(R.string.parking_noGpsPermission_android);
                    function_GONE();
                } else {
                    allZeroLayout.setVisibility(View.GONE);
                    function_VISIBLE();
                }
            }
            // With no user fix yet (both 0), the parking fields are overwritten with the fallback
            // pair, whichever branch ran above.
            if (userLatitude == 0 && userLongitude == 0) {
                parkingLatitude = 37.5536067;
                parkingLongitude = 126.96961950000002;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //dialog 사이즈 조절
    public void dialog_Area_Expansion(StyledDialog dialog, int height) {
        // Changes only the window height. Callers pass -1 (MATCH_PARENT) or -2 (WRAP_CONTENT). The
        // pan input mode keeps the focused view visible when the keyboard opens.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        //원하는 대화상자 크기로 자유롭게 지정
        wl.height = height;
        window.setAttributes(wl);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Hides the five controls that need location permission and a usable parking spot.
     * function_VISIBLE restores exactly the same five views, and the parking-time texts are left
     * untouched.
     */
    public void function_GONE() {
        straightDistanceText.setVisibility(View.GONE);
        alarmSwitch.setVisibility(View.GONE);
        userMarkerButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        alarmTimeText.setVisibility(View.GONE);
    }

    public void function_VISIBLE() {
        alarmTimeText.setVisibility(View.VISIBLE);
        straightDistanceText.setVisibility(View.VISIBLE);
        alarmSwitch.setVisibility(View.VISIBLE);
        userMarkerButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * When the saved photo file exists, installs an adapter whose contents come from
     * parkingMakerClick and opens the window once. When the file is missing, it closes any open
     * window. Nothing happens when imagePath is null.
     */
    public void infoWindowSet(Marker marker) {
        if (imagePath != null) {
            this.imageFile = new File(imagePath);
            if (this.imageFile.exists()) {
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame, so only the contents are
                        // replaced by the view from parkingMakerClick.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return parkingMakerClick(context);
                    }
                });
                if (!infoWindowShown && !marker.isInfoWindowShown()) {
                    parkingMarker.showInfoWindow();
                    infoWindowShown = true;
                }
            } else if (marker.isInfoWindowShown()) {
                parkingMarker.hideInfoWindow();
                infoWindowShown = false;
            }
        }
    }

    /**
     * 현재시간(yyyyMMddHHmmss)을 Date로 변환해 주는 메소드
     *
     * @return 현재시간 Date, 실패 시 null
     */
    public Date nowTime() {
        SimpleDateFormat dateFormat = null;
        Date dateNow = null;

        // Uses the same 14-digit pattern as drvFinishTime in onCreateView, so the two parsed Dates
        // can be subtracted to get the elapsed parking time.
        final String sFormat = "yyyyMMddHHmmss";
        dateFormat = new SimpleDateFormat(sFormat);

        try {
            DateUtil dateutil = new DateUtil();
            String dateTime = dateutil.getRealTime();
            dateNow = dateFormat.parse(dateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dateNow;
    }

    /**
     * Handles the three request codes used in this class: 0 for the camera capture, 1 for the
     * finished crop and 2 for the gallery pick. Any exception in a branch is printed and the rest
     * of that branch is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 0:
                    // Only a successful capture goes on to cropping; a cancelled capture leaves
                    // the stored path as it was.
                    if (resultCode == getActivity().RESULT_OK) {
                        cropPending = true;
                        startCrop();
                    }
                    break;
                case 1:
                    // This branch does not check the result code, so capturePath is saved even
                    // when the crop is cancelled. The capture step had already written the file to
                    // that location.
                    INTENT_FLAG = false;
                    String savedir = this.capturePath;
                    savePath(savedir);
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new ParkingFragment());
                    this.imageFile = new File(capturePath);
                    this.parkingImage = BitmapFactory.decodeFile(this.imageFile.getAbsolutePath());
                    imageDialog = new DialogManager.ParkingImageDialog(context, context.getResources().getString(R.string.parking_title), parkingImage, parkingMarker);
                    dialog_Area_Expansion(imageDialog, -1);
                    // 이미지 뷰가 있도록 먼저 생성
                    imageDialog.create();
                    // The orientation chooses the max-height preset for the dialog's image view,
                    // and this must happen before setImage.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        imageDialog.setImageView_PORTRAITMaxHeight();
                        imageDialog.setImage(parkingImage);
                        imageDialog.show();
                    } else {
                        imageDialog.setImageView_landscapeMaxHeight();
                        imageDialog.setImage(parkingImage);
                        imageDialog.show();
                    }
                    break;
                case 2:
                    INTENT_FLAG = false;
                    // Turns the picked URI into a file path through the MediaStore DATA column.
                    // That path is stored as this drive's image path before the page is rebuilt
                    // and the dialog is shown.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor mediacursor = context.getContentResolver().query(uri, proj, null, null, null);
                    int columnIndex = 0;
                    if (mediacursor.moveToFirst()) {
                        columnIndex = mediacursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    }
                    imagePath = mediacursor.getString(columnIndex);
                    parkingData.setSavedParkingLocationImagePath(context, drvValue, CarInfoManager.getUserSN(), imagePath);

                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new ParkingFragment());
                    this.imageFile = new File(imagePath);
                    parkingImage = BitmapFactory.decodeFile(this.imageFile.getAbsolutePath());
                    imageDialog = new DialogManager.ParkingImageDialog(context, context.getResources().getString(R.string.parking_title), parkingImage, parkingMarker);
                    dialog_Area_Expansion(imageDialog, -1);
                    imageDialog.create();
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        imageDialog.setImageView_PORTRAITMaxHeight();
                        imageDialog.setImage(parkingImage);
                        imageDialog.show();
                    } else {
                        imageDialog.setImageView_landscapeMaxHeight();
                        imageDialog.setImage(parkingImage);
                        imageDialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks from the three buttons registered in onCreateView; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_parkingMaker:
                try{
                    // Jumps without animation to the parking position at zoom level 17, the same
                    // zoom onMapReady uses.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(parkingLatitude, parkingLongitude), 17));
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.ic_userMaker:
                  //no current location cannot show
                    try {
                        if(userLatitude != 0 && userLongitude !=0)
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLatitude, userLongitude), 17));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                break;
            case R.id.iv_camera:
                try{
                    // Shows the selection dialog, resets the stored choice to "null" and starts
                    // ParkingHandler polling. When another value appears, the handler passes it to
                    // setImageDialog, which acts on "camera" or "album".
                    loadingDialog = new DialogManager.ParkingImageSelectDialog(context);
                    try {
                        // The dialog is shown, and polling started, only while the main activity
                        // is not finishing.
                        if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                            loadingDialog.show();
                            parkingData.SetselectParkingimage(context, CarInfoManager.getUserSN(), "null");
                            request = true;
                            handler.sendEmptyMessage(1);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                    break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.ParkingFragment.ordinal())) {
            final Locale LOCALE = new Locale(AppSettings.getLanguage(context));
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = LOCALE;
            resources.updateConfiguration(configuration, metrics);
            // Portrait and landscape share one body; any other orientation value skips it.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    try {
                        if (mapView != null)
                            mapView.onResume();
                        // Resizing and reopening happen only after a photo has been decoded into
                        // parkingImage in this instance.
                        if (parkingImage != null) {
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (imageDialog != null) {
                                    // Portrait gives the dialog the full parent height (-1); the
                                    // landscape branch below wraps its content (-2).
                                    dialog_Area_Expansion(imageDialog, -1);
                                    imageDialog.setImageView_PORTRAITMaxHeight();
                                    imageDialog.setImage(parkingImage);
                                }
                                if (!parkingMarker.isInfoWindowShown()) {
                                    parkingMarker.showInfoWindow();
                                    infoWindowShown = true;
                                }
                            } else {
                                if (imageDialog != null) {
                                    dialog_Area_Expansion(imageDialog, -2);
                                    imageDialog.setImageView_landscapeMaxHeight();
                                    imageDialog.setImage(parkingImage);
                                }
                                if (!parkingMarker.isInfoWindowShown()) {
                                    parkingMarker.showInfoWindow();
                                    infoWindowShown = true;
                                }
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        AlarmStateCheck();
    }

    /**
     * Builds the view and derives drvValue, the image path and the parking coordinates from the
     * newest drive record. It computes the parking time and the elapsed time, sets the overlay and
     * control visibility, wires the listeners and starts the async map load. onMapReady later
     * places the marker at the coordinates set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        contentView = inflater.inflate(R.layout.parking_activity, container, false);
        infoWindowView = inflater.inflate(R.layout.parking_infowindow_view, container, false);
        {
            //지역변수생성
            parkingData = new CarPrefs();
            //컴포넌트 연결 [layout]
            alarmSwitch = contentView.findViewById(R.id.sw_parkingAlarm);
            alarmTimeText = contentView.findViewById(R.id.tv_parkingAlarmTime);
            allZeroLayout = contentView.findViewById(R.id.rl_allZero);
            allZeroText = contentView.findViewById(R.id.tv_allZero);
            parkingTimeText = contentView.findViewById(R.id.tv_parkingTime);
            elapsedTimeText = contentView.findViewById(R.id.tv_elapsedTime);
            straightDistanceText = contentView.findViewById(R.id.tv_StraightDistance);
            //컴포넌트 연경[Button]
            cameraButton = contentView.findViewById(R.id.iv_camera);
            parkingMarkerButton = contentView.findViewById(R.id.ic_parkingMaker);
            userMarkerButton = contentView.findViewById(R.id.ic_userMaker);
            //컴포넌트 연경[infoWindowView]
            infoWindowImage = (ImageView) infoWindowView.findViewById(R.id.pk_infowindowImage);
            //컴포넌트 연경[map]
            mapView = contentView.findViewById(R.id.mapView);
                        //지역변수선언
            {
                //권한 없는경우 보여지는 플레그먼트UI
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    allZeroLayout.setVisibility(View.VISIBLE);
                    allZeroText.setText(R.string.parking_loc_perm_msg);
                }
                //지역변수를 정의
                ArrayList<BradeLor> drv = new ArrayList<BradeLor>();
                // Only the first record in the list is used; drvValue stays 0 when the list is
                // empty.
                drv = new BradeLorHelper().getJaltetraArrayList(CarInfoManager.getUserSN(), AppContextHolder.getMainContext());
                if (!(drv.size() == 0)) {
                    drvValue = drv.get(0).drvValue;
                }
            }

            //이미지 uri 가져오기
            this.imagePath = parkingData.getSavedParkingLocationImagePath(context, drvValue, CarInfoManager.getUserSN());
            parkingData.getSavedParkingLocationText(context, drvValue, CarInfoManager.getUserSN());
            // With no saved photo, the saved location text for this drive is reset to an empty
            // string.
            if(imagePath == null) {
                parkingData.setSavedParkingLocationText(context, drvValue, CarInfoManager.getUserSN(), "");
            }
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);//위치 정보 객체

            // High-accuracy updates every 1000 ms, at most every 500 ms. onMapReady passes this
            // request to the fused client.
            locationRequest = new LocationRequest()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000).setFastestInterval(500);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();//Request에 인자로 사용될 Builder설정
            builder.addLocationRequest(locationRequest);//높은오차, interval로(옵션), 빠른 업데이트(옵션) 등등 인자 설정
            this.language = AppSettings.getLanguage(context);
            // Makes the app language the JVM default locale, which also affects later
            // default-locale formatting.
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            context.createConfigurationContext(configuration);
            // Public DCIM/InfoCar/ folder. capturePath is built from this string, while
            // setImageDialog builds the capture File from the same folder separately.
            this.saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InfoCar/";

            //compent 이벤트 설정
            { //이벤트 리스너에 접근할 필요가 없는 객채
                cameraButton.setOnTouchListener(new ButtonTouchListener2()); //셋팅: camera버튼
                cameraButton.setOnClickListener(this);

                parkingMarkerButton.setOnClickListener(this);
                parkingMarkerButton.setOnTouchListener(new ButtonTouchListener2());
                userMarkerButton.setOnClickListener(this);
                userMarkerButton.setOnTouchListener(new ButtonTouchListener2());
                // Created in onCreateView without a Looper argument, so it posts to this thread's
                // queue, and the polling runs there.
                handler = new ParkingHandler(context);
            }
            {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    allZeroLayout.setVisibility(View.VISIBLE);
                    allZeroText.setText(R.string.parking_loc_perm_msg);
                    function_GONE();
                } else {
                    // On the first call both parking fields are still 0, so with permission this
                    // branch sets the fallback pair and the no-GPS overlay until the record below
                    // replaces them.
                    if (parkingLatitude == 0 && parkingLongitude == 0 || parkingLatitude == 37.5536067 && parkingLongitude == 126.96961950000002) {
                        parkingLatitude = 37.5536067;
                        parkingLongitude = 126.96961950000002;
                        allZeroLayout.setVisibility(View.VISIBLE);
                        allZeroText.setText(R.string.parking_noGpsPermission_android);
                        function_GONE();
                    } else {
                        allZeroLayout.setVisibility(View.GONE);
                        function_VISIBLE();
                    }
                    // Repeats the same checks. Because no user fix exists yet, it also writes the
                    // fallback pair into the parking fields.
                    refreshLocationUi();

                    ArrayList<BradeLor> jaltetraArrayList = new ArrayList<BradeLor>();
                    BradeLorHelper jaltetraDB = new BradeLorHelper();
                    jaltetraArrayList = jaltetraDB.getJaltetraArrayList(CarInfoManager.getUserSN(), AppContextHolder.getMainContext());
                    if (!jaltetraArrayList.isEmpty()) {
                        // Overwrites the parking position with the newest record's coordinates,
                        // replacing any fallback pair set above.
                        parkingLatitude = jaltetraArrayList.get(0).drvLatitude;
                        parkingLongitude = jaltetraArrayList.get(0).drvLongitude;
                        if (parkingLatitude == 0 || parkingLongitude == 0) {   // 위도 또는 경도가 없으면 마지막 주행 데이터의 좌표로 보정
                            ArrayList<SrcRecord> arrayList;
                            DriveDataHelper driveDataDB = new DriveDataHelper();
                            arrayList = driveDataDB.getSrcrecArrayList(jaltetraArrayList.get(0).drvValue, CarInfoManager.getUserSN());
                            if (!arrayList.isEmpty()) {
                                // Reversing puts the list's last entry at index 0, and that
                                // entry's coordinates fill in the missing position.
                                Collections.reverse(arrayList);
                                parkingLatitude = arrayList.get(0).srcLatitude;
                                parkingLongitude = arrayList.get(0).srcLongitude;
                                parkingData.setParkingGps(context, drvValue, CarInfoManager.getUserSN(), parkingLatitude, parkingLongitude);
                            }
                        } else {  // 정상적으로 위도 경도 값이 저장되어 있으므로 바로 쉐어드에 저장
                            parkingData.setParkingGps(context, drvValue, CarInfoManager.getUserSN(), parkingLatitude, parkingLongitude);
                        }
                        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
                        String time = null;
                        try {
                            Date parkingtime = sdfTime.parse(jaltetraArrayList.get(0).drvFinishTime);


                            time = new DateUtil().getDate(jaltetraArrayList.get(0).drvFinishTime, 2) + " " + new DateUtil().getTime(context, jaltetraArrayList.get(0).drvFinishTime);
                            final long hour = 3600 * 1000;    // 1시간
                            final long minute = 60 * 1000;  // 1분
                            // Elapsed milliseconds since the drive finished. For example,
                            // 90,061,000 ms gives 25 whole hours and 1501 % 60 = 1 minute. The 25
                            // hours then split into 1 day and 1 hour, shown as day, hour and
                            // minute parts; with no full hour only minutes are shown.
                            long elapsedTime = nowTime().getTime() - parkingtime.getTime();  // 주차 경과 시간 milisecond
                            int remainHour = (int) (elapsedTime / hour);
                            int remainMin = (int) ((elapsedTime / minute) % 60);
                            int elapsedDays = 0;
                            String showTime = "";

                            if (remainHour >= 24) {
                                elapsedDays = remainHour / 24;
                                remainHour %= 24;
                            }

                            if (elapsedDays != 0) {
                                showTime = elapsedDays + context.getResources().getString(R.string.basic_day) + remainHour + context.getResources().getString(R.string.basic_hour) + " " + remainMin + context.getResources().getString(R.string.basic_m);
                            } else if (remainHour != 0) {
                                showTime = remainHour + context.getResources().getString(R.string.basic_hour) + " " + remainMin + context.getResources().getString(R.string.basic_m);
                            } else {
                                showTime = remainMin + context.getResources().getString(R.string.basic_m);
                            }

                            parkingTimeText.setText(String.valueOf(time));
                            parkingTimeText.setVisibility(View.VISIBLE);
                            // The alarm listener is installed only here, on the path where the
                            // finish time was parsed and formatted without error.
                            sw_parkingAlarmCheckedChangeListener();
                            elapsedTimeText.setText(context.getResources().getString(R.string.parking_parkingTime) + "  " + showTime);
                            elapsedTimeText.setGravity(Gravity.LEFT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ErrorLogWriter().saveErrorLog(e);
                        }

                        // After the record is applied, a 0/0 or fallback position with permission
                        // first shows the controls. refreshLocationUi then sees that same position
                        // and sets the no-GPS overlay and hidden controls again.
                        if ((parkingLatitude == 0) && (parkingLongitude == 0) || parkingLatitude == 37.5536067 && parkingLongitude == 126.96961950000002) {
                            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                function_GONE();
                                allZeroLayout.setVisibility(View.VISIBLE);
                                allZeroText.setText(R.string.parking_loc_perm_msg);
                            } else {
                                allZeroLayout.setVisibility(View.GONE);
                                function_VISIBLE();
                                refreshLocationUi();
                            }
                        } else {
                            //gps권한없는 경우
                            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                allZeroLayout.setVisibility(View.VISIBLE);
                                allZeroText.setText(R.string.parking_loc_perm_msg);
                                function_GONE();
                            } else {
                                allZeroLayout.setVisibility(View.GONE);
                                function_VISIBLE();
                            }
                        }
                    }
                }
            }
        }
        // The MapView needs the fragment lifecycle forwarded: onCreate here, and onResume, onPause
        // and onDestroy in the matching callbacks. getMapAsync later calls onMapReady on this
        // fragment.
        mapView.onCreate(savedInstanceState);
        try {
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        mapView.getMapAsync(this);

        // Chooses the camera icon that matches the current light or dark theme.
        if(ThemeUtils.isLightTheme(context))
            cameraButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_camera_light, null));
        else
            cameraButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_camera_dark, null));

        return contentView;
    }

    /**
     * Stops the location updates and destroys the map view. It then stores "cancel" as the image
     * choice, so a running ParkingHandler poll passes "cancel" to setImageDialog, which matches
     * neither branch, and the polling ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.fusedLocationClient != null)
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
        if (this.mapView != null)
            this.mapView.onDestroy();
        parkingData.SetselectParkingimage(context, CarInfoManager.getUserSN(), "cancel");
    }

    /**
     * Without location permission the map is left without a marker or updates. Otherwise it
     * installs the marker click toggle, places the parking marker, starts location updates on the
     * current looper, shows the photo window if one exists, and centers on the parking spot at
     * zoom 17.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker markerClick) {
                    // Returning true consumes the click, so the map never opens the window or
                    // moves the camera by itself. The toggle alternates between hide and show only
                    // while a photo file exists.
                    if (imagePath != null && imageFile.exists()) {
                        if (ParkingFragment.infoWindowToggle) {
                            if (parkingMarker.isInfoWindowShown()) {//토글상태에서 on이거나 하면 끈다.
                                parkingMarker.hideInfoWindow();
                                infoWindowShown = false;
                            }
                        } else {
                            if (!parkingMarker.isInfoWindowShown()) {
                                parkingMarker.showInfoWindow();
                                // Called directly here to rebuild the thumbnail and install the
                                // info window click handler.
                                parkingMakerClick(context);
                                infoWindowShown = true;
                            }
                        }
                        infoWindowToggle = !infoWindowToggle;
                    }
                    return true;
                }
            });
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(this.parkingLatitude, this.parkingLongitude));
            this.parkingMarker = this.map.addMarker(markerOptions);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
            // Runs after the marker exists, because infoWindowSet shows or hides the window on
            // parkingMarker.
            infoWindowSet(this.parkingMarker);

            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(false);//기본 제공되는 나의 위치 버튼을 비활성화
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.parkingLatitude, this.parkingLongitude), 17));
        }

    }

    /**
     * Forwards the pause to the MapView, as its lifecycle requires.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When resume handling is turned off globally, the map view is not resumed and the page
        // number is not recorded.
        if (AppConstants.isOnResumeEnabled()) {
            mapView.onResume();
            MainPageHelper.setPageNum(FragmentPage.ParkingFragment.ordinal(), "ParkingFragment");
            // The alarm sync is skipped while cropPending is set, that is, between a successful
            // capture and the end of startCrop.
            if (!cropPending)
                AlarmStateCheck();
        }
    }

    /**
     * Decodes the saved photo, rotates landscape images by 90 degrees and scales the result to a
     * fifth of the screen's width and height as the info window thumbnail. It also installs a
     * click handler that opens the larger dialog. It returns the shared infoWindowView, returns it
     * unchanged if decoding yields null, and returns null if anything throws.
     */
    public View parkingMakerClick(Context context) {
        try {
            this.parkingImage = BitmapFactory.decodeFile(this.imageFile.getAbsolutePath());

            if (parkingImage != null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;

                Bitmap resized;
                if (this.parkingImage.getWidth() > parkingImage.getHeight()) {

                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);

                    Bitmap rotated = Bitmap.createBitmap(this.parkingImage, 0, 0, parkingImage.getWidth(), parkingImage.getHeight(), matrix, true);
                    // For example, a 1080x2340 screen gives a 216x468 thumbnail. The target takes
                    // the screen's proportions, not the photo's.
                    resized = Bitmap.createScaledBitmap(rotated, (int) (width / 5), (int) (height / 5), false);
                } else
                    resized = Bitmap.createScaledBitmap(parkingImage, (int) (width / 5), (int) (height / 5), false);

                this.infoWindowImage.setImageBitmap(resized);

                this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Opens the larger dialog with the decoded bitmap and the screen size
                        // measured in this call.
                        parkingMarkerDialog(parkingImage, width, height);
                    }
                });
            }

            return this.infoWindowView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the full image dialog at the screen width and height divided by 2.5, truncated by the
     * int cast, and rotates landscape photos the same way. For example, 1080x2340 becomes 432x936.
     */
    public void parkingMarkerDialog(Bitmap parkingImage, int width, int height) {
        try {
            Bitmap resized;

            if (parkingImage.getWidth() > parkingImage.getHeight()) {

                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                Bitmap rotated = Bitmap.createBitmap(parkingImage, 0, 0, parkingImage.getWidth(), parkingImage.getHeight(), matrix, true);
                resized = Bitmap.createScaledBitmap(rotated, (int) (width / 2.5), (int) (height / 2.5), false);
            } else {
                resized = Bitmap.createScaledBitmap(parkingImage, (int) (width / 2.5), (int) (height / 2.5), false);
            }
            imageDialog = new DialogManager.ParkingImageDialog(context, context.getResources().getString(R.string.parking_title), resized, parkingMarker);
            // The cancel listener resets ImageDialogShowCheck when the user dismisses the dialog.
            imageDialog.setOnCancelListener(new ImageDialogCancelListener());
            try {
                // The dialog is resized and shown only while the main activity is not finishing.
                if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                    try {
                        dialog_Area_Expansion(imageDialog, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        imageDialog.show();
                        // Set only after show() returns without an exception.
                        ImageDialogShowCheck = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the path under this drive and user. A failure is printed and otherwise ignored.
     */
    public void savePath(String path) {
        try {
            parkingData.setSavedParkingLocationImagePath(context, this.drvValue, CarInfoManager.getUserSN(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the choice read by ParkingHandler. "camera" starts a capture into a timestamped file
     * under DCIM/InfoCar with request 0, and "album" starts an image picker with request 2. Any
     * other value, including "cancel", does nothing.
     */
    public void setImageDialog(String selectimage) {
        if (selectimage.equals("camera")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            DateUtil dateutil = new DateUtil();
            // The file name starts with the current real-time string and "_", and CommonUtils
            // appends drvValue and ".jpg" to it.
            String photoPath = CommonUtils.appendIntAndString(new StringBuilder().append(dateutil.getRealTime()).append("_"), this.drvValue, ".jpg");
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InfoCar", photoPath);
            this.capturePath = CommonUtils.appendTwoAndBuild(new StringBuilder(), this.saveDirectory, photoPath);
            // From API 24 a file URI passed to another app throws, so a FileProvider content URI
            // is used; its authority has to match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, "nortatia.obdproject.fileprovider", file);   //FileProvider defined in Manifest.
            } else {
                imageUri = Uri.fromFile(file);
            }
            INTENT_FLAG = true;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", true);
            // Request code 0 sends the result to the capture branch, which continues with
            // startCrop.
            startActivityForResult(intent, 0);
        } else if (selectimage.equals("album")) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/image");
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Checks user toggles against the stored alarm state. Turning the switch on with no alarm
     * stored reverts it and opens the time dialog. Turning it off with an alarm stored reverts it
     * and opens the cancel dialog. Off with none stored only resets the text, and on with an alarm
     * already stored does nothing.
     */
    public void sw_parkingAlarmCheckedChangeListener() {
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean input) {
                alarmOn = parkingData.getparkingAlarmState(context);

                if (input && !alarmOn) {
                    try {
                        // The revert fires this listener again with false, which lands in the last
                        // branch and resets the text before the time dialog opens.
                        alarmSwitch.setChecked(false);
                        new DialogManager.ParkingAlarmTimeDialog(context, alarmSwitch, alarmTimeText).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!input && alarmOn) {
                    // Reverting to on fires this listener again with true while an alarm is
                    // stored, which matches no branch, so nothing else happens.
                    alarmSwitch.setChecked(true);
                    new DialogManager.ParkingAlarmCancelDialog(context, alarmSwitch).show();
                } else if (!input && !alarmOn) {
                    alarmSwitch.setChecked(false);
                    alarmTimeText.setText(context.getResources().getString(R.string.parking_alarm_no_reservation));
                }
            }
        });
    }

    /**
     * Polls through its own message queue. Each message 1 reads the stored choice, and while it is
     * "null" and request is true, the handler immediately posts itself again. The first other
     * value goes to setImageDialog, which ends the loop.
     */
    public final class ParkingHandler extends Handler {
        public Context context;

        public ParkingHandler(Context context) {
            this.context = context;

        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // Reads the same CarPrefs key that the camera button reset to "null" and that
                // onDestroy sets to "cancel".
                String selectimage = ((CarPrefs) ParkingFragment.this.parkingData).getSelectParkingimage(this.context, CarInfoManager.getUserSN());
                if (selectimage.equals("null")) {
                    if (ParkingFragment.request) {
                        sendEmptyMessage(1);
                    }
                } else {
                    setImageDialog(selectimage);
                }
            }
        }
    }
}
