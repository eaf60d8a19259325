/*
 * Shows the app's version name, a status line comparing it with the latest version, and four
 * underlined links that each open DetailAppInfoFragment after writing a key into its static
 * viewData. The version name is cached in the static appVersion and passed to checkAppVersion.
 * That method either starts an AppVersionTask, while no result is cached, or replays the cached
 * latestVersionResult on the main thread. The static appVersionHandler turns each message into a
 * result through AppVersionChecker, caches it and draws it on the instance held in activeFragment.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.AppVersionChecker;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import version.AppVersionTask;

public class AppInformationFragment extends Fragment implements View.OnClickListener {

    public TextView versionCodeText;
    public TextView versionCheckText;
    public TextView userTermsText, serviceTermsText, locationTermsText, licenseText;

    /**
     * Shared by every instance and created on the first checkAppVersion call; message.obj is read
     * through String.valueOf, so a null obj arrives as the text "null".
     */
    public static Handler appVersionHandler;
    /**
     * Weak so the static handler does not keep a closed fragment alive; each checkAppVersion call
     * points it at the calling instance.
     */
    private static WeakReference<AppInformationFragment> activeFragment;
    /**
     * Cached comparison result, matched against "TRUE", "ERROR" and "FALSE"; while it is null each
     * checkAppVersion call starts a new AppVersionTask, and once set, later instances replay it
     * instead.
     */
    public static String latestVersionResult;
    /**
     * Version name shared across instances; if it holds the literal text "null", neither branch in
     * onCreateView shows or checks it.
     */
    public static String appVersion;

    /**
     * Logo taps counted since the last reset; the first tap of a run schedules EasterEggReset,
     * which sets it back to 0 about one second later.
     */
    public static int easterEggTapCount = 0;
    /**
     * Set on the sixth logo tap inside one reset window, the tap that finds the count at 5; this
     * file never clears it.
     */
    public static boolean EasterEggFlag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_appinformation_fragment, container, false);

        versionCodeText = (TextView) view.findViewById(R.id.tv_appinformation_versionCode);
        versionCheckText = (TextView) view.findViewById(R.id.tv_appinformation_versionCheck);

        userTermsText = (TextView) view.findViewById(R.id.tv_appinformation_user_termsofuse);
        userTermsText.setOnClickListener(this);

        serviceTermsText = (TextView) view.findViewById(R.id.tv_appinformation_service_termsofuse);
        serviceTermsText.setOnClickListener(this);

        locationTermsText = (TextView) view.findViewById(R.id.tv_appinformation_location_termsofuse);
        locationTermsText.setOnClickListener(this);

        licenseText = (TextView) view.findViewById(R.id.tv_appinformation_license);
        licenseText.setOnClickListener(this);

        // Later creations reuse the cached version name. At most one of this block and the next
        // runs per call: this one needs appVersion non-null, the next needs it null.
        if (appVersion != null && !appVersion.equals("null")) {
            versionCodeText.setText(String.valueOf(appVersion));
            try {
                checkAppVersion(appVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if(appVersion == null){
                // First creation reads versionName from the installed package; a null context or a
                // failed lookup is caught by the outer try and leaves the text unset.
                appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                versionCodeText.setText(String.valueOf(appVersion));
                try {
                    checkAppVersion(appVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs after inflation because underlineText rebuilds each view's text from whatever
            // it holds now.
            underlineText(userTermsText);
            underlineText(serviceTermsText);
            underlineText(locationTermsText);
            underlineText(licenseText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView appLogo = (ImageView) view.findViewById(R.id.iv_appLogo);
        appLogo.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(
                    FragmentPage.AppInformation_SettingFragment.ordinal(), "AppInformation_SettingFragment"
            );
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // SuppressLint covers switching on R.id values, which lint flags because library resource
        // ids are not compile-time constants. Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.iv_appLogo:
                try {
                    // Trace: tap 1 sees 0, schedules the reset on this thread's looper and makes
                    // the count 1; taps 2 to 5 only increment; tap 6 sees 5, shows the toast and
                    // sets EasterEggFlag; later taps only increment until the reset.
                    if (easterEggTapCount == 0) {
                        new Handler().postDelayed(new EasterEggReset(), 1000);
                    } else if (easterEggTapCount == 5) {
                        try {
                            ToastUtils.normal(getContext(), "MOBD START");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EasterEggFlag = true;
                    }
                    easterEggTapCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_appinformation_user_termsofuse:
                // The key is stored before the new fragment is created; the four link cases differ
                // only in this key. The cast needs the main context to be a MainActivity, and its
                // failure is not caught here.
                DetailAppInfoFragment.viewData = "user_termsofuse";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;

            case R.id.tv_appinformation_service_termsofuse:
                DetailAppInfoFragment.viewData = "service_termsofuse";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;

            case R.id.tv_appinformation_location_termsofuse:
                DetailAppInfoFragment.viewData = "location_termsofuse";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;

            case R.id.tv_appinformation_license:
                DetailAppInfoFragment.viewData = "license";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.AppInformation_SettingFragment.ordinal())) {
            // Forces the saved app language back into the resources so the re-inflated strings use
            // it rather than the new configuration's locale.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);

            // Other orientation values keep the current views. The rebuild clears the root and
            // calls onCreateView directly, so the fields are rebound and checkAppVersion runs
            // again.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup mainLayout = (ViewGroup) getView();
                mainLayout.removeAllViews();
                mainLayout.addView(onCreateView(getActivity().getLayoutInflater(), mainLayout, null));
            }
        }
    }

    public final void underlineText(TextView textView) {
        try {
            // Uses the plain string, so any spans already on the text are replaced by one
            // UnderlineSpan across its whole length; empty text gets a zero-length span.
            SpannableString content = new SpannableString(textView.getText().toString());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textView.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared handler once, then either starts AppVersionTask or draws the cached result
     * on this instance.
     */
    public final void checkAppVersion(final String version) {
        try {
            // The handler is created only once. Its callback keeps the version from that first
            // call and updates the fragment instance that called this method most recently.
            activeFragment = new WeakReference<>(this);
            if (appVersionHandler == null) {
                Handler.Callback mCallback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message message) {
                        // message.obj is taken as the latest version text and compared with the
                        // captured version by AppVersionChecker.detailCheckAppVersion.
                        String latestVersion = String.valueOf(message.obj);
                        AppInformationFragment fragment = activeFragment != null ? activeFragment.get() : null;
                        Context context = fragment != null ? fragment.getContext() : null;
                        // With the fragment collected or detached there is no context, so the
                        // message is dropped and the cached result stays as it was.
                        if (context == null) {
                            return false;
                        }
                        latestVersionResult = new AppVersionChecker().detailCheckAppVersion(context, version, latestVersion);
                        TextView versionCheckText = fragment.versionCheckText;

                        // The labelled breaks act as plain breaks; any other result text leaves
                        // the status line unchanged.
                        checkResultCode:
                        switch (latestVersionResult) {
                            // 앱 최신 버전인 경우
                            case "TRUE":
                                if (versionCheckText != null) {
                                    versionCheckText.setText(context.getResources().getString(R.string.setting_appInfo_latestVersion));
                                }
                                break checkResultCode;

                            // 로직을 수행하는 도중 알 수 없는 에러가 발생한 경우
                            case "ERROR":
                                if (versionCheckText != null) {
                                    versionCheckText.setText(context.getResources().getString(R.string.popup_setting_appInfo_error_message));
                                }
                                break checkResultCode;

                            // 앱 최신버전과 현재 앱의 버전이 다른 경우
                            case "FALSE":
                                if (versionCheckText != null) {
                                    versionCheckText.setText(context.getResources().getString(R.string.setting_appInfo_proceedUpdate));
                                }
                                break checkResultCode;
                        }
                        return false;
                    }
                };
                appVersionHandler = new Handler(mCallback);
            }

            // No cached result yet: a fresh AppVersionTask is started and drawing waits for the
            // handler.
            if (latestVersionResult == null)
                new AppVersionTask().appVersionTask();
            else {
                // Posted to the main looper, so it runs after the current call returns, and it
                // draws on this instance's views rather than activeFragment's.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // getContext() is null once this fragment detaches; the resulting
                        // exception is caught and the text left as it was.
                        try {
                            checkResultCode:
                            switch (latestVersionResult) {
                                // 앱 최신 버전인 경우
                                case "TRUE":
                                    if (versionCheckText != null) {
                                        versionCheckText.setText(getContext().getResources().getString(R.string.setting_appInfo_latestVersion));
                                    }
                                    versionCheckText.setText(getContext().getResources().getString(R.string.setting_appInfo_latestVersion));
                                    break checkResultCode;

                                // 로직을 수행하는 도중 알 수 없는 에러가 발생한 경우
                                case "ERROR":
                                    if (versionCheckText != null) {
                                        versionCheckText.setText(getContext().getResources().getString(R.string.popup_setting_appInfo_error_message));
                                    }
                                    break checkResultCode;

                                // 앱 최신버전과 현재 앱의 버전이 다른 경우
                                case "FALSE":
                                    if (versionCheckText != null) {
                                        versionCheckText.setText(getContext().getResources().getString(R.string.setting_appInfo_proceedUpdate));
                                    }
                                    break checkResultCode;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
