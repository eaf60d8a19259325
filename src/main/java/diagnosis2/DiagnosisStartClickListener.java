/*
 * Starts a diagnosis or a DTC removal from the controller dialog. In DETAIL and PRECISION modes, a
 * profile must be chosen first, or a toast is shown instead. Every mode then needs
 * queryStateResult to pass before the dialog is dismissed, a log line is saved, and the loading
 * dialog opens. The detail modes also append the resolved vehicle profile to the log title.
 */
package diagnosis2;

import android.view.View;

import nortatia.obdproject.R;

import app.config.ToastUtils;

import app.core2.CarInfoManager;

import app.prefs.CarPrefs;
import app.profile.ProfileVehicle;
import app.profile.ProfileVehicleDao;
import comm.ObdLogger;
import diagnosis.DiagnosisFragment;

public final class DiagnosisStartClickListener implements View.OnClickListener {

    public final DiagnosisControllerDialog dialog;

    public DiagnosisStartClickListener(DiagnosisControllerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String diagnosisTitle;
            // The mode is static on DiagnosisControllerDialog, so it is shared by all dialogs. A
            // null mode throws here and is only logged.
            if (DiagnosisControllerDialog.mode.equals("DETAIL") || DiagnosisControllerDialog.mode.equals("PRECISION")) {
                // The profile counts as unselected when the chooser's text equals the localized
                // not-selected string.
                if (dialog.profileChoice.getText().toString().equals(dialog.getContext().getResources().getString(R.string.basic_not_select))) {
                    ToastUtils.normal(dialog.getContext(), dialog.getContext().getResources().getString(R.string.diagnosis_controller_profile_Request));
                } else {
                    // When the check fails, the dialog stays open and nothing is logged here.
                    if (DiagnosisControllerDialog.queryStateResult(dialog, dialog.isDiagnosis)) {
                        dialog.dismiss();

                        diagnosisTitle = (dialog.isDiagnosis) ? "Start Diagnosis" : "Remove DTC";

                        if (DiagnosisControllerDialog.mode.equals("DETAIL") || DiagnosisControllerDialog.mode.equals("PRECISION")) {
                            String profileID;
                            String profilePart;

                            CarPrefs carPref = new CarPrefs();
                            // The saved profile is looked up per user serial number. A stored ID
                            // takes priority over the car's maker code.
                            String savedProfileId = carPref.getDetailDiagnosisVehicleMakerID(dialog.getContext(), CarInfoManager.getUserSN());

                            if (savedProfileId != null) {
                                ProfileVehicleDao profileDao = ProfileVehicleDao.getInstance(dialog.getContext());
                                ProfileVehicle selectedVehicle = profileDao.getProfileVehicleFromMakerID(savedProfileId);

                                profileID = selectedVehicle.maker_ko + " / " + selectedVehicle.profileTitle;
                            } else {
                                // The maker code "etc" skips the profile lookup and labels the log
                                // with the not-selected text.
                                if (CarInfoManager.getCarMakerCode().equals("etc")) {
                                    profileID = dialog.getContext().getResources().getString(R.string.basic_not_select);
                                } else {
                                    ProfileVehicleDao profileDao = ProfileVehicleDao.getInstance(dialog.getContext());
                                    ProfileVehicle selectedVehicle = profileDao.getProfileVehicleFromMakerCode(CarInfoManager.getCarMakerCode());

                                    if (selectedVehicle != null)
                                        profileID = selectedVehicle.maker_ko + " / " + selectedVehicle.profileTitle;
                                    else
                                        profileID = dialog.getContext().getResources().getString(R.string.basic_not_select);
                                }
                            }
                            // For a vehicle with maker_ko "A" and profileTitle "B" in DETAIL mode,
                            // this logs "Start Diagnosis (A / B) => DETAIL".
                            profilePart = " (" + profileID + ")";
                            diagnosisTitle = diagnosisTitle + profilePart;
                        }
                        new ObdLogger().saveLog(diagnosisTitle + " => " + DiagnosisControllerDialog.mode);
                        DiagnosisFragment.showDiagnosisLoadingDialog(dialog.isDiagnosis, DiagnosisControllerDialog.mode);
                    }
                }
            } else {
                // The other modes need no profile choice and carry no profile suffix.
                if (DiagnosisControllerDialog.queryStateResult(dialog, dialog.isDiagnosis)) {
                    dialog.dismiss();
                    diagnosisTitle = (dialog.isDiagnosis) ? "Start Diagnosis" : "Remove DTC";
                    new ObdLogger().saveLog(diagnosisTitle + " => " + DiagnosisControllerDialog.mode);
                    DiagnosisFragment.showDiagnosisLoadingDialog(dialog.isDiagnosis, DiagnosisControllerDialog.mode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
