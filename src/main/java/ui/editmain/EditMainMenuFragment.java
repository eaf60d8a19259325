/*
 * Hosts the reorderable main-menu editor. onCreateView splits the comma-separated sequence stored
 * in AppSettings into a list, gives it to MainMenuAdapter, and attaches an ItemTouchHelper whose
 * drags start through onStartDrag. The static rv_editMain and saveMainSequence let listeners and
 * view holders write the shared MainMenuAdapter.items back to settings and redraw the list without
 * a fragment reference. A scroll listener switches the header between the active and disabled
 * labels.
 */
package ui.editmain;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import dragdrop.DragStartListener;
import dragdrop.ItemTouchCallback;

import nortatia.obdproject.R;

public class EditMainMenuFragment extends Fragment implements DragStartListener {
    public TextView headerView;

    /**
     * Static so saveMainSequence can reach it; it holds the view from the latest onCreateView
     * call, which onConfigurationChanged can repeat.
     */
    public static RecyclerView rv_editMain;
    public static int flag;

    public static final int DRAW = 0;
    public static final int SETTING = 1;

    public ItemTouchHelper touchHelper;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds only when PageChecker reports a change for this page. The resources are first
        // set back to the saved app language, so the re-inflated views pick the chosen strings.
        if(PageChecker.configurationChanged(FragmentPage.EditMainMenuFragment.ordinal())) {
            Locale mLocale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = mLocale;
            res.updateConfiguration(conf, dm);

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    ViewGroup vg = (ViewGroup) getView();
                    vg.removeAllViews();
                    // A fresh inflate replaces headerView, rv_editMain, the adapter and
                    // touchHelper, and reloads the order from settings. The old children are
                    // removed first so the layouts do not stack.
                    vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_main_setting, container, false);

        headerView = v.findViewById(R.id.tv_editMain_header);
        rv_editMain = v.findViewById(R.id.rv_editMain);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rv_editMain.setLayoutManager(layoutManager);

        // Each entry is a MainMenuItemType name. Entries before DISABLE are drawn as active rows
        // and entries after it as hidden ones.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(
                AppSettings.getMainSequence(getContext()).split(",")));

        MainMenuAdapter adapter = new MainMenuAdapter(getContext(), items, this, layoutManager);
        rv_editMain.setAdapter(adapter);
        rv_editMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)rv_editMain.getLayoutManager();
                // disabledPosition is refreshed on each bind. Once the first visible row is the
                // marker or lies below it, the header shows the disabled label.
                if (layoutManager.findFirstVisibleItemPosition()>=adapter.disabledPosition) {
                    headerView.setText(R.string.basic_disabled);
                } else {
                    headerView.setText(R.string.basic_active);
                }
            }
        });

        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(rv_editMain);

        return v;
    }

    @Override public void onResume() {
        super.onResume();
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.EditMainMenuFragment.ordinal(), "EditMainSettingFragment");
        }
    }

    public static void saveMainSequence() {
        // For example, [HUD, DISABLE, FAQ] is stored as "HUD,DISABLE,FAQ".
        String mainSequence = TextUtils.join(",", MainMenuAdapter.items);

        AppSettings.setMainSequence(AppContextHolder.getMainContext(), mainSequence);
        // Replaces the shared list with one parsed from the stored string, so the adapter and
        // later clicks work on exactly what was saved.
        MainMenuAdapter.items = new ArrayList<>(Arrays.asList(mainSequence.split(",")));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rv_editMain.getAdapter().notifyDataSetChanged();
                rv_editMain.invalidate();
            }
        };

        // Posting defers the full rebind until the current click or drag callback has returned on
        // the main thread.
        rv_editMain.post(runnable);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Called by the adapter when a reorder handle is pressed; touchHelper must already have
        // been set by onCreateView.
        touchHelper.startDrag(holder);
    }
}
