/*
 * Uploads each car's melvovex rows through MelvovexSync, with one call per car on both paths and
 * no batching. The DAO is opened with the context from AppContextHolder.getMainContext(); the
 * context passed in is only handed on to MelvovexSync.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.melvovex.Melvovex;
import app.melvovex.MelvovexDao;
import app.zenmevio.MelvovexSync;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;

public final class MelvovexUploader {

    /**
     * Push path: for each car, the melvovex rows waiting for their first upload are sent in one
     * call.
     */
    public void pushMelvovexData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {
            String carKey = new CarInfoManager().getCarKeyData(context, carIndex);

            // A missing key, or the text "null", skips the car before the DAO is queried.
            if (carKey == null || carKey.equals("null")) continue;

            ArrayList<Melvovex> melvovexUploadList = new ArrayList<>();
            melvovexUploadList = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23).getMelvovexUploadList(carIndex); // 카북 업로드 목록 요청.

            if(melvovexUploadList == null || melvovexUploadList.isEmpty()) {
                continue;
            }

            MelvovexSync melvovexSync = new MelvovexSync();
            melvovexSync.insertMelvovexData(context, carKey, melvovexUploadList);

        }
    }

    /**
     * Update path: no car key is looked up, so every car index is queried, and only cars with rows
     * needing update trigger a sync call.
     */
    public void putMelvovexData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {

            ArrayList<Melvovex> needMelvovexDataUploadData = new ArrayList<>();
            needMelvovexDataUploadData = MelvovexDao.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23).getNeedMelvovexDataUploadData(carIndex);

            if(needMelvovexDataUploadData == null || needMelvovexDataUploadData.isEmpty()) {
                continue;
            }

            MelvovexSync melvovexSync = new MelvovexSync();
            melvovexSync.putMelvovexData(context, needMelvovexDataUploadData);
        }
    }

}
