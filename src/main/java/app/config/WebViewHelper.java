/*
 * Sets up web views and carries a pending download across a permission request. setSettings links
 * a WebViewClient and a WebChromeClient to a progress bar and adds a download listener. The
 * listener stores the URL, content disposition and MIME type in static fields; without storage
 * permission it asks for it, and fileDownload must then be called once permission arrives. The
 * static fields are shared by every web view, so only the latest request is kept. oneOnOne finds
 * its activity through the static fragment.
 */
package app.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.analytics.MainPageHelper;
import app.core2.AppContextHolder;
import app.log.DebugLog;
import app.main.listeners.MainActionRunnable;
import nortatia.obdproject.Main.MainActivity;

/**
 * Common web view set-up (FAQ, terms, connection method pages). setSettings turns on JavaScript
 * and DOM storage, shows the progress bar while a page loads, and hands downloads to fileDownload
 * once storage permission is granted. An instance is the "oneOnOne" JavaScript bridge of the FAQ
 * page.
 */
public final class WebViewHelper {

    /**
     * Base address of the help pages; the system property web.base.url replaces it.
     */
    public static String getBaseUrl() {
        // When web.base.url is not set, System.getProperty returns the default, so the result is
        // never null.
        return System.getProperty("web.base.url", "https://server2.doc-server.example/doc/");
    }

    /**
     * The fragment showing the web page last set up (the FAQ page).
     */
    public static Fragment fragment;

    /**
     * The download the page asked for last, kept until fileDownload runs.
     */
    public static String downloadUrl;
    public static String downloadContentDisposition;
    public static String downloadMimeType;

    public static void setFragment(Fragment fragment) {
        WebViewHelper.fragment = fragment;
    }

    /**
     * For example, "faq/index?mode=dark&lang=en" gives the FAQ page under the base address.
     */
    public static String getWebViewUrl(String path) {
        // The path is appended exactly as given, so it should not start with a slash, because the
        // default base already ends in one.
        return getBaseUrl() + path;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setSettings(WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for page scripts to run, including calls to the oneOnOne bridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with a wide viewport scales the page width to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // All three handlers allow a null progress bar, so a caller may pass none.
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches a ProgressBar with the default
                // maximum.
                if (progressBar != null) progressBar.setProgress(newProgress);
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            // A new request overwrites any earlier one that has not been saved yet.
            downloadUrl = url;
            downloadContentDisposition = contentDisposition;
            downloadMimeType = mimeType;
            Context context = webView.getContext();
            // 권한이 없으면 요청하고, 허용되면 MainActivity 가 fileDownload 를 부른다
            if (MainPageHelper.isPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                fileDownload();
            } else {
                // The permission request goes through the app's main context, not through the web
                // view's context.
                MainPageHelper.requestStoragePermission(AppContextHolder.getMainContext());
            }
        });
    }

    /**
     * Saves the pending download into the public Downloads folder through DownloadManager. Nothing
     * happens when no download is pending.
     */
    public static void fileDownload() {
        // Also returns when an earlier call already used the request, because downloadUrl is
        // cleared at the end.
        if (downloadUrl == null) return;
        try {
            Context context = AppContextHolder.getMainContext();
            // guessFileName builds a name from the Content-Disposition value, the URL and the MIME
            // type.
            String fileName = URLUtil.guessFileName(downloadUrl, downloadContentDisposition, downloadMimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType(downloadMimeType);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // DownloadManager does the transfer into the public Downloads folder and shows a
            // notification when it finishes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            DebugLog.error("fileDownload : " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when enqueuing failed, so a later call does not retry the same download.
        downloadUrl = null;
    }

    /**
     * One-to-one inquiry: the FAQ page script calls oneOnOne.oneOnOne() to open Contact Us.
     */
    @JavascriptInterface
    public void oneOnOne() {
        // Uses the stored fragment's activity when it is a MainActivity and otherwise the app's
        // main activity. Bridge calls arrive off the UI thread, so the action is posted with
        // runOnUiThread.
        MainActivity activity = (fragment != null && fragment.getActivity() instanceof MainActivity)
                ? (MainActivity) fragment.getActivity() : AppContextHolder.getMainActivity();
        activity.runOnUiThread(new MainActionRunnable(activity, 3));
    }
}
