/*
 * Shows the vehicles of one maker and lets the user pick one to move on to diagnosis. The
 * constructor sets the maker vehicle and the isDiagnosis flag, which are static and carry over to
 * later instances. onCreateView sets the title and shows the maker name in Korean or English, then
 * loads that maker's vehicles by makerCode. It installs a static Handler backed by
 * ProfileModelMessageHandler and posts message 1 with the maker vehicle so that the next button is
 * enabled. Finally it builds the adapter and attaches a ModelSearchWatcher. Configuration changes
 * reapply the saved language and rebuild the view, as on the maker screen.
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
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.profile.ProfileVehicle;
import app.profile.ProfileVehicleDao;
import nortatia.obdproject.R;

public class ProfileModelFragment extends Fragment {

    public static Handler viewHandler;
    /**
     * Static, so a fragment made with the no-arg constructor still sees the last maker passed in.
     */
    public static ProfileVehicle profileVehicle;
    /**
     * Defaults to false here. ProfileModelMessageHandler reads it when it opens the diagnosis
     * dialog.
     */
    public static boolean isDiagnosis;

    /**
     * Starts empty, so with no maker vehicle the adapter gets an empty list rather than null.
     */
    public ArrayList<ProfileVehicle> vehicles = new ArrayList<>();
    public TextView titleView, makerView;
    public EditText searchEdit;
    public RecyclerView vehicleList;
    public ProfileAdapter adapter;

    public ProfileModelFragment() {

    }

    /**
     * Writes both statics, which affects every instance of this class.
     */
    public ProfileModelFragment(ProfileVehicle profileVehicle, boolean isDiagnosis) {
        ProfileModelFragment.profileVehicle = profileVehicle;
        ProfileModelFragment.isDiagnosis = isDiagnosis;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.ProfileListModelFragment.ordinal())) {
            String nLang = AppSettings.getLanguage(getContext());
            Locale locale = new Locale(nLang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            // Only portrait and landscape trigger the rebuild. An undefined orientation leaves the
            // view untouched.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    // 화면 새로고침
                    ViewGroup v = (ViewGroup) getView();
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
            // 각 객체 생성
            this.titleView = view.findViewById(R.id.tv_profile_list_title);
            this.makerView = view.findViewById(R.id.tv_profile_list_maker);
            this.searchEdit = view.findViewById(R.id.et_profile_list_search);
            this.vehicleList = view.findViewById(R.id.rv_profile_list);

            // 제목 지정
            titleView.setText(getContext().getResources().getString(R.string.profile_select_profile));

            // 제조사명 세팅
            if (ProfileModelFragment.profileVehicle != null) {
                if (AppSettings.isKorean(getContext())) {
                    this.makerView.setText(ProfileModelFragment.profileVehicle.maker_ko);
                } else {
                    this.makerView.setText(ProfileModelFragment.profileVehicle.maker_en);
                }

                // ID에 맞는 자동차 리스트 불러오기
                ProfileVehicleDao profileVehicleDao = ProfileVehicleDao.getInstance(this.getContext());
                // Loads only the vehicles whose maker code matches the chosen maker.
                this.vehicles = profileVehicleDao.getProfileVehicleWhereMakerCode(ProfileModelFragment.profileVehicle.makerCode);
            }
            ((LinearLayout)view.findViewById(R.id.ll_profile_vehicle_list_bg)).setVisibility(View.VISIBLE);

            // Bound to this instance, replacing whatever handler the static field held before.
            viewHandler = new Handler(new ProfileModelMessageHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 이전 제조사의 메세지 호출값이 존재할 경우
            if (ProfileModelFragment.profileVehicle != null) {
                    // The message is queued, so the next button is set up only after onCreateView
                    // returns and the looper reaches the message. If creating the handler above
                    // threw, viewHandler may be null or an older one, and a failure here also
                    // skips the adapter setup.
                    viewHandler.obtainMessage(1, ProfileModelFragment.profileVehicle).sendToTarget();
            }

            // false is the model-screen setting, while the maker screen passes true.
            this.adapter = new ProfileAdapter(this.getContext(), this.vehicles, ProfileModelFragment.profileVehicle, false);

            this.vehicleList.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.vehicleList.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.searchEdit.addTextChangedListener(new ModelSearchWatcher(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ProfileListModelFragment.ordinal(), "ProfileModelFragment");

        }
    }

    public static ProfileModelFragment getProfileListModelFragment(ProfileVehicle profileVehicle, boolean isDiagnosis) {
        return new ProfileModelFragment(profileVehicle, isDiagnosis);
    }

}
