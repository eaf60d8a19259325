/*
 * Shows the cars for the current user id in a list and lets the user pick one, pick a car for a
 * VIN read, or mark cars for deletion. onViewCreated builds the list, then setModeView chooses one
 * of three modes. The mode controls the bottom confirm button and the main activity's shared
 * header button. setModeView runs again on resume and on configuration changes whenever AppFlags
 * allows it. removeCar drops a car from the stored sync list, hides it for its user and marks its
 * database row hidden.
 */
package nortatia.obdproject.AddCar.Fragment;

import Pd.ZenmeVioGroup;

import Qe.CarSelectBinding;

import Uc.PageType;

import ab.CarSelectAdapter;

import kc.UserCarInfo;

import Rb.InfoCarDatabase;

import md.DrawFragment;

import vc.VinDataPacketParser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m6.Logger;

import nortatia.obdproject.DataManager.SharedPref.SharedInfocar;
import nortatia.obdproject.R;
import nortatia.obdproject.SubAdapter;

import rc.AppContext;
import rc.AppFlags;
import rc.TimeHelper;
import rc.UserRepository;

public class CarSelectFragment extends Fragment {

    /**
     * Null before onCreateView and after onDestroy; setModeView and the mode setters dereference
     * it, so they must only run while the view exists.
     */
    public CarSelectBinding binding;
    public ArrayList<UserCarInfo> userinfoArrayList;
    public UserCarInfo clickUserInfo;
    /**
     * Set only by the parser constructor; onCreate turns its presence into isCarVinSelectMode.
     */
    public VinDataPacketParser vinDataPacketParse;
    public CarSelectAdapter carSelectAdapter;
    /**
     * setModeView checks this before isCarVinSelectMode, so delete mode wins when both are true.
     */
    public boolean isDeleteMode = false;
    public boolean isCarVinSelectMode = false;
    public DrawFragment drawFragment;
    public CarInfoMainFragment carInfoMainFragment;

    /**
     * Same listener class as the header edit button in setCarChangeMode, built with 1 instead of
     * 0.
     */
    public View.OnClickListener vinSelectClickListener = new CarSelectClickListener(this, 1);

    /**
     * One instance is reused for whichever button setDeleteMode activates, the bottom one or the
     * header one.
     */
    public final DeleteModeClickListener deleteModeClickListener = new DeleteModeClickListener(this);


    public CarSelectFragment() {

    }

    /**
     * Keeps the parent only when it is one of the two known fragment types; any other fragment
     * leaves both parent fields null.
     */
    public CarSelectFragment(Fragment temp) {
        if (temp instanceof CarInfoMainFragment) {
            this.carInfoMainFragment = (CarInfoMainFragment) temp;
        } else if (temp instanceof DrawFragment) {
            this.drawFragment = (DrawFragment) temp;
        }

    }

    public CarSelectFragment(VinDataPacketParser vinDataPacketParse) {
        this.vinDataPacketParse = vinDataPacketParse;
    }

