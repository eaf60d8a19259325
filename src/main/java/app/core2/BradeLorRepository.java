/*
 * Builds the driving-record list from two tables and combines chosen entries into a new custom
 * record. getMergedDrvrecs wraps each recorded drive and each custom record in a MergedJaltetra,
 * orders them by their natural order reversed, and numbers them within each day. mergedJaltetra
 * turns every selected item into a DriveRecord, using toDriveRecord for recorded drives, adds them
 * up into one record, inserts it and then points the original drives at its new ID.
 * getBottomSheetPeriod supplies the months a month filter can offer, and seconds reads the
 * durations, which are stored as text.
 */
package app.core2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.common.MessageCodes;
import app.drive.MergedJaltetra;
import app.storage.CustomJaltetraDatabase;
import app.storage.DriveRecord;
import app.text.CommonUtils;
import app.trip.TripRecord;
import ge.BradeLor;
import ge.JalteTraDao;
import util.IdGenerator;

/**
 * The driving-record list: recorded drives (JALTETRA) that belong to no custom record, together
 * with the custom records (CUSTOM_JALTETRA), as MergedJaltetra items. Calls without a context use
 * the main context and the current user from CarInfoManager.
 */
public final class BradeLorRepository {

    /**
     * Newest finish first. yearMonth (yyyyMM) keeps one month, null keeps all. Each item's drvIdx
     * is its finish day (yyyyMMdd) followed by its position within that day, which the merge mode
     * of the list uses to allow only neighbouring drives.
     */
    public ArrayList<MergedJaltetra> getMergedDrvrecs(String yearMonth) {
        ArrayList<MergedJaltetra> mergedList = new ArrayList<>();
        for (BradeLor jaltetra : new BradeLorHelper().getOriginJaltetraArrayList(yearMonth)) {
            // Like the other drive lists, rows without a finish time are left out.
            if (jaltetra.drvFinishTime == null || jaltetra.drvFinishTime.equals("null")) {
                continue;
            }
            mergedList.add(new MergedJaltetra(jaltetra, null));
        }
        CustomJaltetraDatabase customDb = CustomJaltetraDatabase.getInstance(AppContextHolder.getMainContext(), "InfoCar.db", null, 23);
        // Custom records are filtered by the same month and the current user.
        for (DriveRecord record : customDb.getCustomJaltetraList(CarInfoManager.getUserSN(), yearMonth)) {
            mergedList.add(new MergedJaltetra(null, record));
        }
        Collections.sort(mergedList);
        // Sorting ascending and then reversing puts the newest first, so the numbering below
        // counts from the latest item of each day.
        Collections.reverse(mergedList);

        HashMap<String, Integer> dayCounts = new HashMap<>();
        for (MergedJaltetra merged : mergedList) {
            String finishTime = merged.jaltetra != null ? merged.jaltetra.drvFinishTime : merged.custom_jaltetra.drvFinishTime;
            String day = finishTime.substring(0, 8);
            int count = dayCounts.containsKey(day) ? dayCounts.get(day) : 0;
            // The first eight characters of the finish time are the day. Three items finishing on
            // 20240131 get drvIdx 202401310, 202401311 and 202401312, and the newest gets 0.
            merged.drvIdx = day + count;
            dayCounts.put(day, count + 1);
        }
        return mergedList;
    }

    /**
     * The recorded drive of the current user with this drvValue, as a list item.
     */
    public MergedJaltetra getMergedJaltetra(int drvValue) {
        BradeLor jaltetra = new BradeLorHelper().getDrvValueJaltetra(AppContextHolder.getMainContext(), CarInfoManager.getUserSN(), drvValue);
        return new MergedJaltetra(jaltetra, null);
    }

