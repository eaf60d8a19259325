/*
 * On show, clears the background of the material bottom sheet container so only the dialog's own
 * content is drawn. The class holds no state, so one shared instance serves every dialog.
 */
package diagnosis2;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import nortatia.obdproject.R;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    public static final BottomSheetShowListener instance = new BottomSheetShowListener();

    @Override
    public final void onShow(DialogInterface dialog) {
        // The dialog must be a BottomSheetDialog, otherwise this cast throws.
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
            bottomSheet.setBackground(null);
    }
}
