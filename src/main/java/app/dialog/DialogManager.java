/*
 * Builds and shows the app's modal dialogs. The outer AlertDialog.Builder subclass keeps one
 * static PositiveNegativeDialog slot, currentDialog, so that permission prompts do not stack. It
 * also holds the instance methods that build the "not Infocar OBD" notice. Each nested
 * StyledDialog subclass follows the same pattern: the constructor stores caller data, onCreate (or
 * an initView it calls) looks up views by id and wires listeners, and changeOrientation or
 * changedOrientation re-runs that wiring after a layout change. Option setters such as setUrl,
 * setDelete or setChangeMsgColor only record flags, so they must be called before show; the flags
 * are read in initView or in an OnShowListener. Several dialogs also talk to app-wide static
 * state, such as PurProdFragment flags, MainActivity handlers and CarInfoManager's current car.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicSupport;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Parking.Alarm_Stream;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import io.reactivex.rxjava3.core.Single;


import app.core2.CarInfoManager;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.core2.AppConstants;
import app.core2.ConnectionManager;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.nav.FragmentPage;
import app.mivalin.UnitConverter;
import app.support.ContactUsFragment;
import app.support.FaqFragment;
import app.analytics.MainPageHelper;
import app.nav2.PurProdFragment;
import app.obd.user.UserInfo;
import app.config.StyledDialog;
import app.config.ConnectionState;
import app.config.ToastUtils;
import app.config.VinRecord;
import app.config.InputFilterHolder;
import app.config.ThemeUtils;
import app.vin.CarVinManager;
import app.drive2.DrvAlgorithm;
import app.main.listeners.SyncActivity;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.gauge.ui.RealBoardHostFragment;
import app.model.option.AddMyCarFragment;
import comm.ObdResponseHandler;
import comm.ObdLogger;
import app.parking.ParkingFragment;
import display.DisplayUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.disposables.Disposable;
import app.touch.ButtonTouchListener2;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import srcrec.InfoCarDatabase;
import app.log.DebugLog;

/**
 * 다이얼로그를 생성 관리하는 다이얼로그 매니저 클래스
 *
 */
public final class DialogManager extends AlertDialog.Builder {

    /**
     * Static slot shared by showPermissionPopup, showPermDialog and checkPermissionDialogDismiss.
     * It holds the last permission popup built, and the popup's own click listeners set it back to
     * null. Because it is static, only one permission popup is tracked at a time. showPermDialog
     * builds a new one only when this is null or its dialog is not showing.
     */
    public static PositiveNegativeDialog currentDialog;
    /**
     * Context given to the constructor. It is used for resources and for the Activity finishing
     * check in isNotInfocarObd, which falls back to AppContextHolder's main context when this is
     * null.
     */
    public Context context;

    public DialogManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 햔재 CurrentDialog 를 리턴 합니다.
     * @return PositiveNegativeDialog
     */
    public static PositiveNegativeDialog getPermissionDiag() {
        // Returns the static slot as it is, with no checks. It is null before the first popup and
        // after any close listener has cleared it.
        return currentDialog;
    }


