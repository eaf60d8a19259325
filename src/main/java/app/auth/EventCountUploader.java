/*
 * Uploads each car's event counts in batches of 100 rows. Each batch is sent with the car index
 * itself, so no car key is looked up here.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import eventcount.EventCount;
import eventcount.EventCountDatabase;

public final class EventCountUploader {

    public void pushEventData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {
            ArrayList<EventCount> uploadDataList = new ArrayList<>();
            uploadDataList = EventCountDatabase.getInstance(context, "InfoCar.db", null, 23).getEventCountUploadList(carIndex); // 자동차 이벤트 카운트 업로드 목록 요청.

            ArrayList<EventCount> upload100List = new ArrayList<>();

            for (int i = 0; i < uploadDataList.size(); i++)
            {
                upload100List.add(uploadDataList.get(i)); // 100개씩 업로드 요청 리스트에 추가.
                // A batch is sent at each 100th row and at the last row. Exactly 100 rows give a
                // single send, because both conditions hold at i+1 = 100.
                if ((i + 1) % 100 == 0 || (i + 1) == uploadDataList.size() )
                {
                    if (!upload100List.isEmpty()) {
                        app.zenmevio.EventCountUploader eventCountUploader = new app.zenmevio.EventCountUploader();
                        eventCountUploader.insertEventCount(context, carIndex, upload100List); // 요청 리스트 100개씩 업로드 요청.
                        upload100List.clear();
                    }
                }
            }
        }
    }

}
