/*
 * Replays one recorded drive on a Google map, with a graph child fragment kept in step with it.
 * The static factory sorts the records and events, stores them in static fields and changes the
 * status bar. onCreateView then builds one LatLng per record, sizes the map and adds the graph.
 * onMapReady places event markers and draws the speed-coloured route through RouteDrawThread.
 * Playback is a chain of PlaybackRunnable posts that advance currentIndex and move the car marker,
 * camera, graph and seek bar together. Map taps, marker taps and graph clicks all seek through
 * showPosition or the shared currentIndex, firstValidIndex, playbackEnded and isPlaying fields,
 * and the car marker's "driving<index>" tag carries the position between them.
 */
package app.jaltetra.replay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DeviceUtils;
import app.core2.EventManager;
import app.drive.MergedJaltetra;
import app.log.DebugLog;
import app.log.ErrorLogWriter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.CommonUtils;

import ge.BradeLor;
import ge.JalteTraDao;

import event.DrivingEvent;



import com.google.maps.android.ui.IconGenerator;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import nortatia.obdproject.R;

import srcrec.SrcRecord;

import app.touch.ButtonTouchListener2;

public class ReplayJaltetraFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter {
    /**
     * True when no record has both a non-zero latitude and a non-zero longitude. onCreateView
     * recomputes it for each drive, but because it is static it is shared by every instance.
     */
    public static boolean allZero = true;
    /**
     * Set only by the factory. Because it is static, the most recent factory call wins for every
     * instance.
     */
    public static MergedJaltetra mergedJaltetra;
    /**
     * Set and sorted by the factory, then read by onCreateView, onMapReady and the playback code.
     * Every index into routeLatLngs refers to the same entry in this list.
     */
    public static ArrayList<SrcRecord> srcrecArrayList;
    /**
     * Sorted by the factory. onMapReady matches each event to a record by comparing time strings.
     */
    public ArrayList<DrivingEvent> eventArrayList;
    public ReplayGraphFragment graphFragment;
    public View rootView;
    /**
     * Holds the car marker's position or the last clicked marker's position. RouteDrawThread
     * compares event marker positions to it by exact equality.
     */
    public LatLng currentLatLng;
    /**
     * Set by RouteDrawThread to the record where the arrival marker was placed. The departure
     * branch of selectMarkerRecord refreshes the graph only when this is non-null.
     */
    public SrcRecord clickedSrcrec = null;
    /**
     * Set in onCreateView and used by addGraph to place the graph fragment. Because it is static,
     * a later instance overwrites it.
     */
    public static FragmentManager childFragmentManager;
    public FrameLayout graphContainer;

    public ImageView previousButton, directionButton;

    // 초기 카메라 기울기, 확대, 방향 저장
    public float savedTilt, savedZoom, savedBearing;
    // reason of the last camera move (1 = user gesture)
    public int pendingCount;

    //구글 맵 ui 세팅용 객체
    public UiSettings uiSettings;

    //화면을 다 불러왔는지 체크하는 변수
    public boolean viewReady;
    /**
     * Graph area found in onCreateView.
     */
    public CoordinatorLayout cl_graph;
    // Google map
    public MapView mapView;
    /**
     * Null until onMapReady runs. Every method that moves the camera or adds markers dereferences
     * it.
     */
    public GoogleMap googleMap;
    /**
     * The marker for the current playback position. Its tag is always "driving" followed by a
     * record index, which focusCameraOnCurrent and selectMarkerRecord parse back into an index.
     */
    public Marker carMarker;
    /**
     * Event markers are added first by onMapReady. RouteDrawThread then inserts the arrival marker
     * at position 0 and appends the departure marker at the end, and the camera heading code reads
     * positions 0 and 1.
     */
    public ArrayList<Marker> eventMarkers = new ArrayList<Marker>();
    /**
     * Toggled by onMarkerClick to tell a repeated tap on the selected marker apart from a tap on a
     * new one.
     */
    public static boolean markerSelected;
    /**
     * Bottom sheet behaviour attached to the graph container. Both of its callbacks are empty.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set true by a map tap and false when playback reaches the end. focusCameraOnCurrent uses it
     * to choose between keeping the current camera and computing a heading from the markers.
     */
    public boolean followingCamera;
    /**
     * Holds the decor view's system UI visibility as it was before the factory replaced it.
     */
    public static int originStatusBarTheme;
    public RelativeLayout allZeroLayout;
    /**
     * Read by drvDivideTime and selectMarkerRecord. The value "ko" selects Korean minute and
     * second suffixes; any other value selects "m" and "s".
     */
    public String language;

    public int savedIndex;

    /**
     * Guards the map-loaded callback so initCamera only runs again if it has not yet completed.
     */
    public static boolean cameraInitialized = false;

    /**
     * The record picked by the last seek or marker tap.
     */
    public SrcRecord selectedSrcrec;

    /**
     * The event marker remembered by onMarkerClick, used to detect a second tap on the same
     * marker.
     */
    public Marker selectedMarker;

    /**
     * Created at the end of RouteDrawThread.run. Each message's obj must be an Integer record
     * index, which is passed to showPosition.
     */
    public static Handler graphClickHandler;


// 마커의 메타 정보를 담는 객체
public final class EventMarkerTag {
    /**
     * Position of the event within eventArrayList.
     */
    public int eventTag;
    /**
     * Index into srcrecArrayList of the record whose time matched the event. It is stored as a
     * float and cast back to int in selectMarkerRecord.
     */
    public float eventSrcCount;
    public DrivingEvent event;
    public EventMarkerTag(int eventTag, float eventSrcCount, DrivingEvent event) {
        this.eventTag = eventTag;
        this.eventSrcCount = eventSrcCount;
        this.event = event;
    }
}

    // Play Area
    public boolean isPlaying = false;// 현재 재생중인가?
    /**
     * Holds one entry per record, in sorted record order. Records with zero coordinates are kept,
     * so the same index addresses both this list and srcrecArrayList.
     */
    public ArrayList<LatLng> routeLatLngs = new ArrayList<LatLng>();
    /**
     * Divides one second to give the step delay. With 11 the delay is 1000 / 11 = 90 ms using
     * integer division.
     */
    public int playSpeed = 11;// 재생 배속
    /**
     * The playback position, shared by the playback chain, the seek paths and setClickText.
     */
    public int currentIndex = 0;

    /**
     * Both lists are sorted in place, so the caller's lists are reordered. SrcRecord and
     * DrivingEvent must be Comparable. The record list and mergedJaltetra go into static fields that
     * onCreateView reads, so this factory must run first.
     */
    public static ReplayJaltetraFragment getReplayJaltetraFragment(MergedJaltetra jaltetraWithSrcArrayList, ArrayList<SrcRecord> srcrecArrayList, ArrayList<DrivingEvent> eventArrayList) {
        ReplayJaltetraFragment replayJaltetraFragment = new ReplayJaltetraFragment();
        ReplayJaltetraFragment.mergedJaltetra = jaltetraWithSrcArrayList;
        ReplayJaltetraFragment.srcrecArrayList = srcrecArrayList;
        replayJaltetraFragment.eventArrayList = eventArrayList;
        // Sorting here, before onCreateView builds routeLatLngs, keeps both lists in the same
        // order.
        Collections.sort(ReplayJaltetraFragment.srcrecArrayList);
        Collections.sort(replayJaltetraFragment.eventArrayList);
        // Hides the activity's own status bar layout while the replay is shown.
        AppContextHolder.getMainActivity().ll_statusBar.setVisibility(View.GONE);// 상태바 제거를 위한 설정
        Window window = AppContextHolder.getMainActivity().getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Captured before the next call, because setSystemUiVisibility replaces all of the
        // existing flags.
        originStatusBarTheme = window.getDecorView().getSystemUiVisibility();
        int STATUS_BAR_HIDDEN = 0x00002000;
        window.getDecorView().setSystemUiVisibility(STATUS_BAR_HIDDEN);
        return replayJaltetraFragment;
    }

