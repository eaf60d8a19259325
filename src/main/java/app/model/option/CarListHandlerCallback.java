/*
 * Handler callback that loads VIN records and makes the VIN field and its parent open a VIN
 * selection dialog. The list offered starts with the current car VIN, followed by the new VINs of
 * the record whose origin VIN equals the fragment's carId.
 */
package app.model.option;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.config.VinRecord;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.prefs.CarPrefs;

/**
 * <h1>주요 역할</h1>
 * 차량 추가기능 메인화면 차대번호 객체
 */
public final class CarListHandlerCallback implements Handler.Callback {

    public final AddMyCarFragment owner;
    public CarListHandlerCallback(AddMyCarFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // With no items loaded yet, msg.obj is ignored and the synced JSON is parsed. Missing
            // JSON yields an empty list.
            if (owner.items == null) {
                String json = new CarPrefs().getSyncCars(AppContextHolder.getMainContext());
                if (json != null) {
                    Gson converter = new Gson();
                    owner.items = new ArrayList();
                    owner.items = converter.fromJson(new CarPrefs().getSyncCars(AppContextHolder.getMainContext()), new CarListType().getType());
                } else {
                    owner.items = new ArrayList();
                }
            } else {
                owner.items = (ArrayList<VinRecord>) msg.obj;
            }

            ArrayList<String> tempList = new ArrayList();
            for (VinRecord record : owner.items) {
                if (AddMyCarFragment.carId.equals(record.getOriginVin())) {
                    tempList = record.getNewVins();
                    break;
                }
            }

            // For example, current VIN A and new VINs B, C give A, B, C. With no matching record
            // the list holds only A.
            tempList.add(0, CarInfoManager.getCarVIN());

            owner.vinParent.setOnClickListener(new CarSelectDialogClickListener(owner, tempList));
            owner.vinText.setOnClickListener(new CarSelectDialogClickListener(owner, tempList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
