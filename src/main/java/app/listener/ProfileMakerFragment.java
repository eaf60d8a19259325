/*
 * Shows the list of vehicle makers and lets the user pick one. onCreateView inflates the shared
 * profile-list layout and hides the maker label and vehicle-list background. It then installs a
 * static Handler backed by MakerMessageHandler, loads the makers from ProfileVehicleDao into a
 * ProfileAdapter and attaches a MakerSearchWatcher. The constructor sets the static isDiagnosis
 * flag, which MenuClickListener later reads when it opens the model list. When PageChecker accepts
 * a configuration change, the saved app language is reapplied and the view is rebuilt inside the
 * current root.
 */
package app.listener;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.profile.ProfileVehicle;
import app.profile.ProfileVehicleDao;
import nortatia.obdproject.R;

public class ProfileMakerFragment extends Fragment {

    /**
     * Replaced on every onCreateView. Other code posts what 1 (selected vehicle) and what 2
     * (scroll position) to it.
     */
    public static Handler viewHandler;
    /**
     * Static, so the last constructor call sets the value for every instance. The no-arg
     * constructor leaves it as it was.
     */
    public static boolean isDiagnosis = true;

    public ProfileVehicle profileVehicle;
    public EditText searchEdit;
    public RecyclerView vehicleList;
    /**
     * Stays null if loading the makers throws, and MakerSearchWatcher checks for that.
     */
    public ProfileAdapter adapter;

    /**
     * The framework uses this no-arg constructor when it recreates a fragment. profileVehicle then
     * stays null.
     */
    public ProfileMakerFragment() {

    }

    public ProfileMakerFragment(ProfileVehicle profileVehicle, boolean isDiagnosis) {
        this.profileVehicle = profileVehicle;
        ProfileMakerFragment.isDiagnosis = isDiagnosis;
    }

    public static ProfileMakerFragment getProfileListMakerFragment(ProfileVehicle profileVehicle, boolean isDiagnosis) {
        return new ProfileMakerFragment(profileVehicle, isDiagnosis);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.ProfileListMakerFragment.ordinal())) {
            String nLang = AppSettings.getLanguage(getContext());
            Locale locale = new Locale(nLang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Writes the saved language into the shared Resources configuration so that strings
            // fetched during the rebuild below come out in that language.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                    // 화면 새로고침
                    ViewGroup v = (ViewGroup) getView();
                    // Clears the old root and adds a freshly inflated tree. onCreateView also
                    // replaces the handler, adapter and search watcher.
                    v.removeAllViews();
                    v.addView(onCreateView(getActivity().getLayoutInflater(), v, null));
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);

        try {
            ((TextView) view.findViewById(R.id.tv_profile_list_title)).setText(getContext().getResources().getString(R.string.profile_select_manufacture));
            this.searchEdit = (EditText) view.findViewById(R.id.et_profile_list_search);
            this.vehicleList = (RecyclerView) view.findViewById(R.id.rv_profile_list);

            ((TextView) view.findViewById(R.id.tv_profile_list_maker)).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.ll_profile_vehicle_list_bg)).setVisibility(View.GONE);

            viewHandler = new Handler(new MakerMessageHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ProfileVehicleDao profileVehicleDao = ProfileVehicleDao.getInstance(this.getContext());

            // 제조사 전체 리스트를 불러옴
            ArrayList<ProfileVehicle> makerProfileList = profileVehicleDao.getProfileVehicleWithStandard();

            DebugLog.error("makerProfileList Size : " + makerProfileList.size());

            // The maker screen passes true here, and the model screen passes false.
            this.adapter = new ProfileAdapter(this.getContext(), makerProfileList, this.profileVehicle, true);

            this.vehicleList.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.vehicleList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Added after the adapter is set up so that the first filter call has a list to work
            // on.
            this.searchEdit.addTextChangedListener(new MakerSearchWatcher(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ProfileListMakerFragment.ordinal(), "ProfileListFragment");
        }
    }

}
