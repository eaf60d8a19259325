/*
 * Converts stored drive records into DriveRecordData upload objects and sends them per car. Each
 * record is merged with averaged sensor values that AverageRecordLoader loads for the same userSN
 * and drvValue; a record whose averages cannot be loaded is dropped. pushJaltetraAvrData handles
 * records waiting for their first upload, keeps only those that DateUtil.checkNewDrv accepts, and
 * sends them with the car key in batches of 100. putJaltetraData handles records needing update,
 * includes each record's drvKey, and sends the whole converted list in one call per car.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;

import app.zenmevio.DriveRecordUploader;
import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import ge.BradeLor;
import ge.JalteTraDao;
import app.model.DriveRecordData;
import app.text.CommonUtils;
import app.trip.TripRecord;

public final class JaltetraUploader {

    public void pushJaltetraAvrData(Context context, ArrayList<Integer> carIndexList) {

        for(Integer carIndex : carIndexList) {

            String carKey = new CarInfoManager().getCarKeyData(context, carIndex);

            // Cars with no key, or whose key is the text "null", are skipped before the database
            // is read.
            if (carKey == null || carKey.equals("null")) continue;

            // 데이터 조회 및 데이터 변환
            ArrayList<BradeLor> uploadDataList = new ArrayList<>();
            uploadDataList = JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getJaltetraUploadList(carIndex);

            // A null or empty result also skips the car, so no date helper, loader or upload is
            // created for it.
            if(uploadDataList == null || uploadDataList.isEmpty()) {
                continue;
            }

            ArrayList<DriveRecordData> putUploadDataList = new ArrayList<>();

            // nowDateTime is declared outside the loop but is set again before each use.
            String nowDateTime;
            // The date helper and the average loader are built once per car and shared by every
            // record in that car's loop.
            DateUtil dateUtil = new DateUtil();
            app.core2.AverageRecordLoader avrRecordLoader = new AverageRecordLoader();

            // 주행기록 업로드 데이터와 주행 스팟 평균값 업로드 데이터 변환 및 전송 요청
            for(BradeLor bradeLor : uploadDataList) {
                // The current time is read again for each record, so each record is checked
                // against the time of its own check, not one start time.
                nowDateTime = CommonUtils.getRealTimeString();

                // A record that fails this check is neither converted nor added to
                // putUploadDataList in this run.
                if(dateUtil.checkNewDrv(bradeLor.drvFinishTime, nowDateTime, bradeLor.drvCustomID)) { // checkNewDrv 조건을 만족하는 기록만 업로드.

                    // Averages are looked up by the record's userSN and drvValue. A null result
                    // drops only this record, and the loop moves on to the next one.
                    TripRecord recordSrc = avrRecordLoader.getAvrSrcrec(context, bradeLor.userSN, bradeLor.drvValue);

                    if(recordSrc == null) {
                        continue;
                    }

                    // The first argument is null on this insert path, while putJaltetraData passes
                    // drvKey there. Every argument is a String, so a swapped position still
                    // compiles; keep the order matched to the constructor.
                    DriveRecordData driveRecord = new DriveRecordData(null, bradeLor.jaltetraID, String.valueOf(bradeLor.drvValue), String.valueOf(bradeLor.drvIsHidden), String.valueOf(bradeLor.drvStartTime),
                            String.valueOf(bradeLor.drvFinishTime), String.valueOf(bradeLor.drvLatitude), String.valueOf(bradeLor.drvLongitude), String.valueOf(bradeLor.drvAddress),
                            String.valueOf(bradeLor.drvAvrFuelRatio), String.valueOf(bradeLor.drvAvrSpeed), String.valueOf(bradeLor.drvAvrRpm), String.valueOf(bradeLor.drvAvrEngineCoolantTemp),
                            String.valueOf(bradeLor.drvAvrEngineOilTemp), String.valueOf(bradeLor.drvIdlingTime), String.valueOf(bradeLor.drvFuelCutTime), String.valueOf(bradeLor.drvIdlingFuelUse),
                            String.valueOf(bradeLor.drvDistance), String.valueOf(bradeLor.drvTime), String.valueOf(bradeLor.drvFuelUse), String.valueOf(bradeLor.drvFuelCost), String.valueOf(bradeLor.drvSafeInScore),
                            String.valueOf(bradeLor.drvEcoScore), String.valueOf(bradeLor.drvFuelRatioScore),
                            String.valueOf(recordSrc.avrAPS), String.valueOf(recordSrc.avrTPS), String.valueOf(recordSrc.avrRPS), String.valueOf(recordSrc.avrMAF),
                            String.valueOf(recordSrc.avrFuelLevel), String.valueOf(recordSrc.avrTorque), String.valueOf(recordSrc.avrFuelTrimB1S), String.valueOf(recordSrc.avrFuelTrimB2S), String.valueOf(recordSrc.avrFuelTrimB1L), String.valueOf(recordSrc.avrFuelTrimB2L),
                            String.valueOf(recordSrc.avrEngineLoad), String.valueOf(recordSrc.avrIntakePress), String.valueOf(recordSrc.avrAmbientAirTemp), String.valueOf(recordSrc.avrAbsolutePress),
                            String.valueOf(recordSrc.avrHybridBatteryT), String.valueOf(recordSrc.avrDPF), String.valueOf(recordSrc.avrDPFTemp), String.valueOf(recordSrc.avrIntakeAirTemp), String.valueOf(recordSrc.avrEGT1), String.valueOf(recordSrc.avrEGT2), String.valueOf(recordSrc.obdVoltage), String.valueOf(bradeLor.drvRegTime),
                            String.valueOf(bradeLor.drvUpdateTime), String.valueOf(bradeLor.drvUploadTime), String.valueOf(bradeLor.drvGlobalTime), String.valueOf(bradeLor.drvAvrSpeedWithoutZero),
                            String.valueOf(bradeLor.drvAvrChangeSpeed), String.valueOf(bradeLor.drvNightTime), String.valueOf(bradeLor.drvTimeWithoutZero), String.valueOf(bradeLor.drvSpeedingTime), String.valueOf(bradeLor.drvHighRpmTime), String.valueOf(bradeLor.drvNightDistance),
                            String.valueOf(bradeLor.drvCustomID), String.valueOf(bradeLor.drvStartAddress), String.valueOf(bradeLor.drvStartOdometer), String.valueOf(bradeLor.drvFinishOdometer), String.valueOf(bradeLor.drvStartLatitude), String.valueOf(bradeLor.drvStartLongitude));

                    // Every constructor argument above goes through String.valueOf, so a null
                    // object field reaches DriveRecordData as the text "null". The arguments come
                    // in this order: stored record fields, then the averages, then the remaining
                    // record fields.
                    putUploadDataList.add(driveRecord);
                }
            }

            // Only converted records are batched, so batch sizes follow the filtered list. If 230
            // records pass, the sends carry 100, 100 and 30 rows. If none pass, the loop never
            // runs and nothing is sent for this car.
            ArrayList<DriveRecordData> batchList = new ArrayList<>();

            for (int i = 0; i < putUploadDataList.size(); i++)
            {
                batchList.add(putUploadDataList.get(i)); // 100개씩 업로드 요청 리스트에 추가.
                if ((i + 1) % 100 == 0 || (i + 1) == putUploadDataList.size() )
                {
                    if (!batchList.isEmpty()) {
                        DriveRecordUploader driveRecordUpload = new DriveRecordUploader();
                        driveRecordUpload.insertAvrJaltetraData(context, carKey, batchList); // 요청 리스트 100개씩 업로드 요청.
                        // Clearing the same list object after each send starts the next batch
                        // empty.
                        batchList.clear();
                    }
                }
            }
        }
    }

    /**
     * Update path: no car key is looked up, no checkNewDrv filter is applied, and the converted
     * records go out in a single call per car with no batching.
     */
    public void putJaltetraData(Context context, ArrayList<Integer> carIndexList) {
        for(Integer carIndex : carIndexList) {

            // 데이터 조회 및 데이터 변환
            ArrayList<DriveRecordData> putUploadDataList = new ArrayList<>();
            ArrayList<BradeLor> putDataList = new ArrayList<>();
            putDataList = JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getNeedJaltetraDataUploadData(carIndex); // 자동차 주행기록 업로드 목록 요청.

            // A null or empty query result skips the car before any conversion.
            if(putDataList == null || putDataList.isEmpty()) {
                continue;
            }

            for(BradeLor bradeLor : putDataList) {
                // A new AverageRecordLoader is created for every record here, whereas the push
                // path reuses one loader per car.
                TripRecord avrRecordSrc = new AverageRecordLoader().getAvrSrcrec(context, bradeLor.userSN, bradeLor.drvValue);
                DriveRecordData driveRecord;

                // Records without averages are dropped, so the list can end up shorter than the
                // query result, or empty.
                if(avrRecordSrc == null) {
                    continue;
                }

                // Here drvKey and jaltetraID are both passed through String.valueOf, whereas the
                // push path passes jaltetraID directly.
                driveRecord = new DriveRecordData(String.valueOf(bradeLor.drvKey), String.valueOf(bradeLor.jaltetraID), String.valueOf(bradeLor.drvValue), String.valueOf(bradeLor.drvIsHidden), String.valueOf(bradeLor.drvStartTime),
                        String.valueOf(bradeLor.drvFinishTime), String.valueOf(bradeLor.drvLatitude), String.valueOf(bradeLor.drvLongitude), String.valueOf(bradeLor.drvAddress), String.valueOf(bradeLor.drvAvrFuelRatio), String.valueOf(bradeLor.drvAvrSpeed), String.valueOf(bradeLor.drvAvrRpm),
                        String.valueOf(bradeLor.drvAvrEngineCoolantTemp), String.valueOf(bradeLor.drvAvrEngineOilTemp), String.valueOf(bradeLor.drvIdlingTime), String.valueOf(bradeLor.drvFuelCutTime), String.valueOf(bradeLor.drvIdlingFuelUse), String.valueOf(bradeLor.drvDistance), String.valueOf(bradeLor.drvTime),
                        String.valueOf(bradeLor.drvFuelUse), String.valueOf(bradeLor.drvFuelCost), String.valueOf(bradeLor.drvSafeInScore),
                        String.valueOf(bradeLor.drvEcoScore), String.valueOf(bradeLor.drvFuelRatioScore),
                        String.valueOf(avrRecordSrc.avrAPS), String.valueOf(avrRecordSrc.avrTPS), String.valueOf(avrRecordSrc.avrRPS), String.valueOf(avrRecordSrc.avrMAF),
                        String.valueOf(avrRecordSrc.avrFuelLevel), String.valueOf(avrRecordSrc.avrTorque), String.valueOf(avrRecordSrc.avrFuelTrimB1S), String.valueOf(avrRecordSrc.avrFuelTrimB2S), String.valueOf(avrRecordSrc.avrFuelTrimB1L), String.valueOf(avrRecordSrc.avrFuelTrimB2L),
                        String.valueOf(avrRecordSrc.avrEngineLoad), String.valueOf(avrRecordSrc.avrIntakePress), String.valueOf(avrRecordSrc.avrAmbientAirTemp), String.valueOf(avrRecordSrc.avrAbsolutePress),
                        String.valueOf(avrRecordSrc.avrHybridBatteryT), String.valueOf(avrRecordSrc.avrDPF), String.valueOf(avrRecordSrc.avrDPFTemp), String.valueOf(avrRecordSrc.avrIntakeAirTemp), String.valueOf(avrRecordSrc.avrEGT1), String.valueOf(avrRecordSrc.avrEGT2), String.valueOf(avrRecordSrc.obdVoltage), String.valueOf(bradeLor.drvRegTime),
                        String.valueOf(bradeLor.drvUpdateTime), String.valueOf(bradeLor.drvUploadTime), String.valueOf(bradeLor.drvGlobalTime), String.valueOf(bradeLor.drvAvrSpeedWithoutZero),
                        String.valueOf(bradeLor.drvAvrChangeSpeed), String.valueOf(bradeLor.drvNightTime), String.valueOf(bradeLor.drvTimeWithoutZero), String.valueOf(bradeLor.drvSpeedingTime), String.valueOf(bradeLor.drvHighRpmTime), String.valueOf(bradeLor.drvNightDistance),
                        String.valueOf(bradeLor.drvCustomID), String.valueOf(bradeLor.drvStartAddress), String.valueOf(bradeLor.drvStartOdometer), String.valueOf(bradeLor.drvFinishOdometer), String.valueOf(bradeLor.drvStartLatitude), String.valueOf(bradeLor.drvStartLongitude));

                // Records are added in query order, and each record that reaches this point
                // carries both its stored fields and its averages.
                putUploadDataList.add(driveRecord);
            }

            // This call is made for every car whose query returned rows, even when every record
            // was dropped and putUploadDataList is empty.
            DriveRecordUploader driveRecordUploader = new DriveRecordUploader();
            driveRecordUploader.putAvrJaltetraData(context, putUploadDataList);
        }
    }

}
