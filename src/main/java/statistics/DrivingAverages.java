/*
 * Computes per-user driving statistics as display-ready strings, from the SQLite tables behind
 * CarDbHelper and from merged drive records returned by BradeLorRepository. Five of the seven
 * methods build SQL around the user serial from CarInfoManager, read one aggregate value through
 * CarDbHelper.readableDataBase, and keep a placeholder such as "-" when the value is NULL or any
 * step throws. Most of the averages are taken over groups of drives that share a drvValue or
 * finish-time prefix, not over single drives. getInstance sets up the shared database helper that
 * every query method reads, and the class keeps no state of its own between calls.
 */
package statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nortatia.obdproject.R;

import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorRepository;
import app.core2.AppContextHolder;
import app.drive.MergedJaltetra;
import app.infocar.CarDbHelper;

// 주행 기록(JALTETRA 등)에서 평균값과 통계를 구하는 클래스
public final class DrivingAverages
{
    /**
     * These values are pasted into SQL as column names, so they must match the JALTETRA and
     * AVR_SRCREC columns.
     */
    public static final String avgDrvDistance = "drvDistance";
    /**
     * This and avgDrvDistance are the only names getAvgMergedJaltetra turns into a number; for any
     * other name every record is skipped and the method returns "-".
     */
    public static final String avgDrvTime = "drvTime";
    public static final String avgDrvFuelUse = "drvFuelUse";
    /**
     * The only name that getAvgJaltetra averages inside each group instead of summing.
     */
    public static final String avgDrvAvrFuelRatio = "drvAvrFuelRatio";
    /**
     * This and avgDrvIdlingTime are the two names getAvgJaltetra reformats from seconds into
     * hh:mm:ss.
     */
    public static final String avgDrvFuelCutTime = "drvFuelCutTime";
    public static final String avgDrvIdlingTime = "drvIdlingTime";

    public static final String avgBatteryVolate = "obdVoltage";
    public static final String avgIntakeAirTemp = "avrIntakeAirTemp";
    public static final String avgAmbientAirTemp = "avrAmbientAirTemp";
    public static final String avgCoolantTemp = "avrEngineCoolantTemp";
    public static final String avgEngineOilTemp = "avrEngineOilTemp";
    public static final String avgEGT1 = "avrEGT1";
    public static final String avgEGT2 = "avrEGT2";
    public static final String avgDPFTemp = "avrDPFTemp";

    public static final String avgEcoScore = "drvEcoScore";
    public static final String avgSafeScore = "drvSafeInScore";

    /**
     * Creates the CarDbHelper singleton again when the instance or either of its database handles
     * is missing. The query methods below read CarDbHelper.readableDataBase directly. If that
     * handle is null, they throw inside their try block and return their fallback value. Each call
     * returns a new DrivingAverages, which is harmless because the class has no fields.
     */
    public static synchronized DrivingAverages getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        if(CarDbHelper.sInstance == null || CarDbHelper.writeableDataBase == null || CarDbHelper.readableDataBase == null)
            CarDbHelper.sInstance = CarDbHelper.getInstance(context.getApplicationContext(), name, factory, version);

