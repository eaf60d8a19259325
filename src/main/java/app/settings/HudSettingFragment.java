/*
 * Builds the HUD settings screen: a preview painted in the saved text and background colours, rows
 * for those colours, the gauge style and the speed limit, and a brightness SeekBar. onCreateView
 * reads the colours, initView binds views, applies the saved brightness to the window and shows
 * one gauge, and initColor then paints preview, icons and gauges. Clicks and brightness changes
 * pass through AppConstants.checkSkipUser. Colour rows switch to a FragmentFactory screen whose
 * Handler callback saves the choice and reopens this fragment; the gauge row opens a single-choice
 * dialog confirmed by ThemeConfirmListener, and the speed row opens an input dialog answered by
 * LimitSpeedCallback.
 */
package app.settings;

import android.app.Activity;
import android.os.Handler;
import java.util.Arrays;
import app.config.StyledDialog;
import app.dialog.DialogManager;
import nortatia.obdproject.Main.MainActivity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.mivalin.UnitConverter;
import app.gauge2.HudFragment;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.HUD.Hud_Setting.HUD_Setting_Gauge_1;
import nortatia.obdproject.HUD.Hud_Setting.HUD_Setting_Gauge_2;
import nortatia.obdproject.HUD.Hud_Setting.HUD_Setting_Gauge_3;
import nortatia.obdproject.HUD.Hud_Setting.HUD_Setting_Gauge_4;
import nortatia.obdproject.R;

public class HudSettingFragment extends Fragment implements View.OnClickListener {

