/*
 * Click listener for the add-car screen. Type 0 copies the entered car details into CarInfoManager
 * and saves them, then either creates a user or saves the car info. Any other type opens the CC
 * picker. The path taken depends on whether the user is a skip user, on the main activity's
 * isRegisterCar flag and on AddMyCarFragment.FLAG. After type 0 the confirm dialog is dismissed in
 * every case, including when the name is rejected.
 */
package app.model.option;

import android.view.View;

import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.dialog.VehiclePickerDialog;
import app.drive2.DrvAlgorithm;
import app.log.DebugLog;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public final class RegisterClickListener implements View.OnClickListener {

    public final AddMyCarFragment owner;
    public final int type;

    public RegisterClickListener(final AddMyCarFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                // A name containing a single quote is rejected with a toast, and nothing is saved.
                if (owner.nameEdit.getText().toString().contains("\'")) {
                    ToastUtils.normal(owner.getContext(), AppContextHolder.getMainContext().getResources().getString(R.string.popup_error_singleQuotation));
                } else {

                    DebugLog.e(CarInfoManager.getCarVIN());

                    // Read before the car fields are overwritten and written back just before
                    // saving, so the selected MOBD name leaves this handler as it entered.
                    final String selectedMOBDName = CarInfoManager.getCarSelectedMOBD();

                    // Skip users keep the VIN they already had. For other users, carId "bin" maps
                    // to a fixed VIN string and any other carId becomes the VIN.
                    if(!AppConstants.isSkipUser()) {
                        if (AddMyCarFragment.carId.equals("bin")) {
                            CarInfoManager.setCarVIN("9FBFH41NBEANODATA");
                        } else {
                            CarInfoManager.setCarVIN(AddMyCarFragment.carId);
                        }
                    }

                    CarInfoManager.setCarName(String.valueOf(owner.nameEdit.getText()));
                    CarInfoManager.setCarModel(String.valueOf(owner.modelText.getText()));
                    CarInfoManager.setCarMaker(String.valueOf(owner.makerText.getText()));

                    // A year that does not parse as an integer, such as empty text, falls back to
                    // a fixed default year.
                    int year;
                    try{
                        year = Integer.parseInt(String.valueOf(owner.yearText.getText()));
                    }catch (final Exception e){
                        e.printStackTrace();
                        year = 2022;
                    }

                    CarInfoManager.setCarYear(year);
                    // Fuel type and the maker and model codes come from the static choices left by
                    // VehiclePickerDialog, not from the text fields.
                    CarInfoManager.setCarFuelType(VehiclePickerDialog.choiceFuelType);
                    CarInfoManager.setCarMakerCode(VehiclePickerDialog.choiceMakerCode);
                    CarInfoManager.setCarModelCode(VehiclePickerDialog.choiceModelCode);

                    // The switch is stored as 1 when checked and 0 otherwise.
                    CarInfoManager.setCarAutoStop(owner.isgHybridSwitch.isChecked() ? 1 : 0);

                    CarInfoManager.setUserPasswd(new CarInfoManager().getPasswd(owner.getContext(), CarInfoManager.getUserId()));
                    CarInfoManager.setUserType(new CarInfoManager().getUserType(owner.getContext(), CarInfoManager.getUserId()));

                    CarInfoManager.setUserOS(new CarInfoManager().getDeviceOS());

                    int cc;
                    try{
                        // Only the part before " - " is parsed, so "1600 - 1999" gives 1600. Text
                        // whose first part is not an integer falls back to 2000.
                        cc = Integer.parseInt(owner.ccText.getText().toString().split(" - ")[0]);
                    }catch (final Exception e){
                        e.printStackTrace();
                        cc = 2000;
                    }
                    CarInfoManager.setCarCC(cc);

                    CarInfoManager.setCarSelectedMOBD(selectedMOBDName);

                    new DrvAlgorithm().setFuelCost(AppSettings.getFuelPrice(owner.getContext()));

                    // First save, with the VIN chosen above. The create-user branches below
                    // overwrite the VIN with "init" and save again before calling createUser.
                    new CarInfoManager().saveUserInfoToDataBase();

                    DebugLog.e(CarInfoManager.getCarVIN());

                    try {
                        // Skip users create a user only when the main activity is registering a
                        // car, and otherwise save the car info. Other users save the car info when
                        // FLAG is MODIFIED_FLAG and otherwise create a user.
                        if(AppConstants.isSkipUser()){
                            if (AppContextHolder.getMainActivity().isRegisterCar) {
                                CarInfoManager.setCarVIN("init");
                                new CarInfoManager().saveUserInfoToDataBase();
                                owner.createUser();
                            } else {
                                owner.saveCarInfo();
                            }
                        } else {
                            if (AddMyCarFragment.FLAG == AddMyCarFragment.MODIFIED_FLAG) {
                                owner.saveCarInfo();
                            } else {
                                CarInfoManager.setCarVIN("init");
                                new CarInfoManager().saveUserInfoToDataBase();
                                owner.createUser();
                            }
                        }
                        // Runs after either branch. An exception thrown earlier in the block is
                        // printed and skips this call.
                        owner.initRegisterCarFlag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                owner.confirmDialog.dismiss();
                break;
            default:
                VehiclePickerDialog.pushCCPicker(owner.getContext());
                break;
        }
    }
}
