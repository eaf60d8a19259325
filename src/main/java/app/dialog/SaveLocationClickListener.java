/*
 * Saves the edited parking location note under the dialog's size mode and the current user. It
 * then closes the dialog and clears ParkingFragment.ImageDialogShowCheck.
 */
package app.dialog;

import android.view.View;

import app.core2.CarInfoManager;

import app.parking.ParkingFragment;

public final class SaveLocationClickListener implements View.OnClickListener {
    public final DialogManager.ParkingImageDialog dialog;

    public SaveLocationClickListener(DialogManager.ParkingImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String inputText = dialog.inputText.getText().toString();
        // An empty field is saved as an empty string, which overwrites any earlier note.
        if (!inputText.equals("")) {
            dialog.imageStore.setSavedParkingLocationText(dialog.context, dialog.sizeMode, CarInfoManager.getUserSN(), inputText);
        } else {
            dialog.imageStore.setSavedParkingLocationText(dialog.context, dialog.sizeMode, CarInfoManager.getUserSN(), "");
        }
        dialog.dismiss();
        ParkingFragment.ImageDialogShowCheck = false;
    }
}
