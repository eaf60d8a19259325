/*
 * Uploads diagnosis MOBD records from the local database to the server. pushDiagnosisData takes a
 * single car key from CarInfoManager and sends pending rows in batches of 50. putDiagnosisMOBDData
 * sends the rows needing update in one call, with no car key.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.zenmevio.MobdDiagnosisUploader;
import app.core2.CarInfoManager;
import data.diagnosis.DiagnosisMobdDao;
import data.diagnosis.DiagnosisMobdRecord;

public final class DiagnosisMobdUploader {

    public void pushDiagnosisData(Context context) {

        String carKey = CarInfoManager.getCarKey();
        // A missing key, or the literal text "null", ends the whole push, because no car index is
        // involved here.
        if (carKey == null || carKey.equals("null")) return;

        ArrayList<DiagnosisMobdRecord> uploadList = new ArrayList<>();
        uploadList = DiagnosisMobdDao.getInstance(context, "InfoCar.db", null, 1).getDiagnosisMOBDUploadList();

        ArrayList<DiagnosisMobdRecord> diagnosisMOBDList = new ArrayList<>();

        for (int i = 0; i < uploadList.size(); i++)
        {
            diagnosisMOBDList.add(uploadList.get(i));

            // A batch closes at every 50th row and at the last row, so 120 rows give sends of 50,
            // 50 and 20.
            if((i + 1) % 50 == 0 || (i + 1) == uploadList.size()) {

                if(!diagnosisMOBDList.isEmpty()) {
                    new MobdDiagnosisUploader().insertDiagnosisMOBDData(carKey, diagnosisMOBDList, context);
                    diagnosisMOBDList.clear();
                }

            }
        }
    }

    public void putDiagnosisMOBDData(Context context) {

        ArrayList<DiagnosisMobdRecord> putDataList = new ArrayList<>();
        putDataList = DiagnosisMobdDao.getInstance(context, "InfoCar.db", null, 1).getNeedDiagnosisMOBDDataUploadData();

        if(putDataList != null && !putDataList.isEmpty()) {

            MobdDiagnosisUploader diagnosisUploader = new MobdDiagnosisUploader();
            diagnosisUploader.putDiagnosisMOBDData(putDataList, context);
        }

    }
}
