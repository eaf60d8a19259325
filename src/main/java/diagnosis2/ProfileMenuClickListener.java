/*
 * Closes the diagnosis dialog and opens vehicle-profile selection in the main activity. It
 * resolves a vehicle in the same order DiagnosisStartClickListener uses: first the maker ID saved
 * for the user's serial number, then the car's maker code unless it is "etc". When a vehicle is
 * found, the model list for that vehicle opens. Otherwise the maker list opens with no
 * preselection. The dialog's isDiagnosis flag is passed on to the opened fragment in both cases.
 */
package diagnosis2;

import android.view.View;

import app.listener.ProfileMakerFragment;
import app.listener.ProfileModelFragment;

import nortatia.obdproject.Main.MainActivity;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.prefs.CarPrefs;
import app.profile.ProfileVehicle;
import app.profile.ProfileVehicleDao;

public final class ProfileMenuClickListener implements View.OnClickListener {

    public final DiagnosisControllerDialog dialog;

    public ProfileMenuClickListener(DiagnosisControllerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog is dismissed before the fragment switch, so it is already closed even if
            // the lookup below fails.
            dialog.dismiss();

            CarPrefs carPref = new CarPrefs();
            String savedProfileId = carPref.getDetailDiagnosisVehicleMakerID(dialog.getContext(), CarInfoManager.getUserSN());

            if (savedProfileId != null) {
                ProfileVehicleDao profileDao = ProfileVehicleDao.getInstance(dialog.getContext());
                ProfileVehicle selectedVehicle = profileDao.getProfileVehicleFromMakerID(savedProfileId);

                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ProfileModelFragment.getProfileListModelFragment(selectedVehicle, dialog.isDiagnosis));
            } else {
                // The maker code "etc" goes straight to the maker list without a database lookup.
                if (CarInfoManager.getCarMakerCode().equals("etc")) {
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ProfileMakerFragment.getProfileListMakerFragment(null, dialog.isDiagnosis));
                } else {
                    ProfileVehicleDao profileDao = ProfileVehicleDao.getInstance(dialog.getContext());
                    ProfileVehicle selectedVehicle = profileDao.getProfileVehicleFromMakerCode(CarInfoManager.getCarMakerCode());

                    // A maker code with no matching vehicle also falls back to the maker list.
                    if (selectedVehicle != null)
                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ProfileModelFragment.getProfileListModelFragment(selectedVehicle, dialog.isDiagnosis));
                    else
                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ProfileMakerFragment.getProfileListMakerFragment(null, dialog.isDiagnosis));
                }
            }
        } catch (Exception e) {
            // Catches failures such as a main context that is not a MainActivity, so the click
            // simply does nothing.
            e.printStackTrace();
        }
    }
}
