/*
 * Sends locally stored custom jaltetra drive records to the server for each given car index.
 * pushCustomJaltetra reads the rows waiting for their first upload and posts them in batches of
 * 100 together with the car's key. putCustomJaltetra reads the rows needing an update and sends
 * each car's list in one call.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.zenmevio.JaltetraSync;
import app.core2.CarInfoManager;
import app.storage.CustomJaltetraDatabase;
import app.storage.DriveRecord;

public final class CustomJaltetraUploader {

    public void pushCustomJaltetra(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {

            String carKey = new CarInfoManager().getCarKeyData(context, carIndex);

            ArrayList<DriveRecord> uploadDataList = new ArrayList<>();
            uploadDataList.addAll(CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getCustomJaltetraUploadList(carIndex));
            ArrayList<DriveRecord> batchList = new ArrayList<>();

            for (int i = 0; i < uploadDataList.size(); i++)
            {
                batchList.add(uploadDataList.get(i)); // 100개씩 업로드 요청 리스트에 추가.
                // A batch is sent when it reaches 100 rows or when the last row is added. For 250
                // rows, calls happen at i+1 = 100, 200 and 250, carrying 100, 100 and 50 rows. An
                // empty list never enters the loop, so no call is made for that car.
                if ((i + 1) % 100 == 0 || (i + 1) == uploadDataList.size() )
                {
                    if (!batchList.isEmpty()) {
                        JaltetraSync jaltetraSync = new JaltetraSync();
                        jaltetraSync.insertCustomJaltetra(context, carKey, batchList); // 요청 리스트 100개씩 업로드 요청.
                        // The list handed to the call is this same object, cleared here so the
                        // next batch starts empty.
                        batchList.clear();
                    }
                }
            }

        } // For End - 차량 인덱스

    }

    public void putCustomJaltetra(Context context, ArrayList<Integer> carIndexList) {
        for(Integer carIndex : carIndexList) {

            String carKey = new CarInfoManager().getCarKeyData(context, carIndex);

            // 데이터 조회
            ArrayList<DriveRecord> putDataList = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getNeedCustomJaltetraUploadData(carIndex);

            // A null or empty result skips the car before any sync object is created.
            if(putDataList != null && !putDataList.isEmpty()) {
                JaltetraSync jaltetraSync = new JaltetraSync();
                jaltetraSync.putCustomJaltetra(context, carKey, putDataList);
            }

        }
    }

}
