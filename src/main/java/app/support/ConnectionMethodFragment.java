/*
 * Shows the connection-method help page in a WebView, loading a URL built from "connection/" plus
 * the app's stored language. Before loading, the stored language is applied to the resources and
 * set as the default locale. Unsupported codes fall back to English. On a configuration change, if
 * PageChecker allows it for this page, the fragment reapplies the language and rebuilds its view
 * in place. On resume it may record itself as the current page with MainPageHelper.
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

import java.util.Arrays;
import java.util.Locale;

import nortatia.obdproject.R;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.WebViewHelper;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

public class ConnectionMethodFragment extends Fragment {

    // Fields
    public WebView webView;

    // onConfigurationChanged
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Gated by this page's FragmentPage ordinal; when PageChecker returns false, only the
        // superclass handling runs.
        if (PageChecker.configurationChanged(FragmentPage.ConnectionMethodFragment.ordinal())) {
            Configuration config;
            // Reapplies the stored language to the resources before re-inflating, so the rebuilt
            // layout takes its strings from the app's chosen language rather than from the
            // incoming configuration.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, displayMetrics);

            // Portrait falls through into landscape so both rebuild the same way; any other
            // orientation value skips the rebuild.
            switch (newConfig.orientation) {
                // When orientation is portrait
                case Configuration.ORIENTATION_PORTRAIT:
                // When orientation is landscape
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Layout refresh in changed locale and orientation
                    ViewGroup container = (ViewGroup) getView();
                    // The current root view is emptied and a freshly inflated layout is added
                    // inside it; without the removal, the old and new layouts would stack.
                    container.removeAllViews();
                    // Calling onCreateView directly also reassigns webView and loads the page
                    // again.
                    container.addView(onCreateView(getActivity().getLayoutInflater(), container, null));
                    break;
            }
        }
    }

    // onCreateView
    @Override
    public View onCreateView( LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState )
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_connection_method, container, false);

        // Set languages
        Locale locale = new Locale(AppSettings.getLanguage(getContext()));
        // Locale.setDefault changes the process-wide default, so formatting elsewhere in the app
        // also follows the stored language.
        Locale.setDefault(locale);
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, displayMetrics);

        webView = view.findViewById(R.id.wv_connectionMethod);
        // Pins the page's text zoom at 100 percent.
        webView.getSettings().setTextZoom(100);

        ProgressBar progressbar = view.findViewById(R.id.pb_webProgressbar_connection);
        WebViewHelper.setSettings(webView, progressbar);

        // 지원하는 언어 코드 리스트
        String[] supportedLangs = {"ko", "en", "zh", "de", "fr", "ja", "ru", "pl", "uk", "es", "pt", "it", "hi"};

        // 현재 언어 설정 가져오기
        String currentLang = AppSettings.getLanguage(AppContextHolder.getMainContext());

        // 언어가 리스트에 포함되지 않으면 영어로 설정
        if (!Arrays.asList(supportedLangs).contains(currentLang)) {
            // Example: a stored "nl" is not in the list, so the URL is built from "connection/en";
            // a stored "de" is kept as "connection/de".
            currentLang = "en";
        }

        String url = WebViewHelper.getWebViewUrl("connection/" + currentLang);
        webView.loadUrl(url);

        return view;
    }

    // onResume
    @Override
    public void onResume()
    {
        super.onResume();
        // The page number is only registered when AppConstants reports resume handling as enabled.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ConnectionMethodFragment.ordinal(), "ConnectionMethodFragment");
        }
    }
}
