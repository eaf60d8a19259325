/*
 * Compacts the diagnosis dialog's layout when it receives message 1. It clears margins on the
 * profile and check sections, adds a 20 px top margin above the select section with matching
 * vertical padding, and shrinks the title to 16 dip. Other message codes are ignored.
 */
package diagnosis2;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class DialogMessageCallback implements Handler.Callback {

    public final DiagnosisControllerDialog dialog;

    public DialogMessageCallback(DiagnosisControllerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 1) {
            try {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                dialog.profileLayout.setLayoutParams(params);
                dialog.checkLayout.setLayoutParams(params);
                dialog.profileLayout.setLayoutParams(params);

                // setMargins values are in pixels, unlike the dip text size set below.
                params.setMargins(0, 20, 0, 0);
                dialog.selectLayout.setLayoutParams(params);
                dialog.selectSubLayout.setPadding(0, 20, 0, 20);
                dialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
