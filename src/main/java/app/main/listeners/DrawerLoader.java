/*
 * Swaps the drawer container's fragment for a new MenuFragment; MainMenuFragment.onCreateView runs
 * this on its own thread so a drawer failure can't stop the main screen.
 */
package app.main.listeners;

import app.setup.LogoutHelper;
import nortatia.obdproject.R;

/**
 * 드로어 메뉴 프래그먼트를 별도 스레드에서 교체합니다.
 */
public final class DrawerLoader implements Runnable {

    private final MainMenuFragment owner;

    public DrawerLoader(MainMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            LogoutHelper.setLogoutBtnLanguage(false);
            MenuFragment menuFragment = new MenuFragment();
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state; any exception is only printed.
            this.owner.getActivity().getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fl_draw, menuFragment, "drawFragment")
                    .commitAllowingStateLoss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