    /**
     * 권한 팝업 다이얼로그에서 팝업이 떠있을경우 팝업 닫기
     */
    public static void checkPermissionDialogDismiss() {
        // dismiss can throw if the popup's window has already gone away, so any exception is only
        // printed and the caller carries on.
        try {
            PositiveNegativeDialog dialog = getPermissionDiag();
            // The slot is cleared to null by the popup's listeners, so a call after the user
            // closed the popup finds nothing to dismiss.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 권한 팝업을 보여주는 다이얼로그
     *
     * @param url
     * @param caller   클레스 이름
     * @param prefKey  권한 preference key.   권한이 없을때를 표현하기 위해 그리고 권한설정에서 never ask again를 사용하기위해.
     * @param descTxtRes 설명하는 리소스
     */
    public static void showPermissionPopup(final String url
            , final String caller
            , final String prefKey
            , final int descTxtRes) {

        // The whole build-and-show sequence is guarded, so a bad resource id or a main context
        // that is not an Activity prints a trace instead of crashing the caller.
        try {

            // Listener shared by the positive button, the close area and, when url is null, the
            // negative button too. The order matters: it dismisses first, still reads the checkbox
            // from the dismissed dialog, and only then clears currentDialog.
            View.OnClickListener closeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.error("closeClickListener");
                    // currentDialog still points at this popup here, so the checkbox state below
                    // can be read after dismiss; the slot is nulled only at the end of the
                    // listener.
                    currentDialog.dismiss();
                    // prefKey is null for the three-argument showPermDialog overload. In that case
                    // nothing is stored and no runtime permission is re-requested; the listener
                    // only closes the popup.
                    if(prefKey !=null) {
                        Context context = AppContextHolder.getMainContext();
                        // The stored key is prefKey, an underscore, then caller: prefKey "P" with
                        // caller "C" gives "P_C". showPermDialog builds the same string to decide
                        // whether to show the popup at all, so both places must keep this format.
                        AppSettings.setNeverAskAgain(context, prefKey + "_" + caller, currentDialog.ctv_neverAskAgain.isChecked());
                        // Only the LocPerm and BtPerm keys lead to a fresh system permission
                        // request through MainPageHelper. Any other key just records the
                        // never-ask-again flag and closes.
                        if (prefKey.equals(AppSettings.PrefKey.LocPerm.getKey())) {
                            MainPageHelper.requestLocPermission(context);
                        } else if (prefKey.equals(AppSettings.PrefKey.BtPerm.getKey())) {
                            MainPageHelper.requestBtPermission(context);
                        }
                    }
                    // Cleared last so that the next showPermDialog call sees an empty slot and may
                    // open a new popup.
                    currentDialog = null;
                }
            };


            // The popup is built on the main context. The positive listener is always
            // closeClickListener, so confirming also saves the checkbox and may re-request the
            // permission. The negative listener is the same listener when url is null; otherwise
            // it is a plain close that records nothing.
            currentDialog = new PositiveNegativeDialog(AppContextHolder.getMainContext()
                            , AppContextHolder.getMainContext().getString(R.string.basic_notice)
                            , AppContextHolder.getMainContext().getString(descTxtRes)
                            , closeClickListener
                            , null == url ? closeClickListener : new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DebugLog.error("onClick");
                            // This negative path only closes the popup and frees the slot; the
                            // never-ask-again checkbox is not saved here.
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                    );

            // With no url, the close area gets the same record-and-request listener as the
            // buttons. Otherwise closeListener stays null and initView falls back to a plain
            // dismiss. This must happen before show, because initView runs from onCreate.
            if(null == url) {
                currentDialog.setCloseClickListener(closeClickListener);
            }

            // applyOptions reads this on show: "permission" links to the app's settings page,
            // "overlay" to the overlay permission screen, and any other non-null string is opened
            // as a VIEW intent.
            currentDialog.setUrl(url);
            // A prefKey shows the never-ask-again row. Without one the dialog is in onlyPerm mode,
            // where the checkbox and negative button are hidden.
            if(null != prefKey) {
                currentDialog.setNeverAskAgain();
            } else {
                currentDialog.setOnlyPerm();
            }

            try {
                DebugLog.error(!((Activity) AppContextHolder.getMainContext()).isFinishing());
                // Showing a dialog on a finishing Activity's window throws, so the popup is shown
                // only while the main Activity is alive. The cast fails for a non-Activity
                // context, and the inner catch absorbs that.
                if (!((Activity) AppContextHolder.getMainContext()).isFinishing())
                    currentDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the permission popup unless the user has opted out for this prefKey and caller pair.
     * finalKey is built exactly as the close listener stores it, for example "P_C" for prefKey "P"
     * and caller "C".
     */
    public static void showPermDialog(final String url, final String caller , final String prefKey, int descTxtRes) {
        String finalKey = prefKey + "_" + caller;
        // If the stored flag for this pair is true, the request is dropped silently and no popup
        // appears.
        if(!AppSettings.getNerverAskAgain(AppContextHolder.getMainContext(), finalKey)) {
            // A popup that is already showing is kept, and this request is ignored. A new one is
            // built only when the slot is empty or holds a dialog that is no longer showing.
            if(null == currentDialog) {
                showPermissionPopup(url, caller, prefKey, descTxtRes);
            }  else {
                if (!currentDialog.isShowing()) {
                    showPermissionPopup(url, caller, prefKey, descTxtRes);
                }
            }

        }
    }

    /**
     * Overload with no preference key. There is no never-ask-again check, and the popup opens in
     * onlyPerm mode with just the positive button and the settings link.
     */
    public static void showPermDialog(final String url, final String caller , int descTxtRes) {
        if(null == currentDialog) {
            showPermissionPopup(url, caller, null, descTxtRes);
        }  else {
            if (!currentDialog.isShowing()) {
                showPermissionPopup(url, caller, null, descTxtRes);
            }
        }
    }



    /**
     * 인포카 OBD 가 아닐 때 보여주는 안내 Dialog
     *
     */
    public StyledDialog pendingDialog;

    /**
     * Builds the notice but does not show it; isNotInfocarObd decides whether to show it. When
     * isKorea is true it is a MessageDialog carrying a shop link. Otherwise it is a
     * PositiveNegativeDialog whose positive button opens PurProdFragment and whose negative button
     * only closes. Both outcomes are kept in pendingDialog.
     */
    public void createNotInfocarObdDiag(String message, String url) {
        if (SplashActivity.isKorea()) {
            MessageDialog messageDialog = new MessageDialog(context, context.getResources().getString(R.string.basic_notice), message);
            pendingDialog = messageDialog;
            messageDialog.setUrl(url);
        } else {
            PositiveNegativeDialog purchaseDialog = new PositiveNegativeDialog(getContext(), context.getResources().getString(R.string.basic_notice), message, v -> {
                // 구매 페이지로 이동: 뒤로 가기는 prePage 로 돌아오고, 돌아온 뒤 이 팝업은 한 번 건너뛴다.
                pendingDialog.dismiss();
                // Marks the purchase page as entered. isNotInfocarObd reads the flag on its next
                // call, skips exactly one show and resets it to false.
                PurProdFragment.prePage = FragmentPage.getPageNumber();
                PurProdFragment.isOnceEntered = true;
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new PurProdFragment());
            }, v -> pendingDialog.dismiss());
            // The lambdas above read pendingDialog when clicked, not when created, so they close
            // whichever dialog the field holds at that moment; normally that is this one.
            pendingDialog = purchaseDialog;
            // The labels are only stored here. initView applies them because both are non-null.
            purchaseDialog.changeButtonText(getContext().getResources().getString(R.string.main_menu_purchase), getContext().getResources().getString(R.string.basic_cancel));
        }
    }

    /**
     * Picks the message and optional link by region, builds the notice through
     * createNotInfocarObdDiag, then shows it unless the Activity is finishing or a one-time skip
     * is pending.
     */
    public void isNotInfocarObd() {
        // Falls back to the main context so the resource lookups below and the Activity cast
        // further down have something to work on.
        if (context == null) {
            context = AppContextHolder.getMainContext();
        }
        //Local / KR = 인포카
        //else =  OBD연결
        String msg = context.getResources().getString(R.string.help_support_func_infocar);
        // url stays null outside the isKorea branch, so only the MessageDialog variant ever gets a
        // link.
        String url = null;
        if (!SplashActivity.isKorea()) {
            msg = context.getResources().getString(R.string.popup_diagnosis);
        } else {
            url = "https://shop.example/products/item";
        }
        // createNotInfocarObdDiag checks isKorea again, so the dialog type it builds matches the
        // message chosen here.
        createNotInfocarObdDiag(msg, url);
        try {
            // The context must be an Activity for this cast; otherwise the catch below prints the
            // ClassCastException and nothing is shown.
            if (!((Activity) context).isFinishing()) {
                if (SplashActivity.isKorea()) {
                    pendingDialog.show();
                } else {
                    // Trace outside Korea: the user taps purchase, which sets isOnceEntered to
                    // true. The next call then only resets the flag to false without showing
                    // anything, and the call after that shows the notice again.
                    if (!PurProdFragment.isOnceEntered) {
                        pendingDialog.show();
                    } else {
                        PurProdFragment.isOnceEntered = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 대쉬보드 아이템 다이얼로그
    public final static class DashboardItemDialog extends StyledDialog {

        /**
         * Any of the four listeners may be null; initView attaches only the non-null ones, so a
         * missing action leaves its button without a click handler.
         */
        public View.OnClickListener addListener;
        public View.OnClickListener editListener;
        public View.OnClickListener moveListener;
        public View.OnClickListener deleteListener;

        public Button addButton;
        public Button editButton;
        public Button moveButton;
        public Button deleteButton;
        public RelativeLayout closeLayout;

        /**
         * Stores the four action listeners and hands the layout id to StyledDialog. No views are
         * touched until initView runs.
         */
        public DashboardItemDialog(@NonNull Context context, View.OnClickListener addListener, View.OnClickListener editListener,
                                   View.OnClickListener moveListener, View.OnClickListener deleteListener) {
            super(context, R.layout.dialog_dashboard_item);

            this.addListener = addListener;
            this.editListener = editListener;
            this.moveListener = moveListener;
            this.deleteListener = deleteListener;
        }

        /**
         * A new setContentView discards the old views and their listeners, so this first applies
         * full-screen flags for the current orientation and then runs initView again to rewire
         * everything.
         */
        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_dashboard_item);
            initView();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initView looks views up by id, so it runs after super.onCreate here and again after
            // each changeOrientation.
            initView();
        }

        /** 대쉬보드 아이템 다이얼로그 버튼에 리스너 연결 및 초기화 */
        public final void initView() {

            TextView title = (TextView) findViewById(R.id.tv_dialog_dashboard_item_title);

            // closeLayout is re-looked-up on every initView, so after an orientation change the
            // field points at the new layout's close area.
            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Clears the host fragment's static reference so that it no longer treats this
                    // dialog as open.
                    RealBoardHostFragment.dashBoardItemDialog = null;
                }
            });

            addButton = findViewById(R.id.btn_dashboard_add);
            // The add, edit and move buttons use ButtonTouchListener2 for touch feedback, while
            // the delete button gets its feedback through CommonUtils.setTouchListenerButton.
            addButton.setOnTouchListener(new ButtonTouchListener2());

            editButton = findViewById(R.id.btn_dashboard_edit);
            editButton.setOnTouchListener(new ButtonTouchListener2());

            moveButton = findViewById(R.id.btn_dashboard_move);
            moveButton.setOnTouchListener(new ButtonTouchListener2());

            deleteButton = findViewById(R.id.btn_dashboard_delete);
            CommonUtils.setTouchListenerButton(deleteButton);

            // A listener passed as null is skipped, so the matching button stays without a click
            // handler.
            if (addListener != null) addButton.setOnClickListener(addListener);
            if (editListener != null) editButton.setOnClickListener(editListener);
            if (moveListener != null) moveButton.setOnClickListener(moveListener);
            if (deleteListener != null) deleteButton.setOnClickListener(deleteListener);

            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                }
            });
        }
    }

    /**
     * 테마 선택 다이얼로그
     */
    public final static class ThemeSelectDialog extends StyledDialog implements View.OnClickListener {

        public static final int defaultValue = 0;

        public Context themeContext;
        public Thread runner;
        public boolean isSplash;

        public LinearLayout closeLayout;

        public TextView titleText;

        public View separator;
        public ImageView imageOption;
        public LinearLayout systemOption;
        public LinearLayout lightOption;
        public LinearLayout darkOption;
        public LinearLayout imageSelectDialog;

        public Button confirmButton;

        /**
         * Set by onClick to "System", "Light" or "Dark". It stays null until the user taps an
         * option. "System" is stored as it is, even though the light or dark look is what gets
         * applied.
         */
        public String theme;

        /**
         * Keeps the context, the runner thread and the splash flag. themeContext is the context
         * that applyLightTheme and applyDarkTheme use for colors and drawables.
         */
        public ThemeSelectDialog(@NonNull Context context, Thread runner, boolean isSplash) {
            super(context, R.layout.dialog_theme_select);

            this.themeContext = context;
            this.runner = runner;
            this.isSplash = isSplash;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // The apply methods read imageSelectDialog, titleText, confirmButton, separator,
                // imageOption and the three option layouts, so all of these must be assigned
                // before any of them runs.
                setOnShowListener(new ThemeDialogShowListener(this));
            } catch (Exception e) {
                // If the show listener cannot be attached, only a stack trace is printed; the
                // dialog still opens.
                e.printStackTrace();
            }
        }

        /** 시스템 테마 Option 선택시 */
        public final void applySystemTheme() {
            // Uses ThemeUtils to follow the device setting. The light or dark method runs first
            // and checks its own option, which is why the three calls below must come after it.
            if (ThemeUtils.isSystemThemeLight(getContext())) {
                applyLightTheme();
            } else {
                applyDarkTheme();
            }

            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so only the System option's check mark
            // shows, while the other two keep their space.
            setOptionCheckVisible(systemOption, 0);
            setOptionCheckVisible(lightOption, 4);
            setOptionCheckVisible(darkOption, 4);
        }

        /** Light 테마 Option 선택시 */
        public final void applyLightTheme() {
            // All restyling is inside one try, so a null field stops the remaining steps part-way
            // and is only printed.
            try {
                imageSelectDialog.setBackground(themeContext.getResources().getDrawable(R.drawable.bg_dialog_light, null));

                titleText.setTextColor(themeContext.getResources().getColor(R.color.clr_333333, null));
                confirmButton.setTextColor(themeContext.getResources().getColor(R.color.clr_ffffff, null));
                separator.setBackgroundColor(themeContext.getResources().getColor(R.color.clr_e1eaf7, null));

                confirmButton.setBackground(themeContext.getResources().getDrawable(R.drawable.btn_blue_light, null));

                // In the light look, the grey accent tints both the preview icon and the three
                // option labels.
                applyAccentColor("#828282");
                applyImageTheme("Light");

                // The light look checks only the Light option; the dark method mirrors this for
                // Dark.
                setOptionCheckVisible(systemOption, 4);
                setOptionCheckVisible(lightOption, 0);
                setOptionCheckVisible(darkOption, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** Dark 테마 Option 선택시 */
        public final void applyDarkTheme() {
            try {
                imageSelectDialog.setBackground(themeContext.getResources().getDrawable(R.drawable.bg_dialog_dark, null));

                titleText.setTextColor(themeContext.getResources().getColor(R.color.clr_ffffff, null));
                confirmButton.setTextColor(themeContext.getResources().getColor(R.color.clr_ffffff, null));
                separator.setBackgroundColor(themeContext.getResources().getColor(R.color.clr_ffffff, null));

                confirmButton.setBackground(themeContext.getResources().getDrawable(R.drawable.btn_blue_dark, null));

                // In the dark look, a white accent is used for the icon and labels so they
                // contrast with the dark background drawable.
                applyAccentColor("#ffffff");
                applyImageTheme("Dark");

                setOptionCheckVisible(systemOption, 4);
                setOptionCheckVisible(lightOption, 4);
                setOptionCheckVisible(darkOption, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 테마에 맞는 배경 이미지 적용 */
        public final void applyImageTheme(String theme) {
            Drawable drawable;

            // Any value other than exactly "Light", including null, would throw or fall to the
            // dark drawable. Only "Light" picks the light background.
            if (theme.equals("Light")) {
                drawable = getContext().getResources().getDrawable(R.drawable.bg_theme_light, null);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.bg_theme_dark, null);
            }

            ((ImageView) systemOption.getChildAt(0)).setBackground(drawable);
            ((ImageView) lightOption.getChildAt(0)).setBackground(drawable);
            ((ImageView) darkOption.getChildAt(0)).setBackground(drawable);
        }

        /** 테마에 맞는 포인트 컬러 적용 */
        public final void applyAccentColor(String safety) {
            // Color.parseColor needs a "#RRGGBB" or "#AARRGGBB" string. "#828282" is a mid grey
            // and "#ffffff" is white, and a malformed string throws IllegalArgumentException.
            int color = Color.parseColor(safety);

            // Each option layout must hold a TextView at child 1 for the casts below; the label
            // color follows the accent.
            imageOption.setColorFilter(color);

            ((TextView) systemOption.getChildAt(1)).setTextColor(color);
            ((TextView) lightOption.getChildAt(1)).setTextColor(color);
            ((TextView) darkOption.getChildAt(1)).setTextColor(color);
        }

        /** 테마 Option 선택 체크 여부 */
        public final void setOptionCheckVisible(LinearLayout option,int visible) {
            ((RelativeLayout) option.getChildAt(2)).getChildAt(0).setVisibility(visible);
        }

        /** 테마 설명 Icon 강조 처리 */
        public final void tintPreviewIcon(LinearLayout preview) {
            // Uses the same child path as setOptionCheckVisible, but casts the check mark to
            // ImageView and tints it with the clr_13b5ff color.
            int color = getContext().getResources().getColor(R.color.clr_13b5ff, null);
            ((ImageView) ((RelativeLayout) preview.getChildAt(2)).getChildAt(0)).setColorFilter(color);
        }

        @Override
        public void onClick(View v) {
            // Each option id restyles the dialog and records the choice in theme; any other view
            // id is ignored and leaves theme unchanged.
            switch (v.getId()) {
                case R.id.ll_dialogImage_system: {
                    applySystemTheme();

                    theme = "System";

                    break;
                }
                case R.id.ll_dialogImage_light: {
                    applyLightTheme();

                    theme = "Light";

                    break;
                }
                case R.id.ll_dialogImage_dark: {
                    applyDarkTheme();

                    theme = "Dark";

                    break;
                }
            }
        }
    }

    /**
     * 새 차량 인식 Dialog
     */
    public final static class NewCarDialog extends StyledDialog implements View.OnClickListener {

        public RelativeLayout closeLayout;
        public RecyclerView carList;
        public TextView messageText;
        /**
         * Index into userInfos of the highlighted car. It starts at 0, so the first car is
         * preselected, and a tap on a row updates it.
         */
        public int selectedPosition;
        public Context context;
        public String vin;
        public ArrayList<UserInfo> userInfos;

        public NewCarDialog(@NonNull Context context, String vin) {
            super(context, R.layout.dialog_new_car);
            this.context = context;
            this.vin = vin;
            // The car list for the current user id is loaded once, at construction. The adapter
            // and the multi-car connect path both read this same list.
            this.userInfos = new CarInfoManager().getUserinfoArrayAllList(context, CarInfoManager.getUserId());
        }

        @Override
        public void dismiss() {
            super.dismiss();
            CarVinManager.newCarDialog = null;
        }

        public final void initView() {
            // A failure anywhere in the setup shows the generic error toast and writes the
            // exception to ObdLogger, instead of crashing; the views wired before the failure stay
            // active.
            try {
                closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
                closeLayout.setOnTouchListener(new ButtonTouchListener2());
                // Closing means declining the detected car. It stops the reconnection retry,
                // resets the Bluetooth device and ends the connection, then posts the default ECU
                // and OBD states to MainActivity's handler with what 0.
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        BluetoothClassicSupport.setReTryFlag(false);
                        BluetoothClassicSupport.initBluetoothDevice();
                        new ConnectionManager().connected_Finish(false, "DialogManager / onClick / 1");
                        Handler connectHandler = MainActivity.connectHandler;
                        if (connectHandler != null) {
                            connectHandler.obtainMessage(0, ConnectionState.defaultEcu).sendToTarget();
                            connectHandler.obtainMessage(0, ConnectionState.defaultObd).sendToTarget();
                        }
                    }
                });

                messageText = (TextView) findViewById(R.id.tv_dialogNewCar_message);
                // The context may be null here; it falls back to the main context for the string
                // lookups below.
                if (context == null) {
                    context = AppContextHolder.getMainContext();
                }
                // A null vin is replaced with one of the marker strings checked below, so the
                // message then shows the not_found_vin text.
                if (vin == null) {
                    vin = "9FBFH41NBEANODATA";
                }
                // The check uses contains, so a vin holding any of these five marker substrings,
                // anywhere in the string, shows R.string.not_found_vin instead of the raw value.
                if (!vin.contains("9FBFH41NBEANODATA") && !vin.contains("9FBFH41NBEA202020")
                        && !vin.contains("9FBFH41NBEA000000") && !vin.contains("9FBFH41NBEAFFFFFF")
                        && !vin.contains("FH41NBEAWMIWMI")) {
                    messageText.setText(String.format(context.getResources().getString(R.string.recognize_new_car_message), vin));
                } else {
                    messageText.setText(String.format(context.getResources().getString(R.string.recognize_new_car_message),
                            context.getResources().getString(R.string.not_found_vin)));
                }

                carList = (RecyclerView) findViewById(R.id.rv_dialogNewCar_list);
                // With exactly one car, the list is hidden and the connect button uses that car.
                // Otherwise the list is shown so the user can pick a row.
                if (userInfos.size() == 1) {
                    carList.setVisibility(View.GONE);
                } else {
                    carList.setLayoutManager(new LinearLayoutManager(getContext()));
                    carList.setNestedScrollingEnabled(true);
                    carList.setAdapter(new NewCarAdapter());
                }

                ((Button) findViewById(R.id.btn_add)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_connect)).setOnClickListener(this);
            } catch (Exception e) {
                ToastUtils.normal(getContext(), getContext().getString(R.string.msg_chart_error));
                new ObdLogger().saveLog(DataSetItemMapper.newStringBuilder("newCarDialog// ").append(e.toString()).toString());
            }
        }

        @Override
        public void onClick(View view) {
            // Handles the add and connect buttons; whatever the id, the dialog is dismissed at the
            // end.
            int id = view.getId();
            if (id != R.id.btn_add) {
                if (id == R.id.btn_connect) {
                    // The single-car path reloads the list and takes element 0. It marks the car
                    // as just read, makes it the active car, saves it and updates it, clears the
                    // settings-command flag, starts PID polling and logs the successful
                    // connection.
                    if (userInfos.size() == 1) {
                        UserInfo userInfo = (UserInfo) new CarInfoManager().getUserinfoArrayAllList(context, CarInfoManager.getUserId()).get(0);
                        new OutFloatingService().setVisibleOutFloating();
                        userInfo.readLastTime = new DateUtil().getRealTime();
                        new CarInfoManager().setUserInfoOnActivity(userInfo);
                        new CarInfoManager().saveUserInfoToDataBase();
                        // carInfoUpdate reads the id, VIN and name back through CarInfoManager's
                        // static getters, so it comes after setUserInfoOnActivity has made this
                        // car the active one.
                        new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
                        ObdResponseHandler.isSettingCommand = false;
                        new ConnectionManager().startPidData();
                        MainActivity.setCarData(CarInfoManager.getCarModel());
                        new ObdLogger().connectSuccessInitDataLog(AppContextHolder.getMainContext());
                        // Links the chosen car's stored VIN with the vin just detected, so both
                        // are recorded together in CarPrefs.
                        new CarPrefs().setSyncCars(context, userInfo.carVIN, vin);
                    } else {
                        try {
                            // The multi-car path uses the row the user highlighted. Any failure in
                            // the sequence is printed, and the dialog still closes below.
                            UserInfo userInfo = userInfos.get(selectedPosition);
                            new OutFloatingService().setVisibleOutFloating();
                            userInfo.readLastTime = new DateUtil().getRealTime();
                            new CarInfoManager().setUserInfoOnActivity(userInfo);
                            new CarInfoManager().saveUserInfoToDataBase();
                            new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());
                            ObdResponseHandler.isSettingCommand = false;
                            new ConnectionManager().startPidData();
                            MainActivity.setCarData(CarInfoManager.getCarModel());
                            new ObdLogger().connectSuccessInitDataLog(AppContextHolder.getMainContext());
                            new CarPrefs().setSyncCars(context, userInfo.carVIN, vin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The add branch resets the user info data. Then, when a main context exists and
                // the floating window is not in use, it opens AddMyCarFragment with the detected
                // vin on the UI thread.
                new CarInfoManager().initUserinfoData();
                if (AppContextHolder.getMainContext() != null && !OutFloatingService.USE_FLOATING) {
                    ((MainActivity) AppContextHolder.getMainContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((MainActivity) AppContextHolder.getMainContext())
                                        .mainChangeMenu(AddMyCarFragment.getAddMyCarFragment(vin, null, null,
                                        AddMyCarFragment.ADDMYCAR_FLAG));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // In auto-floating mode the pending connection is ended instead of being kept open
                // for the new car.
                if (OutFloatingService.AutoFloating) {
                    new ConnectionManager().connected_Finish(false, "DialogManager / onClick / 2");
                }
            }
            dismiss();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        /**
         * Unlike the other dialogs' orientation methods, this one does not call setContentView; it
         * only looks views up again and rewires them on the current layout.
         */
        public void changedOrientation() {
            initView();
        }

        public final class NewCarAdapter extends RecyclerView.Adapter<NewCarAdapter.NewCarHolder> {

            @Override
            @NonNull
            public NewCarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows are inflated with attachToRoot false, so the RecyclerView adds each row
                // itself.
                View v = CommonUtils.inflateLayout(parent, R.layout.new_car_item, parent, false);
                return new NewCarHolder(v);
            }

            @Override
            public void onBindViewHolder(@NonNull NewCarHolder holder, int position) {
                // Reads straight from the dialog's userInfos, so the row order matches the index
                // stored in selectedPosition.
                UserInfo userInfo = userInfos.get(position);
                holder.logoImage.setImageBitmap(VehiclePickerDialog.getMakerLogo(context, userInfo.carMakerCode));
                holder.modelText.setText(userInfo.carModel);
                // The car name is wrapped in parentheses, so a name "My car" shows as "(My car)".
                holder.nameText.setText(DataSetItemMapper.newStringBuilder("(").append(userInfo.carName).append(")").toString());
                // The same five marker substrings as in initView decide whether the row shows the
                // raw VIN or R.string.not_found_vin.
                if (!userInfo.carVIN.contains("9FBFH41NBEANODATA") && !userInfo.carVIN.contains("9FBFH41NBEA202020")
                        && !userInfo.carVIN.contains("9FBFH41NBEA000000") && !userInfo.carVIN.contains("9FBFH41NBEAFFFFFF")
                        && !userInfo.carVIN.contains("FH41NBEAWMIWMI")) {
                    holder.vinText.setText(userInfo.carVIN);
                } else {
                    holder.vinText.setText(context.getResources().getString(R.string.not_found_vin));
                }

                // The selected row gets a filled highlight color with white and light-gray text.
                // Other rows get the bottom-border drawable with black and gray text, so rebinding
                // a row always resets both states.
                if (position == selectedPosition) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
                    DataSetItemMapper.setTextColor(context, R.color.clr_ffffff, null, holder.modelText);
                    DataSetItemMapper.setTextColor(context, R.color.light_gray, null, holder.nameText);
                } else {
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.layout_border_bottom2, null));
                    DataSetItemMapper.setTextColor(context, R.color.clr_000000, null, holder.modelText);
                    DataSetItemMapper.setTextColor(context, R.color.defaultGray, null, holder.nameText);
                }
            }

            @Override
            public int getItemCount() {
                return userInfos.size();
            }

            public final class NewCarHolder extends RecyclerView.ViewHolder {

                public ImageView logoImage;
                public TextView modelText;
                public TextView nameText;
                public TextView vinText;

                public NewCarHolder(@NonNull View itemView) {
                    super(itemView);

                    logoImage = (ImageView) itemView.findViewById(R.id.iv_newCar_logo);
                    modelText = (TextView) itemView.findViewById(R.id.tv_newCar_model);
                    nameText = (TextView) itemView.findViewById(R.id.tv_newCar_name);
                    vinText = (TextView) itemView.findViewById(R.id.tv_newCar_vin);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAbsoluteAdapterPosition returns NO_POSITION while a row is being
                            // removed or is not yet laid out, and such taps are ignored.
                            int position = getAbsoluteAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                selectedPosition = position;
                                // Rebinding every row clears the previous highlight and draws the
                                // new one, because onBindViewHolder sets both the selected and
                                // unselected looks.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * MAF 데이터 추가 시 차량 선택 Dialog
     */
    public final static class AddMafDataDialog extends StyledDialog {

        /**
         * Static fields, so each new dialog's onCreate overwrites them with its own buttons. Code
         * outside the dialog reaches whichever dialog was created last.
         */
        public static Button positiveButton;
        public static Button negativeButton;

        public RelativeLayout closeLayout;
        public RecyclerView rv_addMafData_carList;
        /**
         * The car the user tapped. It stays null until a row is tapped.
         */
        public UserInfo selectedItem;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public AddMafDataDialog(@NonNull Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
            super(context, R.layout.dialog_add_maf_data);
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // All views are wired once here. There is no orientation refresh method, so the layout
            // is never rebuilt.
            super.onCreate(savedInstanceState);

            rv_addMafData_carList = (RecyclerView) findViewById(R.id.rv_addMafData_carList);
            rv_addMafData_carList.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_addMafData_carList.setItemAnimator(new DefaultItemAnimator());
            rv_addMafData_carList.setAdapter(new CarListAdapter());

            positiveButton = (Button) findViewById(R.id.btn_addMafData_positive);
            CommonUtils.setTouchListenerButton(positiveButton);
            // A null positiveListener or negativeListener leaves that button with no click
            // handler.
            positiveButton.setOnClickListener(positiveListener);

            negativeButton = (Button) findViewById(R.id.btn_addMafData_negative);
            CommonUtils.setTouchListenerButton(negativeButton);
            negativeButton.setOnClickListener(negativeListener);

            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Outside touches do not close this dialog; only the close area and the callers'
            // listeners do.
            setCanceledOnTouchOutside(false);
        }

        public final class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarHolder> {

            /**
             * -1 means no row is highlighted, so every row starts with a null background.
             */
            public int selectedPosition = -1;
            /**
             * Loaded when the adapter is constructed in onCreate, for the current user id through
             * getUserinfosUserId.
             */
            public ArrayList<UserInfo> items = new CarInfoManager().getUserinfosUserId(AppContextHolder.getMainContext(), CarInfoManager.getUserId());

            @Override
            @NonNull
            public CarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = CommonUtils.inflateLayout(parent, R.layout.add_maf_data_car_list_item, parent, false);
                return new CarHolder(v);
            }

            @Override
            public void onBindViewHolder(@NonNull CarHolder holder, @SuppressLint("RecyclerView") final int position) {
                final UserInfo item = items.get(position);
                try {
                    holder.logoImage.setImageBitmap(VehiclePickerDialog.getMakerLogo(getContext(), item.carMakerCode));
                } catch (Exception e) {
                    // 로고를 불러오지 못하면 비워 둔다
                }
                holder.modelText.setText(item.carModel);
                holder.nameText.setText(item.carName);
                // A stored VIN of exactly "init" is shown as an empty line; any other value is
                // shown as it is.
                if (item.carVIN.equals("init")) {
                    holder.vinText.setText("");
                } else {
                    holder.vinText.setText(item.carVIN);
                }

                if (position == selectedPosition) {
                    holder.itemView.setBackgroundColor(getContext().getResources()
                            .getColor(R.color.clr_00a0e9_13b5ff, null));
                } else {
                    holder.itemView.setBackground(null);
                }

                // The listener captures the position from bind time. notifyDataSetChanged rebinds
                // every row, so each captured position is refreshed, and the old highlight is
                // cleared while the new one is drawn.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPosition = position;
                        selectedItem = item;
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            public final class CarHolder extends RecyclerView.ViewHolder {

                public ImageView logoImage;
                public TextView modelText;
                public TextView nameText;
                public TextView vinText;

                public CarHolder(@NonNull View itemView) {
                    super(itemView);

                    logoImage = (ImageView) itemView.findViewById(R.id.iv_addMafDataCarList_logo);
                    modelText = (TextView) itemView.findViewById(R.id.tv_addMafDataCarList_model);
                    nameText = (TextView) itemView.findViewById(R.id.tv_addMafDataCarList_name);
                    vinText = (TextView) itemView.findViewById(R.id.tv_addMafDataCarList_vin);
                }
            }
        }
    }

    /**
     * DTC 아이콘 안내 Dialog
     */
    public final static class DtcIconDialog extends StyledDialog {

        public RelativeLayout closeLayout;
        public Button positiveButton;

        public DtcIconDialog(@NonNull Context context) {
            super(context, R.layout.dialog_dtc_icon);
        }

        /**
         * Re-inflates the layout for the new orientation and runs initView again, because the old
         * views and their listeners are gone.
         */
        public void changedOrientation() {
            setContentView(R.layout.dialog_dtc_icon);
            initView();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        /**
         * Both the close area and the OK button only dismiss; this dialog returns nothing to the
         * caller.
         */
        public final void initView() {
            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            positiveButton = (Button) findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 사용법 및 도움말 등 Dialog
     */
    public final static class PositiveDialog extends StyledDialog {

        public String title;
        public String message;

        public boolean hasHighlight;
        public String highlightText;

        public Context context;
        public Button positiveButton;
        public RelativeLayout closeLayout;
        public TextView messageText;
        public TextView faqText;

        /**
         * Stores the context, title and message that initView renders.
         */
        public PositiveDialog(@NonNull Context context, String title, String msg, String imagePath) {
            super(context, R.layout.dialog_positive);
            this.context = context;
            this.title = title;
            this.message = msg;
        }

        /**
         * Applies full-screen flags for the new orientation, re-inflates and rewires, so any
         * highlight set earlier is applied again.
         */
        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_positive);
            initView();
        }

        /**
         * Must be called before the dialog is created, because initView reads these fields. text
         * must occur in the message. Example: message "Turn off engine" with text "off" gives
         * index 5 and a red span from 5 to 8.
         */
        public void setChangeMsgColor(String text) {
            hasHighlight = true;
            highlightText = text;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        public final void initView() {
            TextView titleView = (TextView) findViewById(R.id.tv_dialogPositive_title);
            titleView.setText(title);

            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            messageText = findViewById(R.id.tv_dialogPositive_message);

            positiveButton = findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // DisplayUtil is initialised with this context before convertDpToPixel is used for the
            // padding below.
            DisplayUtil.init(getContext());

            // With ScrollingMovementMethod, a long message scrolls inside the TextView itself
            // instead of stretching the dialog.
            messageText.setMovementMethod(new ScrollingMovementMethod());
            // 10dp is converted to pixels once. The same value pads the message on the left, right
            // and bottom, and pads the FAQ link on the left.
            int dpValue = Math.round(DisplayUtil.convertDpToPixel(10));
            messageText.setPadding(dpValue, 0, dpValue, dpValue);
            if (hasHighlight) {
                Spannable spannableText = new SpannableStringBuilder(message);
                int index = message.indexOf(highlightText);
                // The span runs from the first match of highlightText to its end, with exclusive
                // bounds, so text typed next to it would not take the red color.
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clr_f75353, null)), index, index + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.append(spannableText);
            } else {
                messageText.setText(message);
            }

            // The tv_goShop view is reused as an underlined "FAQ" link. A tap opens FaqFragment
            // for the current fragment and then closes this dialog.
            faqText = (TextView) findViewById(R.id.tv_goShop);
            faqText.setVisibility(View.VISIBLE);
            faqText.setPaintFlags(faqText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            DataSetItemMapper.setTouchListenerView(faqText);
            faqText.setText("FAQ");
            faqText.setPadding(dpValue, 0, 0, 0);

            faqText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContextHolder.getMainActivity().mainChangeMenu(FaqFragment.getInstance(MainActivity.getCurrentFragment()));
                    dismiss();
                }
            });
        }
    }

    /**
     * 앱 평가 Dialog
     */
    public final static class RateDialog extends StyledDialog implements View.OnClickListener {

        public RelativeLayout closeLayout;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public Button positiveButton;
        public ArrayList<ImageView> stars;
        /**
         * 0 means no star picked yet. The positive button does nothing until a star sets it to a
         * value from 1 to 5.
         */
        public int rating;
        public Context context;

        public RateDialog(@NonNull Context context) {
            super(context, R.layout.dialog_rate);
            this.context = context;
        }

        /** 선택한 개수만큼 별을 채운다 */
        public final void setStars(int count) {
            int i = 0;
            for (int j = 0; j < stars.size(); j++) {
                stars.get(j).setImageDrawable(context.getResources().getDrawable(R.drawable.renew_star_off, null));
            }
            for (; i < count; i++) {
                stars.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.renew_star_on, null));
            }
            if (count > 0) {
                positiveButton.setBackground(context.getResources().getDrawable(R.drawable.btn_blue, null));
            }
        }

        @Override
        public void onClick(View view) {
            // One listener serves the close area, the five stars and the positive button, and the
            // view id picks the action.
            int id = view.getId();
            if (id != R.id.btn_ratePositive) {
                if (id != R.id.rl_diag_cls) {
                    switch (id) {
                        case R.id.iv_rate1:
                            rating = 1;
                            setStars(1);
                            break;
                        case R.id.iv_rate2:
                            rating = 2;
                            setStars(2);
                            break;
                        case R.id.iv_rate3:
                            rating = 3;
                            setStars(3);
                            break;
                        case R.id.iv_rate4:
                            rating = 4;
                            setStars(4);
                            break;
                        case R.id.iv_rate5:
                            rating = 5;
                            setStars(5);
                            break;
                        default:
                            break;
                    }
                } else {
                    dismiss();
                }
            } else {
                // Ratings 1 to 3 open ContactUsFragment and ratings 4 to 5 open the store page.
                // For example, 3 goes to contact and 4 goes to the store. With a rating of 0 the
                // tap is ignored and the dialog stays open.
                int selectedRating = rating;
                if (selectedRating != 0) {
                    dismiss();
                    if (selectedRating <= 3) {
                        AppContextHolder.getMainActivity().mainChangeMenu(ContactUsFragment.getInstance(ContactUsFragment.ContactEnterFlag.DRAWER));
                    } else {
                        String packageName = getContext().getPackageName();
                        try {
                            // The market: URI needs a store app to handle it. If startActivity
                            // throws, the https details page is tried next, and only a second
                            // failure is printed.
                            context.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e) {
                            try {
                                context.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);
            closeLayout.setOnClickListener(this);

            // Reset on every create, so reopening the dialog starts with no rating.
            rating = 0;

            star1 = (ImageView) findViewById(R.id.iv_rate1);
            star2 = (ImageView) findViewById(R.id.iv_rate2);
            star3 = (ImageView) findViewById(R.id.iv_rate3);
            star4 = (ImageView) findViewById(R.id.iv_rate4);
            star5 = (ImageView) findViewById(R.id.iv_rate5);

            positiveButton = (Button) findViewById(R.id.btn_ratePositive);
            positiveButton.setOnClickListener(this);
            CommonUtils.setTouchListenerButton(positiveButton);

            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);

            // The order of this list decides which stars setStars lights: index 0 is star1 and
            // index 4 is star5.
            stars = new ArrayList<>();
            stars.add(star1);
            stars.add(star2);
            stars.add(star3);
            stars.add(star4);
            stars.add(star5);
        }
    }

    /**
     * 이미지를 포함하는 주차 Dialog
     *
     */
    public final static class ParkingImageDialog extends StyledDialog {

        public CarPrefs imageStore;

        public String imagePath;
        public Context context;
        public ImageView imageView;
        public Button positiveButton;
        public Button negativeButton;
        public TextView titleText;
        public EditText inputText;
        public Bitmap bitmap;
        public int sizeMode;

        /**
         * Keeps the context, image path and bitmap; the marker argument is not stored by this
         * constructor.
         */
        public ParkingImageDialog(@NonNull Context context, String path, Bitmap bitmap, Marker marker) {
            super(context, R.layout.dialog_positive_image_parking);

            this.context = context;
            this.imagePath = path;
            this.bitmap = bitmap;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // imageStore is created in onCreate, so it is null if read before the dialog is
            // created.
            imageStore = new CarPrefs();

            try {
                // Setup on show is handed to ParkingDialogShowListener; a failure to attach it is
                // only printed.
                setOnShowListener(new ParkingDialogShowListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setImage(Bitmap image) {
            // The ImageView is looked up each time, which requires the content view to exist, so
            // this works only after onCreate.
            imageView = (ImageView) findViewById(R.id.iv_dialogImage);
            imageView.setImageBitmap(image);
        }

        public void setImageView_PORTRAITMaxHeight() {
            imageView = (ImageView) findViewById(R.id.iv_dialogImage);
            // The maximum height comes from the portrait dimension resource; the landscape method
            // below mirrors it with its own dimension.
            imageView.setMaxHeight((int) context.getResources().getDimension(R.dimen.dialogParkingImageHeight_portrait));
        }

        public void setImageView_landscapeMaxHeight() {
            imageView = (ImageView) findViewById(R.id.iv_dialogImage);
            imageView.setMaxHeight((int) context.getResources().getDimension(R.dimen.dialogParkingImageHeight_landscape));
        }
    }

    /**
     * 사진 촬영 혹은 Gallery 에서 선택 Dialog
     *
     */
    public final static class ParkingImageSelectDialog extends StyledDialog {

        public CarPrefs imageStore;
        public Context context;

        public Button cameraButton;
        public Button albumButton;
        public RelativeLayout closeLayout;

        public ParkingImageSelectDialog(Context context) {
            super(context, R.layout.dialog_parking_imageselect);
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstance) {
            // Views are looked up first, and then selectImage attaches listeners to them, so the
            // two calls must stay in this order.
            super.onCreate(savedInstance);
            imageStore = new CarPrefs();
            initView();
            selectImage();
        }

        public void initView() {
            TextView titleText = (TextView) findViewById(R.id.tv_SelectDialog_image_title);

            cameraButton = (Button) findViewById(R.id.btn_ImageSelect_camera);
            albumButton = (Button) findViewById(R.id.btn_ImageSelect_album);
            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
        }

        /**
         * Each choice is saved in CarPrefs as "camera", "album" or "cancel" under the user's
         * serial number. ParkingFragment.request is set to true only after a successful choice.
         */
        public void selectImage() {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the camera permission but no camera feature on the device, nothing
                    // happens and the dialog stays open.
                    if (MainPageHelper.isPermission(getContext(), Manifest.permission.CAMERA)) {
                        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            imageStore.SetselectParkingimage(context, CarInfoManager.getUserSN(), "camera");
                            ParkingFragment.request = true;
                            dismiss();
                        }
                    } else {
                        dismiss();
                        // The three-argument showPermDialog is used, so the popup opens in
                        // onlyPerm mode with the app-settings link, and the request flag is
                        // cleared.
                        DialogManager.showPermDialog("permission", "ParkingFragment", R.string.popup_permission_camera_parking_message);
                        ParkingFragment.request = false;
                    }
                }
            });
            albumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album path needs both the read and the write storage permission; if
                    // either is missing, the permission popup is shown instead.
                    if (MainPageHelper.isPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            MainPageHelper.isPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        imageStore.SetselectParkingimage(context, CarInfoManager.getUserSN(), "album");
                        ParkingFragment.request = true;
                        dismiss();
                    } else {
                        dismiss();
                        DialogManager.showPermDialog("permission", "ParkingFragment", R.string.popup_permission_album_parking_message);
                        ParkingFragment.request = false;
                    }
                }
            });

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing records "cancel", so the saved choice never keeps an earlier camera
                    // or album value after the user backs out.
                    imageStore.SetselectParkingimage(context, CarInfoManager.getUserSN(), "cancel");
                    dismiss();
                }
            });
        }
    }

    /**
     * 주차 알람 시간 Dialog
     */
    public final static class ParkingAlarmTimeDialog extends StyledDialog {

        /**
         * Static, so the last AlarmManager and PendingIntent stay reachable after this dialog is
         * gone.
         */
        public static AlarmManager alarmManager;
        public static PendingIntent alarmIntent;

        public CarPrefs alarmStore;

        public Context context;
        public RelativeLayout closeLayout;

        public Switch alarmSwitch;
        public TextView alarmTimeText;

        /**
         * The chosen time, seeded from the picker's current time. The confirm button reads it and
         * applies it to today's date.
         */
        public int selectedHour;
        public int selectedMinute;

        public ParkingAlarmTimeDialog(@NonNull Context context, Switch alarmSwitch, TextView alarmTimeView) {
            super(context, R.layout.dialog_timepicker);

            this.context = context;
            this.alarmSwitch = alarmSwitch;
            this.alarmTimeText = alarmTimeView;
        }

        /**
         * Parses DateUtil's 14-digit real-time string with the pattern "yyyyMMddHHmmss". If the
         * parse fails it prints the error and returns null.
         */
        public Date nowTime() {
            Date now = null;
            DateUtil dateUtil;

            try {
                dateUtil = new DateUtil();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                now = dateFormat.parse(dateUtil.getRealTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return now;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            alarmStore = new CarPrefs();

            TimePicker timePicker = (TimePicker) findViewById(R.id.TimePicker);
            selectedHour = timePicker.getCurrentHour();
            selectedMinute = timePicker.getCurrentMinute();
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // The time starts as the picker's shown time and is updated when the
                    // picker changes.
                    selectedHour = hourOfDay;
                    selectedMinute = minute;
                }
            });

            Button positiveButton = (Button) findViewById(R.id.AlarmConfirmBtn);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("UnspecifiedImmutableFlag")
                public void onClick(View view) {
                    // Starts from now, then replaces the hour and minute and sets seconds to 0, so
                    // the alarm is always for today.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());

                    String alarmAmPmText;
                    // Hours from 12 upward get the afternoon label and 0 to 11 get the morning
                    // label; this label is both shown and stored.
                    if (selectedHour >= 12) {
                        alarmAmPmText = getContext().getResources().getString(R.string.afternoon);
                    } else {
                        alarmAmPmText = getContext().getResources().getString(R.string.morning);
                    }

                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                    calendar.set(Calendar.SECOND, 0);

                    alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        // A time already past today is rejected with a toast and the dialog stays
                        // open; it is not moved to tomorrow. Example: at 15:00, picking 14:30 only
                        // shows the warning.
                        if (Calendar.getInstance().after(calendar)) {
                            ToastUtils.normal(getContext(), getContext().getString(R.string.parking_alarm_warning_ment));
                        } else {
                            // Both stored alarm flags are set before scheduling, so the saved
                            // state reports the alarm as active.
                            alarmStore.setParkingAlarmState(context, true);
                            alarmStore.setParkingAlarm_boolean(context, true);
                            Intent alarmIntent2 = new Intent(getContext(), Alarm_Stream.class);
                            // Android 12 (S) and later require an explicit mutability flag, so
                            // FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT on older
                            // versions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Request code 1 with the same Alarm_Stream intent gives a
                                // matching PendingIntent each time, so scheduling again replaces
                                // the earlier alarm instead of adding a second one.
                                alarmIntent = PendingIntent.getBroadcast(getContext(), 1, alarmIntent2, PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                alarmIntent = PendingIntent.getBroadcast(getContext(), 1, alarmIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the exact
                            // wall-clock time and may run even when the device is idle.
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                            String format_minute = null;
                            String format_hour = null;

                            // Minutes up to 9 are padded, so 5 becomes "05" and 30 stays "30".
                            if (selectedMinute <= 9) {
                                format_minute = DataSetItemMapper.newStringBuilder("0").append(selectedMinute).toString();
                            } else {
                                format_minute = String.valueOf(selectedMinute);
                            }

                            // Only hours from 13 up are reduced by 12. So 13 becomes "1", 12 stays
                            // "12" and 0 stays "0"; picking 00:05 shows the morning label with
                            // "0:05".
                            if (selectedHour >= 13) {
                                format_hour = String.valueOf(selectedHour - 12);
                            } else {
                                format_hour = String.valueOf(selectedHour);
                            }

                            // Example: hour 13 and minute 5 give the afternoon label, a space and
                            // "1:05". The same three parts are saved separately below.
                            String alarmText = alarmAmPmText + " " + format_hour + ":" + format_minute;
                            alarmTimeText.setText(alarmText);
                            alarmStore.setParkingAlarmTime(context, alarmAmPmText, format_hour, format_minute);
                            // The switch is turned on only after a successful schedule; every
                            // other path in this dialog turns it off.
                            alarmSwitch.setChecked(true);
                            ToastUtils.normal(getContext(), getContext().getString(R.string.parking_alarm_complete));

                            dismiss();
                        }
                    }
                }
            });

            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closing without confirming turns the caller's switch back off, so it
                        // does not show an alarm that was never set.
                        alarmSwitch.setChecked(false);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Button negativeButton = (Button) findViewById(R.id.AlarmCancelBtn);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel behaves like the close area: the switch is turned off and the dialog
                    // closes.
                    alarmSwitch.setChecked(false);
                    dismiss();
                }
            });
        }
    }

    /**
     * 주차 알림 취소 Dialog
     */
    public final static class ParkingAlarmCancelDialog extends StyledDialog {

        public CarPrefs alarmStore;
        public Context context;

        public Switch alarmSwitch;

        public RelativeLayout closeLayout;

        public ParkingAlarmCancelDialog(@NonNull Context context, Switch s_alarm) {
            super(context, R.layout.dialog_parking_alarm_ask_cancel);
            this.context = context;

            alarmSwitch = s_alarm;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            alarmStore = new CarPrefs();

            // Confirming closes the dialog, shows the cancel toast, clears both stored alarm flags
            // and turns the caller's switch off.
            findViewById(R.id.btn_dialogPositive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    ToastUtils.normal(getContext(), getContext().getString(R.string.parking_alarm_cancel));
                    alarmStore.setParkingAlarmState(context, false);
                    alarmStore.setParkingAlarm_boolean(context, false);
                    alarmSwitch.setChecked(false);
                }
            });

            // The negative button only closes the dialog and leaves the switch and the stored
            // alarm state unchanged.
            findViewById(R.id.btn_dialogNagative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 진단 항목 도움말 Dialog
     */
    public final static class DiagnosisHelpDialog extends StyledDialog {

        public String title;
        public String message;

        public Context context;
        public String key;
        public int itemId;

        public boolean isEngineMode;

        public TextView titleText;
        public TextView messageText;
        public Button positiveButton;
        public RelativeLayout closeLayout;

        public String suffix;

        /**
         * Text mode: key is matched against fixed management codes and against data-name string
         * resources to pick the help text.
         */
        public DiagnosisHelpDialog(@NonNull Context context, String key) {
            super(context, R.layout.dialog_positive);
            this.context = context;
            this.key = key;
            this.isEngineMode = false;
        }

        /**
         * Must be called before onCreate. The text is appended to the message, and the OK button
         * switches to the red drawable.
         */
        public void setDtc(String dtc) {
            this.suffix = dtc;
        }

        /**
         * Engine mode: the id of the tapped engine-detail row picks the title and message.
         */
        public DiagnosisHelpDialog(@NonNull Context context, int id) {
            super(context, R.layout.dialog_positive);
            this.context = context;
            this.itemId = id;
            this.isEngineMode = true;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // An id or key with no match leaves title and message null, and the text views then
            // keep the layout's default text.
            if (isEngineMode) {
                switch (itemId) {
                    case R.id.ll_engineDetailDiagnosis_engineLoad: {
                        title = context.getString(R.string.engine_engineLoad);
                        message = context.getString(R.string.engine_explain_engineLoad);

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_intakePress: {
                        title = context.getString(R.string.diagnosis_intakePress);
                        message = context.getString(R.string.diagnosis_explain_intakePreesure_android);

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_maf: {
                        title = context.getString(R.string.diagnosis_maf);
                        message = context.getString(R.string.diagnosis_explain_maf);

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_coolantTemp: {
                        title = context.getString(R.string.diagnosis_coolantTemp);

                        // The lower and upper bounds 80 and 95 are converted by
                        // UnitConverter.getTemp into the user's temperature unit. The int cast
                        // truncates, so a converted 176.9 would show as 176.
                        int TemperatureOptimumLower = (int) UnitConverter.getTemp(getContext(), (float) 80);
                        int TemperatureOptimumUpper = (int) UnitConverter.getTemp(getContext(), (float) 95);

                        message = String.format(context.getString(R.string.diagnosis_explain_coolantTemp_android),
                                TemperatureOptimumLower, TemperatureOptimumUpper, UnitConverter.getTempUnit(getContext()));

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_intakeTemp: {
                        title = context.getString(R.string.diagnosis_intakeTemp);

                        // Same conversion for the intake-air range, with bounds 25 and 45, each
                        // formatted with the unit from getTempUnit.
                        int TemperatureOptimumLower = (int) UnitConverter.getTemp(getContext(), (float) 25);
                        int TemperatureOptimumUpper = (int) UnitConverter.getTemp(getContext(), (float) 45);

                        message = String.format(context.getString(R.string.diagnosis_explain_intakeTemp_android),
                                TemperatureOptimumLower, TemperatureOptimumUpper, UnitConverter.getTempUnit(getContext()));

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_rotateEfficiency: {
                        title = context.getString(R.string.engine_re);
                        message = context.getString(R.string.engine_explain_rpt);

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_shortFuelCorrection: {
                        title = context.getString(R.string.engine_stft);
                        message = context.getString(R.string.engine_explain_stft);

                        break;
                    }
                    case R.id.ll_engineDetailDiagnosis_longFuelCorrection: {
                        title = context.getString(R.string.engine_ltft);
                        message = context.getString(R.string.engine_explain_ltft);

                        break;
                    }
                }
            } else {
                // A switch on a String throws NullPointerException when key is null, so text mode
                // needs a non-null key.
                switch (key) {
                    case "CD040010": //엔진오일
                        title = context.getString(R.string.carManagement_engineOil);
                        message = context.getString(R.string.carManagement_explain_engineOil);

                        break;
                    case "CD040011": //미션 오일
                        title = context.getString(R.string.carManagement_missionOil);
                        message = context.getString(R.string.carManagement_explain_missionOil);

                        break;
                    case "CD040012": //브레이크
                        title = context.getString(R.string.carManagement_brake);
                        message = context.getString(R.string.carManagement_explain_brake);

                        break;
                    case "CD040013": //파워 오일
                        title = context.getString(R.string.carManagement_powerOil);
                        message = context.getString(R.string.carManagement_explain_powerOil);

                        break;
                    case "CD040014": //에어컨 필터
                        title = context.getString(R.string.carManagement_acFilter);
                        message = context.getString(R.string.carManagement_explain_acFilter);

                        break;
                    case "CD040016": //냉각액
                        title = context.getString(R.string.carManagement_coolant);
                        message = context.getString(R.string.carManagement_explain_coolant);

                        break;
                    case "CD040017": //브레이크 라이닝
                        title = context.getString(R.string.carManagement_brakeLining);
                        message = context.getString(R.string.carManagement_explain_brakeLining);

                        break;
                    case "CD040018": //타이어
                        title = context.getString(R.string.carManagement_tire);
                        message = context.getString(R.string.carManagement_explain_tire);

                        break;
                    case "CD040019": //배터리
                        title = context.getString(R.string.carManagement_battery);
                        message = context.getString(R.string.carManagement_explain_battery);

                        break;
                    case "CD040020": //에어컨 가스
                        title = context.getString(R.string.carManagement_acGas);
                        message = context.getString(R.string.carManagement_explain_acGas);

                        break;
                    case "CD040021": //조명
                        title = context.getString(R.string.carManagement_lighting);
                        message = context.getString(R.string.carManagement_explain_lighting);

                        break;
                    case "CD040022": //에어 필터
                        title = context.getString(R.string.carManagement_airFilter);
                        message = context.getString(R.string.carManagement_explain_airFilter);

                        break;
                }

                // This is a separate if, so it is checked even after a code in the switch matched.
                // The if/else chain below is also evaluated independently.
                if (DataSetItemMapper.resourceEquals(context, R.string.data_rpm, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_rpmHelp);
                }

                // Each branch compares key with a data-name string resource through
                // DataSetItemMapper.resourceEquals and uses key itself as the title. key must
                // therefore be the name in the current language.
                if (DataSetItemMapper.resourceEquals(context, R.string.data_speed, key)) {
                    title = key;
                    message = "속력에 관한 설명 추가 해야됨.";
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_aps, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_apsHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_tps, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_tpsHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_engineLoad, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.engine_explain_engineLoad);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_fuelLevel, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_fuelLevelHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_hybrid, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_hybirdBattery);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor1_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor2_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor3_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor4_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor1_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor2_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor3_stft, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor4_stft, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_O2BankSensorTrimHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_stftb1, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_stftb2, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.engine_explain_stft);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_ltftb1, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_ltftb2, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.engine_explain_ltft);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_evaporativePurge, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_evaporativePurgeHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_rps, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_rpsHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_maf, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_maf);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_engineTorque, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_torqueHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_intakePress, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_intakePreesure_android);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_barometricPress, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_barometricPressure);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_engineCoolantTemp, key)) {
                    // The same 80 to 95 conversion as in engine mode, so the coolant help reads
                    // the same on both paths.
                    int TemperatureOptimumLower = (int) UnitConverter.getTemp(getContext(), (float) 80);
                    int TemperatureOptimumUpper = (int) UnitConverter.getTemp(getContext(), (float) 95);

                    title = key;
                    message = String.format(context.getString(R.string.diagnosis_explain_coolantTemp_android),
                            TemperatureOptimumLower, TemperatureOptimumUpper, UnitConverter.getTempUnit(getContext()));
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_engineOilTemp, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_engineOil);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_barometricTemp, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_ambientTemp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_dpfTemp, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_dpfTempHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_intakeTemp, key)) {
                    int TemperatureOptimumLower = (int) UnitConverter.getTemp(getContext(), (float) 25);
                    int TemperatureOptimumUpper = (int) UnitConverter.getTemp(getContext(), (float) 45);

                    title = key;
                    message = String.format(context.getString(R.string.diagnosis_explain_intakeTemp_android),
                            TemperatureOptimumLower, TemperatureOptimumUpper, UnitConverter.getTempUnit(getContext()));
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_egt1Temp, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_egt2Temp, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_egtHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_batteryVoltage, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_battery);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor1_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor2_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor3_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank1_sensor4_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor1_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor2_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor3_oxygenVoltage, key) ||
                        DataSetItemMapper.resourceEquals(context, R.string.data_bank2_sensor4_oxygenVoltage, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_O2BankSensorVoltageHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_dpf, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_dpf);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_timeAdvance, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_timingAdvanceHelp);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_mafRatio, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_explain_exhaust);
                } else if (DataSetItemMapper.resourceEquals(context, R.string.data_evap, key)) {
                    title = key;
                    message = context.getResources().getString(R.string.diagnosis_systemVaporPressureHelp);
                }
            }

            //OK
            positiveButton = (Button) findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The DTC suffix is appended after the message is chosen, so it follows whichever help
            // text matched.
            if (suffix != null) {
                message += suffix;
                positiveButton.setBackgroundResource(R.drawable.positive_btn_red);
            }

            titleText = (TextView) findViewById(R.id.tv_dialogPositive_title);
            messageText = (TextView) findViewById(R.id.tv_dialogPositive_message);
            messageText.setMovementMethod(new ScrollingMovementMethod());

            // Text is set only when both parts were found; otherwise the layout's placeholder text
            // stays.
            if (title != null && message != null) {
                titleText.setText(String.valueOf(title));
                messageText.setText(String.valueOf(message));
            }

            // The close area and the OK button both only dismiss.
            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 로딩화면 DIalog
     */
    public final static class LoadingDialog extends StyledDialog {

        public TextView loadingText;

        public LoadingDialog(@NonNull Context context) {
            super(context, R.layout.loading_dialog);
        }

        @Override
        public void onBackPressed() {
            // Dialog 가 backPressed 로 종료 되는 경우를 막기 위해
        }

        @Override
        public void dismiss() {
            // After closing, the app's saved language is applied to the resources again through
            // updateConfiguration, so later string lookups use that locale.
            super.dismiss();

            String LANGUAGE = AppSettings.getLanguage(getContext());
            Locale locale = new Locale(LANGUAGE);
            Resources res = getContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // 0.3 dims the screen behind the dialog only lightly.
            getWindow().setDimAmount((float) 0.3);

            loadingText = (TextView) findViewById(R.id.tv_dialogLoading);

            // On the DTC removal and diagnosis pages, outside touches cannot close the dialog
            // either; back presses are already ignored everywhere by the onBackPressed override.
            if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal() ||
                    MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                setCancelable(false);
            }
        }

        /**
         * Hides the text with INVISIBLE, which keeps its space in the layout, and empties it.
         * Before onCreate the field is null and the call does nothing.
         */
        public void setTextGONE() {
            try {
                if (loadingText != null) {
                    loadingText.setVisibility(View.INVISIBLE);
                    loadingText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the text and replaces it; like setTextGONE, this does nothing before onCreate has
         * assigned loadingText.
         */
        public void setTextShow(String text) {
            try {
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 단일 선택 Dialog
     *
     */
    public final static class SingleChoiceDialog extends StyledDialog {

        public String title;
        public String[] menuitem;
        public float textsize;
        /**
         * Index of the radio button checked at start. A value outside 0 to length-1, such as -1,
         * leaves every button unchecked.
         */
        public int selectedIndex;

        public RadioGroup rg_radioGroup;
        public Button confirmButton;
        public RelativeLayout closeLayout;
        public TextView titleText;
        public ScrollView sv_dialogSingle;

        /**
         * Attached to the confirm button in initView, so it must be set before the dialog is
         * created; a null listener leaves confirm with no action.
         */
        public View.OnClickListener listener;

        /**
         * Stores the title, the item codes, the start index and the text size in pixels. The
         * rightText argument is not kept.
         */
        public SingleChoiceDialog(@NonNull Context context, String title, String[] items, int selectedIndex, String rightText, float textSize) {
            super(context, R.layout.dialog_singlechoice);
            this.title = title;
            this.menuitem = items;
            this.selectedIndex = selectedIndex;
            this.textsize = textSize;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Re-inflating gives an empty RadioGroup, so initView builds every radio button again and
         * checks the stored selectedIndex again.
         */
        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_singlechoice);
            initView();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        public final void initView() {
            try {
                titleText = (TextView) findViewById(R.id.tv_dialogSingle_title);
                confirmButton = (Button) findViewById(R.id.btn_dialogSingle);

                titleText.setText(title);

                rg_radioGroup = (RadioGroup) findViewById(R.id.rg_radioGroup);

                DisplayUtil.init(getContext());

                // One RadioButton is built per item, full width, with the settingTitleHeight
                // height. Its text comes from localizeMenuItem and its size is in raw pixels.
                for (int i = 0; i < menuitem.length; i++) {
                    RadioGroup.LayoutParams radioParams =
                            new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Math.round(getContext().getResources().getDimension(R.dimen.settingTitleHeight)));

                    RadioButton radioButton = new RadioButton(getContext());
                    radioButton.setBackgroundResource(R.drawable.layout_border_settings);

                    radioButton.setButtonDrawable(R.drawable.checkboxes);
                    radioButton.setPadding(Math.round(DisplayUtil.convertDpToPixel(10)), 0, 0, 0);
                    radioButton.setLayoutParams(radioParams);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    radioButton.setText(localizeMenuItem(menuitem[i]));
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                    // The tag is the item's index as a string, for example "2" for the third item,
                    // so a checked button can be mapped back to menuitem; the buttons get no view
                    // ids.
                    radioButton.setTag(String.valueOf(i));

                    rg_radioGroup.addView(radioButton);

                    if (i == selectedIndex) {
                        radioButton.setChecked(true);
                    }
                }

                confirmButton.setOnClickListener(listener);

                sv_dialogSingle = (ScrollView) findViewById(R.id.sv_dialogSingle);

                // Posted so that the ScrollView has been measured first. The height is capped at
                // 300dp in portrait and 150dp in landscape. Example: a 400dp list in portrait is
                // cut to 300dp and scrolls, while a 120dp list in landscape is left as it is.
                sv_dialogSingle.post(new Runnable() {
                    @Override
                    public void run() {
                        int h = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 300 : 150;

                        DisplayUtil.init(getContext());

                        if (sv_dialogSingle.getMeasuredHeight() > DisplayUtil.convertDpToPixel(h)) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.convertDpToPixel(h)));
                            sv_dialogSingle.setLayoutParams(params);
                        }
                    }
                });

                closeLayout = findViewById(R.id.rl_diag_cls);
                closeLayout.setOnTouchListener(new ButtonTouchListener2());
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } catch (Exception e) {
                // Any failure while building the list closes the dialog, so no half-built choice
                // list is left on screen.
                e.printStackTrace();
                dismiss();
            }
        }

        /** 선택 아이템 값을 화면에 보여줄 텍스트로 바꿉니다. */
        public final String localizeMenuItem(String value) {
            // Fixed item codes become display labels; any other value, such as "Foo", is returned
            // unchanged. The ATST codes map to fixed millisecond labels and the ATSP codes to
            // fixed protocol names.
            switch (value) {
                case "GAUGE 1":
                    return CommonUtils.getStringResource(R.string.hud_setting_style_1);
                case "GAUGE 2":
                    return CommonUtils.getStringResource(R.string.hud_setting_style_2);
                case "GAUGE 3":
                    return CommonUtils.getStringResource(R.string.hud_setting_style_3);
                case "GAUGE 4":
                    return CommonUtils.getStringResource(R.string.hud_setting_style_4);
                case "ATST08":
                    return "32ms";
                case "ATST16":
                    return "88ms";
                case "ATST32":
                    return "200ms";
                case "ATST48":
                    return "288ms";
                case "ATST64":
                    return "400ms";
                case "ATST96":
                    return "600ms";
                case "ATSTFF":
                    return "1020ms";
                case "PID":
                    return CommonUtils.getStringResource(R.string.setting_battery_voltage_type_pid);
                case "Scanner":
                    return CommonUtils.getStringResource(R.string.setting_battery_voltage_type_scanner);
                case "NONE":
                    return "NONE";
                case "ATSP0":
                    return "AUTO";
                case "ATSP1":
                    return "SAE J1850 PWM (41.6 kbaud)";
                case "ATSP2":
                    return "SAE J1850 VPW (10.4 kbaud)";
                case "ATSP3":
                    return "ISO 9141-2 (5 baud init, 10.4 kbaud)";
                case "ATSP4":
                    return "ISO 14230-4 KWP (5 baud init, 10.4 kbaud)";
                case "ATSP5":
                    return "ISO 14230-4 KWP (fast init, 10.4 kbaud)";
                case "ATSP6":
                    return "ISO 15765-4 CAN (11 bit ID, 500 kbaud)";
                case "ATSP7":
                    return "ISO 15765-4 CAN (29 bit ID, 500 kbaud)";
                case "ATSP8":
                    return "ISO 15765-4 CAN (11 bit ID, 250 kbaud)";
                case "ATSP9":
                    return "ISO 15765-4 CAN (29 bit ID, 250 kbaud)";
                case "ATSPA":
                    return "SAE 1939 CAN (29 bit ID, 250 kbaud)";
                default:
                    return value;
            }
        }
    }

    /**
     * 직접 입력 Dialog
     */
    public final static class DirectInputDialog extends StyledDialog {

        public Disposable subscription;
        public RelativeLayout closeLayout;
        public TextView titleText;
        public EditText inputText;
        public Button confirmButton;
        public TextView helpText;
        public Context context;
        public int inputType;
        public String title;
        public String value;
        public String unit;
        /**
         * Passed along with this dialog to DataLoadClickListener when confirm is pressed.
         */
        public Handler handler;
        public boolean showHint;
        public String hint;
        public boolean limitFiveChars;

        /**
         * Stores all display options. They are applied in onCreate, so changing the fields after
         * show has no effect.
         */
        public DirectInputDialog(@NonNull Context context, int inputType, String title, String value, String unit, Handler handler,
                                 boolean showHint, String hint, boolean limitFiveChars) {
            super(context, R.layout.dialog_direct_input);
            this.context = context;
            this.inputType = inputType;
            this.title = title;
            this.value = value;
            this.unit = unit;
            this.handler = handler;
            this.showHint = showHint;
            this.hint = hint;
            this.limitFiveChars = limitFiveChars;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
            titleText = (TextView) findViewById(R.id.tv_dialogDirectInput_title);
            inputText = (EditText) findViewById(R.id.et_dialogDirectInput);
            confirmButton = (Button) findViewById(R.id.btn_dialogDirectInput);
            helpText = (TextView) findViewById(R.id.tv_directInput_help_cc_message);
            // The help line is hidden by default and shown only in the vehicle-cc branch below.
            helpText.setVisibility(View.GONE);

            DataSetItemMapper.setTouchListenerLayout(closeLayout);
            // Closing is delegated to DismissClickListener, with this dialog passed in.
            closeLayout.setOnClickListener(new DismissClickListener(this));

            // The value 1, which equals InputType.TYPE_CLASS_TEXT, is widened to multi-line text
            // without suggestions; any other value is used as given.
            if (inputType == 1) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
            inputText.setInputType(inputType);
            inputText.setFilters(new InputFilter[]{new InputFilterHolder().specialCharacterFilter});
            titleText.setText(title);

            // setFilters replaces the whole filter array, so the last call wins. The limit-speed
            // title allows 3 characters, manufacturer and model 16, and cc 4 numeric characters
            // with its help text; any other title gets no filter.
            if (DataSetItemMapper.resourceEquals(context, R.string.setting_hud_limitSpeed, title)) {
                inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            } else if (DataSetItemMapper.resourceEquals(context, R.string.vehicle_manufacture, title) ||
                    DataSetItemMapper.resourceEquals(context, R.string.vehicle_model, title)) {
                inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            } else if (DataSetItemMapper.resourceEquals(context, R.string.vehicle_cc, title)) {
                inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                helpText.setVisibility(View.VISIBLE);
                helpText.setText(context.getResources().getString(R.string.popup_vehicle_cc_explain_message));
            } else {
                inputText.setFilters(new InputFilter[0]);
            }

            // When set, this runs last and overrides every filter chosen above with a single
            // 5-character limit.
            if (limitFiveChars) {
                InputFilter[] filters = {new InputFilter.LengthFilter(5)};
                inputText.setFilters(filters);
            }

            // The unit is appended straight after the hint, so a hint of "100" with unit "km"
            // shows "100km". The hint is shown only when showHint is true.
            if (showHint) {
                if (unit != null) {
                    hint = hint + unit;
                }
                inputText.setHint(hint);
            }

            // Prefills the current value and puts the cursor at its end, so typing continues after
            // the existing text.
            inputText.setText(value);
            inputText.setSelection(inputText.length());
            inputText.requestFocus();

            // Confirm hands this whole dialog to DataLoadClickListener, which receives every field
            // set by the constructor.
            confirmButton.setOnClickListener(new DataLoadClickListener(this));
        }
    }

    /**
     * OilPrice Dialog
     *
     */
    public final static class OilPriceDialog extends StyledDialog {

        public Handler handler;
        public TextView titleText;
        public RelativeLayout closeLayout;
        public EditText gasolineInput;
        public EditText dieselInput;
        public EditText lpgInput;
        public EditText ethanolInput;
        public EditText methanolInput;
        public EditText methaneInput;
        public Button confirmButton;
        public Disposable subscription;

        public OilPriceDialog(@NonNull Context context, Handler handler) {
            super(context, R.layout.dialog_oil_price);

            // handler receives the formatted total price after the prices are saved; it may be
            // null.
            this.handler = handler;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        /**
         * Re-inflates and rewires for the new orientation; text already typed into the inputs is
         * not carried over.
         */
        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_oil_price);
            initView();
        }

        public final void initView() {
            titleText = findViewById(R.id.tv_dialogOilPrice_title);
            String title = getContext().getResources().getString(R.string.setting_oilPrice);
            // The title shows the price unit, for example setting_oilPrice followed by "($/L)" for
            // currency "$" and liquid unit "L".
            String unit = UnitConverter.getCurrencyUnit(getContext()) + "/" + UnitConverter.getLiquidUnit(getContext());
            titleText.setText(title + "(" + unit + ")");

            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String gasoline = null;
            try {
                // The stored price is reformatted with at most two decimals, so "1650.500" shows
                // as "1650.5". If it is missing or cannot be parsed, the AppConstants default is
                // used. DecimalFormat uses the default locale, so the result may contain a comma
                // as the decimal mark.
                gasoline = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getGasoline(getContext())));
            } catch (Exception e) {
                gasoline = AppConstants.GasolineCost;
            }

            String diesel = null;
            try {
                diesel = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getDiesel(getContext())));
            } catch (Exception e) {
                diesel = AppConstants.DieselCost;
            }

            String lpg = null;
            try {
                lpg = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getLpg(getContext())));
            } catch (Exception e) {
                lpg = AppConstants.LPGCost;
            }

            String ethanol = null;
            try {
                ethanol = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getEthanol(getContext())));
            } catch (Exception e) {
                ethanol = AppConstants.EthanolCost;
            }

            String methanol = null;
            try {
                methanol = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getMethanol(getContext())));
            } catch (Exception e) {
                methanol = AppConstants.MethanolCost;
            }

            String methane = null;
            try {
                methane = new DecimalFormat("0.##").format(Float.parseFloat(AppSettings.getMethane(getContext())));
            } catch (Exception e) {
                methane = AppConstants.MethaneCost;
            }

            gasolineInput = (EditText) findViewById(R.id.et_oilPrice_gasoline);
            // The current prices appear only as hints; the fields start empty, and readPrice falls
            // back to the hint for any field left empty.
            gasolineInput.setHint(gasoline);

            dieselInput = (EditText) findViewById(R.id.et_oilPrice_diesel);
            dieselInput.setHint(diesel);

            lpgInput = (EditText) findViewById(R.id.et_oilPrice_lpg);
            lpgInput.setHint(lpg);

            ethanolInput = (EditText) findViewById(R.id.et_oilPrice_ethanol);
            ethanolInput.setHint(ethanol);

            methanolInput = (EditText) findViewById(R.id.et_oilPrice_methanol);
            methanolInput.setHint(methanol);

            methaneInput = (EditText) findViewById(R.id.et_oilPrice_methane);
            methaneInput.setHint(methane);

            // One shared watcher re-checks all six fields whenever any of them changes.
            gasolineInput.addTextChangedListener(inputWatcher);
            dieselInput.addTextChangedListener(inputWatcher);
            lpgInput.addTextChangedListener(inputWatcher);
            ethanolInput.addTextChangedListener(inputWatcher);
            methanolInput.addTextChangedListener(inputWatcher);
            methaneInput.addTextChangedListener(inputWatcher);

            // Focus goes to the field matching the car's fuel type name. Gasoline names and any
            // unlisted type focus gasoline, the diesel names focus diesel and the LPG names focus
            // lpg. Ethanol, methanol and methane are never focused first.
            switch (CarInfoManager.getCarFuelType()) {
                case "\ud718\ubc1c\uc720":
                case "Gasoline":
                case "Benzin":
                case "Gasolina":
                case "Essence":
                case "\u092a\u0947\u091f\u094d\u0930\u094b\u0932":
                case "Benzina":
                case "\u30ac\u30bd\u30ea\u30f3":
                case "Benzyna":
                case "\u0411\u0435\u043d\u0437\u0438\u043d":
                case "\u6c7d\u6cb9":
                default:
                    gasolineInput.setSelection(gasolineInput.length());
                    gasolineInput.requestFocus();

                    break;
                case "\uacbd\uc720":
                case "Diesel":
                case "Di\u00e9sel":
                case "\u0921\u0940\u091c\u093c\u0932":
                case "Gasolio":
                case "\u8efd\u6cb9":
                case "\u0414\u0438\u0437\u0435\u043b\u044c":
                case "\u7164\u6cb9":
                case "\u8f7b\u6cb9":
                    dieselInput.setSelection(dieselInput.length());
                    dieselInput.requestFocus();

                    break;
                case "LPG":
                case "GPL":
                case "\u0930\u0938\u094b\u0908 \u0917\u0948\u0938":
                    lpgInput.setSelection(lpgInput.length());
                    lpgInput.requestFocus();

                    break;
            }

            // Only gasoline to diesel to lpg is chained for the next-focus action; the other three
            // fields keep the default order.
            gasolineInput.setNextFocusDownId(dieselInput.getId());
            dieselInput.setNextFocusDownId(lpgInput.getId());

            confirmButton = findViewById(R.id.btn_dialogOilPrice);
            confirmButton.setOnTouchListener(new ButtonTouchListener2());
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // This replaces RxJava's process-wide error handler. Errors in the
                        // subscription below have no onError consumer, so they are printed instead
                        // of crashing the app.
                        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
                        // All six prices are written on the io scheduler, then the combined fuel
                        // price is read back and formatted with grouping. Example: "1650.5"
                        // becomes "1,650.5" in an English locale. The result is delivered on the
                        // main thread.
                        subscription = Single.fromCallable(() -> {
                                    AppSettings.setGasoline(getContext(), readPrice(gasolineInput));
                                    AppSettings.setDiesel(getContext(), readPrice(dieselInput));
                                    AppSettings.setLpg(getContext(), readPrice(lpgInput));
                                    AppSettings.setEthanol(getContext(), readPrice(ethanolInput));
                                    AppSettings.setMethanol(getContext(), readPrice(methanolInput));
                                    AppSettings.setMethane(getContext(), readPrice(methaneInput));
                                    return new DecimalFormat("#,##0.##").format(Float.parseFloat(AppSettings.getFuelPrice(getContext())));
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(price -> {
                                    // 1: 설정 화면의 유류비 미리보기
                                    if (handler != null) handler.obtainMessage(1, price).sendToTarget();
                                    // The dialog closes only after the save succeeds; if the
                                    // Single fails, it stays open.
                                    dismiss();
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Turns one field into a price string. Commas become dots, so "12,5" becomes "12.5". An
         * empty field falls back to its hint. A value that is empty, ".", fails the pattern, or
         * parses to infinity becomes "0".
         */
        public final String readPrice(EditText editText) {
            String text = editText.getText().toString().replaceAll(",", ".");

            // An untouched field keeps the old price: with hint "1650.5" it returns "1650.5". The
            // hint also goes through the comma-to-dot replacement because it was formatted with
            // the locale's decimal mark.
            if (text.equals("")) {
                text = editText.getHint().toString().replaceAll(",", ".");

                if (text.equals("") || text.equals(".")) {
                    return "0";
                }
            } else {
                if (text.equals(".") || !Pattern.matches("^[?0-9]*[.]*[?0-9]*$", text) || Float.isInfinite(Float.parseFloat(text))) {
                    return "0";
                }
            }

            return text;
        }

        /**
         * Instance field initializers run before the constructor body, so this watcher already
         * exists when onCreate calls initView.
         */
        public TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String gasoline = gasolineInput.getText().toString();
                    String diesel = dieselInput.getText().toString();
                    String lpg = lpgInput.getText().toString();
                    String ethanol = ethanolInput.getText().toString();
                    String methanol = methanolInput.getText().toString();
                    String methane = methaneInput.getText().toString();

                    // Any non-empty field worth exactly zero, such as "0", "0.0" or "00", disables
                    // the confirm button, grays it and removes its touch feedback. Empty fields do
                    // not count.
                    if ((!gasoline.equals("") && Float.parseFloat(gasoline) == 0) ||
                            (!diesel.equals("") && Float.parseFloat(diesel) == 0) ||
                            (!lpg.equals("") && Float.parseFloat(lpg) == 0) ||
                            (!ethanol.equals("") && Float.parseFloat(ethanol) == 0) ||
                            (!methanol.equals("") && Float.parseFloat(methanol) == 0) ||
                            (!methane.equals("") && Float.parseFloat(methane) == 0)) {
                        confirmButton.setClickable(false);
                        confirmButton.setOnTouchListener(null);
                        confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_gray, null));
                    } else {
                        confirmButton.setClickable(true);
                        confirmButton.setOnTouchListener(new ButtonTouchListener2());
                        confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If a field cannot be parsed, for example ".", the exception lands here and
                    // the button is enabled again; readPrice later turns such text into "0".
                    confirmButton.setClickable(true);
                    confirmButton.setOnTouchListener(new ButtonTouchListener2());
                    confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_blue, null));
                }
            }
        };
    }

    /**
     * VIN 조회 Dialog
     */
    public final static class SubVinDialog extends StyledDialog {

        public RelativeLayout closeLayout;
        public RecyclerView vinList;
        public Context context;
        public ArrayList<String> vins;

        public SubVinDialog(Context context, ArrayList<String> vinList) {
            super(context, R.layout.dialog_sub_vins);

            this.context = context;
            // The clone is a shallow copy, so removing rows does not change the caller's list. A
            // single VIN gets a null second row, which the adapter shows as
            // R.string.not_exist_extended_vin.
            this.vins = (ArrayList) vinList.clone();

            if (vins.size() == 1) {
                vins.add(null);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        /**
         * Only rewires on the current layout, without calling setContentView. A new adapter is
         * created over the same vins list, so rows removed earlier stay removed.
         */
        public void changedOrientation() {
            initView();
        }

        public final void initView() {
            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            vinList = findViewById(R.id.rv_subVins);
            vinList.setLayoutManager(new LinearLayoutManager(context));
            vinList.setNestedScrollingEnabled(true);
            vinList.setAdapter(new SubVinAdapter());

            findViewById(R.id.btn_dialogNagative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_dialogPositive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, the current car's own VIN is dropped from the list, the saved
                    // sync records are parsed from CarPrefs JSON, and the matching record is
                    // updated or removed. The resulting list is then sent to AddMyCarFragment's
                    // handler with what 0.
                    dismiss();

                    vins.remove(CarInfoManager.getCarVIN());
                    Gson c = new Gson();
                    ArrayList<VinRecord> vs;
                    if (new CarPrefs().getSyncCars(AppContextHolder.getMainContext()) != null) {
                        // Gson needs the generic list type from ArrayListTypeToken to build
                        // VinRecord objects; if nothing is stored, an empty list is used.
                        vs = (ArrayList<VinRecord>) c.fromJson(new CarPrefs().getSyncCars(AppContextHolder.getMainContext()), new ArrayListTypeToken().getType());
                    } else {
                        vs = new ArrayList<>();
                    }

                    // If only the null placeholder row is left, there are no extended VINs at all,
                    // so the list is emptied before the records are updated.
                    if (vins.size() == 1 && vins.get(0) == null) {
                        vins.clear();
                    }

                    for (VinRecord record : vs) {
                        // Only the record whose origin VIN equals the current car's VIN is
                        // touched. With no VINs left it is removed; otherwise its new-VIN list is
                        // replaced with the rows that remain.
                        if (CarInfoManager.getCarVIN().equals(record.getOriginVin())) {
                            if (vins.isEmpty()) {
                                vs.remove(record);

                                // The loop stops right after remove, so the for-each iterator is
                                // never advanced over the changed list, which would throw
                                // ConcurrentModificationException.
                                break;
                            } else {
                                record.setNewVins(vins);

                                break;
                            }
                        }
                    }

                    AddMyCarFragment.handler.obtainMessage(0, vs).sendToTarget();
                }
            });
        }

        public final class SubVinAdapter extends RecyclerView.Adapter<SubVinAdapter.SubVinHolder> {

            @Override
            public void onBindViewHolder(@NonNull SubVinAdapter.SubVinHolder vinHolder, @SuppressLint("RecyclerView") final int position) {
                // A null entry is the placeholder row. Entries containing one of the five marker
                // substrings show not_found_vin, and all others show the VIN itself.
                if (vins.get(position) != null) {
                    String vin = vins.get(position);
                    if (vin.contains("9FBFH41NBEANODATA") ||
                            vin.contains("9FBFH41NBEA202020") ||
                            vin.contains("9FBFH41NBEA000000") ||
                            vin.contains("9FBFH41NBEAFFFFFF") ||
                            vin.contains("FH41NBEAWMIWMI")) {
                        vinHolder.vinText.setText(context.getResources().getString(R.string.not_found_vin));
                    } else {
                        vinHolder.vinText.setText(vins.get(position));
                    }
                } else {
                    vinHolder.vinText.setText(context.getResources().getString(R.string.not_exist_extended_vin));
                }

                // Row 0 and placeholder rows have no remove control; only real extended VINs from
                // row 1 onward can be removed.
                if (position == 0) {
                    vinHolder.removeLayout.setVisibility(View.GONE);
                } else {
                    if (vins.get(position) != null) {
                        vinHolder.removeLayout.setVisibility(View.VISIBLE);
                    } else {
                        vinHolder.removeLayout.setVisibility(View.GONE);
                    }
                }

                // Rows 0 and 1 show a header. Row 1's header is set to R.string.extended_vin,
                // while row 0 keeps the layout's header text.
                if (position == 0 || position == 1) {
                    if (position == 1) {
                        vinHolder.headerText.setText(context.getResources().getString(R.string.extended_vin));
                    }
                    vinHolder.headerText.setVisibility(View.VISIBLE);
                } else {
                    vinHolder.headerText.setVisibility(View.GONE);
                }

                vinHolder.removeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured at bind time and then rebinds
                        // everything. Example: [A, B] with B removed becomes [A], and the null
                        // placeholder is added back, giving [A, null].
                        vins.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();

                        if (vins.size() == 1) {
                            vins.add(null);

                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @NonNull
            @Override
            public SubVinAdapter.SubVinHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
                // Rows are inflated with attachToRoot false, so the RecyclerView attaches them
                // itself.
                View v = LayoutInflater.from(context).inflate(R.layout.sub_vin_item, parent, false);

                return new SubVinHolder(v);
            }

            @Override
            public int getItemCount() {
                return vins.size();
            }

            public final class SubVinHolder extends RecyclerView.ViewHolder {

                public TextView headerText;
                public TextView vinText;
                public RelativeLayout removeLayout;

                public SubVinHolder(@NonNull View itemView) {
                    super(itemView);

                    RelativeLayout layout = itemView.findViewById(R.id.rl_parent);
                    headerText = itemView.findViewById(R.id.tv_header);
                    vinText = itemView.findViewById(R.id.tv_subVin);
                    removeLayout = itemView.findViewById(R.id.rl_rmSubVin);
                }
            }
        }
    }

    /**
     * 제목과 메시지만 보여주는 Dialog
     *
     */
    public final static class CloseDialog extends StyledDialog {

        public String titleText;
        public String messageText;

        public CloseDialog(@NonNull Context context, String title, String msg) {
            super(context, R.layout.dialog_close);

            this.titleText = title;
            this.messageText = msg;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // Only the title and message are filled in; no button or close area is wired.
            super.onCreate(savedInstanceState);
            TextView title = (TextView) findViewById(R.id.tv_dialogClose_title);
            title.setText(titleText);

            TextView message = (TextView) findViewById(R.id.tv_dialogClose_message);
            message.setText(messageText);
        }
    }

    /**
     * 확인 / 취소 버튼과 권한, 종료 타이머 옵션을 가진 Dialog
     */
    public final static class PositiveNegativeDialog extends StyledDialog {

        /**
         * Static and reset to false by every constructor. While it is true, both the countdown's
         * end and dismiss skip finishInfoCar, and the countdown sets it back to false when it
         * reaches zero.
         */
        public static boolean isCancel;

        public RelativeLayout closeLayout;
        public CheckedTextView ctv_neverAskAgain;
        public String ctv_neverAskAgain_message;
        public TextView messageText;
        public Button positiveButton;
        public Button negativeButton;
        public LinearLayout ll_naaParent;
        public Timer exitTimer;
        /**
         * Option flags set by the setters below; applyOptions reads them on show and after
         * changeOrientation.
         */
        public boolean showDelete;
        public boolean grayPositive;
        public boolean showNeverAskAgain;
        public boolean onlyPerm;
        public TextView tv_goShop;
        public boolean hasHighlight;
        public String highlightText;
        public View.OnClickListener closeListener;
        /**
         * Countdown start. The timer shows 5, 4, 3, 2 and 1, one per second, and exits the app on
         * the tick where it reads 0, about five seconds after show.
         */
        public int countdown = 5;
        public Context context;
        public String title;
        public String message;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public String positiveLabel;
        public String negativeLabel;
        public boolean useExitTimer;
        public String url;

        /**
         * Creating any instance resets the shared isCancel flag, which also affects another
         * instance that is still counting down.
         */
        public PositiveNegativeDialog(@NonNull Context context, String title, String msg, View.OnClickListener pl, View.OnClickListener nl) {
            super(context, R.layout.dialog_positive_nagative);

            this.context = context;
            this.title = title;
            this.message = msg;
            this.positiveListener = pl;
            this.negativeListener = nl;
            this.positiveLabel = null;
            this.negativeLabel = null;
            this.useExitTimer = false;
            isCancel = false;
            this.url = null;
        }

        /** 앱을 종료합니다. */
        public final void finishInfoCar() {
            try {
                if (SyncActivity.outIntent != null) {
                    AppContextHolder.getMainContext().stopService(SyncActivity.outIntent);
                    SyncActivity.outIntent = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (AppContextHolder.getMainContext() != null) {
                    // Stores the current real time as a marker for the user's serial number in the
                    // local database before the process goes away.
                    InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1)
                            .setPreSrcSpeed(CarInfoManager.getUserSN(), new DateUtil().getRealTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The connection is ended and the driving check flag is cleared before the Activity is
            // finished.
            new ConnectionManager().connected_Finish(false, "DialogManager / finishInfoCar");
            DrvAlgorithm.DrvCheckFlag = false;

            try {
                OutFloatingService.AutoFloating = false;
                MainActivity.RunningCheck_FLAG = false;
                ((MainActivity) AppContextHolder.getMainContext()).moveTaskToBack(true);
                ((MainActivity) AppContextHolder.getMainContext()).finish();
                AppContextHolder.setMainContext(null);
                // Killing the process ends everything at once, so any code placed after this line
                // would not run.
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 설정된 옵션을 화면에 적용합니다. */
        public final void applyOptions() {
            // Runs from the OnShowListener and after changeOrientation, so flags set before show
            // take effect. setDelete turns the negative button into a red delete button.
            if (showDelete) {
                negativeButton.setText(R.string.basic_delete);
                negativeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_red, null));
            }

            if (grayPositive) {
                positiveButton.setBackground(context.getResources().getDrawable(R.drawable.btn_gray, null));
            }

            if (showNeverAskAgain) {
                ll_naaParent.setVisibility(View.VISIBLE);
            }

            // onlyPerm shows the row but hides the checkbox and the negative button, leaving the
            // positive button and the link.
            if (onlyPerm) {
                ll_naaParent.setVisibility(View.VISIBLE);
                ctv_neverAskAgain.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
            }

            if (url != null) {
                tv_goShop.setVisibility(View.VISIBLE);

                // "permission" opens the app's settings page for the fixed package name. "overlay"
                // opens the overlay permission screen through MainActivity with request code 1234.
                // Any other non-null url is opened as a VIEW intent straight away when
                // applyOptions runs, not when tapped.
                if (url.equals("permission")) {
                    tv_goShop.setText(R.string.perm_msg);
                    tv_goShop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getContext().startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.parse("package:nortatia.obdproject")));
                            dismiss();
                        }
                    });
                } else if (url.equals("overlay")) {
                    tv_goShop.setText(R.string.perm_msg);
                    tv_goShop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
                            ((MainActivity) AppContextHolder.getMainContext()).startActivityForResult(intent, 1234);
                            dismiss();
                        }
                    });
                } else {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }
            }
        }

        /**
         * Labels are applied by initView only when both are non-null, so passing one null keeps
         * the layout's default labels.
         */
        public void changeButtonText(String positive, String negative) {
            positiveLabel = positive;
            negativeLabel = negative;
        }

        /**
         * Stored only; initView puts this text on the checkbox the next time it runs.
         */
        public void changeCheckTextView(String ctv_neverAskAgain_message) {
            try {
                this.ctv_neverAskAgain_message = ctv_neverAskAgain_message;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Re-inflating discards the earlier option styling, so applyOptions is called again right
         * after initView.
         */
        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_positive_nagative);
            initView();
            applyOptions();
        }

        @Override
        public void dismiss() {
            // The timer is always cancelled. In timer mode, closing the dialog by any route exits
            // the app unless isCancel is true.
            super.dismiss();
            if (exitTimer != null) {
                exitTimer.cancel();
            }
            try {
                if (useExitTimer && !isCancel) {
                    finishInfoCar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void initView() {
            TextView titleView = (TextView) findViewById(R.id.tv_dialogPositiveNagative_title);
            titleView.setText(title);

            closeLayout = (RelativeLayout) findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            // A listener from setCloseClickListener takes priority; otherwise the close area only
            // dismisses.
            if (closeListener != null) {
                closeLayout.setOnClickListener(closeListener);
            } else {
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

            messageText = (TextView) findViewById(R.id.tv_dialogPositiveNagative_message);
            // The highlight needs highlightText to occur in message, because indexOf gives the
            // span start. With message "Stop now" and text "now", the span covers 4 to 7.
            if (hasHighlight) {
                Spannable spannableText = new SpannableStringBuilder(message);
                int index = message.indexOf(highlightText);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clr_f75353, null)), index, index + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.append(spannableText);
            } else {
                messageText.setText(message);
            }
            messageText.setMovementMethod(new ScrollingMovementMethod());

            positiveButton = (Button) findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);
            positiveButton.setOnClickListener(positiveListener);

            negativeButton = (Button) findViewById(R.id.btn_dialogNagative);
            CommonUtils.setTouchListenerButton(negativeButton);
            negativeButton.setOnClickListener(negativeListener);

            // Both labels must be set, for example through changeButtonText, for either one to
            // replace the layout text.
            if (positiveLabel != null && negativeLabel != null) {
                positiveButton.setText(positiveLabel);
                negativeButton.setText(negativeLabel);
            }

            ll_naaParent = (LinearLayout) findViewById(R.id.ll_naaParent);
            ctv_neverAskAgain = (CheckedTextView) findViewById(R.id.ctv_neverAskAgain);
            if (ctv_neverAskAgain_message != null) {
                ctv_neverAskAgain.setText(ctv_neverAskAgain_message);
            }
            // CheckedTextView does not toggle itself on click, so the checked state is flipped
            // here; the permission close listener reads it.
            ctv_neverAskAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ctv_neverAskAgain.setChecked(!ctv_neverAskAgain.isChecked());
                }
            });

            tv_goShop = (TextView) findViewById(R.id.tv_goShop);
            tv_goShop.setPaintFlags(tv_goShop.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_goShop.setOnTouchListener(new ButtonTouchListener2());

            // Options are applied on show rather than here, so setters called after construction
            // but before show still take effect.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    applyOptions();
                }
            });

            // The timer runs on a background thread, so text updates are posted to MainActivity's
            // UI thread. If that cast fails, the countdown is still decremented, so the app still
            // exits after five ticks.
            if (useExitTimer) {
                exitTimer = new Timer();
                // 1초마다 남은 시간을 보여주고 0 이 되면 앱을 종료한다
                TimerTask countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (countdown == 0) {
                            exitTimer.cancel();
                            if (!isCancel) {
                                finishInfoCar();
                            } else {
                                isCancel = false;
                            }
                        } else {
                            try {
                                ((MainActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageText.setGravity(Gravity.CENTER);
                                        String exitMessage = getContext().getResources()
                                                .getString(R.string.popup_exit_message_android);
                                        // The decrement happens inside the posted runnable, after
                                        // the current value has been put into the exit message.
                                        messageText.setText(String.format(exitMessage, String.valueOf(countdown--)));
                                    }
                                });
                            } catch (Exception e) {
                                countdown--;
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // The first tick runs immediately, and the following ones run every 1000 ms until
                // the count reaches zero.
                exitTimer.schedule(countdownTask, 0L, 1000L);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        /**
         * Must be called before the dialog is created, because initView builds the highlight once.
         */
        public void setChangeMsgColor(String text) {
            hasHighlight = true;
            highlightText = text;
        }

        public void setCancelColor() {
            // Grays the positive button on show; the button stays clickable.
            grayPositive = true;
        }

        public void setCloseClickListener(View.OnClickListener listener) {
            // Must be set before the dialog is created, because initView chooses the close
            // listener once.
            closeListener = listener;
        }

        public void setDelete() {
            showDelete = true;
        }

        public void setNeverAskAgain() {
            showNeverAskAgain = true;
        }

        public void setOnlyPerm() {
            onlyPerm = true;
        }

        public void setTimerMsg() {
            // Must be called before the dialog is created, because initView starts the timer only
            // when this flag is already set.
            useExitTimer = true;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 확인 / 취소 Dialog
     *
     */
    public final static class ConfirmDialog extends StyledDialog {

        public String title;
        public String message;
        public String positiveLabel = null;
        public String negativeLabel = null;

        public boolean hasHighlight;
        public String highlightText;
        public boolean redPositive = false;

        public Context context;
        /**
         * Static, so each initView overwrites them with the newest dialog's buttons.
         */
        public static Button positiveButton;
        public static Button negativeButton;
        public RelativeLayout closeLayout;
        public TextView messageText;

        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;

        public ConfirmDialog(@NonNull Context context, String title, String msg, View.OnClickListener pl, View.OnClickListener nl) {
            super(context, R.layout.dialog_positive_nagative);

            this.context = context;
            this.title = title;
            this.message = msg;
            this.positiveListener = pl;
            this.negativeListener = nl;
        }

        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_positive_nagative);
            initView();
        }

        public void setChangeMsgColor(String text) {
            hasHighlight = true;
            highlightText = text;
        }

        /**
         * The labels and red styling apply only when a negative listener was given and both labels
         * are non-null.
         */
        public void changeBtnText(String positive, String negative, boolean redButton) {
            positiveLabel = positive;
            negativeLabel = negative;
            redPositive = redButton;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        public final void initView() {
            TextView titleView = (TextView) findViewById(R.id.tv_dialogPositiveNagative_title);
            titleView.setText(title);

            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            messageText = (TextView) findViewById(R.id.tv_dialogPositiveNagative_message);
            if (hasHighlight) {
                Spannable spannableText = new SpannableStringBuilder(message);
                int index = message.indexOf(highlightText);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clr_f75353, null)), index, index + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.append(spannableText);
            } else {
                messageText.setText(message);
            }

            messageText.setMovementMethod(new ScrollingMovementMethod());

            positiveButton = (Button) findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);

            // With a null positiveListener, the positive button has no click handler and tapping
            // it does nothing.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            }

            negativeButton = (Button) findViewById(R.id.btn_dialogNagative);
            CommonUtils.setTouchListenerButton(negativeButton);

            // With a negative listener, the buttons use either the custom labels or the
            // main_setting and basic_exit texts. Without one, the negative button only dismisses
            // and both buttons keep the layout's labels.
            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);

                if (positiveLabel != null && negativeLabel != null) {
                    positiveButton.setText(positiveLabel);

                    if (redPositive) {
                        positiveButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red, null));
                    }

                    negativeButton.setText(negativeLabel);
                } else {
                    positiveButton.setText(getContext().getResources().getString(R.string.main_setting));
                    negativeButton.setText(getContext().getResources().getString(R.string.basic_exit));
                }
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 큰 메세지 Dialog
     */
    public final static class MessageDialog extends StyledDialog {

        public static final int defaultFlag = 0;

        public Context context;
        public String title;
        public String message;

        public RelativeLayout closeLayout;
        public TextView messageText;
        public Button positiveButton;

        public View.OnClickListener positiveListener;

        /**
         * A non-null url shows the underlined link on show; "permission" also swaps its text for
         * R.string.perm_msg.
         */
        public String url;
        public TextView linkText;

        public boolean showDelete;
        public boolean showRecover;
        public boolean showMerge;

        public boolean hasHighlight;
        public String highlightText;

        public boolean moveToInquiry;

        public MessageDialog(@NonNull Context context, String title, String msg) {
            super(context, R.layout.dialog_positive);

            this.context = context;
            this.title = title;
            this.message = msg;
            this.positiveListener = null;
            this.url = null;
        }

        public void changeOrientation() {
            MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
            setContentView(R.layout.dialog_positive);
            initView();
        }

        /**
         * Works on messageText, which is assigned in initView, so this must be called after the
         * dialog is created.
         */
        public void setAutoLink() {
            Linkify.addLinks(messageText, Linkify.WEB_URLS);
            messageText.setLinksClickable(true);
        }

        /**
         * Stored only; the OnShowListener in initView decides on show how the link looks and what
         * it opens.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public void setDelete() {
            showDelete = true;
        }

        public void setRecorver() {

            showRecover = true;

        }

        public void setMerge() {
            showMerge = true;
        }


        /**
         * Must be set before the dialog is created; otherwise the positive button gets the default
         * close listener.
         */
        public void setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
        }

        public void setChangeMsgColor(String text) {
            hasHighlight = true;
            highlightText = text;
        }

        /**
         * On show, the positive button opens ContactUsFragment instead of running its usual
         * action.
         */
        public void setMoveToInquiry() {
            moveToInquiry = true;
        }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }


        public final void initView() {
            TextView titleView = (TextView) findViewById(R.id.tv_dialogPositive_title);
            titleView.setText(title);

            closeLayout = findViewById(R.id.rl_diag_cls);
            DataSetItemMapper.setTouchListenerLayout(closeLayout);

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            messageText = (TextView) findViewById(R.id.tv_dialogPositive_message);
            if (hasHighlight) {
                Spannable spannableText = new SpannableStringBuilder(message);
                int index = message.indexOf(highlightText);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.clr_f75353, null)), index, index + highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.append(spannableText);
            } else {
                messageText.setText(message);
            }
            messageText.setMovementMethod(new ScrollingMovementMethod());

            positiveButton = (Button) findViewById(R.id.btn_dialogPositive);
            CommonUtils.setTouchListenerButton(positiveButton);
            // The default positive action is just to close.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            } else {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

            linkText = (TextView) findViewById(R.id.tv_goShop);
            // The flags are applied in order: delete, recover, merge, then inquiry, so a later one
            // overwrites the text of an earlier one. Example: setDelete plus setMerge shows the
            // merge text on the red delete background.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (showDelete) {
                        positiveButton.setText(R.string.basic_delete);
                        positiveButton.setBackground(context.getResources().getDrawable(R.drawable.btn_red, null));
                    }

                    if (showRecover) {
                        positiveButton.setText(R.string.basic_recovery);
                    }

                    if (showMerge) {
                        positiveButton.setText(R.string.driving_list_func_merge);
                    }

                    if (moveToInquiry) {
                        // The label is the contact title with "1:1" and every space removed, so a
                        // title "1:1 Help" becomes "Help".
                        String buttonText = context.getResources().getString(R.string.contactus_title).replace("1:1", "").replace(" ", "");

                        positiveButton.setText(buttonText);
                        positiveButton.setOnClickListener(v -> {
                            // 1:1 문의 화면으로 이동
                            dismiss();
                            AppContextHolder.getMainActivity().mainChangeMenu(ContactUsFragment.getInstance(ContactUsFragment.ContactEnterFlag.DRAWER));
                        });
                    }

                    if (url != null) {
                        linkText.setVisibility(View.VISIBLE);
                        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        DataSetItemMapper.setTouchListenerView(linkText);

                        if (url.equals("permission")) {
                            linkText.setText(R.string.perm_msg);
                        }

                        // The link tap is handled by OpenSettingsOrStoreClickListener, which
                        // receives this dialog with its url.
                        linkText.setOnClickListener(new OpenSettingsOrStoreClickListener(MessageDialog.this));
                    }
                }
            });
        }
    }
}
