/*
 * Runs one of two dialog flows chosen by mode. Mode 0 builds a CategorySelectDialog, stores it in
 * MelvoVexFragment.changeLegendDialog and shows it. Any other mode uses MainPageHelper.getPageNum
 * to find which of the four realboard pages is current. It then opens a MenuDialog for adding a
 * gauge or, when that page already holds 15 or more gauges, shows a notice instead. Every show
 * call is skipped while the holder's activity is finishing.
 */
package app.welrizo;

import android.app.Activity;

import app.analytics.MainPageHelper;
import app.garbetro.MelvoVexFragment;
import app.garbetro.CategorySelectDialog;
import app.common.MessageCodes;
import app.config.StyledDialog;
import app.core2.AppContextHolder;
import app.dialog.DialogManager;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.menu.MenuDialog;
import app.nav.FragmentPage;

import java.util.ArrayList;

import nortatia.obdproject.R;

public final class ShowDialogRunnable implements Runnable {

    public final int mode;
    public final WelriZoAdapter.ItemHolder holder;

    public ShowDialogRunnable(WelriZoAdapter.ItemHolder ItemHolder, int mode) {
        this.mode = mode;
        holder = ItemHolder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The dialog is created and stored in the static field even if it ends up not
                // shown because the activity is finishing.
                MelvoVexFragment.changeLegendDialog = new CategorySelectDialog(AppContextHolder.getMainContext());
                try {
                    // The cast requires the holder's context to be an Activity; a failed cast or a
                    // show error is printed and swallowed.
                    if (!((Activity) holder.outer.context).isFinishing()) {
                        MelvoVexFragment.changeLegendDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                final ArrayList<GaugeView> gaugeArrayList;
                final int isRealboardMessage;

                // Each realboard page has its own static gauge list and message code, and pageNum
                // picks both. For example, on RealBoardFragment_C the list is
                // RealCFragment.gaugeArrayList and the code is MessageCodes.getCode(4).
                final int pageNum = MainPageHelper.getPageNum();

                if(pageNum == FragmentPage.RealBoardFragment_A.ordinal()){
                    gaugeArrayList = RealGaugeFragmentA.gaugeArrayList;
                    isRealboardMessage = MessageCodes.getCode(2);

                }else if(pageNum == FragmentPage.RealBoardFragment_B.ordinal()){
                    gaugeArrayList = RealGaugeFragmentB.gaugeArrayList;
                    isRealboardMessage = MessageCodes.getCode(3);

                }else if(pageNum == FragmentPage.RealBoardFragment_C.ordinal()){
                    gaugeArrayList = RealCFragment.gaugeArrayList;
                    isRealboardMessage = MessageCodes.getCode(4);

                }else if(pageNum == FragmentPage.RealBoardFragment_D.ordinal()){
                    gaugeArrayList = RealDFragment.gaugeArrayList;
                    isRealboardMessage = MessageCodes.getCode(5);

                }else {
                    gaugeArrayList = null;
                    isRealboardMessage = 0;
                    // On any other page the run ends without showing a dialog.
                    return;
                }

                // The cap is 15: a page with 14 gauges still gets the add menu, while a page with
                // 15 gets the deny notice.
                if (gaugeArrayList.size() < 15) {
                    // The new MenuDialog replaces whatever RealBoardHostFragment.menuDialog held.
                    // It receives the page's message code plus MessageCodes.getCode(11) and is
                    // titled from resources before being shown.
                    RealBoardHostFragment.menuDialog = new MenuDialog(holder.outer.context, isRealboardMessage, MessageCodes.getCode(11));
                    RealBoardHostFragment.menuDialog.setTitle(
                            holder.outer.context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                    try {
                        if (!((Activity) holder.outer.context).isFinishing()) {
                            RealBoardHostFragment.menuDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This notice is built from the basic notice title and the add-deny message
                    // string and is shown under the same finishing check.
                    final StyledDialog dialog =
                            new DialogManager.MessageDialog(
                                    holder.outer.context,
                                    holder.outer.context.getResources().getString(R.string.basic_notice),
                                    holder.outer.context
                                            .getResources()
                                            .getString(R.string.popup_realboard_item_add_deny_message));
                    try {
                        if (!((Activity) holder.outer.context).isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }
}
