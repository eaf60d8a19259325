/*
 * RecyclerView adapter that lists the user's cars and drives the change, edit and delete flows.
 * Each bound row gets an ItemClickListener for choosing the active car and a click handler that
 * opens showCarOptions. Edit runs inline in showCarOptions, while delete goes through
 * DeleteClickListener, then DeleteConfirmListener, then removeCar. The static clickPosition marks
 * the active row and is shared with those listeners; actionDialog and confirmDialog are fields so
 * those listeners can reach and dismiss them.
 */
package app.model.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.config.FuelTypes;
import app.config.VinRecord;
import ge.JalteTraDao;
import app.dialog.DialogManager;
import app.log.DebugLog;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.obd.user.UserInfo;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.text.CommonUtils;
import app.touch.ButtonTouchListener2;
import util.IdGenerator;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorManager;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;

public final class MyCarAdapter extends RecyclerView.Adapter<MyCarViewHolder> {
    /**
     * Handlers cast this to Activity, and the edit path casts it to MainActivity, so it must be
     * that activity.
     */
    public Context context;
    /**
     * This is the same list object the fragment filled, so removeCar changes the fragment's list
     * as well.
     */
    public ArrayList<UserInfo> carList;
    /**
     * Set by showCarOptions and dismissed by DeleteClickListener or by the edit handler.
     */
    public DialogManager.PositiveNegativeDialog actionDialog;
    /**
     * Set by DeleteClickListener and dismissed by DeleteConfirmListener.
     */
    public DialogManager.MessageDialog confirmDialog;
    /**
     * The index into carList of the active car. Because it is static, it outlives adapter
     * instances, and the listeners write it directly.
     */
    public static int clickPosition = 0;

