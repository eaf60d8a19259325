/*
 * Shows one bottom-sheet dialog whose content depends on a Mode chosen at construction: a month
 * list, a legend grid of chart data items, a calendar, a time picker, a menu of MenuItemView rows,
 * a contact category list, or a map for picking a location. onCreateView inflates one shared
 * layout, then three switches on mode pick the header, reveal one content view and wire it up.
 * Results go back through listener objects that receive this sheet, and through the target
 * fragment, whose public fields are read directly. Map mode adds location updates and reverse
 * geocoding and forwards lifecycle calls to the MapView. The navigation-bar colour is swapped
 * while the sheet shows and is restored in dismiss.
 */
package app.calendar;

import app.config.ThemeUtils;
import app.core2.DateUtil;
import app.config.ToastUtils;
import app.valritix.ui.ValriTixFragment;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.jaltetra.replay.ReplayGraphFragment;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class ReplayBottomSheet extends BottomSheetDialogFragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    /**
     * The mode is read in onCreateView, in onConfigurationChanged and in the MapView lifecycle
     * hooks, so it has to be set before the sheet is shown.
     */
    public enum Mode {
        PERIOD      // 월 선택
        , LEGEND    // 범례 설정
        , CALENDAR  // 달력
        , TIME_PICKER  // 시간 선택
        , MENU      // 메뉴 선택
        , CONTACT_US// 문의하기
        , MAP // 지도
    }
    public Mode mode; // 뷰 모드
    /**
     * Must be set by addMenu before a MENU sheet is shown, because onCreateView iterates over it.
     */
    public ArrayList<MenuItemView> menuItems;

    /**
     * Set in onMapReady; updateAddress reads its projection, so it can only be used after the map
     * is ready.
     */
    public GoogleMap googleMap;
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public LocationUpdateCallback locationCallback;
    public LatLng currentLatLng;

    public View clickRenvaTiaItemView; // 클릭한 아이템뷰
    /**
     * Static so the date survives the dismiss-and-recreate in onConfigurationChanged. Each
     * CALENDAR sheet resets and reassigns it when its view is created, so it holds the most recent
     * calendar sheet's day.
     */
    public static CalendarDay selectedDay; // 선택한 날짜

    /**
     * Label resources for the LEGEND grid. An entry's index, written as a decimal string, is the
     * key kept in items and in each legend TextView's tag. buildLegend shows length / 3 rows of
     * three, so these 21 entries give 7 rows; the length must stay a multiple of 3 for every entry
     * to appear.
     */
    public Integer[] dataLabelIds = {
            R.string.data_speed, R.string.data_rpm, R.string.data_aps,
            R.string.data_tps, R.string.data_rps, R.string.data_maf,
            R.string.data_engineLoad, R.string.data_batteryVoltage, R.string.data_hybrid,
            R.string.data_fuelLevel, R.string.data_engineTorque, R.string.data_intakePress,
            R.string.data_engineCoolantTemp, R.string.data_engineOilTemp, R.string.data_dpf,
            R.string.data_dpfTemp, R.string.data_intakeTemp, R.string.data_egt1Temp,
            R.string.data_egt2Temp, R.string.data_barometricTemp, R.string.data_barometricPress,
    };

    /**
     * All three at zero means no date has been chosen yet, and CALENDAR setup then falls back to
     * the current time.
     */
    public int year, month, day; // 달력
    /**
     * Seeded from the picker's initial time during TIME_PICKER setup.
     */
    public int hour, minute; // 시간

    /**
     * Its meaning depends on mode: the month strings for PERIOD, the list given to CategoryAdapter
     * for CONTACT_US, and for LEGEND the selected dataLabelIds positions as decimal strings.
     */
    public ArrayList<String> items;
    /**
     * Several modes cast this without a check. updateReplayLegend needs a ReplayGraphFragment, and
     * MAP needs a CustomJaltetraFragment.
     */
    public Fragment targetFragment;

    /**
     * Captured in onCreateView before the colour is replaced, and put back by dismiss.
     */
    public int originalNavBarColor;

    public String menuTitle;
    /**
     * Seeded from the stored trip in onMapReady, then overwritten with the camera centre by each
     * updateAddress call.
     */
    public double latitude;
    public double longitude;
    /**
     * Set to true only when onMapReady moved the camera to a stored non-zero position.
     */
    public boolean hasLocation;

    public View rootView;
    public LinearLayout container;
    public TextView title;
    public TextView subTitle;
    public ImageView closeButton;
    public TextView cancelButton;
    public TextView doneButton;
    public ImageView centerCloseButton;
    public RecyclerView recyclerView;
    public LinearLayout legendLayout;
    public ArrayList<TextView> legendViews;
    public MaterialCalendarView calendarView;
    public TimePicker timePicker;
    public LinearLayout menuLayout;
    public ConstraintLayout mapLayout;
    public MapView mapView;
    public ImageView mapMarker;
    public TextView addressText;
    public TextView confirmButton;

    /**
     * The framework needs a public no-argument constructor to re-create fragments; with it, mode
     * and targetFragment stay null.
     */
    public ReplayBottomSheet() {}

    /**
     * Call this before showing a MENU sheet. The rows are copied into a new list, and the title
     * appears in the header.
     */
    public void addMenu(String menuTitle, MenuItemView... menu) {
        this.menuTitle = menuTitle;
        this.menuItems = new ArrayList<>(Arrays.asList(menu));
    }

    /**
     * Counterpart of showDateError. It stores the chosen day and re-enables the done button with
     * the accent colour, touch feedback and a fresh click listener. It must run after
     * onCreateView, because it uses doneButton.
     */
    public final void bindSelectedDate(CalendarDay date) {
        year = date.getYear();
        month = date.getMonth();
        day = date.getDay();
        doneButton.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
        DataSetItemMapper.setTouchListenerView(doneButton);
        doneButton.setOnClickListener(new DateClickListener(this, 3));
    }

    /**
     * Toggles the map confirm button. The background shows the state, and when disabled the click
     * listener is removed so taps do nothing.
     */
    public final void setDoneEnabled(boolean enabled) {
        int drawable = enabled ? R.drawable.bg_activated_round_btn : R.drawable.bg_inactivated_round_btn;
        confirmButton.setBackgroundResource(drawable);

        confirmButton.setOnClickListener(enabled ? new DialogClickListener(this, 1) : null);
    }

    /**
     * Restores the navigation-bar colour captured in onCreateView once the dialog is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ThemeUtils.setOriginNavBarColor(originalNavBarColor);
    }

    /**
     * Clears the selection, greys the done button and drops its touch and click listeners, so no
     * date can be confirmed until bindSelectedDate runs again. The flag chooses which of two error
     * toasts is shown.
     */
    public final void showDateError(boolean isValriTix) {
        //init
        calendarView.clearSelection();
        doneButton.setTextColor(getContext().getResources().getColor(R.color.clr_c7c7c7_7f7992, null));
        doneButton.setOnTouchListener(null);
        doneButton.setOnClickListener(null);
        if (isValriTix) {
            ToastUtils.normal(getContext(), getString(R.string.popup_err_msg_earlier_dep));
        } else {
            ToastUtils.normal(getContext(), getString(R.string.popup_err_msg_earlier_start));
        }
    }

    /**
     * Joins items into one comma-separated string, saves it as the replay legend setting, rebuilds
     * the grid and refreshes the target chart.
     */
    public final void updateReplayLegend() {
        Context context = getContext();
        String apply = "";

        for (int i = 0; i < items.size(); i++) {
            apply = CommonUtils.appendTwoAndBuild(DataSetItemMapper.newStringBuilder(apply), items.get(i), ",");
        }

        // Drops a single trailing comma. An empty items list leaves apply empty, and an empty
        // string is saved.
        if (apply.length() > 0 && apply.charAt(apply.length() - 1) == ',') {
            apply = apply.substring(0, apply.length() - 1);
        }

        AppSettings.setReplayLegend(context, apply);
        buildLegend();

        // setData must run before notifyDataSetChanged and invalidate, so the chart redraws with
        // the new selection.
        ReplayGraphFragment graphFragment = (ReplayGraphFragment) targetFragment;
        graphFragment.setData();
        graphFragment.line_chart.notifyDataSetChanged();
        graphFragment.line_chart.invalidate();
    }

    /** Calendar title: the shown month in the DateFormatter_02 pattern. */
    public final CharSequence formatMonthTitle(CalendarDay day) {
        // Rebuilds the day as an eight-digit string: the year is padded to four digits and the
        // month and day to two. DateUtil turns that string into a Calendar, and the resource
        // pattern formats its time.
        return new SimpleDateFormat(getContext().getResources().getString(R.string.DateFormatter_02))
                .format(new DateUtil().convertDateStringToCalendar(String.format("%04d", day.getYear())
                        + String.format("%02d", day.getMonth()) + String.format("%02d", day.getDay())).getTime());
    }

    /**
     * items stays null with this form, so it suits only modes that don't read items: CALENDAR,
     * TIME_PICKER, MENU and MAP.
     */
    public ReplayBottomSheet(Fragment targetFragment, Mode mode) {
        this.targetFragment = targetFragment;
        this.mode = mode;
    }

    /**
     * Used by the list modes PERIOD, CONTACT_US and LEGEND. The caller's list is stored, not
     * copied, and updateReplayLegend reads it directly.
     */
    public ReplayBottomSheet(ArrayList<String> jaltetraMonthList, Fragment targetFragment, Mode mode) {
        this.items = jaltetraMonthList;
        this.targetFragment = targetFragment;
        this.mode = mode;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A CALENDAR sheet is replaced rather than updated: it dismisses itself and shows a new
        // instance under the same tag, seeded from the static selectedDay so the chosen day
        // carries over. selectedDay is non-null once this sheet's view has been created.
        if (mode == Mode.CALENDAR) {
            dismiss();

            // The new sheet keeps these values in its CALENDAR setup only when the target fragment
            // gives no earlier date.
            ReplayBottomSheet calendarDialog = new ReplayBottomSheet(targetFragment, Mode.CALENDAR);
            calendarDialog.year = selectedDay.getYear();
            calendarDialog.month = selectedDay.getMonth();
            calendarDialog.day = selectedDay.getDay();
            calendarDialog.show(getParentFragmentManager(), getTag());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        // Back presses no longer cancel the sheet. Together with the outside-touch and drag
        // settings below, none of the dialog's built-in ways of closing remain.
        setCancelable(false);

        this.container = rootView.findViewById(R.id.ll_btmSh);
        this.title = rootView.findViewById(R.id.tv_btmSh_title);
        this.subTitle = rootView.findViewById(R.id.tv_btmSh_subTitle);
        closeButton = rootView.findViewById(R.id.iv_btmSh_close);
        cancelButton = rootView.findViewById(R.id.tv_btmSh_cancel);
        doneButton = rootView.findViewById(R.id.tv_btmSh_done);
        TextView centerTitle = rootView.findViewById(R.id.tv_btmSh_centerTitle);
        centerCloseButton = rootView.findViewById(R.id.iv_btmSh_centerClose);
        recyclerView = rootView.findViewById(R.id.rv_btmSh);
        legendLayout = rootView.findViewById(R.id.ll_btmSh_legend);
        calendarView = rootView.findViewById(R.id.mcv_btmSh);
        timePicker = rootView.findViewById(R.id.tp_btmSh_timePicker);
        menuLayout = rootView.findViewById(R.id.ll_btmSh_menu);
        mapLayout = rootView.findViewById(R.id.cl_btmSh_map);
        mapView = rootView.findViewById(R.id.mv_btmSh_map);
        mapMarker = rootView.findViewById(R.id.iv_btmSh_map_marker);
        addressText = rootView.findViewById(R.id.tv_btmSh_map_address);
        confirmButton = rootView.findViewById(R.id.tv_btmSh_map_confirm);

        // Default listeners for the header controls. MENU, CALENDAR and TIME_PICKER replace some
        // of them later in this method, and the later assignment wins.
        closeButton.setOnClickListener(new DialogClickListener(this, 2));
        centerCloseButton.setOnClickListener(new DateClickListener(this, 2));

        DataSetItemMapper.setTouchListenerView(cancelButton);
        cancelButton.setOnClickListener(new DialogClickListener(this, 3));

        ((BottomSheetDialog)getDialog()).getBehavior().setDraggable(false);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnShowListener(new DialogShowListener(this));

        // First switch picks the header bar: a title with done and cancel for CALENDAR and
        // TIME_PICKER, a title with close for the list and menu modes, and a centred title with
        // close for MAP.
        switch (mode) {
            case CALENDAR:
            case TIME_PICKER:
                rootView.findViewById(R.id.cl_titleWithDone).setVisibility(View.VISIBLE);
                break;
            case PERIOD:
            case LEGEND:
            case MENU:
            case CONTACT_US:
                rootView.findViewById(R.id.cl_titleWithClose).setVisibility(View.VISIBLE);
                break;
            case MAP:
                rootView.findViewById(R.id.cl_centerTitleWithClose).setVisibility(View.VISIBLE);
                break;
        }

        // Second switch reveals the content view for the mode. The other views keep the visibility
        // they have in the inflated layout.
        switch (mode) {
            case PERIOD:
            case CONTACT_US:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case LEGEND:
                legendLayout.setVisibility(View.VISIBLE);
                break;
            case MENU:
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case CALENDAR:
                calendarView.setVisibility(View.VISIBLE);
                break;
            case TIME_PICKER:
                timePicker.setVisibility(View.VISIBLE);
                break;
            case MAP:
                mapLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Third switch fills in and wires up the revealed view.
        switch (mode) {
            case PERIOD: {
                /* 기간 */
                title.setText(R.string.drvStyle_choose_month);

                @SuppressWarnings("unchecked")
                ArrayList<String> newItemList = (ArrayList<String>) items.clone();
                Collections.reverse(newItemList);
                ChartData dataAdapter = new ChartData(getContext(), getDialog(), newItemList, targetFragment);

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(dataAdapter);
                break;
            }
            case LEGEND: {
                /* 범례 */
                buildLegend();
                break;
            }
            case MENU: {
                /* 메뉴 */
                title.setText(menuTitle);
                // Each row is added directly. A view can have only one parent, so the same
                // MenuItemView instances cannot be attached to a second sheet while they are still
                // here.
                for (int i = 0; i < menuItems.size(); i++) {
                    MenuItemView item = menuItems.get(i);
                    menuLayout.addView(item);
                }
                // MENU's close button uses a different listener code from the default set earlier;
                // DialogClickListener interprets the code.
                closeButton.setOnClickListener(new DialogClickListener(this, 0));
                break;
            }
            case CONTACT_US: {
                /* 문의하기 */
                title.setText(R.string.contactus_category_title);

                CategoryAdapter adapter = new CategoryAdapter(getContext(), getDialog(), items, targetFragment);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
                break;
            }
            case CALENDAR: {
                /* 달력 */
                selectedDay = null;
                // The starting day comes, in order, from the target fragment, then from year,
                // month and day if already set, then from the current time. Whichever source is
                // used must begin with yyyyMMdd digits.
                String beforeDate = null;
                if (targetFragment instanceof CustomJaltetraFragment) {
                    CustomJaltetraFragment jalteTraFragment = (CustomJaltetraFragment) targetFragment;
                    TextView dateText;
                    String date;
                    // depInfoFlag selects whether the departure or the arrival date is being
                    // edited.
                    if (jalteTraFragment.depInfoFlag) {
                        dateText = jalteTraFragment.tv_customJaltetra_depDate;
                        date = jalteTraFragment.strDepDate;
                    } else {
                        dateText = jalteTraFragment.tv_customJaltetra_arrDate;
                        date = jalteTraFragment.strArrDate;
                    }

                    beforeDate = dateText.getText().toString();
                    // When a date is stored, the label text is parsed with the date_all pattern
                    // and reformatted to yyyyMMdd. If parsing fails, the label text is kept as it
                    // is.
                    if (date != null) {
                        String date_all = getContext().getResources().getString(R.string.date_all);
                        SimpleDateFormat dateFormat = new SimpleDateFormat(date_all);

                        try {
                            Date tempDate = dateFormat.parse(beforeDate);
                            beforeDate = new SimpleDateFormat("yyyyMMdd").format(tempDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!jalteTraFragment.depInfoFlag) {
                        beforeDate = jalteTraFragment.strDepDate;
                    } else {
                        beforeDate = null;
                    }
                } else if (targetFragment instanceof ValriTixFragment) {
                    ValriTixFragment valriTixFragment = (ValriTixFragment) targetFragment;
                    // isStartDate selects the start or the finish date string.
                    beforeDate = valriTixFragment.isStartDate ? valriTixFragment.strStartDate : valriTixFragment.strFinishDate;
                }

                cancelButton.setOnClickListener(new DateClickListener(this, 4));
                if (beforeDate != null) {
                    // The slices assume yyyyMMdd: a string such as 12345678 gives year 1234, month
                    // 56 and day 78.
                    year = Integer.parseInt(beforeDate.substring(0, 4));
                    month = Integer.parseInt(beforeDate.substring(4, 6));
                    day = Integer.parseInt(beforeDate.substring(6, 8));
                } else if (year == 0 && month == 0 && day == 0) {
                    beforeDate = CommonUtils.getRealTimeString();
                    year = Integer.parseInt(beforeDate.substring(0, 4));
                    month = Integer.parseInt(beforeDate.substring(4, 6));
                    day = Integer.parseInt(beforeDate.substring(6, 8));
                }

                // The same day becomes the selection and the visible month, and it is stored in
                // the static field for onConfigurationChanged.
                selectedDay = CalendarDay.from(year, month, day);
                calendarView.setSelectedDate(selectedDay);
                calendarView.setCurrentDate(selectedDay);

                // In landscape the calendar fills the space but keeps a bottom margin of one
                // dialog title height.
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dialogTitleHeight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, margin);
                    calendarView.setLayoutParams(params);
                }

                // The done button starts enabled here; showDateError and bindSelectedDate toggle
                // it later.
                doneButton.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
                DataSetItemMapper.setTouchListenerView(doneButton);
                doneButton.setOnClickListener(new DateClickListener(this, 3));

                // Separate DateSelectListener instances handle day picks and month changes, and
                // formatMonthTitle supplies the month header.
                calendarView.setOnDateChangedListener(new DateSelectListener(this));
                calendarView.setTitleFormatter(this::formatMonthTitle);
                calendarView.setOnMonthChangedListener(new DateSelectListener(this));
                break;
            }
            case TIME_PICKER: {
                /* 시간 선택 */
                doneButton.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
                DataSetItemMapper.setTouchListenerView(doneButton);
                doneButton.setOnClickListener(new DateClickListener(this, 1));

                cancelButton.setOnClickListener(new DateClickListener(this, 0));
                timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
                // hour and minute start at the picker's initial time, so they hold a value even if
                // the time is never changed.
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
                break;
            }
            case MAP: {
                /* 지도 */
                MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                hasLocation = false;
                // The depInfoFlag of the required CustomJaltetraFragment target selects the
                // departure or arrival marker icon.
                CustomJaltetraFragment jalteTraFragment = (CustomJaltetraFragment) targetFragment;
                mapMarker.setImageResource(jalteTraFragment.depInfoFlag ? R.drawable.ic_dep : R.drawable.ic_arr);

                // The MapView must receive onCreate before getMapAsync. Its later lifecycle calls
                // are forwarded in onResume, onPause and onDestroy. The bundle passed here is the
                // dialog's own saved state.
                mapView.onCreate(getDialog().onSaveInstanceState());
                MapsInitializer.initialize(getContext());
                mapView.getMapAsync(this);
                break;
            }
        }

        // The current colour is saved before it changes, so dismiss can restore it.
        originalNavBarColor = ThemeUtils.originNavBarColor;
        ThemeUtils.setNavigationBarColor(R.color.clr_ffffff_20213e);

        return rootView;
    }

    /**
     * Rebuilds the grid from scratch on every call: existing views and legendViews are cleared,
     * then rows of three TextViews are created. The position pos = i * 3 + j indexes dataLabelIds,
     * so row i = 2, column j = 1 is pos 7, the battery voltage label. Its tag is "7", and it shows
     * as selected when items contains "7".
     */
    public final void buildLegend() {
        legendViews = new ArrayList<>();
        legendLayout.removeAllViews();

        this.title.setText(getContext().getResources().getString(R.string.driving_replay_select_data));

        String subTitle = getContext().getResources().getString(R.string.help_msg_data_5_count);
        this.subTitle.setVisibility(View.VISIBLE);
        this.subTitle.setText(subTitle);

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace);

        for (int i = 0; i < dataLabelIds.length / 3; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            // Every row after the first gets a top margin, and all rows share the height equally
            // through weight 1.
            if (i != 0) llParam.setMargins(0, margin, 0, 0);
            linearLayout.setLayoutParams(llParam);

            for (int j = 0; j < 3; j++) {
                int pos = i * 3 + j;
                String labelText = getContext().getResources().getString(dataLabelIds[pos]);

                TextView textView = new TextView(getContext());
                // The tag is the index as a string, the same format kept in items.
                textView.setTag(String.valueOf(pos));
                textView.setOnClickListener(new DialogClickListener(this, 4));

                // This one label is split onto two lines with tighter line spacing.
                if (labelText.equals("하이브리드 충전량")) {
                    textView.setLineSpacing(0, 0.8f);
                    labelText = "하이브리드\n충전량";
                }

                textView.setText(labelText);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setMaxLines(2);
                textView.setGravity(Gravity.CENTER);

                // Auto Size 설정
                if (AppSettings.isKorean(getContext())) {
                    // Korean uses a fixed size. Other languages auto-size uniformly from 1 px up
                    // to settingTextSize8, in 1 px steps.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.settingTextSize8));
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, getContext().getResources().getDimensionPixelSize(R.dimen.settingTextSize8), 1, TypedValue.COMPLEX_UNIT_PX);
                }

                textView.setPadding(0, margin, 0, margin);

                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // Only the middle cell gets start and end margins, which spaces the three
                // equal-weight cells apart.
                if (j == 1) {
                    textParam.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace));
                    textParam.setMarginEnd(getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace));
                }

                textView.setLayoutParams(textParam);
                // Selection state is read from items, so items must be non-null before a LEGEND
                // sheet builds its grid.
                if (items.contains(String.valueOf(pos))) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
                    textView.setBackgroundResource(R.drawable.bg_legend_select);
                } else {
                    textView.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
                    textView.setBackgroundResource(R.drawable.bg_legend_unselect);
                }

                legendViews.add(textView);
                linearLayout.addView(textView);
            }

            legendLayout.addView(linearLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent of this fragment's view is the bottom-sheet container. Forcing STATE_EXPANDED
        // shows the whole content instead of a peek height.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) requireView().getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // These callbacks drive the address lookup and the confirm button state.
        googleMap.setOnMapLoadedCallback(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);
        // Permission lint is suppressed, so location permission must already be granted; without
        // it, this call throws SecurityException.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        CustomJaltetraFragment jalteTraFragment = (CustomJaltetraFragment) targetFragment;
        // Departure uses the start coordinates and arrival the end ones. jaltetra is preferred, and
        // custom_jaltetra is used when jaltetra is null. Without mergedJaltetra, latitude and longitude
        // keep their previous values.
        if (CustomJaltetraFragment.mergedJaltetra != null) {
            if (CustomJaltetraFragment.mergedJaltetra.jaltetra != null) {
                if (jalteTraFragment.depInfoFlag) {
                    latitude = CustomJaltetraFragment.mergedJaltetra.jaltetra.drvStartLatitude;
                    longitude = CustomJaltetraFragment.mergedJaltetra.jaltetra.drvStartLongitude;
                } else {
                    latitude = CustomJaltetraFragment.mergedJaltetra.jaltetra.drvLatitude;
                    longitude = CustomJaltetraFragment.mergedJaltetra.jaltetra.drvLongitude;
                }
            } else {
                if (jalteTraFragment.depInfoFlag) {
                    latitude = CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvStartLatitude;
                    longitude = CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvStartLongitude;
                } else {
                    latitude = CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvLatitude;
                    longitude = CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvLongitude;
                }
            }
        }

        // Zero for both coordinates means no stored position. The camera then stays where it is,
        // and hasLocation stays false.
        if (latitude != 0.0 || longitude != 0.0) {
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
            hasLocation = true;
        }

        locationClient = LocationServices.getFusedLocationProviderClient(getContext());
        // Requests high-accuracy updates about every second, and never faster than every half
        // second, delivered on this thread's looper. onDestroy removes them.
        locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(500);
        locationCallback = new LocationUpdateCallback(this);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        // Looks up a child view of the MapView by fixed ids and casts it to ImageView. It then
        // swaps the image and re-anchors the view to the bottom of its RelativeLayout parent, at a
        // square fixed size with end and bottom margins.
        ImageView locationButton = (ImageView) ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        locationButton.setImageResource(R.drawable.ico_mylocation);

        int btnSize = getContext().getResources().getDimensionPixelSize(R.dimen.replayControlBtnWidth);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMargin);

        RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // The top rule is cleared first, because a RelativeLayout child aligned to both top and
        // bottom would stretch between them.
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonParam.setMargins(0, 0, margin, margin);
        buttonParam.height = btnSize;
        buttonParam.width = btnSize;
    }

    /**
     * Reverse-geocodes the centre of the visible region and shows the first address line. The
     * centre is written to latitude and longitude inside the call arguments, so those fields
     * follow every lookup, even one that then throws.
     */
    public final void updateAddress() {
        Geocoder geocoder = new Geocoder(getContext());

        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng latLng = bounds.getCenter();

        try {
            // Up to two results are requested, but only the first is shown. A null or empty result
            // leaves the previous text, and the confirm state, unchanged.
            List<Address> addressList = geocoder.getFromLocation(
                    latitude = latLng.latitude,
                    longitude = latLng.longitude,
                    2);

            if (addressList != null) {
                if (addressList.size() > 0) {
                    String address = addressList.get(0).getAddressLine(0);
                    // The fixed text is removed wherever it appears in the line.
                    addressText.setText(address.replace("대한민국", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            addressText.setText(R.string.msg_address_not_found);
            setDoneEnabled(false);
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Any camera movement disables confirm until onCameraIdle has looked up the new centre.
        setDoneEnabled(false);
    }

    @Override
    public void onCameraIdle() {
        updateAddress();

        // Confirm is enabled unless the lookup just showed the not-found message.
        if (!addressText.getText().toString().equals(getContext().getResources().getString(R.string.msg_address_not_found))) {
            setDoneEnabled(true);
        }
    }

    @Override
    public void onMapLoaded() {
        // Looks up the address for the initial camera position as soon as the map finishes
        // loading.
        updateAddress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only MAP mode calls onCreate on mapView, so the other lifecycle calls are limited to
        // that mode too.
        if (mode == Mode.MAP) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mode == Mode.MAP) {
            // locationClient stays null if the map never became ready, so updates are removed only
            // when they were requested.
            if (locationClient != null) locationClient.removeLocationUpdates(locationCallback);
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mode == Mode.MAP) {
            mapView.onResume();
        }
    }

    public void setClickRenvaTiaItem(View view) {
        this.clickRenvaTiaItemView = view;
    }
}
