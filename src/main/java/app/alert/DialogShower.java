package app.alert;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import app.calendar.ReplayBottomSheet;
import app.dialog.LoadingDialog;
import diagnosis2.DiagnosisControllerDialog;

public final class DialogShower {

    /**
     * Counts show calls. A dialog opens only while this is 0.
     */
    public static int callDepth = 0;

    /**
     * Every call increments callDepth, so only the call made while it is 0 shows a dialog. Later
     * calls are dropped until it is 0 again.
     */
    public static <T> void show(T dialogInstance, Object... args) {
        // 다이얼로그 성능에 의한 연쇄 클릭 예방용 클라이언트 제어
        boolean allow = callDepth++ == 0;

        if (allow) {
            try {
                FragmentManager fragmentManager = null;
                String tag = "";

                // args must be exactly a FragmentManager and a tag. Otherwise the manager is null
                // and the tag is empty. LoadingDialog uses neither.
                if (args.length == 2) {
                    fragmentManager = (FragmentManager) args[0];
                    tag = (String) args[1];
                }

                if (dialogInstance instanceof ReplayBottomSheet) {
                    ((ReplayBottomSheet) dialogInstance).show(fragmentManager, tag);
                } else if (dialogInstance instanceof DiagnosisControllerDialog) {
                    ((DiagnosisControllerDialog) dialogInstance).show(fragmentManager, tag);
                } else if (dialogInstance instanceof LoadingDialog) {
                    ((LoadingDialog) dialogInstance).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // new Handler() binds to the calling thread's Looper, so show must be called from a
            // Looper thread. This is scheduled even when showing threw; after 1 s the next call
            // may show a dialog again.
            new Handler()
                    .postDelayed(() -> callDepth = 0, 1000);
        }
    }
}
