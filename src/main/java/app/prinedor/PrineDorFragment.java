/*
 * Renders the detail screen for one merged driving record, filling its text fields from whichever
 * of jaltetra or custom_jaltetra is present and drawing its route on an embedded map. The factory
 * stores the record and its route points, and onCreateView then sets context, which every format
 * helper reads, so those helpers only work after it has run. onCreateView starts the map
 * asynchronously, and onMapReady later draws the polyline and markers, fits the camera once the
 * map has loaded, and applies the empty-route message. Taps hand the record, the points and the
 * gathered events to the replay, edit or event-statistics fragments through
 * MainActivity.mainChangeMenu.
 */
package app.prinedor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.prefs.AppSettings;

import app.common.MessageCodes;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.eventdetail.EventDetailFragment;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.jaltetra.replay.ReplayJaltetraFragment;
import bradelor.DrivingListAdapter;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import app.jaltetra.edit.DrvPurpose;

import app.config.LanguageManager;
import app.config.PageChecker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.core2.EventManager;


import app.config.ThemeUtils;


import app.nav.FragmentPage;

import app.analytics.MainPageHelper;

import app.mivalin.UnitConverter;

import app.drive.MergedJaltetra;

import app.storage.DriveRecord;

import ge.BradeLor;

import event.DrivingEvent;

import srcrec.SrcRecord;

import com.google.maps.android.ui.IconGenerator;

import app.core2.AppConstants;

/**
 * Shows one merged driving record with its route map. mergedJaltetra and routePoints are assigned
 * only by getDetJaltetraFragment. onCreateView dereferences mergedJaltetra without a null check, so
 * instances must come from that factory.
 */
public class PrineDorFragment extends Fragment implements OnMapReadyCallback {
    public View rootView;
    public Bundle savedState;

    public GoogleMap map;
    /**
     * Static, so one flag is shared by every instance. onMapReady clears it, and moveCameraToRoute
     * sets it only after the camera move succeeds, so the map-loaded callback fits the camera at
     * most once per ready map.
     */
    public static boolean isCameraFitted;

    public MergedJaltetra mergedJaltetra;
    public ArrayList<SrcRecord> routePoints;
    /** this record's driving events (all drives of a custom record) */
    public ArrayList<DrivingEvent> events = new ArrayList<>();
    /**
     * These start at 0 and only grow during onCreateView's scan of routePoints, using a strict
     * less-than test. For example, speeds of 40, 72 and 65 leave maxSpeed at 72, and readings that
     * are all zero or negative leave it at 0.
     */
    public float maxSpeed, maxRpm, maxCoolantTemp;

    /**
     * Assigned in onCreateView from AppContextHolder.getMainContext(), not from getContext(). It
     * is read by formatAddress, formatDistance, formatCost and formatDateTime, and by the marker
     * and color code in onMapReady.
     */
    public Context context;

    public PrineDorFragment() {}

    /**
     * Stores both references as given and applies the app language through
     * LanguageManager.setLanguage() before the fragment is returned. A fragment built through the
     * no-arg constructor has a null mergedJaltetra.
     */
    public static PrineDorFragment getDetJaltetraFragment(MergedJaltetra mergedJaltetra, ArrayList<SrcRecord> routePoints) {
        PrineDorFragment detJaltetraFragment = new PrineDorFragment();

        detJaltetraFragment.mergedJaltetra = mergedJaltetra;
        detJaltetraFragment.routePoints = routePoints;

        LanguageManager.setLanguage();

        return detJaltetraFragment;
    }

    /**
     * Returns the localized departure or arrival placeholder for null, the literal text "null", or
     * an empty string. Any other value is returned with every occurrence of the fixed country-name
     * literal removed, and surrounding spaces are kept.
     */
    public final String formatAddress(String address, boolean isDeparture) {
        String noneAddress = isDeparture ?
                context.getResources().getString(R.string.popup_err_none_depart_info) :
                context.getResources().getString(R.string.popup_err_none_arrive_info);

        if (address == null || address.equals("null") || address.equals("")) {
            return noneAddress;
        }
        return address.replace("대한민국", "");
    }

    /**
     * Converts the value through UnitConverter and keeps two decimals, using the default locale's
     * decimal separator. For example, a converted 12.3456 becomes "12.35" followed by a space and
     * the distance unit.
     */
    public final String formatDistance(float distance) {
        return String.format("%.2f", UnitConverter.getDistance(context, distance)) +
                " " + UnitConverter.getDistanceUnit(context);
    }

