/*
 * Tracks driving and anomaly events from their start to their finish, stores them through
 * EventDatabase, and turns them into display labels, map icons and scores. An event opens through
 * eventPreTimeUpdate or the two-argument eventUpdate, which may play an alert effect, record the
 * start time in pendingEvents and insert a row with the current GPS position. Later calls for a
 * code that is still open only move that row's finish time. eventFinish closes the event, and
 * eventUpdateData then averages the sensor records over the event's span, writes the averages back
 * and drops the pendingEvents entry. Opening, finishing and averaging an event each end by asking
 * DriveScoreCalculator to recompute the score, while the two score-table methods are standalone
 * formulas that map counts to scores.
 */
package app.core2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

import app.alert.EventEffect;
import app.drive2.DriveScoreCalculator;
import app.drive2.DrvAlgorithm;
import app.settings.AlertSettings;
import event.DrivingEvent;
import event.EventDatabase;
import util.IdGenerator;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import nortatia.obdproject.R;
import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

/** @noinspection ALL*/
public final class EventManager {
    /**
     * Open events, keyed by event code, with the start time string as the value. The map is
     * static, so every EventManager instance shares it, and an event opened through one instance
     * can be finished through another. A code is present here from the moment its row is inserted
     * until eventUpdateData removes it. Only one open event per code can exist at a time; a later
     * put for the same code replaces the stored start time.
     */
    public static HashMap pendingEvents = new HashMap<>();

    /**
     * Maps an event code to its localized display label. The plain, Raw and Hard forms of one
     * number share a label, and some numbers share one too: 08 reuses the rapid-deceleration label
     * of 03, and 09 reuses the rapid-acceleration label of 02. A null context or code yields the
     * literal "Event", and an unknown code is returned unchanged, so the result is never null.
     */
    public String checkEventCode(Context context, String eventCode) {
        if(context == null || eventCode == null)
            return "Event";

        switch(eventCode){
            case "EventCode01":
            case "RawEventCode01":
                return context.getString(R.string.event_idling);
            case "EventCode02":
            case "RawEventCode02":
                return context.getString(R.string.event_rapidAccel);
            case "EventCode03":
            case "RawEventCode03":
                return context.getString(R.string.event_rapidDecel);
            case "EventCode04":
            case "RawEventCode04":
                return context.getString(R.string.event_fuelCut);
            case "EventCode05":
            // AnomalyEvent01 has no Normal, Raw or Hard forms here and shares the
            // sudden-acceleration label with EventCode05.
            case "AnomalyEvent01":
            case "RawEventCode05":
                return context.getString(R.string.event_suddenAccel);
            case "EventCode06":
            case "RawEventCode06":
                return context.getString(R.string.event_lowOutput);
            case "EventCode07":
            case "RawEventCode07":
                return  context.getString(R.string.event_highOutput);
            case "EventCode08":
            case "RawEventCode08":
                return context.getString(R.string.event_rapidDecel);
            case "EventCode09":
            case "RawEventCode09":
                return context.getString(R.string.event_rapidAccel);
            case "EventCode10":
            case "RawEventCode10":
                return context.getString(R.string.event_rapidTurn);
            case "EventCode11":
            case "RawEventCode11":
                return context.getString(R.string.event_Overtake);
            case "EventCode12":
            case "RawEventCode12":
                return context.getString(R.string.event_speeding);
            case "EventCode13":
            case "RawEventCode13":
                return context.getString(R.string.event_engineBrake);

            case "HardEventCode01":
                return context.getString(R.string.event_idling);
            case "HardEventCode02":
                return context.getString(R.string.event_rapidAccel);
            case "HardEventCode03":
                return context.getString(R.string.event_rapidDecel);
            case "HardEventCode04":
                return context.getString(R.string.event_fuelCut);
            case "HardEventCode05":
                return context.getString(R.string.event_suddenAccel);
            case "HardEventCode06":
                return context.getString(R.string.event_lowOutput);
            case "HardEventCode07":
                return context.getString(R.string.event_highOutput);
            case "HardEventCode08":
                return context.getString(R.string.event_rapidDecel);
            case "HardEventCode09":
                return context.getString(R.string.event_rapidAccel);
            case "HardEventCode10":
                return context.getString(R.string.event_rapidTurn);
            case "HardEventCode11":
                return context.getString(R.string.event_Overtake);
            case "HardEventCode12":
                return context.getString(R.string.event_speeding);
            case "HardEventCode13":
                return context.getString(R.string.event_engineBrake);

            // Anomaly codes 02 to 07 take sensor-name labels rather than event labels, in Normal,
            // Raw and Hard forms; 08 is matched only as AnomalyEvent08.
            case "NormalAnomalyEvent02":
            case "RawAnomalyEvent02":
            case "HardAnomalyEvent02":
                return context.getString(R.string.data_engineCoolantTemp);
            case "NormalAnomalyEvent03":
            case "RawAnomalyEvent03":
            case "HardAnomalyEvent03":
                return context.getString(R.string.data_engineOilTemp);
            case "NormalAnomalyEvent04":
            case "RawAnomalyEvent04":
            case "HardAnomalyEvent04":
                return context.getString(R.string.data_intakeTemp);
            case "NormalAnomalyEvent05":
            case "RawAnomalyEvent05":
            case "HardAnomalyEvent05":
                return context.getString(R.string.data_barometricTemp);
            case "NormalAnomalyEvent06":
            case "RawAnomalyEvent06":
            case "HardAnomalyEvent06":
                return context.getString(R.string.data_egt1Temp);
            case "NormalAnomalyEvent07":
            case "RawAnomalyEvent07":
            case "HardAnomalyEvent07":
                return context.getString(R.string.data_egt2Temp);
            case "AnomalyEvent08":
                return context.getString(R.string.data_batteryLow);

            default:
                return eventCode;
        }
    }

