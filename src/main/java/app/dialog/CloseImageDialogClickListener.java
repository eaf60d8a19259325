/*
 * Closes the parking image dialog and clears ParkingFragment.ImageDialogShowCheck, so the fragment
 * treats the dialog as closed.
 */
package app.dialog;

import android.view.View;

import app.parking.ParkingFragment;

public final class CloseImageDialogClickListener implements View.OnClickListener {
    public final DialogManager.ParkingImageDialog dialog;

    public CloseImageDialogClickListener(DialogManager.ParkingImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ParkingFragment.ImageDialogShowCheck = false;
    }
}
