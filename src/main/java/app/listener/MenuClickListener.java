/*
 * Click listener for the maker screen's next button. It opens a new ProfileModelFragment for the
 * stored maker vehicle and passes along ProfileMakerFragment's static isDiagnosis flag.
 */
package app.listener;

import android.view.View;

import app.core2.AppContextHolder;
import app.profile.ProfileVehicle;
import nortatia.obdproject.Main.MainActivity;

/**
 * 모델 Fragment 이동
 */
final public class MenuClickListener implements View.OnClickListener {

    final public ProfileVehicle profileVehicle;

    public MenuClickListener(ProfileVehicle profileVehicle) {
        this.profileVehicle = profileVehicle;
    }

    @Override
    public void onClick(View v) {
        // A failed cast or call is printed and the screen stays as it is.
        try {
            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ProfileModelFragment.getProfileListModelFragment(this.profileVehicle, ProfileMakerFragment.isDiagnosis));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
