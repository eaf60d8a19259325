/*
 * Uploads each car's driving events to the server. pushEventData sends rows waiting for their
 * first upload in batches of 100, identified by car index rather than by a car key. putEventData
 * sends each car's rows needing update in one call that carries only the list.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import event.DrivingEvent;
import event.EventDatabase;

public final class EventUploader {

    public void pushEventData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {

            ArrayList<DrivingEvent> uploadDataList = new ArrayList<>();
            uploadDataList = EventDatabase.getInstance(context, "InfoCar.db", null, 23).getEventUploadList(carIndex); // 자동차 이벤트 업로드 목록 요청.

            ArrayList<DrivingEvent> upload100List = new ArrayList<>();

            for (int i = 0; i < uploadDataList.size(); i++)
            {
                upload100List.add(uploadDataList.get(i)); // 100개씩 업로드 요청 리스트에 추가.
                // For 30 rows the 100-row condition never holds, and the whole list goes out once
                // at i+1 = 30.
                if ((i + 1) % 100 == 0 || (i + 1) == uploadDataList.size() )
                {
                    if (!upload100List.isEmpty()) {
                        app.zenmevio.EventUploader eventUploader = new app.zenmevio.EventUploader();
                        eventUploader.insertEventData(context,  carIndex, upload100List); // 요청 리스트 100개씩 업로드 요청.
                        upload100List.clear();
                    }
                }
            }

        } // For End - 차량 인덱스

    }

    public void putEventData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {

            // 데이터 조회
            ArrayList<DrivingEvent> putDataList = new ArrayList<>();
            putDataList = EventDatabase.getInstance(context, "InfoCar.db", null, 23).getNeedEventDataUploadData(carIndex);

            // Cars whose update query returns null or nothing are skipped, so an uploader is
            // created only for cars that have data.
            if(putDataList == null || putDataList.isEmpty()) {
                continue;
            }

            app.zenmevio.EventUploader eventUploader = new app.zenmevio.EventUploader();
            eventUploader.putEventData(context, putDataList);
        }

    }

}