    /**
     * Delegates to EventDatabase; every database call in this class passes the same name, factory
     * and version to getInstance.
     */
    public void checkEventID(Context context){
        EventDatabase.getInstance(context,"InfoCar.db",null,1).checkEventID();
    }

    /**
     * The integer ID reaches the database as its decimal string.
     */
    public void deleteEvent(Context context, int eventID){
        EventDatabase.getInstance(context,"InfoCar.db",null,1).deleteEvent(String.valueOf(eventID));
    }

    /**
     * Closes an open event and updates the driving counters. When the code is pending, its row
     * first gets the caller's finish time, and then eventUpdateData averages the sensor data and
     * removes the pending entry. The update has to run first because it reads the start time from
     * pendingEvents. The counter switch runs whether or not the code was pending. Exceptions are
     * logged and swallowed, and the score is recomputed even after a caught exception.
     */
    public void eventFinish(String eventCode, String time) {
        try {
            if(pendingEvents.containsKey(eventCode)){
                EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(),"InfoCar.db",null,1);

                eventDatabase.EVENT_update(
                        CarInfoManager.getUserSN()
                        ,BradeLorHelper.getDrvValue()
                        ,eventCode,(String)pendingEvents.get(eventCode)
                        ,time
                        , new DateUtil().getRealTime()
                        , new DateUtil().getGlobalTime()
                );

                // The second argument is the start time, which eventUpdateData uses as the lower
                // bound of its sensor-record query.
                eventUpdateData(eventCode,(String) pendingEvents.get(eventCode));
            }

            // Rapid acceleration and deceleration codes, plain or Hard, bump their static counters
            // before DrvAlgorithm.eventCount runs. Codes 05 and 10 only trigger eventCount, and
            // every other code skips this step.
            switch(eventCode){
                case "EventCode02":
                case "HardEventCode02":
                    DrvAlgorithm.rapidAccelCount++;
                    new DrvAlgorithm(AppContextHolder.getMainContext()).eventCount();
                    break;
                case "EventCode03":
                case "HardEventCode03":
                    DrvAlgorithm.rapidDecelCount++;
                    new DrvAlgorithm(AppContextHolder.getMainContext()).eventCount();
                    break;
                case "EventCode05":
                case "EventCode10":
                case "HardEventCode05":
                case "HardEventCode10":
                    new DrvAlgorithm(AppContextHolder.getMainContext()).eventCount();
                    break;
            }
        }catch(Exception e){
            CommonUtils.logException(e);
        }
        new DriveScoreCalculator().setScore(AppContextHolder.getMainContext());
    }

    /**
     * Idling score built from the ratio of the first argument to the second and from the counts of
     * hard and normal idling events, clamped to 0..100. Each hard idle costs 8 points and each
     * normal idle costs 3.5, against a base of 65 plus a ratio term that shrinks as a positive
     * ratio grows. Example: ratio 30 gives 38*(1-(0.023+0.081+0.417)) = 18.202, and with one hard
     * and two normal idles the score is 65-15+18.202 = 68.202.
     */
    public double eventIdlingScoreTable(int drvDistance,int drvTime,int normalIdling,int hardIdling) {
        // The cast makes this a float division, so a zero second argument with a positive first
        // argument gives an infinite ratio rather than an exception, and the clamp below then
        // turns the score into 0.
        double rawIdlingRatio = (float) drvDistance / drvTime;
        double rawIdlingScore = 100.0f;
        try {
            rawIdlingScore = (float) (65 - ((hardIdling * 8) + (normalIdling * 3.5)) + (38*(1-(0.023 + (Math.pow(rawIdlingRatio, 2) * 0.00009) + (rawIdlingRatio * 0.0139)))));
        } catch (Exception e) {
            e.printStackTrace();
            rawIdlingScore = 0;
        }
        if (rawIdlingScore >= 100) {
            rawIdlingScore = 100;
        }
        if (rawIdlingScore < 0) {
            rawIdlingScore = 0;
        }
        return rawIdlingScore;
    }

    /**
     * Hands the whole list to the database in one call, with no filtering per event here.
     */
    public void eventInsertServerData(Context context, ArrayList<DrivingEvent> eventArrayList) {
        EventDatabase eventDatabase = EventDatabase.getInstance(context,"InfoCar.db",null,1);
        eventDatabase.eventInsertServerData(eventArrayList);
    }

    /**
     * Opens an event or extends one that is already open, and does nothing without a main context.
     * For a new code it may play an alert, records the start time, inserts a row with the current
     * GPS fix and recomputes the score. For a pending code it only updates that row with the
     * current real time as its finish time, so repeated calls while the condition lasts stretch
     * the event without adding rows.
     */
    public void eventPreTimeUpdate(String eventCode,String eventStartTime) {
        if(AppContextHolder.getMainContext() != null) {
        int userSN = CarInfoManager.getUserSN();
        EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(),"InfoCar.db",null,1);

        if(!pendingEvents.containsKey(eventCode)) {
                // Alerts fire only on the first call for a code, and only when the matching
                // setting is on. Hard acceleration and deceleration play the plain code's effect,
                // while HardEventCode10 plays its own; all other codes open silently.
                switch(eventCode){
                    case "AnomalyEvent01":
                        if(new AlertSettings().isSUA()) {
                            EventEffect.eventEffect("AnomalyEvent01" ,1500);
                        }
                        break;
                    case "EventCode02": //급가속
                        if(new AlertSettings().isRapidAcelNormal()) {
                            EventEffect.eventEffect("EventCode02" ,1500);
                        }
                        break;
                    case "EventCode03": //급감속
                        if(new AlertSettings().isRapidDecelNormal()) {
                            EventEffect.eventEffect("EventCode03" ,1500);
                        }
                        break;
                    case "EventCode10": //급회전
                        if(new AlertSettings().isRapidTurnNormal()) {
                            EventEffect.eventEffect("EventCode10" ,1500);
                        }
                        break;
                    case "HardEventCode02": //급가속
                        if(new AlertSettings().isRapidAcelHard()) {
                            EventEffect.eventEffect("EventCode02" ,1500);
                        }
                        break;
                    case "HardEventCode03": //급감속
                        if(new AlertSettings().isRapidDecelHard()) {
                            EventEffect.eventEffect("EventCode03" ,1500);
                        }
                        break;
                    case "HardEventCode10": //급회전
                        if(new AlertSettings().isRapidTurnHard()) {
                            EventEffect.eventEffect("HardEventCode10", 1500);
                        }
                        break;
                }

            // String.valueOf keeps the text as it is, except that a null start time becomes the
            // string "null".
            String start_time = String.valueOf(eventStartTime);
            double lat = DeviceUtils.getGpsLatitude();
            double lng = DeviceUtils.getGpsLongitude();

                // From here on, calls for this code take the update branch until eventUpdateData
                // removes the entry.
                pendingEvents.put(eventCode,start_time);

                eventDatabase.EVENT_insert(userSN
                ,BradeLorHelper.getDrvValue()
                ,eventCode
                ,start_time
                ,lat
                ,lng
                , IdGenerator.getGlobalTimeString()
                ,CommonUtils.getRealTimeString()
                ,IdGenerator.getGlobalTimeString());

                new DriveScoreCalculator().setScore(AppContextHolder.getMainContext());

            }else{
                String time = String.valueOf(new DateUtil().getRealTime());

                eventDatabase.EVENT_update(CarInfoManager.getUserSN(),BradeLorHelper.getDrvValue(),eventCode,(String) pendingEvents.get(eventCode),time,CommonUtils.getRealTimeString(),IdGenerator.getGlobalTimeString());
            }
        }
    }

    /**
     * Scores the number of events, taking getEventCount(first, second) as the count, so the first
     * argument is added whole and the second is split into sevens. A count above 5 scores 0;
     * otherwise the score is 100 - 2.5x² - 2.5x, which falls from 100 at 0 to 25 at exactly 5, so
     * the score drops abruptly from 25 to 0 just above 5. Example: a count of 3.214 gives 100 -
     * 25.83 - 8.04 ≈ 66.13.
     */
    public double eventScoreTable(int drvTime,int drvDistance) {
        double rawEventCount = getEventCount(drvTime, drvDistance);
        double eventScore;

        if(rawEventCount > 5){
            eventScore = 0;
            return eventScore;
        }

        try {
            eventScore = (double) ((Math.pow(rawEventCount, 2) * (-2.5)) - (2.5 * (double) rawEventCount) + 100);
        } catch (Exception e) {
            e.printStackTrace();
            eventScore = 0;
        }

        return eventScore;
    }

    /**
     * Records a complete event in one call, with start, finish and position supplied by the
     * caller. It registers the code as pending so that eventUpdateData can find the start time,
     * inserts the row and finishes it at once, then averages the sensor data, which also removes
     * the pending entry and recomputes the score. Any existing pending entry for the code is
     * overwritten. Unlike the other entry points, it neither checks for a main context nor plays
     * an alert.
     */
    public void eventUpdate(String eventCode, String eventStartTime, String eventFinishTime, double lat, double lng) {
        pendingEvents.put(eventCode,eventStartTime);

        // eventCount runs for every code here, before the row is inserted.
        new DrvAlgorithm(AppContextHolder.getMainContext()).eventCount();

        int userSN = CarInfoManager.getUserSN();
        EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(),"InfoCar.db",null,1);

        eventDatabase.EVENT_insert(userSN,BradeLorHelper.getDrvValue(),eventCode,eventStartTime,lat,lng, IdGenerator.getGlobalTimeString(),CommonUtils.getRealTimeString(),IdGenerator.getGlobalTimeString());
        eventDatabase.EVENT_update(userSN,BradeLorHelper.getDrvValue(),eventCode,eventStartTime,eventFinishTime,CommonUtils.getRealTimeString(),IdGenerator.getGlobalTimeString());//해당 정보 이벤트 업데이트

        eventUpdateData(eventCode,eventStartTime);
    }

    //이벤트 구간의 센서 평균값으로 EVENT 데이터 갱신
    public void eventUpdateData(String eventCode,String finishTime) {
        // Looks up the event rows that match the code and its pending start time. For each row, it
        // averages every sensor channel over the source records from the second argument up to
        // that row's finish time and writes the averages back. Callers in this class pass the
        // start time as the second argument. The code must still be pending on entry, because the
        // start time is read from pendingEvents.
        int userSN,drvValue;

        ArrayList<DrivingEvent> drivingEventArrayList = new ArrayList<>();

        Context context = AppContextHolder.getMainContext();
        userSN = CarInfoManager.getUserSN();
        drvValue = BradeLorHelper.getDrvValue();
        String startTime = (String) pendingEvents.get(eventCode);

        EventDatabase eventDatabase = EventDatabase.getInstance(context,"InfoCar.db",null,1);

        drivingEventArrayList = new ArrayList<>();
        drivingEventArrayList = eventDatabase.getEventArrayList(userSN,drvValue,eventCode,startTime);

        // The pending entry is removed right after the lookup, so the event counts as closed even
        // when no rows match.
        pendingEvents.remove(eventCode);

        // 각종 센서 형태 통계치 계산
        for(int j=0; j<drivingEventArrayList.size(); j++) {
            String eventTime = drivingEventArrayList.get(j).eventFinishTime;

            InfoCarDatabase infoCarDatabase = InfoCarDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);
            ArrayList<SrcRecord> srcRecordArrayList = new ArrayList<>();

            // The user number for this query comes from CarInfoManager, while the userSN and
            // drvValue used for the write are then taken from the row itself.
            srcRecordArrayList = infoCarDatabase.eventTimeSrcData(CarInfoManager.getUserSN(), finishTime, eventTime);
            userSN = drivingEventArrayList.get(j).userSN;
            drvValue = drivingEventArrayList.get(j).drvValue;
            int recordSize = srcRecordArrayList.size();
            // An empty record range is treated as one record, so every average divides by 1 and
            // comes out 0 instead of NaN, and the stored record count reads "1".
            if (recordSize == 0) {
                recordSize = 1;
            }

            float sumSpeed = 0.0f;
            float sumRpm = 0.0f;
            float sumAps = 0.0f;
            float sumTps = 0.0f;
            float sumRps = 0.0f;
            float sumMaf = 0.0f;
            float sumFuelLevel = 0.0f;
            float sumTorque = 0.0f;
            float sumEngineCoolantTemp = 0.0f;
            float sumEngineOilTemp = 0.0f;
            float sumEngineLoad = 0.0f;
            float sumFuelTrimB1S = 0.0f;
            float sumFuelTrimB2S = 0.0f;
            float sumFuelTrimB1L = 0.0f;
            float sumFuelTrimB2L = 0.0f;
            float sumIntakePress = 0.0f;
            float sumAmbientAirTemp = 0.0f;
            float sumAbsolutePress = 0.0f;
            float sumHybridBatteryT = 0.0f;
            float sumDPF = 0.0f;
            float sumDPFTemp = 0.0f;
            float sumIntakeAirTemp = 0.0f;
            float sumEGT1 = 0.0f;
            float sumEGT2 = 0.0f;
            // Absolute change in speed from the first record to the last, computed only for codes
            // containing "EventCode". That includes the Hard forms but not the anomaly codes.
            // Example: speeds 20, 35, 50 give |20 - 50| = 30. With a single record the else branch
            // never runs, so the value stays at that record's speed.
            float speedOffset = 0.0f;

            for (int i = 0; i < srcRecordArrayList.size(); i++) {
                sumSpeed = sumSpeed + srcRecordArrayList.get(i).srcSpeed;
                sumRpm = sumRpm + srcRecordArrayList.get(i).srcRPM;
                sumAps = sumAps + srcRecordArrayList.get(i).srcAPS;
                sumTps = sumTps + srcRecordArrayList.get(i).srcTPS;
                sumRps = sumRps + srcRecordArrayList.get(i).srcRPS;
                sumMaf = sumMaf + srcRecordArrayList.get(i).srcMAF;
                sumFuelLevel = sumFuelLevel + srcRecordArrayList.get(i).srcFuelLevel;
                sumTorque = sumTorque + srcRecordArrayList.get(i).srcTorque;
                sumEngineCoolantTemp = sumEngineCoolantTemp + srcRecordArrayList.get(i).srcEngineCoolantTemp;
                sumEngineOilTemp = sumEngineOilTemp + srcRecordArrayList.get(i).srcEngineOilTemp;
                sumEngineLoad = sumEngineLoad + srcRecordArrayList.get(i).srcEngineLoad;
                sumFuelTrimB1S = sumFuelTrimB1S + srcRecordArrayList.get(i).srcFuelTrimB1S;
                sumFuelTrimB2S = sumFuelTrimB2S + srcRecordArrayList.get(i).srcFuelTrimB2S;
                sumFuelTrimB1L = sumFuelTrimB1L + srcRecordArrayList.get(i).srcFuelTrimB1L;
                sumFuelTrimB2L = sumFuelTrimB2L + srcRecordArrayList.get(i).srcFuelTrimB2L;
                sumIntakePress = sumIntakePress + srcRecordArrayList.get(i).srcIntakePress;
                sumAmbientAirTemp = sumAmbientAirTemp + srcRecordArrayList.get(i).srcAmbientAirTemp;
                sumAbsolutePress = sumAbsolutePress + srcRecordArrayList.get(i).srcAbsolutePress;
                sumHybridBatteryT = sumHybridBatteryT + srcRecordArrayList.get(i).srcHybridBatteryT;
                sumDPF = sumDPF + srcRecordArrayList.get(i).srcDPF;
                sumDPFTemp = sumDPFTemp + srcRecordArrayList.get(i).srcDPFTemp;
                sumIntakeAirTemp = sumIntakeAirTemp + srcRecordArrayList.get(i).srcIntakeAirTemp;
                sumEGT1 = sumEGT1 + srcRecordArrayList.get(i).srcEGT1;
                sumEGT2 = sumEGT2 + srcRecordArrayList.get(i).srcEGT2;

                try {
                    if(eventCode.contains("EventCode")){
                        if(i==0){
                            speedOffset = srcRecordArrayList.get(i).srcSpeed;
                        }else if(i==srcRecordArrayList.size()-1){
                            speedOffset = Math.abs(speedOffset-srcRecordArrayList.get(i).srcSpeed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The tenth argument is recordSize/3600 × mean speed × 1000, which reduces to the
            // speed sum divided by 3.6 whenever records exist; for example, 10 records averaging
            // 36 give 100.
            DrivingEvent drivingEvent = new DrivingEvent(0
                    , userSN
                    , drvValue
                    , null, eventCode, finishTime, null, 0.0, 0.0
                    , recordSize / 3600f * (sumSpeed / recordSize) * 1000f
                    , String.valueOf(recordSize)
                    , sumSpeed / recordSize
                    , sumRpm / recordSize
                    , sumAps / recordSize
                    , sumTps / recordSize
                    , sumRps / recordSize

                    , sumMaf / recordSize
                    , sumFuelLevel / recordSize
                    , sumTorque / recordSize
                    , sumEngineCoolantTemp / recordSize
                    , sumEngineOilTemp / recordSize

                    , sumEngineLoad / recordSize
                    , sumFuelTrimB1S / recordSize
                    , sumFuelTrimB2S / recordSize
                    , sumFuelTrimB1L / recordSize
                    , sumFuelTrimB2L / recordSize

                    , sumIntakePress / recordSize
                    , sumAmbientAirTemp / recordSize
                    , sumAbsolutePress / recordSize
                    , sumHybridBatteryT / recordSize
                    , sumDPF / recordSize

                    , sumDPFTemp / recordSize
                    , sumIntakeAirTemp / recordSize
                    , sumEGT1 / recordSize
                    , sumEGT2 / recordSize
                    , null,null,null,null,null,speedOffset,null);

            // Each row is updated on its own with the current real time and global time.
            EventDatabase.getInstance(AppContextHolder.getMainContext(),"InfoCar.db",null,1).EVENT_dataUpdate(userSN,drvValue,drivingEvent, CommonUtils.getRealTimeString(),new DateUtil().getGlobalTime());
        }

        //이벤트 최종 적용
        new DriveScoreCalculator().setScore(AppContextHolder.getMainContext());
    }

    /**
     * Delegates the reset to the database using the caller's context rather than the main one.
     */
    public void firstKeyReset(Context context){
        EventDatabase eventDatabase = EventDatabase.getInstance(context,"InfoCar.db",null,1);

        eventDatabase.firstKeyReset();
    }

    /**
     * Uses the main context and returns the database's list for this user and drive value as it
     * comes.
     */
    public ArrayList<DrivingEvent> getEventArrayList(int userSN, int drvValue){
        EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);
        ArrayList<DrivingEvent> drivingEventArrayList = new ArrayList<>();

        drivingEventArrayList = eventDatabase.getEventData(userSN, drvValue);

        return drivingEventArrayList;
    }

    /**
     * 해당 정보로부터 EventArrayList 넘겨주기
     */
    public ArrayList<DrivingEvent> getEventCodeArrayList(Context currentContext, int userSN, String eventCode, String beginDate, String endDate){
        //Date 데이터
        String beginTime;
        // Appends "000000" to the begin date and "235959" to the end date before querying, and
        // reassigns endDate in place.
        beginTime = DataSetItemMapper.concatStrings(beginDate,"000000");
        endDate = DataSetItemMapper.concatStrings(endDate,"235959");

        EventDatabase eventDatabase = EventDatabase.getInstance(currentContext,"InfoCar.db",null,1);
        ArrayList<DrivingEvent> drivingEventArrayList = new ArrayList<>();
        drivingEventArrayList = eventDatabase.getEventCodeArrayList(userSN, eventCode,beginTime,endDate);

        return drivingEventArrayList;
    }

    /**
     * 이벤트 심볼 dynamic drawable 객체 생성 (현재 단일 아이콘)
     */
    public BitmapDescriptor getEventCodeDrawable(Context context, String eventCode) {
                // Every event code gets the same alert icon. A null context returns null, so
                // callers must handle a missing marker icon.
                if(context == null)
                    return null;

                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_alert_event,null);
                Canvas canvas = new Canvas();
                // The bitmap takes the drawable's intrinsic size, and setBounds below gives the
                // drawable that same area; with its default empty bounds it would draw nothing
                // onto the canvas.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                drawable.draw(canvas);

                // Wraps the bitmap as a Google Maps marker descriptor.
                return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Has the same shape as getEventArrayList but goes through the database's pattern query.
     */
    public ArrayList<DrivingEvent> getEventPatternArrayList(int userSN, int drvValue){
        EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 1);
        ArrayList<DrivingEvent> drivingEventArrayList = new ArrayList<>();

        drivingEventArrayList = eventDatabase.getPatternEventData(userSN, drvValue);

        return drivingEventArrayList;
    }

    /**
     * Uses the caller's context instead of the main one.
     */
    public ArrayList<DrivingEvent> getEventRecDrvValueArrayList(Context context, int userSN, int drvValue){
        EventDatabase eventDatabase = EventDatabase.getInstance(context,"InfoCar.db",null,1);
        ArrayList<DrivingEvent> drivingEventArrayList = new ArrayList<>();
        drivingEventArrayList = eventDatabase.getEventDataFromDrvValue(userSN, drvValue);

        return drivingEventArrayList;
    }

    /**
     * Adds the first argument to the second expressed as weeks plus a fraction. Each whole week
     * counts 1, and the leftover days add 1/28 + 2/28 + ... + d/28, so 1 to 6 spare days add
     * between 1/28 and 21/28. Example: (2, 10) gives 1 week and 3 spare days worth 6/28 ≈ 0.214,
     * for a total of 3.214.
     */
    public double getEventCount(int dayWeek,int day) {
        int oneWeek = day / 7;
        int leftWeek = day % 7;
        double leftWeekCountCalc = 0;
        for(int i=1;i<=leftWeek;i++){
            leftWeekCountCalc = leftWeekCountCalc + i/28.0;
        }
        oneWeek = dayWeek + oneWeek;

        return oneWeek+leftWeekCountCalc;
    }

    /**
     * 급가속 및 급감속 이벤트 발생 처리
     */
    public void eventUpdate(String eventCode, String eventStartTime) {
        // Follows the same open-or-extend logic as eventPreTimeUpdate, but only the acceleration,
        // deceleration and AnomalyEvent01 alerts are wired here, so rapid-turn codes open
        // silently, and the start time is stored exactly as passed.
        if(AppContextHolder.getMainContext() != null) {
            int userSN = CarInfoManager.getUserSN();
            EventDatabase eventDatabase = EventDatabase.getInstance(AppContextHolder.getMainContext(),"InfoCar.db",null,1);

            if(!pendingEvents.containsKey(eventCode)) {
                switch(eventCode){
                    case "AnomalyEvent01":
                        if(new AlertSettings().isSUA()) {
                            EventEffect.eventEffect("AnomalyEvent01", 1500);
                        }
                        break;
                    case "EventCode02": //급가속
                        if(new AlertSettings().isRapidAcelNormal()) {
                            EventEffect.eventEffect("EventCode02", 1500);
                        }
                        break;
                    case "EventCode03": //급감속
                        if(new AlertSettings().isRapidDecelNormal()) {
                            EventEffect.eventEffect("EventCode03", 1500);
                        }
                        break;
                    case "HardEventCode02": //급가속
                        if(new AlertSettings().isRapidAcelHard()) {
                            EventEffect.eventEffect("EventCode02", 1500);
                        }
                        break;
                    case "HardEventCode03": //급감속
                        if(new AlertSettings().isRapidDecelHard()) {
                            EventEffect.eventEffect("EventCode03", 1500);
                        }
                        break;
                }

                double lat = DeviceUtils.getGpsLatitude();
                double lng = DeviceUtils.getGpsLongitude();

                pendingEvents.put(eventCode, eventStartTime);

                eventDatabase.EVENT_insert(userSN
                        , BradeLorHelper.getDrvValue()
                        , eventCode
                        , eventStartTime
                        ,lat
                        ,lng
                        , IdGenerator.getGlobalTimeString()
                        , CommonUtils.getRealTimeString()
                        , IdGenerator.getGlobalTimeString());

                new DriveScoreCalculator().setScore(AppContextHolder.getMainContext());

            }else{
                // Repeat calls for an open code set its finish time to now.
                String time = String.valueOf(new DateUtil().getRealTime());

                eventDatabase.EVENT_update(CarInfoManager.getUserSN(),BradeLorHelper.getDrvValue(),eventCode,(String) pendingEvents.get(eventCode),time,CommonUtils.getRealTimeString(),IdGenerator.getGlobalTimeString());
            }
        }
    }

}