    /**
     * The first branch applies only when all three Korea, Korean-language and won checks pass. It
     * truncates to int and groups by thousands before appending a fixed suffix, so 12345.9 becomes
     * "12,345" plus the suffix. Otherwise the currency unit is prefixed and up to two decimals are
     * kept, so 1234.567 becomes unit + "1,234.57" and 12.5 becomes unit + "12.5".
     */
    public final String formatCost(float costValue) {
        String costText = "";
        if (SplashActivity.isKorea() && AppSettings.isKorean(context) && AppSettings.isWon(context)) {
            costText = new DecimalFormat("###,###").format((int) costValue) + "원";
        } else {
            NumberFormat formatter = new DecimalFormat("#,##0.##");
            costText = UnitConverter.getCurrencyUnit(context) + formatter.format(costValue);
        }
        return costText;
    }

    /**
     * Parses the stored string with DateUtil and zeroes the seconds. It then picks one of two
     * format resources: a time setting of "0" selects DateFormatter_09, and any other value
     * selects DateFormatter_08. SimpleDateFormat is built without a locale, so the default locale
     * applies.
     */
    public final String formatDateTime(String dateTimeString) {
        DateUtil dateUtil = new DateUtil();
        Calendar calendar = dateUtil.convertDateStringToCalendar(dateTimeString);
        calendar.set(Calendar.SECOND, 0);

        String dateFormat = AppSettings.getTime(context).equals("0")
                ? context.getResources().getString(R.string.DateFormatter_09)
                : context.getResources().getString(R.string.DateFormatter_08);

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(calendar.getTime());
    }

