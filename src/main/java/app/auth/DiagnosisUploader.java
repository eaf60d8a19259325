/*
 * Uploads per-car diagnosis records by handing them to the zenmevio DiagnosisUploader. The push
 * path resolves each car's key, skips cars without one and sends pending rows in batches of 50.
 * The put path reads each car's rows needing update and sends them in one call per car, with no
 * key.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.core2.CarInfoManager;
import app.diagnosis.DiagnosisDatabase;
import app.diagnosis.DiagnosisRecord;

public final class DiagnosisUploader {

    public void pushDiagnosisData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {
            String carKey = new CarInfoManager().getCarKeyData(context, carIndex);

            // A null key or the text "null" skips only this car; the rest of the index list is
            // still processed.
            if (carKey == null || carKey.equals("null")) continue;

            ArrayList<DiagnosisRecord> uploadList = new ArrayList<>();
            uploadList = DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1).getDiagnosisUploadList(carIndex);

            ArrayList<DiagnosisRecord> diagnosisDataList = new ArrayList<>();

            for (int i = 0; i < uploadList.size(); i++)
            {
                diagnosisDataList.add(uploadList.get(i));

                // With batches of 50, 75 rows give one send of 50 at i+1 = 50 and one of 25 at the
                // last row.
                if((i + 1) % 50 == 0 || (i + 1) == uploadList.size()) {

                    if(!diagnosisDataList.isEmpty()) {
                        // The fully qualified name is required because this class has the same
                        // simple name as the zenmevio uploader.
                        new app.zenmevio.DiagnosisUploader().insertDiagnosisData(context, carKey, diagnosisDataList);
                        diagnosisDataList.clear();
                    }

                }
            }
        }
    }

    public void putDiagnosisData(Context context, ArrayList<Integer> carIndexList) {
        for(Integer carIndex : carIndexList) {

            ArrayList<DiagnosisRecord> putDataList = new ArrayList<>();
            putDataList = DiagnosisDatabase.getInstance(context, "InfoCar.db", null, 1).getNeedDiagnosisDataUploadData(carIndex);

            // A null or empty result skips the car before any uploader is built.
            if(putDataList == null || putDataList.isEmpty()) {
                continue;
            }

            app.zenmevio.DiagnosisUploader diagnosisUploader = new app.zenmevio.DiagnosisUploader();
            diagnosisUploader.putDiagnosisData(context, putDataList);
        }
    }

}
