/*
 * Click listener that opens a dialog listing the given VINs. It stores the dialog in
 * AddMyCarFragment's shared orientationDialog field and shows it only while the owner's activity
 * is not finishing.
 */
package app.model.option;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.dialog.DialogManager;

public final class CarSelectDialogClickListener implements View.OnClickListener {

    public final AddMyCarFragment owner;
    public final ArrayList vins;

    public CarSelectDialogClickListener(AddMyCarFragment owner, ArrayList list) {
        this.owner = owner;
        vins = list;
    }

    @Override
    public void onClick(View view) {
        try {
            AddMyCarFragment.orientationDialog = new DialogManager.SubVinDialog(owner.getContext(), vins);
            // The owner's context must be an Activity; a failed cast is caught here.
            if (!((Activity) owner.getContext()).isFinishing()) {
                AddMyCarFragment.orientationDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