    public int currentValue;
    public static final int DEFAULT_VALUE = 0;
    public TextView rpmText;
    public TextView distText;
    /**
     * Colour strings as stored in AppSettings; Color.parseColor must accept them, so an empty or
     * malformed value makes initColor throw. They are also handed to the colour screens as the
     * starting value.
     */
    public String textColor = "";
    public String bgColor = "";
    public RelativeLayout previewLayout;
    public TextView limitSpeedText;
    public ImageView textColorIcon;
    public ImageView bgColorIcon;
    /**
     * Bound in initView; applyGaugeVisibility leaves exactly one visible, and initColor recolours
     * every non-null one.
     */
    public HUD_Setting_Gauge_1 gauge1View;
    public HUD_Setting_Gauge_2 gauge2View;
    public HUD_Setting_Gauge_3 gauge3View;
    public HUD_Setting_Gauge_4 gauge4View;
    public TextView gaugeTypeText;
    public SeekBar brightnessBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hud__setting, container, false);

        // initView must run before initColor, which uses the views it binds. Any failure is
        // printed and the view is returned with the remaining setup skipped.
        try {
            /* TEXT, BACKGROUND */
            textColor = AppSettings.getHudTextColor(getContext());
            bgColor = AppSettings.getHudBackGroundColor(getContext());

            initView(view);
            initColor(textColor, bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same as AppInformationFragment: the saved language is forced back into the resources,
        // then for portrait or landscape onCreateView is called directly with the cleared root as
        // parent, rebinding every field and re-reading all settings.
        if (PageChecker.configurationChanged(FragmentPage.HUD_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup mainLayout = (ViewGroup) getView();
                mainLayout.removeAllViews();
                mainLayout.addView(onCreateView(getActivity().getLayoutInflater(), mainLayout, null));
            }
        }
    }

    /**
     * Paints the preview texts, the preview background and its parent, both colour icons and every
     * bound gauge. The preview background and both icons must be GradientDrawables and the
     * preview's parent a LinearLayout, or the casts throw.
     */
    public void initColor(String textColor, String bgColor) {
        rpmText.setTextColor(Color.parseColor(textColor));
        distText.setTextColor(Color.parseColor(textColor));
        GradientDrawable bgColorShape = (GradientDrawable) previewLayout.getBackground();
        // mutate() gives this view its own drawable state, so setColor does not recolour other
        // views built from the same drawable resource.
        bgColorShape.mutate();
        bgColorShape.setColor(Color.parseColor(bgColor));
        LinearLayout rootLayout = (LinearLayout) previewLayout.getParent();
        rootLayout.setBackgroundColor(Color.parseColor(bgColor));
        GradientDrawable textColorShape = (GradientDrawable) textColorIcon.getDrawable();
        textColorShape.mutate();
        textColorShape.setColor(Color.parseColor(textColor));
        GradientDrawable bgColorShape2 = (GradientDrawable) bgColorIcon.getDrawable();
        bgColorShape2.mutate();
        bgColorShape2.setColor(Color.parseColor(bgColor));

        if (gauge1View != null) {
            gauge1View.setChangeColor(textColor, bgColor);
        }
        if (gauge2View != null) {
            gauge2View.setChangeColor(textColor, bgColor);
        }
        if (gauge3View != null) {
            gauge3View.setChangeColor(textColor, bgColor);
        }
        if (gauge4View != null) {
            gauge4View.setChangeColor(textColor, bgColor);
        }
    }

    public final void initView(View view) {
        /* PREVIEW */
        previewLayout = view.findViewById(R.id.rl_hud_preview);
        rpmText = (TextView) view.findViewById(R.id.tv_hud_rpm);
        distText = (TextView) view.findViewById(R.id.tv_hud_dist);
        TextView distanceUnitText = (TextView) view.findViewById(R.id.tv_hud_distanceUnit);
        distanceUnitText.setText(UnitConverter.getDistanceUnit(getContext()));

        /* TEXT COLOR */
        LinearLayout textColorLayout = (LinearLayout) view.findViewById(R.id.ll_hudSetting_textColor);
        textColorLayout.setOnClickListener(this);

        /* BACKGROUND COLOR */
        LinearLayout backgroundColorLayout = (LinearLayout) view.findViewById(R.id.ll_hudSetting_backgroundColor);
        backgroundColorLayout.setOnClickListener(this);

        textColorIcon = (ImageView) view.findViewById(R.id.iv_hud_textColor);
        bgColorIcon = (ImageView) view.findViewById(R.id.iv_hud_bgColor);
        TextView textColor = (TextView) view.findViewById(R.id.tv_hudSetting_textColor);
        TextView bgColor = (TextView) view.findViewById(R.id.tv_hudSetting_backgroundColor);

        /* LIMIT SPEED */
        LinearLayout limitSpeedLayout = (LinearLayout) view.findViewById(R.id.ll_hudSetting_limtSpeed);
        limitSpeedLayout.setOnClickListener(this);

        brightnessBar = (SeekBar) view.findViewById(R.id.sb_brightness);
        // The saved value feeds the bar as an int and, divided by 100, the window; e.g. 75 gives
        // progress 75 and brightness 0.75f.
        brightnessBar.setProgress((int) AppSettings.getBrightnees(getContext()));

        // Attached after setProgress, so restoring the saved value does not trigger a save.
        brightnessBar.setOnSeekBarChangeListener(new BrightnessListener());

        try {
            HudFragment.brightness = AppSettings.getBrightnees(getContext()) / 100f;
        } catch (Exception e) {
            // Half brightness when the setting cannot be read.
            HudFragment.brightness = 0.5f;
            e.printStackTrace();
        }

        // HudFragment.params is shared, so this also changes the params HudFragment uses; applying
        // them to the activity window makes this screen show the saved brightness at once.
        HudFragment.params.screenBrightness = HudFragment.brightness;
        getActivity().getWindow().setAttributes(HudFragment.params);

        limitSpeedText = (TextView) view.findViewById(R.id.tv_limitSpeed);
        // The label is the saved limit followed by the speed unit; LimitSpeedCallback rewrites it
        // the same way.
        limitSpeedText.setText(AppSettings.getLimitSpeed(getContext())
                + UnitConverter.getSpeedUnit(getContext()));

        /* GAUGE TYPE */
        LinearLayout gaugeTypeLayout = (LinearLayout) view.findViewById(R.id.ll_hudSetting_gaugeType);
        gaugeTypeLayout.setOnClickListener(this);
        gauge1View = (HUD_Setting_Gauge_1) view.findViewById(R.id.hg_hud_setting_gauge_1);
        gauge2View = (HUD_Setting_Gauge_2) view.findViewById(R.id.hg_hud_setting_gauge_2);
        gauge3View = (HUD_Setting_Gauge_3) view.findViewById(R.id.hg_hud_setting_gauge_3);
        gauge4View = (HUD_Setting_Gauge_4) view.findViewById(R.id.hg_hud_setting_gauge_4);
        gaugeTypeText = (TextView) view.findViewById(R.id.tv_gaugeType);

        // Must follow the gauge lookups above, which it reads.
        applyGaugeVisibility();
    }

    /** Brightness SeekBar: rounded to steps of 25, then saved (BrightnessRunnable). */
    public final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
        public final HudSettingFragment fragment = HudSettingFragment.this;

        /**
         * Every change, including ones made by setProgress, is handed to checkSkipUser with its
         * progress and fromUser flag. When AppConstants.isSkipUser() is true the bar snaps back to
         * the saved value; that setProgress re-enters this method with fromUser false if the value
         * differs.
         */
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AppConstants.checkSkipUser(new BrightnessRunnable(this, fromUser, progress, seekBar));

            if (AppConstants.isSkipUser()) {
                seekBar.setProgress((int) AppSettings.getBrightnees(getContext()));
            }
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) { }
        @Override public void onStopTrackingTouch(SeekBar seekBar) { }
    }


    /**
     * Picks the gauge from the saved theme: "GAUGE 2" to "GAUGE 4" select their own gauge, and any
     * other text, including "GAUGE 1", lands in the first case through default. A null theme
     * throws in the switch and is caught, leaving visibility as it was.
     */
    public final void applyGaugeVisibility() {
        try {
            String gaugeType = AppSettings.getHudGaugeTheme(getContext());
            DebugLog.error("gaugeType : " + gaugeType);
            switch (gaugeType) {
                case "GAUGE 1":
                default:
                    gauge1View.setVisibility(View.VISIBLE);
                    gauge2View.setVisibility(View.GONE);
                    gauge3View.setVisibility(View.GONE);
                    gauge4View.setVisibility(View.GONE);
                    gaugeTypeText.setText(AppContextHolder.getMainContext().getResources().getString(R.string.hud_setting_style_1));
                    break;
                case "GAUGE 2":
                    gauge1View.setVisibility(View.GONE);
                    gauge2View.setVisibility(View.VISIBLE);
                    gauge3View.setVisibility(View.GONE);
                    gauge4View.setVisibility(View.GONE);
                    gaugeTypeText.setText(AppContextHolder.getMainContext().getResources().getString(R.string.hud_setting_style_2));
                    break;
                case "GAUGE 3":
                    gauge1View.setVisibility(View.GONE);
                    gauge2View.setVisibility(View.GONE);
                    gauge3View.setVisibility(View.VISIBLE);
                    gauge4View.setVisibility(View.GONE);
                    gaugeTypeText.setText(AppContextHolder.getMainContext().getResources().getString(R.string.hud_setting_style_3));
                    break;
                case "GAUGE 4":
                    gauge1View.setVisibility(View.GONE);
                    gauge2View.setVisibility(View.GONE);
                    gauge3View.setVisibility(View.GONE);
                    gauge4View.setVisibility(View.VISIBLE);
                    gaugeTypeText.setText(AppContextHolder.getMainContext().getResources().getString(R.string.hud_setting_style_4));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page only while AppConstants allows resume tracking.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(
                    FragmentPage.HUD_SettingFragment.ordinal(), "HUD_SettingFragment"
            );
        }
    }

    @Override
    public void onClick(View v) {
        // The click is handed to checkSkipUser as a lambda over v; hudClick runs only if
        // checkSkipUser invokes it.
        AppConstants.checkSkipUser(() -> hudClick(v));
    }

    /**
     * Colours, gauge type and speed limit rows. Runs through checkSkipUser.
     */
    public final void hudClick(View v) {
        try {
            switch (v.getId()) {
                // The background colour screen gets the current bgColor and a Handler on this
                // thread's looper; HudBackgroundColorCallback saves the result and opens a new
                // HudSettingFragment.
                case R.id.ll_hudSetting_backgroundColor:
                    ((MainActivity) getActivity()).mainChangeMenu(FragmentFactory.getInstance(FragmentPage.HUD_SettingFragment, bgColor, new Handler(new HudBackgroundColorCallback())));
                    break;
                case R.id.ll_hudSetting_gaugeType:
                    {
                        // Must match the theme strings applyGaugeVisibility switches on.
                        // checkedIndex is the saved theme's position, e.g. "GAUGE 3" gives 2, or
                        // -1 when the saved text is not in the list.
                        String[] gaugeStyle = {"GAUGE 1", "GAUGE 2", "GAUGE 3", "GAUGE 4"};
                        String hudGaugeTheme = AppSettings.getHudGaugeTheme(getContext());
                        int checkedIndex = Arrays.asList(gaugeStyle).indexOf(hudGaugeTheme);
                        String confirmString = getString(R.string.basic_confirm);
                        Resources gaugeRes = getContext().getResources();
                        float gaugeDimen = gaugeRes.getDimension(R.dimen.settingTextSize8);
                        DialogManager.SingleChoiceDialog singleDialog = new DialogManager.SingleChoiceDialog(getContext(), getContext().getResources().getString(R.string.hud_setting_style_title), gaugeStyle, checkedIndex, confirmString, gaugeDimen);
                        // ThemeConfirmListener gets this fragment and the dialog to act on the
                        // confirmed choice.
                        singleDialog.setOnClickListener(new ThemeConfirmListener(this, singleDialog));
                        // getContext() must be an Activity; the dialog is not shown while it is
                        // finishing, since showing on a finishing window can throw.
                        if (!((Activity) getContext()).isFinishing()) {
                            singleDialog.show();
                        }
                        break;
                    }
                case R.id.ll_hudSetting_limtSpeed:
                    {
                        // The dialog's result arrives through a Handler wrapping
                        // LimitSpeedCallback, which saves the limit and updates limitSpeedText on
                        // this fragment.
                        StyledDialog directDialog = new DialogManager.DirectInputDialog(getContext(), 2, getResources().getString(R.string.setting_hud_limitSpeed), String.valueOf(AppSettings.getLimitSpeed(getContext())), null, new Handler(new LimitSpeedCallback(this)), true, AppSettings.getLimitSpeed(getContext()) + UnitConverter.getSpeedUnit(getContext()), false);
                        try {
                            if (!((Activity) getContext()).isFinishing()) {
                                directDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                case R.id.ll_hudSetting_textColor:
                    ((MainActivity) getActivity()).mainChangeMenu(FragmentFactory.getInstance(FragmentPage.HUD_SettingFragment, textColor, new Handler(new HudTextColorCallback())));
                    break;
                default:
                    break;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return;
    }
}