    /**
     * Includes a point only when both its latitude and longitude are nonzero. With at least one
     * such point, the camera fits their bounds with 130 px padding. Otherwise it fits the fixed
     * fallback bounds with 150 px padding. An exception is printed and leaves isCameraFitted
     * unchanged.
     */
    public final void moveCameraToRoute(GoogleMap googleMap) {
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boolean hasValidCoord = false;

            if (routePoints != null) {
                for (SrcRecord srcRecord : routePoints) {
                    double lat = srcRecord.srcLatitude;
                    double lng = srcRecord.srcLongitude;

                    // This test is stricter than the all-zero check in onCreateView. A point such
                    // as (0, 127.0) is excluded here, yet it still makes isAllZero false there.
                    if (lat != 0 && lng != 0) {
                        boundsBuilder.include(new LatLng(lat, lng));
                        hasValidCoord = true;
                    }
                }
            }

            if (hasValidCoord) {
                LatLngBounds bounds = boundsBuilder.build();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130));
            } else {
                // 기본 경계 설정
                LatLngBounds defaultBounds = new LatLngBounds(
                        new LatLng(37.581892, 127.022270), new LatLng(37.586796, 127.030424));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultBounds, 150));
            }

            isCameraFitted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when routePoints is null or empty, and clears the blur image. A null list shows
     * the restore-failed message, while an empty list shows the save-help message. It runs at the
     * end of onMapReady and again on configuration changes.
     */
    public final void updateEmptyState() {
        if (routePoints == null || routePoints.isEmpty()) {
            // 이미지 블러 처리
            ImageView blurImageView = rootView.findViewById(R.id.iv_detJaltetra_blur);
            blurImageView.setImageDrawable(null);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);

            int messageResId = routePoints == null
                    ? R.string.popup_srcrec_restore_failed_message
                    : R.string.help_msg_scanner_driving_save;

            TextView descriptionTextView = rootView.findViewById(R.id.tv_detJaltetra_mapDescription);
            descriptionTextView.setText(messageResId);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the empty-state message only when PageChecker reports a change for this page's
        // ordinal.
        if (PageChecker.configurationChanged(FragmentPage.DetJaltetraFragment.ordinal())) {
            updateEmptyState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_det_jaltetra, container, false);
        savedState = savedInstanceState;
        context = AppContextHolder.getMainContext();
        if (ThemeUtils.isLightTheme(context)){
            View scrollView = rootView.findViewById(R.id.sc_detJaltetra);
            scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        //  ▼ 날짜 ---------------------------------------------------------------------------------
        TextView tv_detJaltetra_date = rootView.findViewById(R.id.tv_detJaltetra_date);
        // The header date is the finish time: jaltetra's when present, otherwise custom_jaltetra's.
        String arrivalTime = hasBradeLor() ? mergedJaltetra.jaltetra
                .drvFinishTime : mergedJaltetra.custom_jaltetra.drvFinishTime;
        DateUtil dateUtil = new DateUtil();
        Locale locale = new Locale(AppSettings.getLanguage(context));
        // A finish time within the current year uses the shorter format, and any other year uses
        // the format that includes the year. Both formats use the locale from the app's language
        // setting rather than the system locale.
        SimpleDateFormat sdf_re = dateUtil.isThisYear(arrivalTime)
                ? new SimpleDateFormat(context.getResources().getString(R.string.date_driving_format), locale)
                : new SimpleDateFormat(context.getResources().getString(R.string.date_driving_format_with_y), locale);
        tv_detJaltetra_date.setText(sdf_re.format(dateUtil.convertDateStringToCalendar(arrivalTime).getTime()));
        //  ▲ 날짜 ---------------------------------------------------------------------------------
        MapView mapView = null;
        try {
            // 로딩 시작
            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
            mapView = rootView.findViewById(R.id.mv_detJaltetra);
            // MapView does not follow the fragment lifecycle on its own, so onCreate and onResume
            // are forwarded here, and onDestroyView forwards onPause and onDestroy.
            mapView.onCreate(savedState);
            mapView.onResume();

            try {
                // Guarded separately so that a failed initialization is only printed and does not
                // skip getMapAsync.
                MapsInitializer.initialize(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The map arrives later in onMapReady, so drawing and camera fitting cannot happen in
            // this method.
            mapView.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* 모든 좌표가 0인 경우 안내 문구 표시 */
        if(routePoints != null && !routePoints.isEmpty()) {
            // Becomes false as soon as any point has a nonzero latitude or longitude. When every
            // point is (0, 0), the all-zero notice is shown and the map description is hidden.
            boolean isAllZero = true;
            for (SrcRecord sr : routePoints) {
                if (sr.srcLatitude != 0 || sr.srcLongitude != 0) {
                    isAllZero = false;
                    break;
                }
            }
            if (isAllZero) {
                rootView.findViewById(R.id.tv_detJaltetra_allZero).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_detJaltetra_mapDescription).setVisibility(View.GONE);
            }
        }

        // 주행영상 보기 활성화
        LinearLayout ll_detJaltetra_drvReplay = rootView.findViewById(R.id.ll_detJaltetra_drvReplay);
        ConstraintLayout cl_detJaltetra_map = rootView.findViewById(R.id.cl_detJaltetra_map);
        // The lambda reads the events field when tapped, so it receives the list assigned further
        // down in this method, not the empty initial one. Each tap builds a new replay fragment
        // and stores it in DrivingListAdapter's static field before switching to it.
        View.OnClickListener onClickListener = v -> {
            // 주행 다시보기 (이벤트 상세에서 돌아올 화면으로도 보관)
            DrivingListAdapter.jaltetraReplayFragment = ReplayJaltetraFragment.getReplayJaltetraFragment(mergedJaltetra, routePoints, events);
            ((MainActivity) getActivity()).mainChangeMenu(DrivingListAdapter.jaltetraReplayFragment);
        };

        // Without route points neither view gets a listener, so taps on the replay row or the map
        // do nothing.
        if (routePoints != null && !routePoints.isEmpty()) {
            ll_detJaltetra_drvReplay.setOnClickListener(onClickListener);
            cl_detJaltetra_map.setOnClickListener(onClickListener);
        }

        //  ▼ 상세기록 수정 ------------------------------------------------------------------------
        LinearLayout ll_detJaltetra_edit = rootView.findViewById(R.id.ll_detJaltetra_edit);
        // Editing is offered for every record, whether or not it has route points, and receives
        // the whole merged record.
        ll_detJaltetra_edit.setOnClickListener(v -> ((MainActivity) getActivity()).mainChangeMenu(CustomJaltetraFragment.getCustomJaltetraFragment(mergedJaltetra)));
        //  ▲ 상세기록 수정 ------------------------------------------------------------------------

        //  ▼ 주행목적 / 직접 입력 -----------------------------------------------------------------
        if (mergedJaltetra.custom_jaltetra != null) {
            TextView tv_detJaltetra_purpose = rootView.findViewById(R.id.tv_detJaltetra_purpose);
            DriveRecord customJalteTra = mergedJaltetra.custom_jaltetra;
            String tv_detJaltetra_purpose_text = "";
            int tv_detJaltetra_purpose_toggle = View.GONE;
            // The stored int is used as an ordinal into DrvPurpose.values(), so it must lie within
            // the enum's range. NONE keeps the label hidden with empty text, the three named
            // purposes show their localized text, and any other constant shows the label with
            // empty text.
            switch (DrvPurpose.values()[customJalteTra.drvPurpose]) {
                case NONE:
                    break;
                case WORK:
                    tv_detJaltetra_purpose_text = context.getResources().getString(R.string.driving_list_category_business);
                    tv_detJaltetra_purpose_toggle = View.VISIBLE;
                    break;
                case NON_WORK:
                    tv_detJaltetra_purpose_text = context.getResources().getString(R.string.driving_list_category_nonbusiness);
                    tv_detJaltetra_purpose_toggle = View.VISIBLE;
                    break;
                case COMMUTE:
                    tv_detJaltetra_purpose_text = context.getResources().getString(R.string.driving_list_category_commute);
                    tv_detJaltetra_purpose_toggle = View.VISIBLE;
                    break;
                default:
                    tv_detJaltetra_purpose_toggle = View.VISIBLE;
                    break;
            }
            tv_detJaltetra_purpose.setVisibility(tv_detJaltetra_purpose_toggle);
            tv_detJaltetra_purpose.setText(tv_detJaltetra_purpose_text);
            // The direct-input label is shown only when drvCreateType equals
            // MessageCodes.ordinalOf(1). Otherwise it keeps the visibility set in the layout.
            if (mergedJaltetra.custom_jaltetra.drvCreateType == MessageCodes.ordinalOf(1)) {
                rootView.findViewById(R.id.tv_detJaltetra_directInput).setVisibility(View.VISIBLE);
            }
        }
        //  ▲ 주행목적 / 직접 입력 -----------------------------------------------------------------

        //  ▼ 도착 시간, 주소, 주행거리 ------------------------------------------------------------
        String arrTime, arrAddress, arrDistance;
        // A record with jaltetra shows a dash plus the distance unit, because that branch reads no
        // odometer. A custom-only record shows its finish odometer, not the distance driven.
        if (hasBradeLor()) {
            arrTime  = formatDateTime(mergedJaltetra.jaltetra.drvFinishTime);
            arrAddress = formatAddress(mergedJaltetra.jaltetra.drvAddress, false);
            arrDistance = "- " + UnitConverter.getDistanceUnit(context);
            // - Km
        } else {
            arrTime  = formatDateTime(mergedJaltetra.custom_jaltetra.drvFinishTime);
            arrAddress = formatAddress(mergedJaltetra.custom_jaltetra.drvAddress, false);
            arrDistance = formatDistance(mergedJaltetra.custom_jaltetra.drvFinishOdometer);
        }

        TextView tv_detJaltetra_arrTime = rootView.findViewById(R.id.tv_detJaltetra_arrTime);
        TextView tv_detJaltetra_arrAddress = rootView.findViewById(R.id.tv_detJaltetra_arrAddress);
        TextView tv_detJaltetra_arrMileage = rootView.findViewById(R.id.tv_detJaltetra_arrMileage);

        TextView[] arrivalViews = {tv_detJaltetra_arrTime, tv_detJaltetra_arrAddress, tv_detJaltetra_arrMileage};
        arrivalViews[0].setText(arrTime);
        arrivalViews[1].setText(arrAddress);
        arrivalViews[2].setText(arrDistance);
        //  ▲ 도착 시간, 주소, 주행거리 ------------------------------------------------------------

        //  ▼ 출발 시간, 주소, 주행거리 ------------------------------------------------------------
        String depTime, depAddress, depDistance;
        // Mirrors the arrival block. The departure placeholder is selected by passing true to
        // formatAddress, and a custom-only record shows its start odometer.
        if (hasBradeLor()) {
            depTime  = formatDateTime(mergedJaltetra.jaltetra.drvStartTime);
            depAddress = formatAddress(mergedJaltetra.jaltetra.drvStartAddress, true);
            depDistance = "- " + UnitConverter.getDistanceUnit(context);
        } else {
            depTime  = formatDateTime(mergedJaltetra.custom_jaltetra.drvStartTime);
            depAddress = formatAddress(mergedJaltetra.custom_jaltetra.drvStartAddress, true);
            depDistance = formatDistance(mergedJaltetra.custom_jaltetra.drvStartOdometer);
        }

        TextView tv_detJaltetra_depTime = rootView.findViewById(R.id.tv_detJaltetra_depTime);
        TextView tv_detJaltetra_depAddress = rootView.findViewById(R.id.tv_detJaltetra_depAddress);
        TextView tv_detJaltetra_depMileage = rootView.findViewById(R.id.tv_detJaltetra_depMileage);

        TextView[] departureViews = {tv_detJaltetra_depTime, tv_detJaltetra_depAddress, tv_detJaltetra_depMileage};
        departureViews[0].setText(depTime);
        departureViews[1].setText(depAddress);
        departureViews[2].setText(depDistance);
        //  ▲ 출발 시간, 주소, 주행거리 ------------------------------------------------------------

        //  ▼ 주행 시간, 거리 ----------------------------------------------------------------------
        TextView tv_detJaltetra_drvTime = rootView.findViewById(R.id.tv_detJaltetra_drvTime);
        TextView tv_detJaltetra_drvDistance = rootView.findViewById(R.id.tv_detJaltetra_drvDistance);

        String drvTime;
        String drvDistance;
        if (hasBradeLor()) {
            // Duration is computed by DateUtil.getDrvTime from the start and finish strings of the
            // same record that supplies the distance.
            drvTime      = new DateUtil().getDrvTime(context, mergedJaltetra.jaltetra.drvStartTime, mergedJaltetra.jaltetra.drvFinishTime);
            drvDistance  = formatDistance(mergedJaltetra.jaltetra.drvDistance);
        } else {
            drvTime      = new DateUtil().getDrvTime(context, mergedJaltetra.custom_jaltetra.drvStartTime, mergedJaltetra.custom_jaltetra.drvFinishTime);
            drvDistance  = formatDistance(mergedJaltetra.custom_jaltetra.drvDistance);
        }

        tv_detJaltetra_drvTime.setText(drvTime);
        tv_detJaltetra_drvDistance.setText(drvDistance);
        //  ▲ 주행 시간, 거리 ----------------------------------------------------------------------

        //  ▼ 주행 점수 ----------------------------------------------------------------------------
        TextView tv_detJaltetra_safeScore = rootView.findViewById(R.id.tv_detJaltetra_safeScore);
        TextView tv_detJaltetra_ecoScore = rootView.findViewById(R.id.tv_detJaltetra_ecoScore);

        String safeScore;
        String ecoScore;

        if (hasBradeLor()) {
            // The int cast truncates, so a score of 87.9 shows as "87" followed by the point
            // label.
            safeScore = String.valueOf((int)mergedJaltetra.jaltetra.drvSafeInScore) + " " + context.getResources().getString(R.string.basic_point);
            ecoScore  = String.valueOf((int)mergedJaltetra.jaltetra.drvEcoScore) + " " + context.getResources().getString(R.string.basic_point);
        } else {
            safeScore = String.valueOf((int)mergedJaltetra.custom_jaltetra.drvSafeInScore) + " " + context.getResources().getString(R.string.basic_point);
            ecoScore  = String.valueOf((int)mergedJaltetra.custom_jaltetra.drvEcoScore) + " " + context.getResources().getString(R.string.basic_point);
        }

        tv_detJaltetra_safeScore.setText(safeScore);
        tv_detJaltetra_ecoScore.setText(ecoScore);
        //  ▲ 주행 점수 ----------------------------------------------------------------------------

        //  ▼ 연비 / 연료소모량 / 주행비용 ----------------------------------------------------------
        TextView tv_detJaltetra_fuelEconomy = rootView.findViewById(R.id.tv_detJaltetra_fuelEconomy);
        TextView tv_detJaltetra_fuelConsumed = rootView.findViewById(R.id.tv_detJaltetra_fuelConsumed);
        TextView tv_detJaltetra_fuelCostTitle = rootView.findViewById(R.id.tv_detJaltetra_fuelCostTitle);
        TextView tv_detJaltetra_fuelCost = rootView.findViewById(R.id.tv_detJaltetra_fuelCost);

        String fuelEconomy;
        String fuelConsumed;
        String fuelCost;

        if (hasBradeLor()) {
            // The fuel correction multiplies the economy but divides the consumption and the cost.
            // With a correction of 1.1, a ratio of 12 becomes 13.2 and a fuel use of 5 becomes
            // about 4.545, both before unit conversion and two-decimal formatting.
            fuelEconomy  = String.format("%.2f", UnitConverter.getLiquidAndDistance(context, mergedJaltetra.jaltetra.drvAvrFuelRatio * AppSettings.getFuelCorrection(context))) + " " + UnitConverter.getLiquidAndDistanceUnit(context);
            fuelConsumed = String.format("%.2f", UnitConverter.getLiquid(context, mergedJaltetra.jaltetra.drvFuelUse / AppSettings.getFuelCorrection(context))) + " " + UnitConverter.getLiquidUnit(context);
            fuelCost     = formatCost(mergedJaltetra.jaltetra.drvFuelCost / AppSettings.getFuelCorrection((context)));
        } else {
            fuelEconomy  = String.format("%.2f", UnitConverter.getLiquidAndDistance(context, mergedJaltetra.custom_jaltetra.drvAvrFuelRatio * AppSettings.getFuelCorrection(context))) + " " + UnitConverter.getLiquidAndDistanceUnit(context);
            fuelConsumed = String.format("%.2f", UnitConverter.getLiquid(context, mergedJaltetra.custom_jaltetra.drvFuelUse / AppSettings.getFuelCorrection(context))) + " " + UnitConverter.getLiquidUnit(context);
            fuelCost     = formatCost(mergedJaltetra.custom_jaltetra.drvFuelCost / AppSettings.getFuelCorrection((context)));
        }

        // 주행 비용 단위/타이틀 표시
        String currencyTitle = tv_detJaltetra_fuelCostTitle.getText().toString();
        // Decides whether the cost title gets a unit suffix. For Korean, "2" adds none. For any
        // other language, "0" adds none. In both cases "1" adds the suffix only when the unit is
        // non-empty, and every other value always adds it. For example, a non-Korean setting "3"
        // with unit "$" yields title + " ($)".
        String setCurrency = AppSettings.getCurrency(getContext());
        String currencyUnit = UnitConverter.getCurrencyUnit(context);
        if (AppSettings.isKorean(context)) {
            if (setCurrency.equals("2") || setCurrency.equals("1")) {
                if (setCurrency.equals("1") && !currencyUnit.equals("")) {
                    currencyTitle = currencyTitle + " (" + currencyUnit + ")";
                }
            } else {
                currencyTitle = currencyTitle + " (" + currencyUnit + ")";
            }
        } else {
            if (setCurrency.equals("0") || setCurrency.equals("1")) {
                if (setCurrency.equals("1") && !currencyUnit.equals("")) {
                    currencyTitle = currencyTitle + " (" + currencyUnit + ")";
                }
            } else {
                currencyTitle = currencyTitle + " (" + currencyUnit + ")";
            }
        }
        tv_detJaltetra_fuelCostTitle.setText(currencyTitle);

        tv_detJaltetra_fuelEconomy.setText(fuelEconomy);
        tv_detJaltetra_fuelConsumed.setText(fuelConsumed);
        tv_detJaltetra_fuelCost.setText(fuelCost);
        //  ▲ 연비 / 연료소모량 / 주행비용 ----------------------------------------------------------

        //  ▼ 급감속 / 급가속 / 과속주행 ------------------------------------------------------------
        TextView tv_detJaltetra_rapidDecel = rootView.findViewById(R.id.tv_detJaltetra_rapidDecel);
        TextView tv_detJaltetra_rapidAccel = rootView.findViewById(R.id.tv_detJaltetra_rapidAccel);
        TextView tv_detJaltetra_speeding = rootView.findViewById(R.id.tv_detJaltetra_speeding);

        // A record with jaltetra uses that record's events. A custom-only record gathers events from
        // every jaltetra sharing its drvCustomID, so an empty lookup shows all counts as 0.
        ArrayList<DrivingEvent> eventArrayList = new ArrayList<>();
        // drvrec이 있는 주행기록
        if (hasBradeLor()) {
            // Events are looked up by the record's userSN and drvValue.
            eventArrayList = new EventManager().getEventArrayList(mergedJaltetra.jaltetra.userSN, mergedJaltetra.jaltetra.drvValue);
        }
        // custom_drvrec만 있는 주행기록
        else {
            // Every jaltetra linked by drvCustomID adds its events, so a custom record that spans
            // several drives shows their combined counts.
            ArrayList<BradeLor> jaltetraList = new BradeLorHelper().getJaltetraWithDrvCustomID(mergedJaltetra.custom_jaltetra.drvCustomID);
            for (BradeLor jaltetra : jaltetraList) {
                eventArrayList.addAll(new EventManager().getEventArrayList(jaltetra.userSN, jaltetra.drvValue));
            }
        }
        // Replaces the field so that the replay and event-statistics taps receive the same list
        // that the counts below are computed from.
        events = eventArrayList;
        // 이벤트 횟수를 누르면 이 주행의 이벤트 통계 화면으로 이동
        rootView.findViewById(R.id.ll_detJaltetra_event).setOnClickListener(v -> {
            // The static fields of EventDetailFragment must be set before the new instance is
            // shown, because the target reads them rather than receiving arguments. The first
            // eight characters of each time string must be digits, or parseInt throws.
            // clickJaltetra is null for a custom-only record.
            String finishTime = hasBradeLor() ? mergedJaltetra.jaltetra.drvFinishTime : mergedJaltetra.custom_jaltetra.drvFinishTime;
            String startTime = hasBradeLor() ? mergedJaltetra.jaltetra.drvStartTime : mergedJaltetra.custom_jaltetra.drvStartTime;
            EventDetailFragment.events = events;
            EventDetailFragment.FLAG = EventDetailFragment.REC;
            EventDetailFragment.clickJaltetra = mergedJaltetra.jaltetra;
            EventDetailFragment.period = new ArrayList<>(Arrays.asList(Integer.parseInt(startTime.substring(0, 8)), Integer.parseInt(finishTime.substring(0, 8))));
            ((MainActivity) getActivity()).mainChangeMenu(new EventDetailFragment());
        });

        int counterEvent3 = 0;
        int counterEvent2 = 0;
        int counterEvent12 = 0;

        // Codes containing "Raw" are skipped. Each remaining event is counted at most once, under
        // the first match in the order 03, 02, 12, so a code containing both "EventCode03" and
        // "EventCode12" counts only toward counterEvent3.
        for (DrivingEvent e : eventArrayList) {
            if (!e.eventCode.contains("Raw")) {
                if (e.eventCode.contains("EventCode03")) {
                    counterEvent3 = counterEvent3 + 1;
                } else if (e.eventCode.contains("EventCode02")) {
                    counterEvent2 = counterEvent2 + 1;
                } else if (e.eventCode.contains("EventCode12")) {
                    counterEvent12 = counterEvent12 + 1;
                }
            }
        }

        String unit = context.getResources().getString(R.string.basic_times);
        // counterEvent3 fills the rapid-deceleration view, counterEvent2 the rapid-acceleration
        // view, and counterEvent12 the speeding view.
        tv_detJaltetra_rapidDecel.setText(counterEvent3 + " " + unit);
        tv_detJaltetra_rapidAccel.setText(counterEvent2 + " " + unit);
        tv_detJaltetra_speeding.setText(counterEvent12 + " " + unit);
        //  ▲ 급감속 / 급가속 / 과속주행 ------------------------------------------------------------

        //  ▼ 평균속도 / 최대속도 / 평균 RPM / 최대 RPM --------------------------------------------
        TextView tv_detJaltetra_avrSpeed = rootView.findViewById(R.id.tv_detJaltetra_avrSpeed);
        TextView tv_detJaltetra_maxSpeed = rootView.findViewById(R.id.tv_detJaltetra_maxSpeed);
        TextView tv_detJaltetra_avrRpm = rootView.findViewById(R.id.tv_detJaltetra_avrRpm);
        TextView tv_detJaltetra_maxRpm = rootView.findViewById(R.id.tv_detJaltetra_maxRpm);
        TextView tv_detJaltetra_maxCoolant = rootView.findViewById(R.id.tv_detJaltetra_maxCoolant);

        // Keeps up to two decimals with no grouping, so 63.456 becomes "63.46" and 60.0 becomes
        // "60".
        NumberFormat numberFormat = new DecimalFormat("#.##");
        // 경로 데이터(GPS, OBD)를 검색해서 최대값 갱신
        if (routePoints != null) {
            for (SrcRecord gpsObdVo : routePoints) {
                if (maxSpeed < gpsObdVo.srcSpeed) {
                    maxSpeed = gpsObdVo.srcSpeed;
                }
                if (maxRpm < gpsObdVo.srcRPM) {
                    maxRpm = gpsObdVo.srcRPM;
                }
                if (maxCoolantTemp < gpsObdVo.srcEngineCoolantTemp) {
                    maxCoolantTemp = gpsObdVo.srcEngineCoolantTemp;
                }
            }
        }
        // drvrec이 있는 경우 -> jaltetra 값 사용
        if (mergedJaltetra.jaltetra != null) {
            // Averages come from the stored record, with jaltetra first. The maxima come from the
            // route scan above, so with null routePoints they show 0 after conversion.
            tv_detJaltetra_avrSpeed.setText(numberFormat.format(UnitConverter.getSpeed(context, mergedJaltetra.jaltetra.drvAvrSpeed)) + " " + UnitConverter.getSpeedUnit(context));
            tv_detJaltetra_avrRpm.setText((int)mergedJaltetra.jaltetra.drvAvrRpm + " RPM");
        }
        // 없는 경우 -> custom_jaltetra 값 사용
        else if (mergedJaltetra.custom_jaltetra != null) {
            tv_detJaltetra_avrSpeed.setText(numberFormat.format(UnitConverter.getSpeed(context, mergedJaltetra.custom_jaltetra.drvAvrSpeed)) + " " + UnitConverter.getSpeedUnit(context));
            tv_detJaltetra_avrRpm.setText((int)mergedJaltetra.custom_jaltetra.drvAvrRpm + " RPM");
        }
        tv_detJaltetra_maxSpeed.setText(numberFormat.format(UnitConverter.getSpeed(context, maxSpeed)) + " " + UnitConverter.getSpeedUnit(context));
        // The int cast truncates, so a maximum RPM of 3120.7 shows as "3120 RPM".
        tv_detJaltetra_maxRpm.setText((int)maxRpm + " RPM");

        tv_detJaltetra_maxCoolant.setText(numberFormat.format(UnitConverter.getTemp(context, maxCoolantTemp)) + " " + UnitConverter.getTempUnit(context));

        //  ▲ 평균속도 / 최대속도 / 평균 RPM / 최대 RPM --------------------------------------------

        return rootView;
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Stored in the field, but the rest of this method draws through the googleMap parameter.
        map = googleMap;
        // The map is a static preview with gestures off. Taps reach cl_detJaltetra_map's listener
        // instead.
        map.getUiSettings().setAllGesturesEnabled(false);

        // 카메라 맞춤 상태 초기화
        isCameraFitted = false;
        // Camera fitting waits for the map-loaded callback rather than running here, and the flag
        // guard stops a second fit for the same ready map.
        googleMap.setOnMapLoadedCallback(() -> {
            try {
                if (!isCameraFitted) moveCameraToRoute(googleMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //  ▼ 경로 출력 -------------------------------------------------------------------------
        if (routePoints != null) {
            // Blue, 15 px wide, with round caps at both ends.
            PolylineOptions options = new PolylineOptions(); //객체생성
            options.color(context.getResources().getColor(R.color.clr_00b3ff, null)); //색설정
            options.width(15);

            // 선의 둥근 모양 설정
            RoundCap roundCap = new RoundCap();
            options.startCap(roundCap);
            options.endCap(roundCap);

            // The first valid point only seeds previousLatLng. Each later valid point adds a
            // segment from the previous point, and the first such segment places the departure
            // marker at its start. For points A, B, C the polyline receives A, B, B, C, with the
            // departure marker at A and the arrival marker at C. A single valid point yields no
            // markers and an empty polyline.
            boolean isFirstData = false;
            boolean isFirstMarkerAdded = false;
            LatLng previousLatLng = null;
            SrcRecord lastRecord = null;

            // 경로 포인트 처리
            for (int i = 0; i < routePoints.size(); i++) {
                SrcRecord srcRecord = routePoints.get(i);

                // 위도나 경도가 0인 포인트는 제외
                if (srcRecord.srcLatitude != 0 && srcRecord.srcLongitude != 0) {
                    if (!isFirstData) {
                        isFirstData = true;
                        previousLatLng = new LatLng(srcRecord.srcLatitude, srcRecord.srcLongitude);
                    } else if (previousLatLng != null) {
                        LatLng currentLatLng = new LatLng(srcRecord.srcLatitude, srcRecord.srcLongitude);
                        options.add(previousLatLng, currentLatLng);

                        if (!isFirstMarkerAdded) {
                            IconGenerator kakao = new IconGenerator(context);
                            kakao.setBackground(context.getResources().getDrawable(R.drawable.ic_marker_dep, null));
                            kakao.setTextAppearance(R.style.makerTextAppearance);
                            // Each marker icon is a bitmap rendered from a localized label drawn
                            // over the departure or arrival background drawable.
                            googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(kakao.makeIcon(context.getResources().getString(R.string.driving_replay_marker_depart))))
                                    .position(previousLatLng));

                            isFirstMarkerAdded = true;
                        }
                        previousLatLng = currentLatLng; // 이전 포인트 갱신
                        lastRecord = srcRecord; // 마지막 포인트 갱신
                    } else {
                        // 첫 포인트 초기화
                        previousLatLng = new LatLng(srcRecord.srcLatitude, srcRecord.srcLongitude);
                    }
                }
            }
            // 마지막 좌표 처리를 위한 로직
            if (lastRecord != null) {
                // lastRecord is set only when a segment is added, so the arrival marker needs at
                // least two valid points, matching the departure marker.
                IconGenerator kakao = new IconGenerator(context);
                kakao.setBackground(context.getResources().getDrawable(R.drawable.ic_marker_arr, null));
                kakao.setTextAppearance(R.style.makerTextAppearance);
                googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(kakao.makeIcon(context.getResources().getString(R.string.driving_replay_marker_arrive))))
                        .position(new LatLng(lastRecord.srcLatitude, lastRecord.srcLongitude)));
            }
            // The polyline is added even when it holds no vertices. Loading then ends with message
            // 2, and the empty-state message is applied.
            googleMap.addPolyline(options);
        }
        // 로딩 종료
        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
        //  ▲ 경로 출력 ---------------------------------------------------------------------------
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page as current in MainPageHelper, but only while AppConstants allows
        // onResume handling.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.DetJaltetraFragment.ordinal(), "DetJaltetraFragment");
        }
    }

    @Override
    public void onDestroyView() {
        // The MapView is paused and destroyed before super.onDestroyView(), while rootView still
        // holds it.
        if (rootView != null) {
            MapView mapView = rootView.findViewById(R.id.mv_detJaltetra);
            if (mapView != null) {
                mapView.onPause();
                mapView.onDestroy();
            }
        }
        super.onDestroyView();
    }

    /**
     * jaltetra takes priority. When it is null, callers read custom_jaltetra without a null check, so
     * one of the two must be set.
     */
    public final boolean hasBradeLor() {
        return mergedJaltetra.jaltetra != null;
    }
}
