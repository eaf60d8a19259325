/*
 * Lets the user pick one of three auto-start modes, stored through AppSettings as the string "0",
 * "1" or "2". The chosen row is marked by showing its check icon and hiding the other two.
 * onCreate registers an activity-result launcher and, unless the "AutoStart_Popup" never-ask-again
 * flag is set, shows a notice dialog on the main context. Each row click goes to
 * AppConstants.checkSkipUser with a callback into autoStartClick, which updates the icons and the
 * stored value; mode "1" also asks the system for a battery-optimization exemption. On a
 * configuration change for this page, the saved language is reapplied and the view is rebuilt in
 * place.
 */
package app.settings;

import android.os.PowerManager;
import android.provider.Settings;
import android.net.Uri;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public class AutoStartSettingFragment extends Fragment implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Check icons for the three rows, reassigned by every onCreateView. The code shows at most one
     * of them; if the stored mode is none of "0", "1" or "2", they keep the visibility the layout
     * gives them.
     */
    public ImageView appRunningIcon, floatingRunningIcon, noneRunningIcon;

    /**
     * Stays null when the never-ask-again flag is set, no main context exists or building it
     * throws, so onConfigurationChanged checks it before calling changeOrientation.
     */
    public DialogManager.PositiveNegativeDialog popupDialog;
    /**
     * Registered in onCreate because the Activity Result API refuses registration once the
     * fragment is started. The result callback is empty, so the user's answer to the battery
     * request is not read here.
     */
    public ActivityResultLauncher<Intent> permissionLauncher;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing happens unless PageChecker.configurationChanged returns true for this page's
        // ordinal.
        if (PageChecker.configurationChanged(FragmentPage.AutoStart_SettingFragment.ordinal())) {

            String lang = AppSettings.getLanguage(getContext());

            // The locale is built from the saved language code alone (e.g. "de" gives Locale("de")
            // with no country). It is written into the shared Resources so the rebuilt layout uses
            // the saved language rather than the one the new configuration carries.
            Locale locale = new Locale(lang);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            // Only portrait and landscape rebuild the view; any other orientation value leaves the
            // current views in place.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:

                    // The root from getView() is cast to ViewGroup and refilled with a fresh
                    // onCreateView result, which re-registers the click listeners and points the
                    // icon fields at the new views.
                    ViewGroup frameLayout = (ViewGroup) getView();
                    frameLayout.removeAllViews();
                    frameLayout.addView(onCreateView(getActivity().getLayoutInflater(), frameLayout, null));

                    // The dialog sits outside the view tree, so it has to be told about the new
                    // orientation separately.
                    if (popupDialog != null) {
                        popupDialog.changeOrientation();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });

        // The dialog is built on the main context, not this fragment's. That context is later cast
        // to Activity; if the cast fails, the inner catch prints it and the dialog is not shown.
        Context mContext = AppContextHolder.getMainContext();
        if (mContext != null) {
            try {
                // never ask again 설정한 경우 다시 보이지 않도록 설정함
                if (!AppSettings.getNerverAskAgain(mContext, "AutoStart_Popup")) {
                    String message = mContext.getResources().getString(R.string.basic_notice);
                    String content = mContext.getResources().getString(R.string.help_autoStart_message_android);

                    popupDialog = new DialogManager.PositiveNegativeDialog(mContext, message, content, new NeverAskAgainClickListener(this), new DismissClickListener(this));
                    popupDialog.setNeverAskAgain();
                    popupDialog.setUrl("permission");
                    popupDialog.changeCheckTextView(mContext.getResources().getString(R.string.basic_never_show_again));

                    try {
                        // Skips show() when the activity is finishing, since attaching a dialog
                        // window to a finishing activity can throw.
                        if (!((Activity) mContext).isFinishing()) {
                            popupDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_autostart_fragment, container, false);

        ((TextView) rootView.findViewById(R.id.tv_autoStart_appRunning)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_autoStart_floatingRunning)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_autoStart_noneRunning)).setOnClickListener(this);

        appRunningIcon = (ImageView) rootView.findViewById(R.id.iv_autoStart_appRunning);
        floatingRunningIcon = (ImageView) rootView.findViewById(R.id.iv_autoStart_floatingRunning);
        noneRunningIcon = (ImageView) rootView.findViewById(R.id.iv_autoStart_noneRunning);

        // Mirrors the stored mode onto the icons so that reopening or rebuilding the page shows
        // the saved choice.
        switch (AppSettings.getAutoStart(getContext())) {
            case "0":
                appRunningIcon.setVisibility(View.VISIBLE);
                floatingRunningIcon.setVisibility(View.INVISIBLE);
                noneRunningIcon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                appRunningIcon.setVisibility(View.INVISIBLE);
                floatingRunningIcon.setVisibility(View.VISIBLE);
                noneRunningIcon.setVisibility(View.INVISIBLE);
                break;
            case "2":
                appRunningIcon.setVisibility(View.INVISIBLE);
                floatingRunningIcon.setVisibility(View.INVISIBLE);
                noneRunningIcon.setVisibility(View.VISIBLE);
                break;
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the page, by enum ordinal and name, only when AppConstants.isOnResumeEnabled()
        // is true.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.AutoStart_SettingFragment.ordinal(), FragmentPage.AutoStart_SettingFragment.name());
        }
    }

    @Override
    public void onClick(View view) {

        // The lambda captures the clicked view, so autoStartClick acts only if and when
        // checkSkipUser runs the callback.
        AppConstants.checkSkipUser(() -> autoStartClick(view));
    }

    /** Auto start on driving: "0" the app, "1" the floating button, "2" none. */
    public final void autoStartClick(View v) {
        // Only the three row TextViews registered in onCreateView reach a case. Each case sets the
        // icons before saving the mode.
        switch (v.getId()) {
            case R.id.tv_autoStart_appRunning:
                appRunningIcon.setVisibility(View.VISIBLE);
                floatingRunningIcon.setVisibility(View.INVISIBLE);
                noneRunningIcon.setVisibility(View.INVISIBLE);
                AppSettings.setAutoStart(getContext(), "0");
                break;
            case R.id.tv_autoStart_floatingRunning:
                appRunningIcon.setVisibility(View.INVISIBLE);
                floatingRunningIcon.setVisibility(View.VISIBLE);
                noneRunningIcon.setVisibility(View.INVISIBLE);
                AppSettings.setAutoStart(getContext(), "1");
                try {
                    // Mode "1" is already saved here, so it stays even if the user declines. The
                    // request uses a URI of "package:" plus this app's package name and is
                    // launched only when PowerManager reports the app is not yet ignoring battery
                    // optimizations.
                    PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    String packageName = getContext().getPackageName();
                    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        permissionLauncher.launch(intent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case R.id.tv_autoStart_noneRunning:
                appRunningIcon.setVisibility(View.INVISIBLE);
                floatingRunningIcon.setVisibility(View.INVISIBLE);
                noneRunningIcon.setVisibility(View.VISIBLE);
                AppSettings.setAutoStart(getContext(), "2");
                break;
            default:
                break;
        }
        return;
    }
}
