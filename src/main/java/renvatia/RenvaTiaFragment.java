/*
 * Shows the file list in a RecyclerView and records itself as the current page on resume. A static
 * factory stores the filter text, which each new adapter uses to highlight matching rows. When
 * PageChecker flags a configuration change for this page, it reapplies the app's chosen language
 * to the resources. It then rebuilds its view so the list is redrawn in that language.
 */
package renvatia;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import nortatia.obdproject.R;

import app.config.PageChecker;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.core2.AppConstants;
import app.analytics.MainPageHelper;
import app.valritix.ui.ValriTixFragment;

public class RenvaTiaFragment extends Fragment {
    public static ValriTixFragment valriTixFragment;
    /**
     * Handed to every adapter this fragment builds. Null means no row is highlighted.
     */
    public String filter;
    public RecyclerView sv_renvaTia;

    /**
     * valriTixFragment is static, so every call overwrites it for all instances. filter belongs to
     * this instance only.
     */
    public static RenvaTiaFragment getRenvaTiaFragment(ValriTixFragment valriTixFragment, String filter) {
        RenvaTiaFragment renvaTiaFragment = new RenvaTiaFragment();
        RenvaTiaFragment.valriTixFragment = valriTixFragment;
        renvaTiaFragment.filter = filter;
        return renvaTiaFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            // Only this page's ordinal is checked. When PageChecker returns false, the system
            // change passes through with no locale reset and no rebuild.
            if (PageChecker.configurationChanged(FragmentPage.RenvaTiaFragment.ordinal())) {
                // The stored language becomes both the JVM default and the resources' locale, so
                // strings inflated next come out in that language.
                Locale locale = new Locale(AppSettings.getLanguage(getContext()));
                Locale.setDefault(locale);
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration2 = resources.getConfiguration();
                configuration2.locale = locale;
                resources.updateConfiguration(configuration2, displayMetrics);
                // The layout is re-inflated into the existing root, which also builds a new
                // adapter and re-reads the directory.
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup viewGroup = (ViewGroup) getView();
                    viewGroup.removeAllViews();
                    // The root is passed only for layout params. onCreateView inflates with
                    // attachToRoot false, so the new tree must be added explicitly.
                    viewGroup.addView(onCreateView(getActivity().getLayoutInflater(), viewGroup, null));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a fragment with no view making getView null, is printed and the
            // previous view stays in place.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.fragment_drv_log_history, viewGroup, false);
        this.sv_renvaTia = (RecyclerView) inflate.findViewById(R.id.sv_renvaTia);
        this.sv_renvaTia.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh adapter re-reads the folder, so each call reflects the files on disk at that
        // moment.
        this.sv_renvaTia.setAdapter(new RenvaTiaAdapter(getContext(), this, this.filter));
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is skipped when AppConstants reports resume handling as disabled.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.RenvaTiaFragment.ordinal(), "RenvaTiaFragment");
        }
    }
}
