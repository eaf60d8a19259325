/*
 * Shows the notice list: onCreateView inflates the layout and publishes a static Handler whose
 * NoticeHandlerCallback builds the adapter. Notices cached in NoticeHolder are posted to that
 * handler at once; when none are cached, NoticeLoader is asked to fetch them instead. On a
 * configuration change the saved language is reapplied and, for portrait or landscape, the whole
 * view is rebuilt by calling onCreateView again.
 */
package app.notice;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.MainPageHelper;
import app.zenmevio.NoticeLoader;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.NoticeHolder;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import nortatia.obdproject.R;

public class NoticeFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Static, so it is reachable without a fragment reference; each onCreateView replaces it with
     * one bound to the newest fragment.
     */
    public static Handler noticeHandler;
    public static boolean isDrawer = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Acts only when PageChecker reports the change for this page's ordinal.
        if (PageChecker.configurationChanged(FragmentPage.NoticeFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Forces the saved language back into the resources before re-inflating, so the
            // rebuilt text uses it.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final ViewGroup view = (ViewGroup) getView();
                if (view != null) {
                    view.removeAllViews();
                    // The new view comes from onCreateView, so recyclerView and noticeHandler are
                    // replaced and the cached list is posted again.
                    view.addView(onCreateView(Objects.requireNonNull(getActivity()).getLayoutInflater(), view, null));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View noticeFragment = inflater.inflate(R.layout.fragment_notice, container, false);
        recyclerView = noticeFragment.findViewById(R.id.rv_notice);
        ArrayList<Notice> noticeArrayList = new ArrayList<>();
        ArrayList<app.server.Notice> fetchedNotices = new ArrayList<>();
        fetchedNotices = NoticeHolder.getNoticeArrayList();
        try {
            // A Handler built without a Looper argument attaches to the calling thread's Looper,
            // here the thread running onCreateView.
            noticeHandler = new Handler(new NoticeHandlerCallback(NoticeFragment.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fetchedNotices == null) {
            new NoticeLoader().getNotice();
        } else {
            if (noticeHandler != null) {
                // Message what 0 carries the cached list as obj; the callback casts obj back to a
                // list.
                noticeHandler.obtainMessage(0, fetchedNotices).sendToTarget();
            }

        }

        return noticeFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.NoticeFragment.ordinal(), "NoticeFragment");
    }
}
