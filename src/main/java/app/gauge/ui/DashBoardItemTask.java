/*
 * Runs one dashboard dialog action. The constructor overload fixes the type: ADD, DELETE or EDIT.
 * State is shared through RealBoardHostFragment statics (menuDialog, deleteDialog, selectedId) and
 * the static gauge lists of the four page fragments. The context must be an Activity, because it
 * is cast for the isFinishing checks.
 */
package app.gauge.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.analytics.MainPageHelper;
import app.core2.AppContextHolder;
import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.common.MessageCodes;
import app.dialog.DialogManager;
import app.gauge.GaugeView;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.menu.MenuDialog;
import app.nav.FragmentPage;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Button actions of the dashboard item dialog (on the selectedId gauge).
 * (pageId, context): the add menu, (context, pageId): delete confirmation, (context): the gauge
 * settings screen.
 */
public final class DashBoardItemTask implements Runnable {

    /**
     * Action codes stored in type and chosen in run().
     */
    public static final int ADD = 0, DELETE = 1, EDIT = 2;

    public final Context context;
    public final int pageId;
    public final int type;

    /**
     * ADD and DELETE differ only in argument order, so swapping pageId and context runs the other
     * action.
     */
    public DashBoardItemTask(int pageId, Context context) {
        this.context = context;
        this.pageId = pageId;
        this.type = ADD;
    }

    public DashBoardItemTask(Context context, int pageId) {
        this.context = context;
        this.pageId = pageId;
        this.type = DELETE;
    }

    /**
     * pageId is 0 here, and the EDIT branch does not use it.
     */
    public DashBoardItemTask(Context context) {
        this.context = context;
        this.pageId = 0;
        this.type = EDIT;
    }

    @Override
    public void run() {
        try {
            switch (type) {
                case ADD: {
                    // 빈 칸을 눌렀을 때와 같은 게이지 추가 메뉴
                    if (RealBoardHostFragment.menuDialog == null) {
                        // While menuDialog already holds a dialog, this branch shows nothing.
                        // MessageCodes.code(11) is passed to the menu as given.
                        RealBoardHostFragment.menuDialog = new MenuDialog(context, pageId, MessageCodes.code(11));
                        RealBoardHostFragment.menuDialog.setTitle(context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                        if (!((Activity) context).isFinishing()) {
                            RealBoardHostFragment.menuDialog.show();
                        }
                    }
                    break;
                }
                case EDIT: {
                    // With no selected gauge on the current page, EDIT does nothing.
                    GaugeView child = findSelectedGauge();
                    if (child != null) {
                        // 뷰는 부모가 하나뿐이므로 칸에서 떼어 설정 화면으로 넘긴다
                        if (child.getParent() != null)
                            ((ViewGroup) child.getParent()).removeView(child);
                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(GaugeCustomizeFragments.getGaugeCustomizeFragment(child));
                    }
                    break;
                }
                default: {
                    // The selection is copied when the dialog is built. Confirming later deletes
                    // this gauge even if selectedId has changed since.
                    final int gaugeId = RealBoardHostFragment.selectedId;
                    RealBoardHostFragment.deleteDialog = new DialogManager.PositiveNegativeDialog(context, context.getResources().getString(R.string.basic_delete), context.getResources().getString(R.string.delete_gauge_message),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RealBoardHostFragment.deleteDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The gauge is removed from storage, then the page is
                                        // rebuilt. The dialog is dismissed even if either step
                                        // throws.
                                        GaugeRepository.removeGauge(context, gaugeId);
                                        RealBoardHostFragment.setGaugeLayout(pageId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    RealBoardHostFragment.deleteDialog.dismiss();
                                }
                            });
                    // The button texts and styles are set after construction, before showing.
                    RealBoardHostFragment.deleteDialog.changeButtonText(context.getResources().getString(R.string.basic_cancel), context.getResources().getString(R.string.basic_delete));
                    RealBoardHostFragment.deleteDialog.setDelete();
                    RealBoardHostFragment.deleteDialog.setCancelColor();
                    if (!((Activity) context).isFinishing()) {
                        RealBoardHostFragment.deleteDialog.show();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The selectedId gauge on the page shown now */
    public static GaugeView findSelectedGauge() {
        ArrayList<GaugeView> list = null;
        // The page number is compared with FragmentPage ordinals. Any other page leaves the list
        // null, so the method returns null.
        int pageNum = MainPageHelper.getPageNum();
        if (pageNum == FragmentPage.RealBoardFragment_A.ordinal()) list = RealGaugeFragmentA.gaugeArrayList;
        else if (pageNum == FragmentPage.RealBoardFragment_B.ordinal()) list = RealGaugeFragmentB.gaugeArrayList;
        else if (pageNum == FragmentPage.RealBoardFragment_C.ordinal()) list = RealCFragment.gaugeArrayList;
        else if (pageNum == FragmentPage.RealBoardFragment_D.ordinal()) list = RealDFragment.gaugeArrayList;
        if (list != null) {
            for (GaugeView gaugeView : list) {
                // The first gauge whose id equals selectedId is returned.
                if (gaugeView.get_id() == RealBoardHostFragment.selectedId) return gaugeView;
            }
        }
        return null;
    }
}
