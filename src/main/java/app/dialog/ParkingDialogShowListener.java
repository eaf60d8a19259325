/*
 * Fills the parking image dialog once it is shown. It takes the size mode from the first driving
 * record and loads the saved location note for that mode and user into the edit field. It then
 * shows the image path as the title, sets the bitmap, and wires the save, share and close
 * listeners. The sizeMode stored on the dialog is the key that the save and share listeners later
 * use.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.text.CommonUtils;

import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.BradeLorHelper;

import ge.BradeLor;

public final class ParkingDialogShowListener implements DialogInterface.OnShowListener {
    public final DialogManager.ParkingImageDialog dialog;

    public ParkingDialogShowListener(DialogManager.ParkingImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogManager.ParkingImageDialog instance = this.dialog;
        ArrayList<BradeLor> drivingRecords = new BradeLorHelper().getJaltetraArrayList(CarInfoManager.getUserSN(), AppContextHolder.getMainContext());
        // With no records, the dialog keeps the sizeMode it already had.
        if (drivingRecords.size() != 0) {
            instance.sizeMode = drivingRecords.get(0).drvValue;
        }
        // Looked up by context, size mode and user serial number, so one note is kept for each
        // mode and user.
        String locationText = instance.imageStore.getSavedParkingLocationText(instance.context, instance.sizeMode, CarInfoManager.getUserSN());
        instance.inputText = instance.findViewById(R.id.et_dialogEditText);
        instance.inputText.setText(locationText);
        instance.titleText = instance.findViewById(R.id.tv_dialogPositive_image_title);
        instance.imageView = instance.findViewById(R.id.iv_dialogImage);
        // The title shows the image path itself, not a resource string.
        instance.titleText.setText(instance.imagePath);
        instance.positiveButton = instance.findViewById(R.id.btn_image_dialogPositive);
        CommonUtils.setTouchListenerButton(instance.positiveButton);
        instance.positiveButton.setOnClickListener(new SaveLocationClickListener(instance));
        instance.negativeButton = instance.findViewById(R.id.btn_Share);
        // The second button is restyled as a gray share button, and its label is replaced with the
        // share string.
        instance.negativeButton.setBackground(instance.context.getResources().getDrawable(R.drawable.btn_gray, null));
        instance.negativeButton.setText(instance.getContext().getString(R.string.parking_share));
        CommonUtils.setTouchListenerButton(instance.negativeButton);
        instance.negativeButton.setOnClickListener(new ShareLocationClickListener(instance));
        // Caps the image height by orientation; the dimension is truncated to whole pixels.
        if (instance.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
            instance.imageView.setMaxHeight((int)instance.getContext().getResources().getDimension(R.dimen.dialogParkingImageHeight_portrait));
        } else {
            instance.imageView.setMaxHeight((int)instance.getContext().getResources().getDimension(R.dimen.dialogParkingImageHeight_landscape));
        }
        // The bitmap must already be set on the dialog, because it is only read here.
        instance.imageView.setImageBitmap(instance.bitmap);
        RelativeLayout closeButton = instance.findViewById(R.id.rl_diag_cls_image);
        closeButton.setOnClickListener(new CloseImageDialogClickListener(instance));
    }
}