    public MyCarAdapter(Context c, ArrayList<UserInfo> carList) {
        this.context = c;
        this.carList = carList;

        // Selects the row whose _id equals the current user serial. If no row matches,
        // clickPosition keeps its earlier value; if several match, the last one wins.
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i)._id == CarInfoManager.getUserSN()) {
                clickPosition = i;
            }
        }
    }

    @NonNull
    @Override
    public MyCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateLayout(parent, R.layout.mycar_listitem, parent, false);
        return new MyCarViewHolder(v);
    }

    // 차량 삭제
    public void removeCar(UserInfo carItem) {
        // The VIN is read up front and used to find the car's entry in the stored sync list.
        String carVIN = carItem.carVIN;

        // 1. 차량 대표설정에서 삭제된 차량 삭제
        // 로컬저장한 차량들을 가져오기
        Gson gson = new Gson();
        String localCarList = new CarPrefs().getSyncCars((AppContextHolder.getMainContext()));
        Type carListType = new CarListTypeToken().getType();
        // The sync list is stored as JSON. Gson returns null for null or empty input, and in that
        // case the sync step is skipped.
        ArrayList<VinRecord> vinList = gson.fromJson(localCarList, carListType);

        if (vinList != null) {
            for (VinRecord item : vinList) {
                // Only the first entry whose origin VIN matches is removed. The break also stops
                // the for-each right after the removal, so iteration never continues over the
                // changed list.
                if (carVIN.equals(item.getOriginVin())) {
                    vinList.remove(item);
                    break;
                }
            }
            // The list is written back even when no entry matched.
            new CarPrefs().setSyncCars(context, vinList);
        }

        // 2. 내차량 정보에서 숨김처리, 주행기록 db 데이터 숨김처리
        new CarInfoManager().setUserinfoHidden(context, carItem.userId, carItem.carVIN, carItem.carName);

        // The car is removed by object, so carItem should be the instance held in carList, as
        // DeleteConfirmListener passes it.
        carList.remove(carItem);

        //4. 주행기록(occurTime) hidden처리
        String nowTime = new DateUtil().getRealTime();
        // A freshly generated id is passed with the current time to checkHiddenData when the drive
        // records of this car are hidden.
        String syncVin = IdGenerator.generate();

        // The database name and version here are the same ones MyCarFragment opens.
        JalteTraDao jalteTraDao = JalteTraDao.getInstance(context, "InfoCar.db", null, 23);
        jalteTraDao.checkHiddenData(carItem._id, nowTime, syncVin);

        // Every row is redrawn, so the positions captured by new listeners match the shortened
        // list.
        notifyDataSetChanged();


        //5. 남아있는 차량이 있다면 첫번째 차량 활성화, 없다면 초기화 상태로 만들기
        ArrayList<UserInfo> showUserList = new ArrayList<UserInfo>();
        // The list is reloaded from storage for this user, and the empty list created above is
        // discarded.
        showUserList = new CarInfoManager().getUserinfosUserId(context, carItem.userId);

        // If no car is left, the user data is reset and saved, and an initial user is created
        // through AddMyCarFragment.
        if (showUserList == null || showUserList.isEmpty()) {
            new CarInfoManager().initUserinfoData();
            new CarInfoManager().saveUserInfoToDataBase();
            new AddMyCarFragment().createUser();

        } else {
            // userSN값 변경
            new CarInfoManager().setUserInfoOnActivity(showUserList.get(0));

            // carInfo ReadLastTime값 변경
            UserInfo usb = showUserList.get(0);
            // Otherwise the first car returned becomes active, and its read time is refreshed in
            // storage by user, VIN and server id.
            new CarInfoManager().setReadLastTime(context, usb.userId, usb.carVIN, usb.carServerID);
        }

    }

    @Override
    public void onBindViewHolder(MyCarViewHolder holder, int position) {
        try {
            // A null list binds nothing. Any exception while binding is caught, so one bad record
            // leaves its row partly filled rather than stopping the list.
            if (carList == null) return;
            UserInfo carItem = carList.get(position);
            if (carItem != null) {
                // A new listener is made on each bind so it captures the current position.
                holder.ll_checkItem.setOnClickListener(new ItemClickListener(this, position));
                holder.mycarList.setOnTouchListener(new ButtonTouchListener2());
                // 차량 삭제/수정 처리
                holder.mycarList.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Editing or deleting is refused while a driving record timer runs or
                        // while BluetoothConnectState is Bluetooth_CONNECTED. Row selection and the
                        // add button use the same guard.
                        if (new BradeLorManager().isTimerCheck() == true || AppConstants.BluetoothConnectState == AppConstants.Bluetooth_CONNECTED)
                        {
                            DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(
                                    context,
                                    context.getResources().getString(R.string.basic_notice),
                                    context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                            try {
                                if (!((Activity) context).isFinishing())
                                    dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                // position is the value captured when this row was bound.
                                showCarOptions(position);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                // A VIN of "bin" hides the row. With a null VIN, no field of the row is updated.
                if (carItem.carVIN != null) {
                    if (!carItem.carVIN.equals("bin")) {
                            holder.mycarList.setVisibility(View.VISIBLE);
                            String carModel  = carItem.carModel;
                            String carName = carItem.carName;
                            String carMaker = carItem.carMaker;
                            String carYear  = String.valueOf(carItem.carYear);
                            String carType = carItem.carFuelType;
                            String carCc  =  String.valueOf(carItem.carCC);

                            // model, maker
                            ModelRecord carModelObj = null;
                            Maker carMakerObj = null;
                            // Both full tables are loaded on every bind. The first model whose
                            // Korean or English name equals the stored text is taken, and makers
                            // are matched the same way.
                            ArrayList<ModelRecord> models = new WmiModelRepository().getModelAllData(context);
                            for(ModelRecord data : models){
                                if(carModel.equals(data.modelKo) || carModel.equals(data.modelEn)) {
                                    carModelObj = data;
                                    break;
                                }
                            }
                            ArrayList<Maker> makers = new WmiMakerRepository().getMakerAllData(context);
                            for(Maker data : makers){
                                if(carMaker.equals(data.makerNameKo) || carMaker.equals(data.makerNameEn)) {
                                    carMakerObj = data;
                                    break;
                                }
                            }

                            // Names are shown in the app language; when no table entry matched,
                            // the stored text is shown unchanged.
                            if(AppSettings.isKorean(context)){
                                if(carMakerObj != null) carMaker = carMakerObj.makerNameKo;
                                if(carModelObj != null) carModel = carModelObj.modelKo;
                            } else {
                                if(carMakerObj != null) carMaker = carMakerObj.makerNameEn;
                                if(carModelObj != null) carModel = carModelObj.modelEn;
                            }

                        // The active row hides the vw_bluer overlay and shows a checked radio
                        // icon; every other row shows the overlay and an empty icon.
                        if(clickPosition == position)
                        {
                            holder.vw_bluer.setVisibility(View.GONE);
                            holder.iv_checkItem.setImageResource(R.drawable.ic_radiobtn_check);
                        }
                        else
                        {
                            holder.vw_bluer.setVisibility(View.VISIBLE);
                            holder.iv_checkItem.setImageResource(R.drawable.ic_radiobtn_none);
                        }

                            holder.tv_carModel.setText(carModel);
                            holder.carNameText.setText("("+carName+")");
                            holder.makerText.setText(carMaker);
                            holder.yearText.setText(carYear);
                            // The stored fuel type is turned into display text by FuelTypes.
                            holder.typeText.setText(FuelTypes.getFuelTypeString(context, carType));
                            holder.ccText.setText(carCc);

                            // An "init" VIN shows the OBD connect message, the fixed VIN values
                            // listed next show the not-found text, and any other VIN is shown as
                            // is.
                            if(carItem.carVIN.equals("init"))
                            {
                                holder.tv_vin.setText(String.valueOf(context.getResources().getString(R.string.vehicle_obdConnect_message)));
                            }
                            else if(carItem.carVIN.equals("9FBFH41NBEANODATA")
                                    || carItem.carVIN.equals("9FBFH41NBEA202020")
                                    || carItem.carVIN.equals("9FBFH41NBEA000000")
                                    || carItem.carVIN.equals("9FBFH41NBEAFFFFFF")
                                    || carItem.carVIN.equals("FH41NBEAWMIWMI")) {
                                holder.tv_vin.setText(context.getResources().getString(R.string.not_found_vin));
                            }
                            else
                            {
                                holder.tv_vin.setText(carItem.carVIN);
                            }
                    } else {
                        holder.mycarList.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // This requires carList to be non-null.
        return carList.size();
    }

    /**
     * Builds the edit/delete dialog for one row. Edit, the positive button, makes the car active,
     * saves it and opens AddMyCarFragment in modify mode. Delete, the negative button, goes to
     * DeleteClickListener.
     */
    public final void showCarOptions(int position) {

        UserInfo carItem = carList.get(position);

        String carName = carItem.carName;

        actionDialog = new DialogManager.PositiveNegativeDialog(
                context,
                context.getResources().getString(R.string.basic_edit_title),
                new StringBuilder().append(carName).append(" ").append(context.getResources().getString(R.string.popup_vehicle_editRemove_message)).toString(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the timer is checked again when edit is pressed, since time may
                            // have passed since the row was tapped.
                            if (new BradeLorManager().isTimerCheck() == true) {
                                DialogManager.MessageDialog dialog = new DialogManager.MessageDialog(
                                        context,
                                        context.getResources().getString(R.string.basic_notice),
                                        context.getResources().getString(R.string.popup_jaltetra_denyDelete_message));
                                try {
                                    if (!((Activity) context).isFinishing())
                                        dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                UserInfo carItem = carList.get(position);

                                //선택한 차량을 활성 설정을 하고, 대표 차량으로 설정한다.
                                carList.get(position).readLastTime = new DateUtil().getRealTime();
                                // The chosen car becomes active before the edit screen opens, in
                                // the same order as ChangeCarConfirmListener: set it, save it,
                                // then update the car info.
                                new CarInfoManager().setUserInfoOnActivity(carList.get(position));
                                DebugLog.error(CarInfoManager.getCarVIN());

                                new CarInfoManager().saveUserInfoToDataBase();
                                DebugLog.error(CarInfoManager.getCarVIN());

                                new CarInfoManager().carInfoUpdate(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarName());

                                AddMyCarFragment addMyCarFragment = AddMyCarFragment.getAddMyCarFragment(
                                        carItem.carVIN, carItem.carName, carItem.carServerID, AddMyCarFragment.MODIFIED_FLAG);
                                ((MainActivity) context).mainChangeMenu(addMyCarFragment);

                                // clickPosition is set after the fragment switch, so this row is
                                // drawn as checked when the list is next built.
                                clickPosition = position;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog is dismissed whether the edit was refused, went through or
                        // threw.
                        actionDialog.dismiss();
                    }

                },
                new DeleteClickListener(this, carName, position)
        );

        // Relabels the two buttons as edit and delete.
        actionDialog.changeButtonText(
                context.getResources().getString(R.string.basic_edit),
                context.getResources().getString(R.string.basic_delete));
        actionDialog.setDelete();

        try {
            if (!((Activity) context).isFinishing())
                actionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