    /**
     * Collects the keys marked true, in HashMap iteration order: {A=true, B=false, C=true} gives A
     * and C in no fixed order, and an empty map gives an empty list.
     */
    public ArrayList<UserCarInfo> deleteItems(HashMap<UserCarInfo, Boolean> deleteItems) {
        ArrayList<UserCarInfo> temp = new ArrayList<>();
        for (Map.Entry<UserCarInfo, Boolean> entry : deleteItems.entrySet()) {
            if (entry.getValue()) {
                temp.add(entry.getKey());
            }
        }

        return temp;
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-running setModeView lets setDeleteMode move its button between the header in
        // landscape and the bottom bar in portrait.
        if (AppFlags.isOnResumeEnabled()) {
            setModeView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided once per creation, from which constructor built the fragment.
        isCarVinSelectMode = vinDataPacketParse != null;
        // The clicked car starts as the current user's record, before any list item is tapped.
        clickUserInfo = new UserRepository().getCurrentUser();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = CarSelectBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppFlags.isOnResumeEnabled()) {
            setModeView();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips setup when the view has already been torn down.
        if (binding != null) {

            UserRepository userRepository = new UserRepository();
            userinfoArrayList = userRepository.getUsersCarList(getContext(), UserRepository.getUserId());

            // The title carries the car count, so three cars give the title followed by " (3)".
            binding.tvCarSelectTitle.setText(getString(R.string.drawer_car_select) + " (" + userinfoArrayList.size() + ")");


            // 리사이클러뷰 항목 초기화 및 설정
            setupRecyclerView();


            // The confirm button only appears when a VIN parser was supplied, but its listener is
            // set either way.
            AppContext.getMainActivity().setViewMarginBottom(binding.tvCarSelectConfirm);
            binding.tvCarSelectConfirm.setVisibility(isCarVinSelectMode ? View.VISIBLE : View.GONE);

            binding.tvCarSelectConfirm.setOnClickListener(vinSelectClickListener);
        }
    }

    public void removeCar(UserCarInfo userCarInfo) {
        try {
            Context context;
            // Falls back to the main context when the fragment is not attached, so removal can
            // still run.
            if (getContext() != null) {
                context = getContext();
            } else {
                context = AppContext.getMainContext();
            }

            String carVIN = userCarInfo.getCarVIN();

            // 동기화된 차량 목록 조회
            String tempJson = new SharedInfocar().getSyncCars(AppContext.getMainContext());
            // When parsing yields null the stored sync list is left untouched; malformed JSON
            // throws JsonSyntaxException, which skips every later step, including hiding the car.
            ArrayList<ZenmeVioGroup> temp = new Gson().fromJson(tempJson, new TypeToken<ArrayList<ZenmeVioGroup>>() {
            }.getType());

            if (temp != null) {
                for (ZenmeVioGroup item : temp) {
                    if (carVIN.equals(item.getOriginVin())) {
                        // 제거
                        temp.remove(item);
                        break;
                    }
                }

                new SharedInfocar().setSyncCars(context, temp);
            }

            // Hides the car for its user by id, VIN and name, then marks its database row hidden
            // with the two current time strings.
            new UserRepository().setUserinfoHidden(context, userCarInfo.getUserId(), userCarInfo.getCarVIN(), userCarInfo.getCarName());
            String dateFormat = new TimeHelper().getRealTime();
            String date = new TimeHelper().getGlobalTime();
            InfoCarDatabase.getInstance(context, "InfoCar.db", null, 30).checkHiddenData(userCarInfo._id, dateFormat, date);
        } catch (JsonSyntaxException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Normal mode hides the bottom button and turns the header button into a fully opaque edit
     * action in the primary color.
     */
    public void setCarChangeMode() {
        binding.tvCarSelectConfirm.setVisibility(View.GONE);
        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setAlpha(1f);
        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setText(getString(R.string.dropdown_edit));
        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(new CarSelectClickListener(this, 0));
    }

    /**
     * Landscape uses the activity's header button and portrait the bottom confirm button; both
     * read carSelectAdapter, so setupRecyclerView must have run first.
     */
    public void setDeleteMode() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.tvCarSelectConfirm.setVisibility(View.GONE);
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setTextColor(ContextCompat.getColor(AppContext.getMainContext(), R.color.colorNegative));
            // Dimmed to 0.3 while nothing is marked for deletion, full opacity once anything is.
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setAlpha(carSelectAdapter.deleteItems.isEmpty() ? 0.3f : 1f);
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setText(getString(R.string.str_delete_car));
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.VISIBLE);
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setOnClickListener(deleteModeClickListener);
        } else {
            binding.tvCarSelectConfirm.setVisibility(View.VISIBLE);
            binding.tvCarSelectConfirm.setText(getString(R.string.str_delete_car));
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setVisibility(View.GONE);
            // The background drawable also switches on whether any car is marked.
            binding.tvCarSelectConfirm.setBackground(ContextCompat.getDrawable(requireContext(), carSelectAdapter.deleteItems.isEmpty() ? R.drawable.cm_shape_nortatia_day_fe433c_6_background : R.drawable.cm_shape_nortatia_day_f6120d_6_background));
            binding.tvCarSelectConfirm.setOnClickListener(deleteModeClickListener);
        }
    }

    /**
     * Records this page with SubAdapter before choosing the mode.
     */
    public void setModeView() {
        SubAdapter.setPageNum(PageType.CarSelectFragment);
        if (isDeleteMode) {
            setDeleteMode();
        } else if (isCarVinSelectMode) {
            binding.tvCarSelectConfirm.setText(getString(R.string.str_select_car));
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setAlpha(1f);
            AppContext.getMainActivity().tv_MelvoVexDetailFragment_Done_write.setText(getString(R.string.str_confirm));
        } else {
            setCarChangeMode();
        }
    }

    public void setupRecyclerView() {
        binding.rvCarSelectList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each call creates a new adapter and replaces any earlier one; the adapter receives the
        // fragment itself.
        carSelectAdapter = new CarSelectAdapter(this);
        binding.rvCarSelectList.setAdapter(carSelectAdapter);
    }
}
