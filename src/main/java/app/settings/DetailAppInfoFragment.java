/*
 * Shows one legal or license document in a WebView, chosen by a page-type string passed in through
 * the static viewData. onCreateView inflates the layout and, the first time only, copies viewData
 * into pageType. initView then sets up the WebView through WebViewHelper and posts the load of the
 * matching address. A language or orientation change rebuilds the views through onCreateView,
 * which reloads the same document from pageType. onResume records this page with MainPageHelper
 * when AppConstants allows it.
 */
package app.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.WebViewHelper;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

/**
 * 사용자 약관
 * 1. 서비스 이용약관
 * 2. 위치기반 서비스 이용약관
 * 3. 개인정보처리방침
 * 4. 시스템 단말기 OSS
 */
public class DetailAppInfoFragment extends Fragment {
    /**
     * The page type to show. initView clears it, so it is used once. The fragment keeps its own
     * copy in pageType for later onCreateView calls, such as the rebuild on a configuration change.
     */
    public static String viewData;
    /**
     * Null until the first onCreateView and never overwritten after that, so later viewData values
     * do not affect this instance.
     */
    private String pageType;
    public static boolean isEnterSubsPage = false;
    public WebView webView;
    public static boolean isDrawer = false;

    /**
     * A null type sets up the WebView but loads nothing; an unknown type string is likewise
     * ignored by the switch.
     */
    public void initView(View v, String type) {
        webView = (WebView) v.findViewById(R.id.wb_detail_appinformation);

        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_webProgressbar_appinfo);

        WebViewHelper.setSettings(webView, progressBar);

        try {
            // The Handler uses the calling thread's looper, so the load runs after the view is
            // returned rather than during inflation; on a thread without a looper the constructor
            // throws and the outer catch skips loading.
            final Handler progHandler = new Handler(Looper.myLooper());
            progHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (type != null) {
                            switch (type) {
                                case "user_termsofuse":
                                    webView.loadUrl("https://service-site.example/sub/_privacy");
                                    break;
                                case "service_termsofuse":
                                    // 서비스 이용약관
                                    webView.loadUrl("https://service-site.example/sub/_service");
                                    break;
                                case "location_termsofuse":
                                    // 위치기반 서비스 이용약관
                                    if (AppSettings.isKorean(getContext()))
                                        webView.loadUrl("https://server2.doc-server.example/doc/location/ko");
                                    else
                                        webView.loadUrl("https://server2.doc-server.example/doc/location/en");
                                    break;
                                case "license":
                                    // 업체 OSS
                                    webView.loadUrl("https://server2.doc-server.example/doc/license/android");
                                    break;
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Cleared whatever the type was, so a fragment created later without setting viewData gets
        // a null type, while this one still has pageType.
        viewData = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checked against this fragment's own page index, unlike the settings refresh index.
        if(PageChecker.configurationChanged(FragmentPage.Detail_Appinformation_SettingFragment.ordinal())){
            // 언어 변경시 xml을 다시 불러옴.
            final Locale settingLocale = new Locale(AppSettings.getLanguage(getContext())); //language code
            final Resources res = getResources();
            final Configuration config =res.getConfiguration();
            final DisplayMetrics dm = res.getDisplayMetrics();

            config.locale = settingLocale;

            res.updateConfiguration(config, dm);

            // Other orientation values skip the rebuild and keep the current WebView.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup view=(ViewGroup) getView();
                view.removeAllViews();
                // The rebuilt WebView receives the page type kept in pageType.
                View rootView = onCreateView(getActivity().getLayoutInflater(), view, null);
                view.addView(rootView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_detail_appinformation_fragment, container, false);

        // Example: with viewData set to "license" on first creation, pageType becomes "license"
        // and initView clears viewData; a later rebuild on rotation still passes "license".
        if (pageType == null) pageType = viewData;
        initView(v, pageType);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page's index and name only when AppConstants allows it.
        if(AppConstants.isOnResumeEnabled()) {
            // 앱 정보 페이지
            MainPageHelper.setPageNum(FragmentPage.Detail_Appinformation_SettingFragment.ordinal(), "Detail_Appinformation_SettingFragment");
        }
    }
}
