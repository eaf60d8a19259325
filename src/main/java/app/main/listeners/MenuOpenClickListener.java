/*
 * Opens the popup menu dialog. If a gauge board page A to D is in move or popup edit mode, it
 * first leaves that mode: both flags are cleared, each gauge's overlay and animation are removed,
 * and paging is turned back on. It then builds a new MenuDialog, keeps it in a shared static
 * field, and shows it unless the activity is finishing.
 */
package app.main.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import app.common.MessageCodes;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.menu.MenuDialog;
import app.nav.FragmentPage;

import java.util.ArrayList;

import nortatia.obdproject.Main.MainActivity;

/**
 * 팝업 메뉴 열기 버튼
 */
public final class MenuOpenClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public MenuOpenClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        try {
            // ──────────────────────────────────────────────────────────────
            // 1) 게이지 편집-모드(= 이동/팝업) 였다면 overlay button 제거
            // ──────────────────────────────────────────────────────────────
            if ((MainActivity.currentPage == FragmentPage.RealBoardFragment_A.ordinal()
                    || MainActivity.currentPage == FragmentPage.RealBoardFragment_B.ordinal()
                    || MainActivity.currentPage == FragmentPage.RealBoardFragment_C.ordinal()
                    || MainActivity.currentPage == FragmentPage.RealBoardFragment_D.ordinal())
                    && (RealBoardHostFragment.isMoveMode || RealBoardHostFragment.isPopupMode)) {

                RealBoardHostFragment.isMoveMode  = false;
                RealBoardHostFragment.isPopupMode = false;

                // The outer check ensures that one of the four branches below runs, each taking
                // the gauge list from a static field of that page's fragment class.
                ArrayList<RelativeLayout> frags = null;
                if (MainActivity.currentPage == FragmentPage.RealBoardFragment_A.ordinal())
                    frags = RealGaugeFragmentA.gauges;
                else if (MainActivity.currentPage == FragmentPage.RealBoardFragment_B.ordinal())
                    frags = RealGaugeFragmentB.gauges;
                else if (MainActivity.currentPage == FragmentPage.RealBoardFragment_C.ordinal())
                    frags = RealCFragment.gauges;
                else if (MainActivity.currentPage == FragmentPage.RealBoardFragment_D.ordinal())
                    frags = RealDFragment.gauges;

                for (RelativeLayout g : frags) {
                    // The second child of each gauge is the one treated as the edit overlay and
                    // removed, and any running animation on the gauge is stopped.
                    g.removeView(g.getChildAt(1));
                    g.clearAnimation();
                }
                // Page swiping on the shared pager is re-enabled here once edit mode ends.
                RealBoardHostFragment.real_viewPager.setUserInputEnabled(true);
            }

            // ────────────────────────────────────────────────────────────
            // 2) MenuDialog 표시
            // ────────────────────────────────────────────────────────────
            RealBoardHostFragment.menuDialog =
                    new MenuDialog(activity,
                            MessageCodes.valueAt(1),
                            MessageCodes.valueAt(51));

            // The inner catch keeps a failure to show the dialog separate from failures above;
            // both are only printed.
            try {
                if (!activity.isFinishing())
                    RealBoardHostFragment.menuDialog.show();
            } catch (Exception e) { e.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
