/*
 * Shares the saved parking position as a map search link through the system chooser. It then
 * closes the dialog and clears ParkingFragment.ImageDialogShowCheck. The coordinates come from the
 * stored GPS string for the dialog's size mode and user.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import nortatia.obdproject.R;

import app.prefs.AppSettings;

import app.core2.CarInfoManager;

import app.parking.ParkingFragment;

public final class ShareLocationClickListener implements View.OnClickListener {
    public final DialogManager.ParkingImageDialog dialog;

    public ShareLocationClickListener(DialogManager.ParkingImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The subject is a fixed string and is not localized.
            intent.putExtra(Intent.EXTRA_SUBJECT, "주차 위치 ");
            String language = AppSettings.getLanguage(dialog.getContext());

            // The stored value holds latitude and longitude separated by "@@@". Without the
            // separator, index 1 throws, the catch prints it, and the dialog stays open.
            String latitude = dialog.imageStore.getParkingGps(dialog.context, dialog.sizeMode, CarInfoManager.getUserSN()).split("@@@")[0];
            String longitude = dialog.imageStore.getParkingGps(dialog.context, dialog.sizeMode, CarInfoManager.getUserSN()).split("@@@")[1];

            // If either part is the text "null", no chooser opens, but the dialog still closes
            // below.
            if (!latitude.equals("null") && !longitude.equals("null")) {
                String center = latitude + "," + longitude;
                String url;
                if(center != null)
                    url = "https://www.google.com/maps/search/" + center + "/data=!4m2!2m1!4b1?hl=ko&nogmmr=1";
                else {
                    url = "https://www.google.com/maps/search/" + latitude + "," + longitude + "/data=!4m2!2m1!4b1?hl=" + (language.equals("ko") ? "ko" : "en") + "&nogmmr=1";
                }
                // The link is sent as plain text, preceded by a newline.
                intent.putExtra(Intent.EXTRA_TEXT, "\n" + url);
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, dialog.getContext().getString(R.string.parking_share));
                dialog.getContext().startActivity(chooser);
            }

            dialog.dismiss();
            ParkingFragment.ImageDialogShowCheck = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
