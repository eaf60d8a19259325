/*
 * Shows the drive-exit prompt on the looper it was built with. Each message rebuilds the shared
 * DrvAlgorithm.positiveNegativeClickDialog with confirm and cancel listeners, sets its button
 * texts and timer message, and blocks cancelling by an outside touch. The dialog is shown only
 * while the main activity is not finishing. Any error, such as a null main context, is printed
 * rather than thrown.
 */
package app.drive2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core2.AppContextHolder;
import app.dialog.DialogManager.PositiveNegativeDialog;

import nortatia.obdproject.R;

public final class ExitHandler extends Handler {
    public ExitHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            DrvAlgorithm.positiveNegativeClickDialog = null;

            DrvAlgorithm.positiveNegativeClickDialog = new PositiveNegativeDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.popup_exit_title), "", new ConfirmClickListener(), new CancelClickListener());
            DrvAlgorithm.positiveNegativeClickDialog.changeButtonText(AppContextHolder.getMainContext().getResources().getString(R.string.basic_confirm), AppContextHolder.getMainContext().getResources().getString(R.string.basic_cancel));
            DrvAlgorithm.positiveNegativeClickDialog.setTimerMsg();
            DrvAlgorithm.positiveNegativeClickDialog.setCanceledOnTouchOutside(false);

            try {
                // The main context must be an Activity; any other context throws at this cast, and
                // the dialog is not shown.
                if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                    DrvAlgorithm.positiveNegativeClickDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
