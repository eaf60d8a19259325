// Stand-in for Google Maps SDK com.google.android.gms.maps.MapView. play-services-maps 17.0.0 is
// served, but its map runs in the maps module that the Google Play services app loads at run time,
// and this host has no Play services: tried under Robolectric, MapsInitializer.initialize answers 9
// (SERVICE_INVALID), the real MapView shows only its "won't run without Google Play services"
// notice and never calls getMapAsync back, and CameraUpdateFactory and BitmapDescriptorFactory
// throw "not initialized". So the maps package is a stand-in as a whole (the real model classes
// come in the same artifact as the real map, and the stand-in map keeps its own markers, polylines
// and marker images): a plain view with no map tiles. It plots the map's polylines and markers over
// a flat background, shows info windows, answers taps (marker and map clicks) and drags (camera
// pans), and holds the SDK's built-in my-location button as child view id 2 beside view id 1 in a
// RelativeLayout.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RelativeLayout controls;
    private final ImageView myLocationButton;
    private final GestureDetector gestures;
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;
    private View infoWindow;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        float density = getResources().getDisplayMetrics().density;
        controls = new RelativeLayout(context);
        View zoomControls = new View(context);
        zoomControls.setId(1);
        zoomControls.setVisibility(View.GONE);
        controls.addView(zoomControls, new RelativeLayout.LayoutParams(0, 0));
        myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setColor(Color.WHITE);
        buttonShape.setCornerRadius(4 * density);
        myLocationButton.setBackground(buttonShape);
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setContentDescription("My Location");
        myLocationButton.setOnClickListener(v -> moveToMyLocation());
        int size = (int) (38 * density);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        int margin = (int) (12 * density);
        buttonParams.setMargins(0, margin, margin, 0);
        controls.addView(myLocationButton, buttonParams);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return map != null;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (map == null || !map.getUiSettings().isScrollGesturesEnabled()) {
                    return false;
                }
                dragging = true;
                Projection projection = map.getProjection();
                Point centre = new Point(getWidth() / 2 + Math.round(dx), getHeight() / 2 + Math.round(dy));
                CameraPosition old = map.getCameraPosition();
                map.setCamera(new CameraPosition(projection.fromScreenLocation(centre), old.zoom, old.tilt, old.bearing),
                        GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                return true;
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is ignored, unlike the SDK's MapView, which restores the map's state
        // from it.
        created = true;
        destroyed = false;
    }

    /**
     * onResume and onPause do nothing here, unlike the SDK's MapView, which passes them on to its
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Hands the map over on the main thread, then tells its map-loaded callback. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!created) {
            throw new IllegalStateException("MapView.onCreate() must be called before getMapAsync()");
        }
        if (map == null) {
            map = new GoogleMap(this);
        }
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            callback.onMapReady(map);
            mainHandler.post(() -> {
                if (!destroyed && map.mapLoadedCallback != null) {
                    map.mapLoadedCallback.onMapLoaded();
                }
            });
        });
    }

    void showMyLocationButton(boolean show) {
        myLocationButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void moveToMyLocation() {
        Context context = getContext();
        if (map == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(best.getLatitude(), best.getLongitude())));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.cameraIdle();
        }
        return handled || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        List<Marker> markers = map.markers;
        float slop = 24 * getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            float w = icon != null ? icon.getWidth() : slop;
            float h = icon != null ? icon.getHeight() : slop;
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            if (x >= left - slop / 2 && x <= left + w + slop / 2 && y >= top - slop / 2 && y <= top + h + slop / 2) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    // The SDK's default: show the info window and centre the marker.
                    marker.showInfoWindow();
                    map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (map.infoWindowMarker != null) {
            map.hideInfoWindow(map.infoWindowMarker);
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    View frameInfoContents(View contents) {
        LinearLayout frame = new LinearLayout(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    View defaultInfoWindow(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextColor(Color.BLACK);
        return frameInfoContents(text);
    }

    void setInfoWindow(View window, final Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        infoWindow.setOnClickListener(v -> {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        // The window stays a live child view, so later changes to it show and views inside it take
        // their own clicks, unlike the SDK, which draws an info window once as an image.
        addView(infoWindow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Puts the info window above its marker. */
    void placeInfoWindow() {
        if (infoWindow == null || map == null || map.infoWindowMarker == null) {
            return;
        }
        Marker marker = map.infoWindowMarker;
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        float iconHeight = icon != null ? icon.getHeight() : 24 * getResources().getDisplayMetrics().density;
        infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(p.y - iconHeight * marker.getAnchorV() - infoWindow.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_NONE ? Color.WHITE : 0xFFE8E4DA);
        Projection projection = map.getProjection();
        for (Polyline polyline : map.polylines) {
            List<LatLng> points = polyline.getPoints();
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            linePaint.setStrokeCap(polyline.hasRoundCaps() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            for (int i = 1; i < points.size(); i++) {
                Point a = projection.toScreenLocation(points.get(i - 1));
                Point b = projection.toScreenLocation(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
            }
        }
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.getIcon() != null) {
                Bitmap icon = marker.getIcon().getBitmap();
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(), p.y - icon.getHeight() * marker.getAnchorV(), null);
            } else {
                pinPaint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y - radius, radius, pinPaint);
            }
        }
    }
}
