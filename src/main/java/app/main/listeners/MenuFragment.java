/*
 * Builds the side drawer menu and routes each tap by the integer stored in the tapped view's tag.
 * onCreateView inflates the drawer, makes this fragment the click listener of each row, gives each
 * row a PressFeedbackListener for pressed styling, and then assigns the tags. onClick parses the
 * tag and does one of two things. It either swaps the main content through MainActivity and closes
 * the drawer, or runs an action such as logout, the rating dialog, the purchase page or a share
 * chooser.
 */
package app.main.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.diagnosis2.DiagnosisMainFragment;
import app.dialog.DialogManager;
import app.gauge.ui.RealBoardHostFragment;
import app.garbetro.MelvoVexFragment;
import app.model.option.MyCarFragment;
import app.nav2.PurProdFragment;
import app.obd.fragment.ObdConnectFragment;
import app.support.BasicSettingFragment;
import bradelor.BradeLorFragment;
import ui.editmain.EditMainMenuFragment;
import app.parking.ParkingFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

public class MenuFragment extends Fragment implements View.OnClickListener
{
    public LinearLayout myCarListLayout;
    public LinearLayout obdConnectLayout;
    public LinearLayout editMainLayout;
    public LinearLayout settingTabLayout;
    public LinearLayout rateAppLayout;
    public LinearLayout buyProductLayout;
    public LinearLayout recommendLayout;

    /**
     * Text color saved by PressFeedbackListener on ACTION_DOWN and restored on ACTION_UP or
     * ACTION_CANCEL. It is one field shared by all rows, so it only ever holds the color of the
     * most recently pressed row.
     */
    public int savedTextColor;

    /**
     * Replaces the main content through MainActivity first and then closes the drawer. Both steps
     * fetch the activity from AppContextHolder, so that holder must be set before any menu item is
     * tapped.
     */
    public final void openFragment(Fragment fragment)
    {
        AppContextHolder.getMainActivity().mainChangeMenu(fragment);
        AppContextHolder.getMainActivity().drawerLayout.closeDrawer(
                AppContextHolder.getMainActivity().drawerContainer
        );
    }

    @Override
    public void onClick(View view)
    {
        try {
            // The tag is turned into a string and parsed, so an Integer tag such as 12 works. A
            // null tag or a non-numeric tag throws, the outer catch swallows it, and nothing
            // happens.
            switch(Integer.parseInt(view.getTag().toString()))
            {
                case 0:
                    openFragment(new MainMenuFragment());
                    break;

                case 1:
                    openFragment(new MyCarFragment());
                    break;

                case 2:
                    openFragment(ObdConnectFragment.getOBD_ConnectFragment(false));
                    break;

                case 3:
                    openFragment(new BasicSettingFragment());
                    break;

                case 4:
                    openFragment(new RealBoardHostFragment());
                    break;

                case 5:
                    openFragment(DiagnosisMainFragment.getInstance(null));
                    break;

                case 6:
                    openFragment(new BradeLorFragment());
                    break;

                case 7:
                    openFragment(new MelvoVexFragment());
                    break;

                case 8:
                    openFragment(new ParkingFragment());
                    break;

                case 9:
                    // Logout posts message 1 only when MainActivity has a logout handler
                    // registered; otherwise the tap does nothing and the drawer stays open.
                    if(MainActivity.logoutHandler != null)
                    {
                        MainActivity.logoutHandler.obtainMessage(1, null).sendToTarget();
                    }
                    break;

                case 10:
                    // When SplashActivity.isKorea() is true, the purchase page is opened directly
                    // and the drawer is not closed; otherwise PurProdFragment replaces the main
                    // content.
                    if (SplashActivity.isKorea())
                    {
                        PurProdFragment.moveToPurchasePage();
                    }
                    else
                    {
                        openFragment(new PurProdFragment());
                    }
                    break;

                case 11:
                    try {
                        // The drawer closes before the dialog is built. The dialog is shown only
                        // if the hosting activity is not finishing, because showing a dialog on a
                        // finishing activity can fail.
                        AppContextHolder.getMainActivity().drawerLayout.closeDrawer(AppContextHolder.getMainActivity().drawerContainer);
                        final DialogManager.RateDialog dialog = new DialogManager.RateDialog(getContext());

                        try {
                            if (!((Activity) getContext()).isFinishing()) {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 12:
                    // EditMainMenuFragment.flag is shared static state, so it is set to 0 here
                    // before the new fragment is created and shown.
                    EditMainMenuFragment.flag = 0;

                    openFragment(new EditMainMenuFragment());
                    break;

                case 13:
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");
                        // The share text is a store listing link built from this app's package
                        // name, and an empty subject is still attached.
                        intent.putExtra(Intent.EXTRA_TEXT, Uri.parse("https://play.google.com/store/apps/details?id="+ getContext().getPackageName()).toString());
                        startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.setting_main_app_recomand)));
                    } catch (Exception e) {
                        // Any failure while building or starting the share chooser shows a short
                        // error toast through the main context.
                        ToastUtils.normal(
                                AppContextHolder.getMainContext(),
                                getResources().getString(R.string.msg_chart_error)
                        );
                        e.printStackTrace();
                    }
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_draw, container, false);

        MainActivity.setLanguage(getContext());

        // region Basic Menu
        myCarListLayout = view.findViewById(R.id.ll_draw_myCarList);
        myCarListLayout.setOnClickListener(this);
        // Each row gets its own PressFeedbackListener, but all of them write the single
        // savedTextColor field on this fragment.
        myCarListLayout.setOnTouchListener(new PressFeedbackListener(this));

        obdConnectLayout = view.findViewById(R.id.ll_draw_OBDConnect);
        obdConnectLayout.setOnClickListener(this);
        obdConnectLayout.setOnTouchListener(new PressFeedbackListener(this));

        settingTabLayout = view.findViewById(R.id.ll_draw_settingTab);
        settingTabLayout.setOnClickListener(this);
        settingTabLayout.setOnTouchListener(new PressFeedbackListener(this));

        editMainLayout = view.findViewById(R.id.ll_draw_editMain);
        editMainLayout.setOnClickListener(this);
        editMainLayout.setOnTouchListener(new PressFeedbackListener(this));

        rateAppLayout = view.findViewById(R.id.ll_draw_rateApp);
        rateAppLayout.setOnClickListener(this);
        rateAppLayout.setOnTouchListener(new PressFeedbackListener(this));

        buyProductLayout = view.findViewById(R.id.ll_draw_buyProduct);
        buyProductLayout.setOnClickListener(this);
        buyProductLayout.setOnTouchListener(new PressFeedbackListener(this));

        recommendLayout = view.findViewById(R.id.ll_draw_recommend);
        recommendLayout.setOnClickListener(this);
        recommendLayout.setOnTouchListener(new PressFeedbackListener(this));

        ScrollView sv_draw = view.findViewById(R.id.sv_draw);
        // endregion

        // region Set Tag
        myCarListLayout.setTag(1);
        // The tags set here line up with onClick cases 1, 2, 3, 10, 11, 12 and 13; no view in this
        // layout is given tag 0 or any of 4 to 9.
        obdConnectLayout.setTag(2);
        editMainLayout.setTag(12);
        settingTabLayout.setTag(3);
        rateAppLayout.setTag(11);
        buyProductLayout.setTag(10);
        recommendLayout.setTag(13);
        // endregion
        return view;
    }
}
