/*
 * Performs one activity action picked by code. 0 shows the loading dialog, 1 dismisses it, 2 opens
 * the subscription screen, and 3 or any other value opens the contact screen at its FAQ entry.
 */
package app.main.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import app.nav2.SubscriptionFragment;
import app.support.ContactUsFragment;
import nortatia.obdproject.Main.MainActivity;

/**
 * Runnable – 로딩, 메뉴 이동, Contact, Subscription
 */
public final class MainActionRunnable implements Runnable {

    public final int action;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
                    Context base = activity.loadingDialog.getContext();
                    // The dialog's context may wrap the Activity, so one wrapper layer is peeled
                    // off to reach it for the finishing check. If the result is still not an
                    // Activity, the cast throws, the exception is caught, and the dialog is not
                    // shown.
                    if (!(base instanceof Activity) && base instanceof ContextWrapper)
                        base = ((ContextWrapper) base).getBaseContext();
                    try {
                        if (!((Activity) base).isFinishing())
                            activity.loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                break;
            case 2:
                activity.mainChangeMenu(new SubscriptionFragment());
                break;
            case 3:
            default:
                activity.mainChangeMenu(
                        ContactUsFragment.getInstance(ContactUsFragment.ContactEnterFlag.FAQ));
        }
    }
}
