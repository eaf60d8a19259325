/*
 * Confirms a switch of the active car. When the dialog's positive button is pressed, the row
 * chosen through ItemClickListener gets a fresh readLastTime, is set in CarInfoManager as the
 * current car, saved, and has its car info updated. The screen is then rebuilt with a new
 * MyCarFragment.
 */
package app.model.option;

import android.view.View;

import java.util.Objects;

import nortatia.obdproject.Main.MainActivity;

import app.dialog.DialogManager;
import app.core2.CarInfoManager;
import app.core2.DateUtil;

public final class ChangeCarConfirmListener implements View.OnClickListener {
    public final ItemClickListener itemClickListener;
    public final DialogManager.MessageDialog dialog;

    @Override
    public void onClick(View v) {
        try {
            // The time is stamped before setUserInfoOnActivity, so the record passed on already
            // holds it.
            itemClickListener.adapter.carList.get(itemClickListener.position).readLastTime = new DateUtil().getRealTime();
            new CarInfoManager().setUserInfoOnActivity(itemClickListener.adapter.carList.get(itemClickListener.position));
            new CarInfoManager().saveUserInfoToDataBase();
            new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());

            // The static clickPosition is written so the rebuilt list draws this row as checked.
            MyCarAdapter.clickPosition = itemClickListener.position;
            MainActivity.setLanguage(itemClickListener.adapter.context);
            Objects.requireNonNull(itemClickListener.adapter.context);
            ((MainActivity) itemClickListener.adapter.context).mainChangeMenu(new MyCarFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the dialog is dismissed whether or not the switch
        // succeeded.
        dialog.dismiss();
    }

    public ChangeCarConfirmListener(ItemClickListener itemClickListener, DialogManager.MessageDialog dialog) {
        this.itemClickListener = itemClickListener;
        this.dialog = dialog;
    }
}