    /**
     * Months to choose from, oldest first, as yyyyMM01: from the month of the user's first drive
     * (recorded or custom) to the current month.
     */
    public ArrayList<String> getBottomSheetPeriod(Context context) {
        ArrayList<String> periodList = new ArrayList<>();
        String now = new DateUtil().getRealTime();
        String first = JalteTraDao.getInstance(context, "InfoCar.db", null, 23).getFirstDrvTime(CarInfoManager.getUserSN());
        String firstCustom = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23).getFirstCustomDrvTime(CarInfoManager.getUserSN());
        // The two first times are compared as text, which follows time order for digit strings of
        // equal width; a missing recorded time takes the custom one.
        if (first == null || (firstCustom != null && firstCustom.compareTo(first) < 0)) {
            first = firstCustom;
        }
        // When there is no drive at all, or the time is shorter than a day or later than now, the
        // list starts at the current month, so it always holds at least one entry.
        if (first == null || first.length() < 8 || first.compareTo(now) > 0) {
            first = now;
        }
        // Both ends are moved to the first of their month so the loop steps in whole months: a
        // first drive on 20231115 with now in January 2024 gives 20231101, 20231201 and 20240101.
        Calendar month = new DateUtil().convertDateStringToCalendar(first.substring(0, 6) + "01");
        Calendar end = new DateUtil().convertDateStringToCalendar(now.substring(0, 6) + "01");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Because the test is !after, the end month itself is included.
        while (!month.after(end)) {
            periodList.add(format.format(month.getTime()));
            month.add(Calendar.MONTH, 1);
        }
        return periodList;
    }

    /**
     * Merges the selected items into one new custom record (create type 3, merged) and stores it.
     * The recorded drives are linked to it by drvCustomID; a selected custom record hands its
     * drives on to the new record and is hidden. Totals are summed; averages and scores are
     * weighted by driving time; start values come from the earliest item, finish values from the
     * latest.
     */
    public DriveRecord mergedJaltetra(List<MergedJaltetra> selected) {
        Context context = AppContextHolder.getMainContext();
        // Sorting a copy leaves the caller's list unchanged; ascending order puts the earliest
        // item first and the latest last.
        ArrayList<MergedJaltetra> items = new ArrayList<>(selected);
        Collections.sort(items);
        ArrayList<DriveRecord> parts = new ArrayList<>();
        for (MergedJaltetra item : items) {
            parts.add(item.jaltetra != null ? toDriveRecord(context, item.jaltetra) : item.custom_jaltetra);
        }

        // selected must hold at least one item; an empty list throws here before anything is
        // stored.
        DriveRecord first = parts.get(0);
        DriveRecord last = parts.get(parts.size() - 1);
        // One slot per entry of values below, in the same order; the slot index decides which
        // field of the new record each weighted average fills.
        float[] avr = new float[31];
        float distance = 0, fuelUse = 0, fuelCost = 0, idlingFuelUse = 0, nightDistance = 0, oilingCost = 0, tollFee = 0, etcFee = 0;
        long drvTime = 0, idlingTime = 0, fuelCutTime = 0, nightTime = 0, timeWithoutZero = 0, speedingTime = 0, highRpmTime = 0;
        long totalWeight = 0;
        // The total driving seconds of all items, used as the denominator of each item's weight.
        for (DriveRecord part : parts) {
            long weight = seconds(part.drvTime);
            totalWeight += weight;
        }
        for (DriveRecord part : parts) {
            // Without any driving time every item weighs the same.
            float weight = totalWeight > 0 ? (float) seconds(part.drvTime) / totalWeight : 1f / parts.size();
            float[] values = {part.drvAvrFuelRatio, part.drvAvrSpeed, part.drvAvrRpm, part.drvAvrEngineCoolantTemp, part.drvAvrEngineOilTemp,
                    part.drvAvrAPS, part.drvAvrTPS, part.drvAvrRPS, part.drvAvrMAF, part.drvAvrFuelLevel, part.drvAvrTorque,
                    part.drvAvrFuelTrimB1S, part.drvAvrFuelTrimB2S, part.drvAvrFuelTrimB1L, part.drvAvrFuelTrimB2L, part.drvAvrEngineLoad,
                    part.drvAvrIntakePress, part.drvAvrAmbientAirTemp, part.drvAvrAbsolutePress, part.drvAvrHybridBatterT, part.drvAvrDPF,
                    part.drvAvrDPFTemp, part.drvAvrIntakeAirTemp, part.drvAvrEGT1, part.drvAvrEGT2, part.obdVoltage, part.drvFuelRatioScore,
                    part.drvAvrSpeedWithoutZero, part.drvAvrChangeSpeed, part.drvSafeInScore, part.drvEcoScore};
            for (int i = 0; i < values.length; i++) {
                avr[i] += values[i] * weight;
            }
            distance += part.drvDistance;
            fuelUse += part.drvFuelUse;
            fuelCost += part.drvFuelCost;
            idlingFuelUse += part.drvIdlingFuelUse;
            nightDistance += part.drvNightDistance;
            oilingCost += part.drvOilingCost;
            tollFee += part.drvTollFee;
            etcFee += part.drvETCFee;
            // Times are stored as text and read through seconds, so fractional parts drop and
            // unreadable values add 0.
            drvTime += seconds(part.drvTime);
            idlingTime += seconds(part.drvIdlingTime);
            fuelCutTime += seconds(part.drvFuelCutTime);
            nightTime += seconds(part.drvNightTime);
            timeWithoutZero += seconds(part.drvTimeWithoutZero);
            speedingTime += seconds(part.drvSpeedingTime);
            highRpmTime += seconds(part.drvHighRpmTime);
        }
        // The fuel ratio of the whole is distance per fuel when the fuel use is known.
        float fuelRatio = fuelUse > 0 ? distance / fuelUse : avr[0];

        String realTime = CommonUtils.getRealTimeString();
        String customID = IdGenerator.newId();
        // fuelRatio replaces avr[0]. avr[26] to avr[28] fill the fuel ratio score, the speed
        // without zero and the change speed, and avr[29] and avr[30] fill the safe and eco scores.
        // Purpose, memo and the valriTix fields come from the first item, and both the
        // registration time and the update time are now.
        DriveRecord merged = new DriveRecord(0, customID, CarInfoManager.getUserSN(), null, MessageCodes.code(3), false,
                first.drvStartTime, last.drvFinishTime, last.drvLatitude, last.drvLongitude, last.drvAddress,
                first.drvStartOdometer, last.drvFinishOdometer, fuelRatio, avr[1], avr[2], avr[3], avr[4],
                avr[5], avr[6], avr[7], avr[8], avr[9], avr[10], avr[11], avr[12], avr[13], avr[14], avr[15],
                avr[16], avr[17], avr[18], avr[19], avr[20], avr[21], avr[22], avr[23], avr[24], avr[25],
                String.valueOf(idlingTime), String.valueOf(fuelCutTime), idlingFuelUse, distance, String.valueOf(drvTime),
                fuelUse, fuelCost, avr[26], avr[27], avr[28], nightDistance, String.valueOf(nightTime),
                String.valueOf(timeWithoutZero), String.valueOf(speedingTime), String.valueOf(highRpmTime), avr[29], avr[30],
                first.drvPurpose, first.drvStartAddress, oilingCost, tollFee, etcFee, first.drvMemo,
                first.valriTixCompanyDepartment, first.valriTixUserName, realTime, realTime, null, new DateUtil().getGlobalTime(),
                first.drvStartLatitude, first.drvStartLongitude);
        // The new record is stored before any drive is pointed at its ID, so every link refers to
        // an existing row.
        new CustomJaltetraRepository().insertCustomJaltetra(merged);

        BradeLorHelper bradeLorHelper = new BradeLorHelper();
        CustomJaltetraDatabase customDb = CustomJaltetraDatabase.getInstance(context, "InfoCar.db", null, 23);
        for (MergedJaltetra item : items) {
            if (item.jaltetra != null) {
                bradeLorHelper.updateDrvCustomID(context, item.jaltetra, customID);
            } else {
                // The drives of the old custom record move to the new ID, and the old record is
                // hidden rather than deleted, stamped with the current real time and global time.
                bradeLorHelper.updateDrvCustomID(item.custom_jaltetra.drvCustomID, customID);
                customDb.customJaltetraHidden(item.custom_jaltetra.drvCustomID, realTime, new DateUtil().getGlobalTime());
            }
        }
        return merged;
    }

    /**
     * A recorded drive in the form of a custom record; the sensor averages come from AVR_SRCREC
     * (0 when the drive has none).
     */
    public final DriveRecord toDriveRecord(Context context, BradeLor b) {
        TripRecord a = new AverageRecordLoader().getAvrSrcrec(context, b.userSN, b.drvValue);
        if (a == null) {
            // A drive without an averages row gets a zero-filled TripRecord, so its sensor
            // averages count as 0 in a merge while its driving time still gives it weight.
            a = new TripRecord(0, b.drvValue, b.userSN, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    b.drvAvrFuelRatio, b.drvFinishTime, null);
        }
        // Drive values come from the JALTETRA row and sensor averages from the TripRecord. Purpose
        // and the three costs are 0, and the memo and valriTix fields are null, so a merge whose
        // earliest item is a recorded drive inherits those values. The type is
        // MessageCodes.code(2), whereas a merged record gets code(3).
        return new DriveRecord(0, b.drvCustomID, b.userSN, null, MessageCodes.code(2), b.drvIsHidden, b.drvStartTime, b.drvFinishTime,
                b.drvLatitude, b.drvLongitude, b.drvAddress, b.drvStartOdometer, b.drvFinishOdometer, b.drvAvrFuelRatio,
                b.drvAvrSpeed, b.drvAvrRpm, b.drvAvrEngineCoolantTemp, b.drvAvrEngineOilTemp, a.avrAPS, a.avrTPS, a.avrRPS,
                a.avrMAF, a.avrFuelLevel, a.avrTorque, a.avrFuelTrimB1S, a.avrFuelTrimB2S, a.avrFuelTrimB1L, a.avrFuelTrimB2L,
                a.avrEngineLoad, a.avrIntakePress, a.avrAmbientAirTemp, a.avrAbsolutePress, a.avrHybridBatteryT, a.avrDPF,
                a.avrDPFTemp, a.avrIntakeAirTemp, a.avrEGT1, a.avrEGT2, a.obdVoltage, b.drvIdlingTime, b.drvFuelCutTime,
                b.drvIdlingFuelUse, b.drvDistance, b.drvTime, b.drvFuelUse, b.drvFuelCost, b.drvFuelRatioScore,
                b.drvAvrSpeedWithoutZero, b.drvAvrChangeSpeed, b.drvNightDistance, b.drvNightTime, b.drvTimeWithoutZero,
                b.drvSpeedingTime, b.drvHighRpmTime, b.drvSafeInScore, b.drvEcoScore, 0, b.drvStartAddress, 0, 0, 0, null,
                null, null, b.drvRegTime, b.drvUpdateTime, b.drvUploadTime, b.drvGlobalTime, b.drvStartLatitude, b.drvStartLongitude);
    }

    /**
     * A stored duration in seconds; 0 when it is missing or not a number.
     */
    public final long seconds(String value) {
        try {
            // "1800" and "1800.9" both give 1800; null or a non-number throws inside the try and
            // gives 0.
            return (long) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