        return new DrivingAverages();
    }

    public String getAvgData(String dataName)
    {
        String avgData = "-";
        try
        {
            // This is an average of per-group averages. In SQLite, substr(x, 0, 7) yields the
            // first six characters, so rows are grouped by that drvValue prefix. The B.userSN test
            // in WHERE drops JALTETRA rows with no AVR_SRCREC match.
            String queryString = "SELECT AVG(" + dataName + ") AS " + dataName + " FROM (" +
                    "SELECT substr(A.drvValue, 0, 7) AS 'date', AVG(B." + dataName + ") AS " + dataName + " " +
                    "FROM JALTETRA  AS 'A' LEFT JOIN AVR_SRCREC AS 'B' ON  A.drvValue = B.drvValue " +
                    "WHERE A.userSN = " + CarInfoManager.getUserSN() + " AND A.drvIsHidden = 0 AND B.userSN = " + CarInfoManager.getUserSN() +
                    " GROUP BY date)";

            // The outer SELECT has no GROUP BY, so SQLite always returns exactly one row. When no
            // group matches, that row holds NULL, and the "-" default is kept.
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(queryString, null);
            cursor.moveToFirst();

            String data = cursor.getString(0);
            if (data != null)
            {
                avgData = data;
            }

            cursor.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return avgData;
    }

    public String getAvgJaltetra(String dataName)
    {
        String avgJaltetra = "-";
        try
        {
            // Distance, time and fuel are first totalled for each drvValue prefix, and then those
            // totals are averaged. For example, groups that total 30 and 50 give 40.
            String function = "SUM";
            if(dataName.equals(DrivingAverages.avgDrvAvrFuelRatio))
                function = "AVG";

            String queryString = "SELECT AVG(" + dataName + ") AS " + dataName + " FROM (" +
                    "SELECT drvValue, substr(drvValue, 0, 7) AS 'date', " + function + "(" + dataName + ") AS " + dataName + " " +
                    "FROM JALTETRA WHERE drvIsHidden = 0 AND userSN = " + CarInfoManager.getUserSN() + " GROUP BY date)";

            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(queryString, null);
            cursor.moveToFirst();

            String data = cursor.getString(0);
            // The cursor is closed before formatting, so a parse failure below cannot leave it
            // open.
            cursor.close();

            if (data != null)
            {
                try
                {
                    if(dataName.equals(DrivingAverages.avgDrvFuelCutTime) || dataName.equals(DrivingAverages.avgDrvIdlingTime))
                    {
                        // The fractional part is dropped before the value is split. For example,
                        // 3725.7 becomes 3725 seconds, which gives "01:02:05".
                        int seconds = (int)Math.floor(Double.parseDouble(data));
                        data = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
                    }

                    avgJaltetra = data;
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    // Only the two time metrics fall back to a zero clock. Any other metric whose
                    // formatting fails keeps "-".
                    if(dataName.equals(DrivingAverages.avgDrvFuelCutTime) || dataName.equals(DrivingAverages.avgDrvIdlingTime))
                        avgJaltetra = "00:00:00";
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return avgJaltetra;
    }

    public String getAvgEventCount()
    {
        String avgEventCount = "-";
        try
        {
            // This averages the event count per drvValue prefix. Only codes containing EventCode
            // or AnomalyEvent count, minus AnomalyEvent02–08 and Raw* codes. Events whose drvValue
            // has no visible JALTETRA row for this user are excluded.
            String queryString = "SELECT AVG(eventCount) as 'avgEventCount' FROM (" +
                    "SELECT substr(A.drvValue, 0, 7) as 'date', A.drvValue, COUNT(*) as 'eventCount' " +
                    "FROM EVENT as 'A' LEFT JOIN (SELECT drvValue, drvIsHidden FROM JALTETRA WHERE userSN = " + CarInfoManager.getUserSN() + ") as 'B' ON A.drvValue = B.drvValue " +
                    "WHERE A.userSN = " + CarInfoManager.getUserSN() + " AND B.drvIsHidden = 0 AND " +
                    "(eventCode like '%EventCode%' OR eventCode like '%AnomalyEvent%') " +
                    "AND NOT eventCode = 'AnomalyEvent02' " +
                    "AND NOT eventCode = 'AnomalyEvent03' " +
                    "AND NOT eventCode = 'AnomalyEvent04' " +
                    "AND NOT eventCode = 'AnomalyEvent05' " +
                    "AND NOT eventCode = 'AnomalyEvent06' " +
                    "AND NOT eventCode = 'AnomalyEvent07' " +
                    "AND NOT eventCode = 'AnomalyEvent08' " +
                    "AND NOT eventCode LIKE 'Raw%' GROUP BY date)";

            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(queryString, null);
            cursor.moveToFirst();

            // NULL here means no qualifying event in any group. Otherwise the value is SQLite's
            // average as text, for example "2.5" for groups with 2 and 3 events.
            String data = cursor.getString(0);
            if (data != null)
            {
                avgEventCount = data;
            }
            cursor.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return avgEventCount;
    }

    public String getAvgMergedJaltetra(String dataName)
    {
        String avgMergedJaltetra = "-";
        try
        {
            HashMap<String, Float> dataMap = new HashMap<>();
            BradeLorRepository bradeLorRepository = new BradeLorRepository();
            // Passes null as the repository filter and walks every merged record it returns.
            List<MergedJaltetra> mergedJaltetraList = bradeLorRepository.getMergedDrvrecs(null);
            for (MergedJaltetra mergedJaltetra : mergedJaltetraList)
            {
                // 종료 시각의 앞 8자리를 날짜 키로 사용
                String key;
                float data = 0;
                // Records with no jaltetra fall back to custom_jaltetra for both the day key and the
                // value.
                if (mergedJaltetra.jaltetra == null)
                {
                    key = mergedJaltetra.custom_jaltetra.drvFinishTime.substring(0, 8);

                    if(dataName.equals(DrivingAverages.avgDrvDistance))
                        data = mergedJaltetra.custom_jaltetra.drvDistance;
                    else if(dataName.equals(DrivingAverages.avgDrvTime))
                        data = (float) new DateUtil().getDiffMin(mergedJaltetra.custom_jaltetra.drvStartTime, mergedJaltetra.custom_jaltetra.drvFinishTime);
                }
                else
                {
                    key = mergedJaltetra.jaltetra.drvFinishTime.substring(0, 8);

                    if(dataName.equals(DrivingAverages.avgDrvDistance))
                        data = mergedJaltetra.jaltetra.drvDistance;
                    else if(dataName.equals(DrivingAverages.avgDrvTime))
                        data = (float) new DateUtil().getDiffMin(mergedJaltetra.jaltetra.drvStartTime, mergedJaltetra.jaltetra.drvFinishTime);
                }

                // Zero values are skipped before a key is created. A day whose records are all
                // zero therefore does not count toward the number of days used as the divisor
                // below.
                if(data == 0)
                    continue;

                // Values that fall on the same day key are summed, so each map entry holds one
                // day's total.
                if (dataMap.containsKey(key))
                {
                    if (dataMap.get(key) != null)
                    {
                        data += dataMap.get(key);
                    }
                    dataMap.put(key, data);
                }
                else
                {
                    dataMap.put(key, data);
                }
            }

            float totalData = 0;
            for (String key : dataMap.keySet())
            {
                totalData += dataMap.get(key);
            }

            // This averages the daily totals, not single drives. For example, day A with 10 + 20
            // and day B with 15 gives (30 + 15) / 2 = 22.50.
            float avgData = totalData / dataMap.keySet().size();

            if(dataName.equals(DrivingAverages.avgDrvDistance))
                avgMergedJaltetra = String.format(Locale.US, "%.2f", avgData);
            else if(dataName.equals(DrivingAverages.avgDrvTime))
                avgMergedJaltetra = String.format("%02d:%02d", (int)(avgData / 3600), (int)(avgData % 3600 / 60));
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Only the time metric gets a zero clock on failure. Distance and unknown names return
            // "-".
            if(dataName.equals(DrivingAverages.avgDrvTime))
                avgMergedJaltetra = "00:00";
        }
        return avgMergedJaltetra;
    }

    public String getAvgScore(String scoreName)
    {
        String avgScore = "-";
        try
        {
            // Rows with a score of 0 are left out so that they do not pull the mean down. For
            // example, scores 80, 0 and 90 average to 85. This is a plain average over drives,
            // with no grouping by date.
            String queryString = "Select AVG(" + scoreName + ") AS " + scoreName + " From JALTETRA WHERE " + scoreName + " != 0 AND drvIsHidden = 0 AND userSN = " + CarInfoManager.getUserSN();
            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(queryString, null);
            cursor.moveToFirst();

            String data = cursor.getString(0);
            if (data != null)
            {
                avgScore = data;
            }
            cursor.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return avgScore;
    }

    public String getLastDiagnosisStatus()
    {
        String diagnosisInfo = "-";
        try
        {
            String queryString = "SELECT * FROM DIAGNOSIS_V2 WHERE userSN = " + CarInfoManager.getUserSN() + " AND diagnosisIsHidden = 0 ORDER BY diagnosisTime DESC LIMIT 1";

            Cursor cursor = CarDbHelper.readableDataBase.rawQuery(queryString, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count != 0)
            {
                // Columns are read by position from SELECT *, so these indexes depend on the
                // column order of DIAGNOSIS_V2. A SQL NULL here makes equals throw, and the catch
                // then leaves the result as "-".
                String warningCodeString = cursor.getString(27);
                final boolean isWarning = !warningCodeString.equals("null") && !warningCodeString.equals("");

                String cautionCodeString = cursor.getString(58);
                final boolean isCaution = !cautionCodeString.equals("null") && !cautionCodeString.equals("");

                String normalCodeString = cursor.getString(59);
                final boolean isNormal = !normalCodeString.equals("null") && !normalCodeString.equals("");

                String allClearTimeString;
                Context context = AppContextHolder.getMainContext();

                // Warning outranks caution, and caution outranks normal. Both the normal case and
                // the case where no code is present give the same normal label.
                if (isWarning)
                {
                    diagnosisInfo = context.getResources().getString(R.string.diagnosis_warning);
                }
                else if (isCaution)
                {
                    diagnosisInfo = context.getResources().getString(R.string.diagnosis_caution);
                }
                else if (isNormal)
                {
                    diagnosisInfo = context.getResources().getString(R.string.diagnosis_normal2);
                }
                else
                {
                    diagnosisInfo = context.getResources().getString(R.string.diagnosis_normal2);
                }
                // The result is "label,date". A caller that splits on the comma gets "-" and "-"
                // from the no-row branch.
                diagnosisInfo += ",";

                allClearTimeString = cursor.getString(28);
                if(allClearTimeString == null)
                    allClearTimeString = "-,-";

                diagnosisInfo += new DateUtil().getDate(allClearTimeString, 3);
            }
            else
            {
                diagnosisInfo = "-,-";
            }

            cursor.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return diagnosisInfo;
    }

    public String getTotalDrvTime()
    {
        String totalDrvTime = "00:00";
        try
        {
            BradeLorRepository bradeLorRepository = new BradeLorRepository();
            List<MergedJaltetra> mergedJaltetraList = bradeLorRepository.getMergedDrvrecs(null);
            int totalSeconds = 0;

            for(MergedJaltetra mergedJaltetra: mergedJaltetraList)
            {
                if(mergedJaltetra.jaltetra != null)
                {
                    // Each record uses its jaltetra times when present and its custom_jaltetra
                    // times otherwise, matching the fallback order used in getAvgMergedJaltetra.
                    // Unlike that method, zero values are not skipped.
                    totalSeconds += new DateUtil().getDiffMin(mergedJaltetra.jaltetra.drvStartTime, mergedJaltetra.jaltetra.drvFinishTime);
                }
                else
                {
                    totalSeconds += new DateUtil().getDiffMin(mergedJaltetra.custom_jaltetra.drvStartTime, mergedJaltetra.custom_jaltetra.drvFinishTime);
                }
            }

            // The total is split as seconds into hours and minutes. For example, 7260 gives
            // "02:01". Hours are not wrapped, so a large total can print more than two digits.
            totalDrvTime = String.format("%02d:%02d", totalSeconds/3600, (totalSeconds%3600)/60);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return totalDrvTime;
    }
}