    /**
     * Starts as the count of leading records with a zero latitude or longitude.
     * focusCameraOnCurrent overwrites it with the car marker's index, so it then marks where the
     * current run of playback starts.
     */
    public int firstValidIndex = 0; //0인값 제외하고 재생할 때 사용할 변수
    /**
     * Set once the playback chain has moved currentIndex to firstValidIndex. It is cleared when
     * the end is reached or the car marker is tapped.
     */
    public boolean playbackEnded = false; //재생 완료 여부 표시용 변수


    /**
     * Each run advances exactly one step. While isPlaying is true it posts a new instance after
     * the step delay, so playback is a chain of posts rather than a loop, and stopping only
     * requires isPlaying to become false.
     */
    public final class PlaybackRunnable implements Runnable {

        @Override
        public void run() {
            // When the page check fails nothing is reposted, so the chain ends here.
            if (PageChecker.configurationChanged(FragmentPage.ReplayJaltetraFragment.ordinal())) {
                // The index is advanced before anything is shown, so a run that starts at index 0
                // first displays index 1.
                currentIndex++;

                // 커서 이동
                if (currentIndex < srcrecArrayList.size()) {
                    // The cursor position and the selected record advance even during the
                    // graph-only steps below.
                    currentLatLng = routeLatLngs.get(currentIndex);

                    SrcRecord sr = srcrecArrayList.get(currentIndex);
                    selectedSrcrec = sr;

                    // 그래프 표시
                    if (sr != null) {
                        setClickText();
                    }
                }

                // For example, at playSpeed 11 each tick is 90 ms apart.
                int delay = 1000 / playSpeed;

                // 인덱스가 첫 유효값 이전이면 그래프만 진행
                if (currentIndex < firstValidIndex) {
                    // Before the first usable coordinate only the graph and seek bar advance,
                    // because those points have nothing to show on the map.
                    if (isPlaying) {
                        graphFragment.simulationGraph(currentIndex);
                        graphFragment.seekBar.setProgress(currentIndex);
                        new Handler().postDelayed(new PlaybackRunnable(), delay);
                    }
                }
                // 처음 한 번은 첫 유효값으로 감기
                else if (!playbackEnded) {
                    // On the first tick after a seek, the index is pulled back to the start index.
                    // For example, with firstValidIndex 40 the tick moves to 41, is reset to 40
                    // here, and the next tick shows 41.
                    currentIndex = firstValidIndex; //되감기 값은 0제외 적용
                    playbackEnded = true;
                    if (isPlaying) {
                        graphFragment.simulationGraph(currentIndex);
                        graphFragment.seekBar.setProgress(currentIndex);
                        new Handler().postDelayed(new PlaybackRunnable(), delay);
                    }

                } else if (currentIndex < routeLatLngs.size()) {
                    // UI 업데이트가 필요하므로 Main Thread에서 실행
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                float zoom, tilt, bearing;

                                // When viewReady is false, a fixed follow camera is built: zoom
                                // 18.6, tilt 65, and a heading toward the next point when the
                                // speed is at least 10. When it is true, the camera values saved
                                // from the user's last gesture or from initCamera are reused.
                                if (!viewReady) {
                                    zoom = 18.6f;
                                    tilt = 65;
                                    if (srcrecArrayList.get(currentIndex).srcSpeed >= 10) {
                                        LatLng from = routeLatLngs.get(currentIndex);
                                        LatLng to = routeLatLngs.get(currentIndex + 1);
                                        bearing = bearingBetween(from, to);
                                    } else {
                                        // Below speed 10 the current camera heading is kept
                                        // instead of computing one between nearby points.
                                        bearing = googleMap.getCameraPosition().bearing;
                                    }
                                } else {
                                    tilt = savedTilt;
                                    zoom = savedZoom;
                                    bearing = savedBearing;
                                }

                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(routeLatLngs.get(currentIndex))
                                        .tilt(tilt)
                                        .zoom(zoom)
                                        .bearing(bearing)
                                        .build();

                                // Marker Section
                                clearCarMarker();

                                // driving icon
                                Context context;
                                // The fragment may be detached while the chain is still running,
                                // so the icon falls back to the main context.
                                if (getContext() != null) {
                                    context = getContext();
                                } else {
                                    context = AppContextHolder.getMainContext();
                                }
                                // The drawable is rendered at its intrinsic size into an ARGB_8888
                                // bitmap, because BitmapDescriptorFactory takes a bitmap for the
                                // marker icon.
                                Drawable dw = context.getResources().getDrawable(R.drawable.ic_curr_loc, null);

                                Canvas canvas = new Canvas(); // 이미지를 표시할 캔버스 생성
                                Bitmap bitmap = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                canvas.setBitmap(bitmap);
                                dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                                dw.draw(canvas);

                                carMarker = googleMap.addMarker(
                                        new MarkerOptions()
                                                .anchor(0.5f, 0.5f)
                                                .position(routeLatLngs.get(currentIndex))
                                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                );
                                // The tag records which index this marker stands for, so later
                                // code can recover the position.
                                carMarker.setTag("driving" + currentIndex);

                                // A (0, 0) target counts as having no GPS fix, and the camera is
                                // left where it is.
                                boolean valid = !(cameraPosition.target.latitude == 0 && cameraPosition.target.longitude == 0);
                                if (valid) {
                                    // The animation lasts exactly one step delay, so each camera
                                    // move finishes as the next tick arrives.
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), delay, null);
                                }

                                if (isPlaying) {
                                    graphFragment.simulationGraph(currentIndex);
                                    graphFragment.seekBar.setProgress(currentIndex);
                                    // Reposting only after the map update keeps the chain paced by
                                    // the main thread.
                                    new Handler().postDelayed(new PlaybackRunnable(), delay);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // 끝에 도달하면 정지 혹은 처리
                    try {

                        // At the end the camera goes to the last point and keeps its current tilt,
                        // heading and zoom.
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(routeLatLngs.get(routeLatLngs.size() - 1))
                                .tilt(googleMap.getCameraPosition().tilt)
                                .bearing(googleMap.getCameraPosition().bearing)
                                .zoom(googleMap.getCameraPosition().zoom)
                                .build();

                        // The seek bar is set playSpeed steps before the end. For example, with
                        // 500 records currentIndex is 500 here, so the progress becomes 489.
                        graphFragment.seekBar.setProgress(currentIndex - playSpeed);
                        graphFragment.simulationGraph(currentIndex - playSpeed);

                        boolean valid = !(cameraPosition.target.latitude == 0 && cameraPosition.target.longitude == 0);
                        if (valid) {
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
                        }

                        // Re-enables seeking and restores the play icon, since playback has
                        // stopped.
                        graphFragment.seekBar.setEnabled(true);
                        graphFragment.playButton.setImageResource(R.drawable.ic_play);
                        followingCamera = false;
                        isPlaying = false;
                        playbackEnded = false;

                        // 커서 위치 원상복귀
                        firstValidIndex = 0;
                        // firstValidIndex is cleared first because skipLeadingZeroCoords adds to
                        // its current value rather than overwriting it.
                        skipLeadingZeroCoords();
                        // Restarting at 0 means the next playback replays the zero-coordinate
                        // prefix through the graph-only branch.
                        currentIndex = 0;
                        carMarker.setTag("driving" + currentIndex);

                        // isPlaying was just set false, so this always passes true and turns map
                        // and chart gestures back on.
                        boolean requestMapSetting = !isPlaying;
                        setMapGesturesEnabled(requestMapSetting);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Converts degrees to radians. For example, 180 becomes π.
         */
        public final double toRadians(double deg) {
            return deg * Math.PI / 180.0;
        }

        /**
         * Returns the initial great-circle heading in degrees, from -180 to 180, with 0 meaning
         * north. For example, from (0,0) to (0,1): y = sin(dLng) > 0 and x = 0, so atan2 gives 90,
         * which is due east.
         */
        public final float bearingBetween(LatLng from, LatLng to) {
            double lat1 = toRadians(from.latitude);
            double lng1 = toRadians(from.longitude);
            double lat2 = toRadians(to.latitude);
            double lng2 = toRadians(to.longitude);

            double dLng = lng2 - lng1;

            double y = Math.sin(dLng) * Math.cos(lat2);
            double x = Math.cos(lat1) * Math.sin(lat2)
                    - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);

            double bearing = Math.atan2(y, x);
            return (float) (bearing * 180.0 / Math.PI);
        }
    }

    /**
     * Seeks to an index: it moves the graph and seek bar, moves the camera at the current zoom and
     * replaces the car marker, then refreshes the graph labels. Map taps, graph clicks and
     * RouteDrawThread all use it.
     */
    public final void showPosition(int index) {
        try {
            currentIndex = index;
            LatLng current = routeLatLngs.get(index);
            currentLatLng = current;
            graphFragment.simulationGraph(currentIndex);
            graphFragment.seekBar.setProgress(currentIndex);
            // A point is drawn only when both coordinates are non-zero. Otherwise the no-GPS toast
            // is shown, and the previous car marker keeps its old position and tag.
            if (current.latitude != 0 && current.longitude != 0) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current, googleMap.getCameraPosition().zoom));
                if (carMarker != null) {
                    clearCarMarker();
                }

                Drawable dw = getContext().getResources().getDrawable(R.drawable.ic_curr_loc, null);

                Canvas canvas = new Canvas(); // 이미지를 표시할 캔버스 생성
                Bitmap bitmap = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                dw.draw(canvas);

                currentLatLng = current;
                carMarker = googleMap.addMarker(
                        new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(current)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                );
                // The new index is written into the tag so focusCameraOnCurrent can resume
                // playback from it.
                carMarker.setTag("driving" + index);
            } else {
                ToastUtils.normal(getContext(), R.string.msg_no_gps_info);
            }
            // setClickText reads currentIndex, which has already been updated above.
            SrcRecord sr = srcrecArrayList.get(currentIndex);
            selectedSrcrec = sr;
            // 그래프 표시
            if (sr != null) {
                setClickText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The constraints are re-applied for the new orientation only when the page check accepts
        // this page.
        if (PageChecker.configurationChanged(FragmentPage.ReplayJaltetraFragment.ordinal())) {
            applyOrientationLayout(newConfig.orientation);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain the map, graph container, buttons and all-zero overlay looked up
        // below.
        rootView = inflater.inflate(R.layout.fragment_replay_jaltetra, container, false);
        childFragmentManager = getChildFragmentManager();

        // languages
        language = AppSettings.getLanguage(getContext());

        // 좌표 유무는 이 주행의 기록으로 새로 판단
        allZero = true;
        // Zero points are kept so the indices stay aligned with srcrecArrayList.
        for (SrcRecord srcRecord : srcrecArrayList) {
            // A single record with both coordinates non-zero is enough to show the map instead of
            // the no-coordinates notice.
            if (srcRecord.srcLatitude != 0 && srcRecord.srcLongitude != 0) {
                allZero = false;
            }
            routeLatLngs.add(new LatLng(srcRecord.srcLatitude, srcRecord.srcLongitude));
        }

        allZeroLayout = rootView.findViewById(R.id.rl_allZero);
        if (allZero) {
            allZeroLayout.setVisibility(View.VISIBLE);
            // 좌표 없음 안내가 떠 있는 동안 아래 지도로 터치가 가지 않게 함
            allZeroLayout.setOnClickListener(v -> { });
            // The empty click listener together with this touch listener makes the notice consume
            // touches.
            allZeroLayout.setOnTouchListener(new ButtonTouchListener2());
        }

        // Map
        mapView = rootView.findViewById(R.id.lineMapView);
        try {

            // In portrait the map takes 0.675 of the parent's height; in any other orientation it
            // takes all of it. A failed cast of the layout params is caught and the default size
            // is kept.
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mapView.getLayoutParams ();
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.matchConstraintPercentHeight = 0.675f;
            } else {
                param.matchConstraintPercentHeight = 1f;
            }
            mapView.setLayoutParams (param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // MapView needs its lifecycle forwarded by hand. It is created and resumed here, and
            // onResume, onPause and onDestroyView forward the rest.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            try {
                // Initialising the maps SDK before any marker icons are built lets
                // BitmapDescriptorFactory work. A failure is logged and the map is still
                // requested.
                MapsInitializer.initialize(getContext());
            } catch (Exception e) {
                new ErrorLogWriter().saveErrorLog(e);
                e.printStackTrace();
            }
            // onMapReady runs later, once the map is available.
            mapView.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorLogWriter().saveErrorLog(e);
        }

        LinearLayout listItemLinear_JalteTra = rootView.findViewById(R.id.listItemLinear_JalteTra);

        // 그래프 Section
        ReplayGraphFragment.setEventCenterData(0);
        // Graph area; the graph fragment itself goes into fl_graph.
        cl_graph = rootView.findViewById(R.id.cl_graph);
        graphContainer = rootView.findViewById(R.id.fl_graph);

        // This relies on firstValidIndex still being 0, because the method adds to it. The graph
        // is then started at the first record with usable coordinates.
        skipLeadingZeroCoords();
        ReplayGraphFragment.initSimulationGraph(firstValidIndex);
        try {
            // addGraph creates graphFragment. The playback, seek and marker code all dereference
            // it afterwards.
            addGraph();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The graph container is made a bottom sheet. Both callbacks are empty.
        bottomSheetBehavior = BottomSheetBehavior.from(graphContainer);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(@NonNull View bottomSheet, int newState) { }
            @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        // play
        previousButton = rootView.findViewById(R.id.iv_previous);
        // Applies the shared touch behaviour to the back button.
        previousButton.setOnTouchListener(new ButtonTouchListener2());
        // 이전 화면(주행기록 상세)으로
        previousButton.setOnClickListener(v -> getActivity().onBackPressed());

        // From here on the playback chain reuses the saved camera values instead of its fixed
        // follow camera.
        viewReady = true;
        directionButton = rootView.findViewById(R.id.iv_direction);
        directionButton.setOnTouchListener(new ButtonTouchListener2());
        // 현재 재생 위치로 카메라 이동
        directionButton.setOnClickListener(v -> focusCameraOnCurrent());

        // Applies the orientation-specific constraints once the map view exists, since
        // applyOrientationLayout reads its id.
        applyOrientationLayout(getContext().getResources().getConfiguration().orientation);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Registers this fragment as the marker-click and info-window handler, so onMarkerClick
        // and getInfoWindow serve every marker.
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        googleMap.setInfoWindowAdapter(this);

        //카메라 초기화 용
        cameraInitialized = false;

        // initCamera is also called directly below and sets cameraInitialized only after the
        // camera has moved. If that earlier call threw first, for example because bounds could not
        // be fitted before layout, this callback retries once the map has loaded.
        googleMap.setOnMapLoadedCallback(() -> {
            try {
                if (!cameraInitialized) initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Stores the reason code of each camera move start, so the move listener can tell gesture
        // moves from programmatic ones.
        googleMap.setOnCameraMoveStartedListener(reason -> pendingCount = reason);
        // 사용자가 움직인 카메라(reason 1)만 재생용 값으로 저장
        googleMap.setOnCameraMoveListener(() -> {
            // Animations started by the code report a different reason, so they never overwrite
            // the user's chosen zoom, tilt and heading.
            if (pendingCount == 1) {
                savedZoom = googleMap.getCameraPosition().zoom;
                savedTilt = googleMap.getCameraPosition().tilt;
                savedBearing = googleMap.getCameraPosition().bearing;
            }
        });

        try {
            //카메라 위치 초기화 작업
            initCamera();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        // Rotation stays enabled while the compass, map toolbar and zoom buttons are hidden.
        uiSettings = googleMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        uiSettings.setZoomControlsEnabled(false);

        ArrayList<String> eventCodeList = new ArrayList<>();
        // For each event with coordinates, the records are scanned for one whose realTime contains
        // the event's start time or that time plus one. The marker is placed at the event's own
        // coordinates and tagged with both indices.
        for (int j = 0; j < eventArrayList.size(); j++) {
            try {
                DrivingEvent event = eventArrayList.get(j);
                if (event.eventLatitude != 0 && event.eventLongitude != 0) {
                    for (int i = 0; i < srcrecArrayList.size(); i++) {
                        SrcRecord srcrec = srcrecArrayList.get(i);

                        String startTime = null;
                        if (srcrec != null) {
                            if (0 == i) {
                                startTime = srcrec.realTime;
                            }
                            // Codes without "EventCode" do not break after a match, so such an
                            // event can get one marker per matching record. Codes containing
                            // "EventCode" stop at the first match.
                            if (!event.eventCode.contains("EventCode")) {
                                try {

                                    if (event.eventStartTime != null) {


                                        if (startTime != null) {
                                            double timeDifference = Double.parseDouble(event.eventStartTime) - Double.parseDouble(startTime);
                                            if (timeDifference <= 100) {
                                                if (event.eventCode.contains("DTC")) {
                                                }
                                            }
                                        }

                                        // Both tests are substring tests. For example, a start
                                        // time of 120 matches realTime values containing 120 or
                                        // 121. A non-numeric start time throws in parseLong, which
                                        // the inner catch absorbs for that record.
                                        if ((srcrec.realTime.contains(event.eventStartTime)) || srcrec.realTime.contains(String.valueOf(Long.parseLong(event.eventStartTime) + 1))) {
                                            eventCodeList.add(event.eventCode);

                                            Marker marker = googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(event.eventLatitude, event.eventLongitude))
                                                    .title(new EventManager().checkEventCode(getContext(), event.eventCode)) //이벤트 명
                                                    .icon(new EventManager().getEventCodeDrawable(getContext(), event.eventCode))
                                                    .anchor(0.5f, 0.5f));

                                            // j indexes eventArrayList and i indexes
                                            // srcrecArrayList. selectMarkerRecord later uses i to
                                            // select the record.
                                            EventMarkerTag tag = new EventMarkerTag(j, i, event);
                                            marker.setTag(tag);

                                            eventMarkers.add(marker);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // This branch has no inner try, so a parse failure here abandons
                                // the whole event through the outer catch.
                                if (event.eventStartTime != null && (srcrec.realTime.contains(event.eventStartTime) || srcrec.realTime.contains(String.valueOf(Long.parseLong(event.eventStartTime) + 1)))) {
                                    if (event.eventLatitude != 0 && event.eventLongitude != 0) {
                                        eventCodeList.add(event.eventCode);
                                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(event.eventLatitude, event.eventLongitude))
                                                .title(new EventManager().checkEventCode(getContext(), event.eventCode)) //이벤트 명
                                                .icon(new EventManager().getEventCodeDrawable(getContext(), event.eventCode))
                                                .anchor(0.5f, 0.5f));

                                        EventMarkerTag tag = new EventMarkerTag(j, i, event);
                                        marker.setTag(tag);

                                        eventMarkers.add(marker);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        // The route is drawn only when records exist, because RouteDrawThread reads the first and
        // last ones.
        if (srcrecArrayList.size() != 0) {
            // run() is called directly rather than start(), so the drawing happens synchronously
            // on the calling thread.
            new RouteDrawThread(srcrecArrayList, googleMap, getContext()).run();
        }
    }

    /**
     * Draws the route as polylines coloured by average speed, adds the arrival and departure
     * markers, and handles map taps. Constructing it registers the tap handler.
     */
    public final class RouteDrawThread extends Thread implements GoogleMap.OnMapClickListener {
        public ArrayList<SrcRecord> srcRecords;
        /**
         * The map passed in, which receives the polylines, the markers and the tap listener.
         */
        public GoogleMap redgoogleMap;
        /**
         * This field hides the fragment's currentLatLng, which is why run reaches the fragment's
         * field through ReplayJaltetraFragment.this.
         */
        public LatLng currentLatLng;
        /**
         * The end point of the previous segment. Each new segment starts from it.
         */
        public LatLng remindLatLng;
        public PolylineOptions line;
        public PolylineOptions background;
        /**
         * Speed level from 1 to 3, as computed by speedToLevel.
         */
        public int routeLevel = 0;
        public Context context;
        /**
         * Set once the arrival marker has been placed.
         */
        public Boolean arr_addFlag = false;

        /**
         * Seeks to the record nearest the tapped point, but only while playback is stopped. While
         * playing it shows the simulation error toast instead.
         */
        @Override
        public void onMapClick(@NonNull LatLng latLng) {
            followingCamera = true;
            try {
                boolean simulationMode = false;
                if (!isPlaying) {
                    simulationMode = true;
                }
                if (simulationMode) {
                    // The search starts from record 0's distance, even when that record has zero
                    // coordinates.
                    LatLng first = new LatLng(srcRecords.get(0).srcLatitude, srcRecords.get(0).srcLongitude);
                    LatLng clickedLatLng = new LatLng(latLng.latitude, latLng.longitude);
                    double tmpDist = new DeviceUtils().distanceLocation(clickedLatLng, first);
                    int closelyIndex = 0;
                    int count = 0;

                    double previousDistance = 0;
                    boolean first0Zero = false;
                    // The first record with valid coordinates after index 0 is passed over once by
                    // the first0Zero flag.
                    for (int i = 1; i < srcRecords.size(); i++) {
                        // 첫 유효 좌표는 건너뛰기
                        if ((srcRecords.get(i).srcLatitude != 0 && srcRecords.get(i).srcLongitude != 0) && !first0Zero) {
                            first0Zero = true;
                            continue;
                        }
                        LatLng point = new LatLng(srcRecords.get(i).srcLatitude, srcRecords.get(i).srcLongitude);
                        double distance = new DeviceUtils().distanceLocation(clickedLatLng, point);

                        // count rises on each step that is farther than the previous point. It
                        // resets only on a step that is neither a new minimum nor farther, and 300
                        // such rises end the scan early.
                        if (tmpDist > (distance)) {
                            tmpDist = distance;
                            closelyIndex = i;
                        } else if (previousDistance < distance) {
                            // 멀어지는 구간이 계속되면 탐색 중단
                            count++;
                            if (count >= 300) {
                                break;
                            }
                        } else {
                            count = 0;
                        }
                        previousDistance = distance;
                    }
                    // If no later point came closer than record 0, this seeks to index 0.
                    showPosition(closelyIndex);
                } else {
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_drvReplay_simul_error_message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Taking over the map's click listener here is what enables tap-to-seek. A null context
         * falls back to the fragment's.
         */
        public RouteDrawThread(ArrayList<SrcRecord> srcRecords, GoogleMap googleMap, Context context) {
            this.srcRecords = srcRecords;
            this.redgoogleMap = googleMap;
            this.redgoogleMap.setOnMapClickListener(this);
            if (context == null) {
                this.context = getContext();
            } else {
                this.context = context;
            }
        }

        @Override
        public void run() {
            // Thread.run with no target does nothing, so only the code below has an effect.
            super.run();

            // The 20 px line is drawn over a 28 px background of the paired colour (level + 3),
            // which gives the route an outline.
            line = new PolylineOptions();
            background = new PolylineOptions();
            styleLines();

            // A reversed shallow copy is walked, so drawing goes from the drive's end back toward
            // its start.
            ArrayList<SrcRecord> clonedRecords = (ArrayList<SrcRecord>) srcRecords.clone();
            Collections.reverse(clonedRecords);

            boolean first0Zero = false;
            int previousEventLevel = 0;
            int speedCount = 0;
            int totalSpeed = 0;

            for (int i = 0; i < clonedRecords.size(); i++) {

                try {

                    // Caps and widths are re-applied on each pass, so the options stay styled even
                    // after they are replaced with new instances.
                    styleLines();
                    SrcRecord sr = clonedRecords.get(i);
                    if (sr.srcLatitude == 0 || sr.srcLongitude == 0) {
                        continue;
                    }

                    // 첫 유효 좌표는 건너뛰기
                    if (!first0Zero) {
                        // The first valid point in reverse order, which is the final recorded
                        // point, is passed over.
                        first0Zero = true;
                        continue;
                    }

                    // remindLatLng 초깃값 설정
                    if (remindLatLng == null) {
                        // The next valid point becomes the starting point of the first segment.
                        remindLatLng = new LatLng(sr.srcLatitude, sr.srcLongitude);
                        continue;
                    }

                    // 현재 위치와 remindLatLng이 같으면 계속
                    if (remindLatLng.latitude == sr.srcLatitude && remindLatLng.longitude == sr.srcLongitude) {
                        // Repeated positions only add to the speed average; no segment is drawn
                        // for them.
                        totalSpeed += sr.srcSpeed;
                        speedCount++;
                        continue;
                    }
                    totalSpeed += sr.srcSpeed;
                    speedCount++;

                    // 도착지 표시
                    if (!arr_addFlag) {
                        // On the first distinct point, the arrival marker is placed there, the
                        // initial colours are set from the average speed so far, and the segment
                        // start is moved to this point.
                        arr_addFlag = true;

                        IconGenerator markerIconMaker = new IconGenerator(context);
                        markerIconMaker.setBackground(context.getResources().getDrawable(R.drawable.ic_marker_arr, null));
                        markerIconMaker.setTextAppearance(R.style.makerTextAppearance);
                        Marker marker = redgoogleMap.addMarker(new MarkerOptions().icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        markerIconMaker.makeIcon(context.getResources().getString(R.string.driving_replay_marker_arrive))))
                                .position(new LatLng(sr.srcLatitude, sr.srcLongitude)));

                        marker.setTag("도착");
                        eventMarkers.add(0, marker);


                        try {
                            // This uses integer division. For example, speeds 15 and 25 give 40 /
                            // 2 = 20, which is level 2.
                            this.routeLevel = (speedToLevel(totalSpeed / speedCount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        applyLineColor(line, routeLevel);
                        applyLineColor(background, routeLevel + 3);

                        remindLatLng = new LatLng(sr.srcLatitude, sr.srcLongitude);
                        clickedSrcrec = sr;
                    }

                    currentLatLng = new LatLng(sr.srcLatitude, sr.srcLongitude);
                    // speedToLevel returns 0 only for a negative or NaN average, in which case the
                    // previous level is reused.
                    routeLevel = speedToLevel(totalSpeed / speedCount);
                    if (routeLevel == 0) {
                        routeLevel = previousEventLevel;
                    }
                    // Each segment starts where the last one ended, so the polyline stays
                    // continuous.
                    line.add(remindLatLng, currentLatLng);
                    background.add(remindLatLng, currentLatLng);
                    remindLatLng = currentLatLng;


                    // The average restarts from this record's speed, so the next segment's colour
                    // reflects only the records up to it.
                    totalSpeed = (int) (0 + sr.srcSpeed);
                    speedCount = 1;

                    if (routeLevel != 0) {
                        // On a level change, the polylines collected so far are flushed in the old
                        // colour, including the segment just added, and new ones start in the new
                        // colour. Consecutive segments at the same level share one polyline.
                        if (previousEventLevel != routeLevel) {
                            redgoogleMap.addPolyline(background);
                            redgoogleMap.addPolyline(line);

                            line = new PolylineOptions();
                            background = new PolylineOptions();
                            styleLines();

                            previousEventLevel = routeLevel;
                            applyLineColor(line, previousEventLevel);
                            applyLineColor(background, routeLevel + 3);
                        } else {
                            applyLineColor(line, routeLevel);
                            applyLineColor(background, routeLevel + 3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The loop walks from the drive's start toward its end but stops at index 1, so it
            // never reaches the final record. It breaks after the first non-zero point, or after
            // an exception.
            for (int i = clonedRecords.size() - 1; i > 0; i--) {
                try {

                    SrcRecord sr = clonedRecords.get(i);
                    double lat = sr.srcLatitude;
                    double lon = sr.srcLongitude;
                    if (lat == 0 | lon == 0) {
                        continue;
                    }
                    // Whatever is still in the open polylines is added here. This only happens
                    // when a valid point is found.
                    redgoogleMap.addPolyline(background);
                    redgoogleMap.addPolyline(line);
                    IconGenerator markerIconMaker = new IconGenerator(context);
                    markerIconMaker.setBackground(context.getResources().getDrawable(R.drawable.ic_marker_dep, null));
                    markerIconMaker.setTextAppearance(R.style.makerTextAppearance);
                    // 출발지 표시
                    Marker marker = redgoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(
                                    markerIconMaker.makeIcon(context.getResources().getString(R.string.driving_replay_marker_depart))))
                            .position(new LatLng(lat, lon)));

                    marker.setTag("출발");
                    // The departure marker is appended after the event markers, so position 0
                    // remains the arrival marker.
                    eventMarkers.add(eventMarkers.size(), marker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // 시뮬레이션 종료
            try {
                // Drawing the route ends any playback that was running.
                if (isPlaying) {
                    isPlaying = false;
                }
                // The car marker is added again only if one already exists, at the current index
                // with the usual "driving" tag.
                if (carMarker != null) {
                    Drawable dw = context.getResources().getDrawable(R.drawable.ic_curr_loc, null);

                    Canvas canvas = new Canvas(); // 이미지를 표시할 캔버스 생성
                    Bitmap bitmap = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                    dw.draw(canvas);

                    carMarker = googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(routeLatLngs.get(currentIndex)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                    carMarker.setTag("driving" + currentIndex);

                    // The heading points from eventMarkers[0] toward eventMarkers[1]. With a
                    // single marker both locations are the same.
                    if (eventMarkers != null && !eventMarkers.isEmpty()) {
                        Location startLocation = toLocation(eventMarkers.get(0).getPosition());
                        Location endLocation = toLocation(eventMarkers.get(Math.min(1, eventMarkers.size() - 1)).getPosition());

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(routeLatLngs.get(currentIndex))
                                .tilt(45)
                                .bearing(startLocation.bearingTo(endLocation))
                                .zoom(googleMap.getCameraPosition().zoom)
                                .build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        graphFragment.seekBar.setProgress(currentIndex);
                        graphFragment.simulationGraph(currentIndex);

                        // This refers to the fragment's field, because this class has its own
                        // currentLatLng.
                        LatLng fragmentLatLng = ReplayJaltetraFragment.this.currentLatLng;
                        Marker targetMarker = null;
                        // Positions are compared by exact double equality, so only a marker placed
                        // at exactly that position matches.
                        for (Marker marker : eventMarkers) {
                            if ((marker.getPosition().latitude == fragmentLatLng.latitude) && (marker.getPosition().longitude == fragmentLatLng.longitude)) {
                                targetMarker = marker;
                                break;
                            }
                        }

                        if (targetMarker != null) {
                            selectMarkerRecord(targetMarker);
                            targetMarker.showInfoWindow();
                        } else {
                            // srcRecords is the list onMapReady passed in, which is
                            // srcrecArrayList.
                            SrcRecord sr = srcRecords.get(currentIndex);
                            selectedSrcrec = sr;
                            if (sr != null) {
                                // 그래프 출력
                                setClickText();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //그래프 클릭시 처리 핸들러
            graphClickHandler = new Handler(msg -> {
                int data = (int) msg.obj;
                showPosition(data);
                return false;
            });
        }

        /**
         * Both caps are round. Widths 20 and 28 leave a 4 px border on each side.
         */
        public final void styleLines() {
            RoundCap roundCap = new RoundCap();
            line.startCap(roundCap);
            line.endCap(roundCap);
            line.width(20);
            background.startCap(roundCap);
            background.endCap(roundCap);
            background.width(28);
        }

        /**
         * Levels 1 to 3 are the line colours and 4 to 6 their paired background colours. Any other
         * level leaves the colour unchanged.
         */
        public final void applyLineColor(PolylineOptions obj, int level) {
            switch (level) {
                case 1:
                    obj.color(getResources().getColor(R.color.clr_de3821, null));
                    break;
                case 2:
                    obj.color(getResources().getColor(R.color.clr_ffdd2a, null));
                    break;
                case 3:
                    obj.color(getResources().getColor(R.color.clr_00be00, null));
                    break;
                case 4:
                    obj.color(getResources().getColor(R.color.clr_cd1f07, null));
                    break;
                case 5:
                    obj.color(getResources().getColor(R.color.clr_ffc700, null));
                    break;
                case 6:
                    obj.color(getResources().getColor(R.color.clr_00a31a, null));
                    break;
            }
        }

        /**
         * For example, 19.9 gives 1, 20 gives 2 and 60 gives 3. Negative and NaN speeds give 0.
         */
        public final int speedToLevel(float speed) {
            int ret = 0;
            if (speed >= 0 && speed < 20) {
                ret = 1;
            } else if (speed >= 20 && speed < 60) {
                ret = 2;
            } else if (speed >= 60) {
                ret = 3;
            }
            return ret;
        }
    }

    public void addGraph() {
        try {
            // The resources' locale is switched to the app's language setting before the graph is
            // created, so the graph uses that language.
            Locale locale = new Locale(AppSettings.getLanguage(getContext())); // 원하는 언어 코드로 변경
            Configuration config = new Configuration();
            config.locale = locale;
            getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean isBlackBoxOn = false;
        // The graph gets the record list and this fragment, and is replaced into fl_graph.
        graphFragment = ReplayGraphFragment.getGraph_RecActivity(srcrecArrayList, isBlackBoxOn, this);
        // commit schedules the transaction, so the graph's views exist only after it has executed.
        childFragmentManager.beginTransaction().replace(R.id.fl_graph, graphFragment).commit();
    }

    /**
     * Wraps a LatLng so Location.bearingTo can be used. Only latitude and longitude are set.
     */
    public final Location toLocation(LatLng latLng) {
        Location location = new Location("someLoc");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    // 현재 좌표로 카메라 화면 포커스 원위치 시키는 이벤트
    public final void focusCameraOnCurrent() {
        // Starts playback from the car marker's index, or from the first point with coordinates
        // when that index has none.
        CameraPosition cameraPosition = null;

        if (carMarker != null) {
            // The tag format is "driving<index>". For example, "driving37" makes 37 both the start
            // index and the current index.
            String str = carMarker.getTag().toString();
            int index = Integer.parseInt(str.replace("driving", ""));
            firstValidIndex = index;
            currentIndex = firstValidIndex;
            ReplayGraphFragment.initSimulationGraph(firstValidIndex);
            clearCarMarker();
        }

        // 위도경도가 0이면 0 아닌 값으로 이동
        if (routeLatLngs.get(currentIndex).latitude == 0 || routeLatLngs.get(currentIndex).longitude == 0) {
            // The first index with both coordinates non-zero is chosen. If none exists,
            // currentIndex is left unchanged.
            for (int i = 0; i < routeLatLngs.size(); i++) {
                if (!((routeLatLngs.get(i).latitude == 0) || (routeLatLngs.get(i).longitude == 0))) {
                    currentIndex = i;
                    break;
                }
            }
        }

        // 마커 따라가기 설정
        if (followingCamera) {
            // 마커 따라가기
            cameraPosition = new CameraPosition.Builder()
                    .target(routeLatLngs.get(currentIndex))
                    .tilt(googleMap.getCameraPosition().tilt)
                    .bearing(googleMap.getCameraPosition().bearing)
                    .zoom(googleMap.getCameraPosition().zoom)
                    .build();
        } else if (!eventMarkers.isEmpty()) {
            if (eventMarkers != null && !eventMarkers.isEmpty()) {
                Location startLocation = toLocation(eventMarkers.get(0).getPosition());
                Location endLocation = toLocation(eventMarkers.get(Math.min(1, eventMarkers.size() - 1)).getPosition());

                cameraPosition = new CameraPosition.Builder()
                        .target(routeLatLngs.get(currentIndex))
                        .tilt(45)
                        .bearing(startLocation.bearingTo(endLocation))
                        .zoom(googleMap.getCameraPosition().zoom)
                        .build();
            }
        }

        if (carMarker != null) {
            clearCarMarker();

            // driving icon
            Drawable dw = getContext().getResources().getDrawable(R.drawable.ic_curr_loc, null);

            Canvas canvas = new Canvas(); // 이미지를 표시할 캔버스 생성
            Bitmap bitmap = Bitmap.createBitmap(dw.getIntrinsicWidth(), dw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
            dw.draw(canvas);

            currentLatLng = routeLatLngs.get(currentIndex);
            carMarker = googleMap.addMarker(new MarkerOptions().position(routeLatLngs.get(currentIndex)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            if (carMarker != null) carMarker.setTag("driving" + firstValidIndex);
            CameraPosition finalCameraPosition = cameraPosition;
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(finalCameraPosition));
                    new Handler().postDelayed(new PlaybackRunnable(), (100 / playSpeed));
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // Only one step is posted here; further steps follow only while isPlaying is true.
            new Handler(Looper.getMainLooper()).post(new PlaybackRunnable());
        }
    }

    // 이벤트 마커일 때 잠시 후 처리 작업 실행
    public final void scheduleEventPopup(final Marker marker) {
        // Only event markers get a popup. It is shown 10 ms later rather than inside the click
        // handling.
        if (marker != null && marker.getTag() instanceof EventMarkerTag) {
            new Handler().postDelayed(marker::showInfoWindow, 10);
        }
    }

    /**
     * Splits a seconds string into minutes and seconds. For example, "125" gives 2 and 5, shown as
     * "2분 5초" for ko and "2m 5s" otherwise. The literal string "null" gives zero.
     */
    public String drvDivideTime(String srcTime) {
        String timeFormat = null;
        if (!srcTime.matches("null")) {
            int driveTime = Integer.parseInt(srcTime) / 60;
            int driveSecond = Integer.parseInt(srcTime) - (driveTime * 60);
            if (language.equals("ko")) {
                timeFormat = String.valueOf(driveTime) + "분 " + String.valueOf(driveSecond) + "초";
            } else {
                timeFormat = String.valueOf(driveTime) + "m " + String.valueOf(driveSecond) + "s";
            }
        } else {
            if (language.equals("ko")) {
                timeFormat = "0분 0초";
            } else {
                timeFormat = "0m 0s";
            }
        }

        return timeFormat;
    }

    // 현재 마커 지우기
    public final void clearCarMarker() {
        // Removes the marker from the map and clears the field. Calling it when there is no marker
        // only clears the field.
        if (carMarker != null) {
            carMarker.remove();
        }
        carMarker = null;
    }

    /**
     * Adds the number of leading entries with a zero latitude or longitude to firstValidIndex. For
     * example, zero, zero, valid adds 2, and an empty list adds nothing.
     */
    public final void skipLeadingZeroCoords() {

        for (LatLng latlng : routeLatLngs) {
            if (!((latlng.latitude == 0.0) || (latlng.longitude == 0.0))) {
                break;
            }
            firstValidIndex++;
        }
    }


    @Nullable
    @Override
    public View getInfoWindow(@NonNull Marker marker) {

        // Every marker uses this title-only view. Markers without a title show empty text.
        LayoutInflater inflater = getLayoutInflater();
        int layoutRes;
        layoutRes = R.layout.marker_info_window;
        View v = inflater.inflate(layoutRes, null);
        TextView tv_markerInfoWindow = v.findViewById(R.id.tv_markerInfoWindow_title);
        tv_markerInfoWindow.setText(marker.getTitle());
        return v;
    }

    @Nullable
    @Override
    public View getInfoContents(@NonNull Marker marker) {
        // Returning null here is never reached, because getInfoWindow always supplies a view and
        // the map calls this only when it does not.
        return null;
    }

    //선택한 마커에 대한 선택한 마커 정보 선택 부분
    public final void selectMarkerRecord(Marker marker) {
        try {
            String markerStr = marker.getTag().toString();
            if (markerStr.contains("출발") || markerStr.contains("도착") || markerStr.contains("driving")) {
                if (markerStr.contains("출발")) {
                    boolean engineTempOn = false, engLoadOn = false, batteryOn = false;

                    // The scan stops once all three values have been seen non-zero, or once i
                    // reaches 100, at most 101 records.
                    for (int i = 0; i < srcrecArrayList.size(); i++) {
                        SrcRecord sr = srcrecArrayList.get(i);
                        if (engineTempOn == false && sr.srcEngineCoolantTemp != 0.0) {
                            engineTempOn = true;
                        }
                        if (engLoadOn == false && sr.srcFuelLevel != 0.0) {
                            engLoadOn = true;
                        }
                        if (batteryOn == false && sr.srcHybridBatteryT != 0.0) {
                            batteryOn = true;
                        }
                        if (!(engineTempOn == true && engLoadOn == true && batteryOn == true) && i < 100) {
                        } else {
                            break;
                        }
                    }
                    if (clickedSrcrec != null) {
                        setClickText();
                    }
                } else if (markerStr.contains("도착")) {

                    // Collects maxima and the minimum over every record, then reads this drive's
                    // stored entry through the DAO.
                    float max_RPM = 0.0f;
                    float max_VELOCITY = 0.0f;
                    float min_TORQUE = 0x10000;
                    float max_Speed = 0.0f;

                    for (int i = 0; i < srcrecArrayList.size(); i++) {
                        SrcRecord sr = srcrecArrayList.get(i);
                        if (max_RPM <= sr.srcRPM) {
                            max_RPM = sr.srcRPM;
                        }
                        if (max_VELOCITY <= sr.srcTorque) {
                            max_VELOCITY = sr.srcTorque;
                        }
                        if (min_TORQUE >= sr.srcTorque) {
                            min_TORQUE = sr.srcTorque;
                        }
                        if (max_Speed <= sr.srcSpeed) {
                            max_Speed = sr.srcSpeed;
                        }
                    }


                    String eventCurrentTime;
                    BradeLor bradeLor = JalteTraDao.getInstance(getContext(), "InfoCar.db", null, 23)
                            .getJaltetra(CarInfoManager.getUserSN(), srcrecArrayList.get(0).srcValue);
                    if (bradeLor != null) {
                        try {
                            // drvTime is whole seconds. For example, 125 becomes 2 minutes 5
                            // seconds, and a parse failure falls back to zero text.
                            int driveTime = Integer.parseInt(bradeLor.drvTime);
                            int driveSecond = driveTime % 60;
                            driveTime = driveTime / 60;

                            if (language.equals("ko")) {
                                eventCurrentTime = String.valueOf(driveTime) + "분 " + String.valueOf(driveSecond) + "초";
                            } else {
                                eventCurrentTime = String.valueOf(driveTime) + "m " + String.valueOf(driveSecond) + "s";
                            }
                        } catch (Exception e) {
                            if (language.equals("ko")) {
                                eventCurrentTime = "0분 0초";
                            } else {
                                eventCurrentTime = "0m 0s";
                            }
                            e.printStackTrace();
                        }
                    }
                    setClickText();
                } else if (markerStr.contains("driving")) {
                    // Recovers the index from the "driving<index>" tag.
                    int index = Integer.parseInt(marker.getTag().toString().replaceFirst("driving", ""));
                    SrcRecord sr = srcrecArrayList.get(index);
                    selectedSrcrec = sr;
                    if (sr != null) {
                        setClickText();
                    }
                }
            } else {
                //클릭한 이벤트 태그(이벤트 인덱스, 이벤트 데이터대한 정보를 담은)값을 가져와서 거기서 소스 기록 인덱스 추출
                EventMarkerTag tag = ((EventMarkerTag) marker.getTag());
                // The record index was stored as a float, so it is cast back here.
                int index = (int) tag.eventSrcCount;

                //소스기록 인덱스를 가져와서 데이터 확인 후 해당 소스 기록을 선택한 소스기록으로 변경
                SrcRecord sr = srcrecArrayList.get(index);
                selectedSrcrec = sr;
                //변경 후 소스기록 정보가 존재한다면 그래프 출력 관련 메소드 실행
                if (sr != null) {
                    setClickText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the record at currentIndex, not selectedSrcrec. When that record is non-null it has
     * the graph redraw the tag view of every legend, so callers set currentIndex first.
     */
    public void setClickText() {

        SrcRecord sr = srcrecArrayList.get(currentIndex);
        if (sr != null) {
            for (int i = 0; i < graphFragment.legends.size(); i++) {
                graphFragment.updateTagView(i);
            }
        }
    }

    /**
     * Map and chart gestures are switched together. uiSettings is only set in onMapReady, so this
     * must run after it.
     */
    public final void setMapGesturesEnabled(boolean value) {
        uiSettings.setRotateGesturesEnabled(value);
        uiSettings.setZoomGesturesEnabled(value);
        uiSettings.setScrollGesturesEnabled(value);
        uiSettings.setTiltGesturesEnabled(value);

        graphFragment.line_chart.setDragEnabled(value);
        graphFragment.line_chart.setScaleEnabled(value);
    }

    /**
     * Both sets start as clones of the current constraints. The portrait set re-applies them
     * unchanged, while the landscape set gives the map the full parent height.
     */
    public final void applyOrientationLayout(int orientation) {
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.cl_replay_root);

        //세로모드 처리용 set
        androidx.constraintlayout.widget.ConstraintSet PortraitConstraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        PortraitConstraintSet.clone(constraintLayout); // 현재 레이아웃 상태 복제

        androidx.constraintlayout.widget.ConstraintSet landConstraintSet  = new androidx.constraintlayout.widget.ConstraintSet();
        landConstraintSet.clone(constraintLayout); // 현재 레이아웃 상태 복제

        // 가로 모드의 경우 지도뷰의 세로 제약 사항 변경
        landConstraintSet.constrainPercentHeight(mapView.getId(), 1f);

        //화면 방향에 따라 set 을 설정
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            PortraitConstraintSet.applyTo(constraintLayout);
        }else{
            landConstraintSet.applyTo(constraintLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page with the page helper when onResume handling is enabled, then resumes
        // the map.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ReplayJaltetraFragment.ordinal(), "Past_Detail_RecFragment");
        }
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the map before the fragment itself pauses.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the map before the fragment's view is torn down.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {

        // While playing, every marker tap only shows the simulation error toast and is consumed.
        if (!isPlaying) {

            currentLatLng = marker.getPosition();

            // 차량 마커를 누르면 재생 위치 초기화
            if (marker.equals(carMarker)) {
                // Tapping the car marker removes it and resets the start state to index 0.
                clearCarMarker();
                firstValidIndex = 0;

                currentIndex = firstValidIndex;
                playbackEnded = false;
            }

            if (marker.getTag() == null) {
                return true;
            }
            // For string-tagged markers the graph seeks to the first record at exactly that
            // position, and the tap is consumed so no info window opens.
            if (!(marker.getTag() instanceof EventMarkerTag)) {
                DebugLog.error(marker.getTag().toString());
                LatLng latLn = marker.getPosition();
                int i = 0;
                for (SrcRecord s : srcrecArrayList) {
                    if ((s.srcLatitude == latLn.latitude) && (s.srcLongitude == latLn.longitude)) {
                        graphFragment.simulationGraph(i);
                        graphFragment.seekBar.setProgress(i);
                        break;
                    }
                    i++;
                }
                return true;
            }

            // Trace of a tap on marker B while A is selected: selectedMarker becomes B and the
            // recursive call treats it as a repeat tap. That call clears markerSelected, schedules
            // B's popup and returns; this call then sets markerSelected true again and continues
            // below.
            selectMarkerRecord(marker);

            //이전에 선택 되었던 마커가 없을 경우
            if (selectedMarker == null) {
                //현재 마커로 선택 마커로 설정, 핸들러 처리
                selectedMarker = marker;
                scheduleEventPopup(selectedMarker);
                markerSelected = true;
            } else { //이전에 선택된 마커가 있을 경우
                if (markerSelected) { // 마커가 선택 되었다면
                    // A second tap on the selected marker deselects it, then falls through to
                    // schedule its popup again.
                    if (selectedMarker.equals(marker)) { // 현재 선택된 마커를 선택했을 경우 선택 해제
                        markerSelected = false;
                    } else { // 두 마커가 다를 경우 현재 선택 마커 재설정,마커 클릭 이벤트 재실행(화면 이동 및 그래프 출력 등),마커 클릭되었다고 표시용 변수 설정
                        selectedMarker = marker;
                        onMarkerClick(marker);
                        markerSelected = true;
                    }
                } else {
                    scheduleEventPopup(marker);
                    markerSelected = true;
                }
            }

            // Returning false lets the map apply its default handling, which shows the marker's
            // info window and centres the camera on it.
            if (markerSelected) {
                LatLng latLng = marker.getPosition();
                int i = 0;
                for (SrcRecord s : srcrecArrayList) {
                    if ((s.srcLatitude == latLng.latitude) && (s.srcLongitude == latLng.longitude)) {
                        graphFragment.simulationGraph(i);
                        graphFragment.seekBar.setProgress(i);
                        break;
                    }
                    i++;
                }
                return false;
            }
            scheduleEventPopup(marker);
        } else {
            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_drvReplay_simul_error_message));
        }
        return true;
    }


    /**
     * Centres on the first record with coordinates at zoom 15. If there is none, it fits a fixed
     * bounding box with 150 px padding, which throws before the map has been laid out. The
     * resulting camera values become the saved ones used for playback.
     */
    public final void initCamera() {
        LatLng first = null;
        try {
            for (SrcRecord r : srcrecArrayList) {
                double lat = r.srcLatitude;
                double lng = r.srcLongitude;

                if ((lat != 0.0) && (lng != 0.0)) {
                    first = new LatLng(lat, lng);
                    break;
                }
            }
            if (first != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 15));
            } else {
                LatLng SOUTHWEST = new LatLng(37.581892, 127.02227);
                LatLng NORTHEAST = new LatLng(37.586796, 127.030424);
                LatLngBounds bounds = new LatLngBounds(SOUTHWEST, NORTHEAST);
                int PADDING = 150; // offset from edges of the map in pixels
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, PADDING));
            }

            cameraInitialized = true;

            savedTilt = googleMap.getCameraPosition().tilt;
            savedZoom = googleMap.getCameraPosition().zoom;
            savedBearing = googleMap.getCameraPosition().bearing;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
