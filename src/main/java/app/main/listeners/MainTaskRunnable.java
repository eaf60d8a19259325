/*
 * Action 0 opens the add-my-car screen in its initial mode. Every other action code, 1 included,
 * dismisses the loading dialog when one exists.
 */
package app.main.listeners;

import app.model.option.AddMyCarFragment;
import nortatia.obdproject.Main.MainActivity;

/** AddMyCar 화면 이동, 로딩 닫기 */
public final class MainTaskRunnable implements Runnable {

    public final int action;          // 0=AddMyCar, 그 외=로딩 닫기
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The arguments are handed unchanged to the fragment's factory, which builds the
                // screen that mainChangeMenu switches to.
                activity.mainChangeMenu(
                        AddMyCarFragment.getAddMyCarFragment(
                                "init", null, null,
                                AddMyCarFragment.ADDMYCAR_FLAG));
                break;
            case 1:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                break;
            default:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
        }
    }
}
