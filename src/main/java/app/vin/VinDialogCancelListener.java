/*
 * Cancelling the new-car dialog runs CarVinManager.cancleAddCar, which ends the connection
 * session.
 */
package app.vin;

import android.content.DialogInterface;

public final class VinDialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        CarVinManager.cancleAddCar();
    }
}
