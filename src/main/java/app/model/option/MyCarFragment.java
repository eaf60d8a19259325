/*
 * Screen that lists the signed-in user's visible cars and lets the user add one. onCreateView
 * first hides "bin" records that lack a name, then reloads the cars, keeps those not hidden and
 * hands the list to MyCarAdapter, which owns the per-row flows. Adding is refused while a timer
 * runs or Bluetooth is connected, or while a car with the "init" VIN already exists; otherwise
 * AddMyCarFragment opens in add mode. On a configuration change, the saved language is reapplied
 * and the view is rebuilt by calling onCreateView again.
 */
package app.model.option;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import nortatia.obdproject.R;

import app.config.PageChecker;
import ge.JalteTraDao;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.analytics.MainPageHelper;
import app.obd.user.UserInfo;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.BradeLorManager;

public class MyCarFragment extends Fragment implements View.OnClickListener
{
    /**
     * Filled in onCreateView and shared with the adapter, which removes cars from it directly.
     */
    public ArrayList<UserInfo> carList;
    public RecyclerView carListView;
    public ImageView addCarButton;


    @Override
    public void onClick(View v)
    {
        // 차량 추가 처리
        if (v.getId() == R.id.ivAddMyCar)
        {
            // This is the same guard as for row edits: no adding while a timer runs or Bluetooth
            // is connected.
            try {
                // 차량 추가 하는중 예외처리
                if (new BradeLorManager().isTimerCheck() == true || AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED) {
                    DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(
                        getContext(),
                        getContext().getResources().getString(R.string.basic_notice),
                        getContext().getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                    try {
                        if (!((Activity) getContext()).isFinishing())
                            dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only one car with the "init" VIN is allowed. If CarInfoManager.existInit
                    // reports one for this user, adding is refused.
                    if (new CarInfoManager().existInit(getContext(), CarInfoManager.getUserId()) == true) {
                        DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(getContext(),
                            getContext().getResources().getString(R.string.basic_notice),
                            getContext().getResources().getString(R.string.popup_vehicle_deny_addCar_message));

                        try {
                            if (!((Activity) getContext()).isFinishing())
                                dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Opens the add screen with the "init" VIN and with no name or server id.
                        AddMyCarFragment fragment = AddMyCarFragment.getAddMyCarFragment("init", null, null, AddMyCarFragment.ADDMYCAR_FLAG);
                        AppContextHolder.getMainActivity().mainChangeMenu(fragment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 설정 언어를 다시 적용하고 화면을 새로 그림
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Acts only when PageChecker reports the change for this page.
        if(PageChecker.configurationChanged(FragmentPage.MyCarFragment.ordinal()))
        {
            Locale myLocale = new Locale(AppSettings.getLanguage(getContext()));

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // The saved language is written into the resources so the rebuilt views pick it up.
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);

            if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                    || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // The fragment's root is emptied and refilled by a fresh onCreateView. That
                // reloads the cars and creates a new adapter, which resets clickPosition from the
                // current user serial.
                ViewGroup vg = (ViewGroup) getView();
                if(vg != null) {
                    vg.removeAllViews();
                    View view = onCreateView(requireActivity().getLayoutInflater(), vg, null);
                    vg.addView(view);
                }
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.mycar_activity, container, false);

        // 차량 정보
        carList = new ArrayList<UserInfo>();
        ArrayList<UserInfo> carList_None = new ArrayList<UserInfo>();

        try
        {
            // 차량 정보 불러오기
            carList_None = new CarInfoManager().getUserinfosUserId(AppContextHolder.getMainContext(), CarInfoManager.getUserId());

            // bin -> null로 정리
            for(UserInfo item : carList_None)
            {
                if(item.carVIN.equals("bin"))
                {
                    // A "bin" record is hidden when its name is null or "null", or when name,
                    // maker and model are all empty. For example, a name of "" with maker "null"
                    // and model null is hidden, but a name of "" with maker "X" is kept.
                    if(item.carName == null || item.carName.equals("null") || (item.carName.equals("")
                    && ((item.carMaker == null) || (item.carMaker.equals("null") || item.carMaker.equals("")))
                    && ((item.carModel == null) || (item.carModel.equals("null") || item.carModel.equals("")))))
                    {
                        // This uses the _id form of setUserinfoHidden, not the user/VIN/name form
                        // that removeCar uses.
                        new CarInfoManager().setUserinfoHidden(getContext(), item._id);
                    }
                }
            }
        }
        catch(Exception e){ e.printStackTrace(); }

        // Opens the drive database by name and version; the returned instance is not kept.
        JalteTraDao.getInstance(getContext(), "InfoCar.db", null, 23);
        try
        {
            if(!carList.isEmpty())
                carList.clear();

            ArrayList<UserInfo> carListTemp = new ArrayList<UserInfo>();
            // Read again after the hiding pass, and only records with userIsHidden false are
            // listed.
            carListTemp = new CarInfoManager().getUserinfosUserId(AppContextHolder.getMainContext(), CarInfoManager.getUserId());


            if (carListTemp != null)
            {
                for (int i = 0; i < carListTemp.size();i++)
                {
                    if(carListTemp.get(i).userIsHidden == false)
                        carList.add(carListTemp.get(i));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        carListView = rootView.findViewById(R.id.myCarList);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider, null));
        carListView.addItemDecoration(dividerItemDecoration);
        carListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Constructing the adapter sets the static clickPosition from the current user serial.
        MyCarAdapter myCarAdapter = new MyCarAdapter(getContext(), carList);
        carListView.setAdapter(myCarAdapter);

        addCarButton = (ImageView)rootView.findViewById(R.id.ivAddMyCar);
        addCarButton.setOnClickListener(this);
        addCarButton.setOnTouchListener(new ButtonTouchListener2());

        // Skip users see an explanatory text instead; the list is only made invisible, so it still
        // takes up its layout space.
        if(AppConstants.isSkipUser()){
            carListView.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_mycarList_skipUser).setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page as current only when resume handling is enabled.
        if(AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.MyCarFragment.ordinal(), "MyCarFragment");
    }
}
