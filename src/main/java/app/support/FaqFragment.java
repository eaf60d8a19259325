/*
 * Shows the FAQ web page in a WebView, with a URL query that carries the theme mode and the app
 * language. The getInstance overloads create one static instance lazily and reuse it, updating the
 * entry flag each time; the Fragment overload also records the previous fragment and forces HELP.
 * On a configuration change while this page is current, the fragment reapplies the stored language
 * and rebuilds its views, which loads the page again.
 */
package app.support;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import nortatia.obdproject.R;

import app.config.PageChecker;
import app.config.WebViewHelper;
import app.core2.AppConstants;
import app.analytics.MainPageHelper;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

public class FaqFragment extends Fragment {

    public enum FaqEnterFlag {
        MAIN,
        SETTING,
        HELP
    }

    public static FaqFragment instance = null;
    public FaqEnterFlag enterFlag;
    public Fragment preFragment;

    public WebView wv_faq;
    public View vw_faq;
    public ProgressBar progressBar;

    public static FaqFragment getInstance() {
        return instance;
    }

    public static FaqFragment getInstance(FaqEnterFlag enterFlag) {
        if (instance == null) {
            instance = new FaqFragment();
        }
        instance.enterFlag = enterFlag;
        return instance;
    }

    /**
     * When the instance is new, the inner call already sets HELP. The flag is set again here so
     * that an existing instance gets it too.
     */
    public static FaqFragment getInstance(Fragment fragment) {
        if (instance == null) {
            instance = FaqFragment.getInstance(FaqEnterFlag.HELP);
        }
        instance.enterFlag = FaqEnterFlag.HELP;
        instance.preFragment = fragment;
        return instance;
    }

    public FaqFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 이미 해당 페이지를 보고 있지 않다면, 기기 환경설정 변경시 갱신하지 않는다
        if (!PageChecker.configurationChanged(FragmentPage.FAQ_Fragment.ordinal())) return;

        //변경된 값을 불러옵니다.
        String tempLanguage = AppSettings.getLanguage(getContext());
        // 위에서 값을 불러왔다면, resource를 업데이트를 시킵니다.
        Locale locale = new Locale(tempLanguage);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        // 화면 방향에 따라 뷰를 다시 만든다
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                ViewGroup vg = (ViewGroup) getView();
                // Skips the rebuild when the fragment has no view yet.
                if (vg != null) {
                    vg.removeAllViews();
                    vg.addView(onCreateView(this.requireActivity().getLayoutInflater(), vg, null));
                }
                break;
            case Configuration.ORIENTATION_SQUARE:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_faq_, container, false);

        wv_faq = rootview.findViewById(R.id.wv_faq);
        vw_faq = rootview.findViewById(R.id.vw_faq);
        progressBar = rootview.findViewById(R.id.pb_webProgressbar_fab);

        // Hands this fragment to WebViewHelper and lets it configure the WebView with the progress
        // bar before any URL is loaded.
        WebViewHelper.setFragment(this);
        WebViewHelper.setSettings(wv_faq, progressBar);

        String mode;
        String theme = AppSettings.getTheme(getContext());
        // With "System", only an explicit not-night flag gives light, so an undefined night mode
        // counts as dark. Any stored theme other than "System" or "Light" also gives dark.
        if (theme.equals("System")) {
            int night = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (night == Configuration.UI_MODE_NIGHT_NO)
                mode = buildModeQuery("Light");
            else
                mode = buildModeQuery("Dark");
        } else if (theme.equals("Light")) {
            mode = buildModeQuery("Light");
        } else {
            mode = buildModeQuery("Dark");
        }

        // For example, a dark theme with language "EN" produces "faq/index?mode=dark&lang=en",
        // which WebViewHelper turns into the full URL.
        final String lang = new StringBuilder().append("lang=").append(AppSettings.getLanguage(getContext())).toString().toLowerCase();
        String url = "faq/index?" + mode + lang;
        wv_faq.loadUrl(WebViewHelper.getWebViewUrl(url));
        // Exposes a WebViewHelper object to the page's JavaScript under the name oneOnOne.
        wv_faq.addJavascriptInterface(new WebViewHelper(), "oneOnOne");

        return rootview;
    }

    /**
     * Lowercases the mode and appends "&" so that the lang parameter can follow directly; "Light"
     * becomes "mode=light&".
     */
    public final String buildModeQuery(String mode) {
        return new StringBuilder().append("mode=").append(mode.toLowerCase()).append("&").toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.FAQ_Fragment.ordinal(),"FAQ_Fragment");
    }

    /**
     * Reads the flag from the static instance rather than from this object.
     */
    public FaqEnterFlag getEnterFlag() { return instance.enterFlag; }

}
