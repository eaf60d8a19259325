/*
 * Resets the shared ParkingFragment.ImageDialogShowCheck flag to false whenever the parking image
 * dialog is cancelled.
 */
package app.parking;

import android.content.DialogInterface;

public final class ImageDialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        ParkingFragment.ImageDialogShowCheck = false;
    }
}
