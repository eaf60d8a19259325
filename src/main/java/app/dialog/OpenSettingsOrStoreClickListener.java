/*
 * Acts on the message dialog's url. The value "permission" opens this app's system details
 * settings page; any other value opens a fixed web page. In both cases the dialog is dismissed
 * afterwards.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.core2.AppContextHolder;

public final class OpenSettingsOrStoreClickListener implements View.OnClickListener {
    public final DialogManager.MessageDialog dialog;

    public OpenSettingsOrStoreClickListener(DialogManager.MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // dialog.url must be non-null, because equals is called on it.
        if (dialog.url.equals("permission")) {
            dialog.getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:nortatia.obdproject")));
        } else {
            // Started from the main context held by AppContextHolder, not from the dialog's
            // context.
            AppContextHolder.getMainContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartstore.naver.com/sample-store/products/1234567890")));
        }
        dialog.dismiss();
    }
}
