/*
 * Rebuilds a user's local data from CSV exports kept in a recovery folder under the app's files
 * directory, one stage after another: cars, driving records with trip records and custom driving
 * records, diagnoses, car-book entries, then driving events and event counts. Each stage reads
 * lines with opencsv, strips quotes from each cell, splits it on tabs into columns, converts time
 * columns through DateUtil, and hands the built objects to manager or repository calls. Later
 * stages look up a local user serial by car key, so the car stage has to run first. Progress goes
 * to SplashActivity's static recovery handler when one is set, and the method reports success only
 * when every stage finished without an uncaught exception.
 */
package app.auth;

import app.text.DataSetItemMapper;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import nortatia.obdproject.Splash.SplashActivity;

import app.core2.CarInfoManager;
import app.core2.EventManager;
import app.core2.DateUtil;
import app.core2.AverageRecordLoader;
import app.core2.CustomJaltetraRepository;
import app.core2.MelvovexManager;
import app.core2.BradeLorHelper;
import app.core2.DiagnosisManager;
import app.core2.EventCountData;
import app.setup.DbSetupManager;
import app.gauge3.RealGaugeFragmentA;
import app.obd.user.UserInfo;
import app.trip.TripRecord;
import app.storage.DriveRecord;
import app.diagnosis.DiagnosisRecord;
import app.melvovex.Melvovex;
import app.prefs.CarPrefs;
import ge.BradeLor;
import event.DrivingEvent;
import eventcount.EventCount;
import com.opencsv.CSVReader;

/**
 * Holds the import routine and its two string helpers. It has no fields, so a fresh instance can
 * be used for each call.
 */
public final class RecoveryImporter {
    /**
     * Runs every stage in a fixed order on the calling thread and returns true only when all six
     * stage flags are true; in that case it also records through CarPrefs that recovery is done
     * for userId. A failing stage does not stop the later ones. It only leaves its own flag false,
     * so a partial import keeps whatever rows were already stored and returns false. userId is
     * used only for that final preference, while row lookups use CarInfoManager.getUserId().
     */
    public boolean transferCsvToDB(Context context, String userId) {
        // The handler is read once from a static field of SplashActivity. When it is null, every
        // progress message in this method is skipped and the import still runs. Message codes sent
        // are: 0 at the start, 1 to 5 as each stage begins, 7 with a stage's total row count, 8
        // with the running count of imported rows, and 6 at the end.
        Handler handler = SplashActivity.recoveryHandler;
        if (handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
        // Each path is the recovery folder joined with a file name through concatStrings. An
        // absent file makes its FileReader throw, which fails only the stage whose try block opens
        // it.
        String recoveryDir = context.getFilesDir().getAbsolutePath() + "/recovery";
        File carFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/car.csv"));
        File driveFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/recdrv.csv"));
        File diagnosisFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/dia.csv"));
        File melvovexFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/cbook.csv"));
        File eventFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/event.csv"));
        File eventCountFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/eventCount.csv"));
        File customDriveFile = new File(DataSetItemMapper.concatStrings(recoveryDir, "/recdrv_custom.csv"));
        // Pauses 300 ms before the first stage and between stages. This blocks the calling thread,
        // and an interrupt is only logged, so the import carries on.
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Cars
        boolean carOk;
        // In the car stage each valid row is written at once rather than batched. If a later row
        // throws, cars already saved stay stored while carOk becomes false.
        try {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1));
            }
            CSVReader carReader = new CSVReader(new FileReader(carFile.getPath()));
            if (handler != null) {
                // A second reader on the same file is used only to count rows with readAll for
                // message 7. carReader is separate and still starts from the top.
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(new CSVReader(new FileReader(carFile.getPath())).readAll().size())));
            }
            // progress counts imported rows for message 8 and restarts at zero in each stage,
            // matching the fresh total sent with message 7.
            int progress = 0;
            while (true) {
                String[] line = carReader.readNext();
                if (line == null) {
                    break;
                }
                // opencsv splits each line on commas, and every resulting cell is handled as a
                // whole tab-separated record. A cell containing the text "empty" anywhere is
                // skipped.
                for (int i = 0; i < line.length; i++) {
                    if (!line[i].contains("empty")) {
                        // Double quotes are removed before the tab split. For example, a cell of
                        // "K1" followed by a tab and more fields gives column 0 as K1 without
                        // quotes.
                        String[] columns = line[i].replace("\"", "").split("\t");
                        // Rows with fewer than 16 columns are ignored without any message. Column
                        // 16 is optional and is read only when present.
                        if (columns.length >= 16) {
                            String carServerId = columns[0];
                            String carKey = columns[1];
                            String carVin = columns[2];
                            String carName = columns[3];
                            String carMaker = columns[4];
                            String carMakerCode = columns[5];
                            String carModel = columns[6];
                            String carModelCode = columns[7];
                            // Year and engine size go through Integer.parseInt, so non-numeric
                            // text throws and ends the whole car stage through the outer catch.
                            int carYear = Integer.parseInt(columns[8]);
                            String carFuelType = columns[9];
                            int carCc = Integer.parseInt(columns[10]);
                            String carAutoStop = columns[11];
                            // Four time columns go through getTimeAppFormat, with a fresh DateUtil
                            // made for each value.
                            String regTime = new DateUtil().getTimeAppFormat(columns[12]);
                            String updateTime = new DateUtil().getTimeAppFormat(columns[13]);
                            String uploadTime = new DateUtil().getTimeAppFormat(columns[14]);
                            String globalTime = new DateUtil().getTimeAppFormat(columns[15]);
                            // selectedMobd is null when the row has only 16 columns or when column
                            // 16 contains "N" anywhere; otherwise the raw text is kept.
                            String selectedMobd = (columns.length < 17 || columns[16].contains("N")) ? null : columns[16];
                            // The row's values are pushed into CarInfoManager through static
                            // setters, and the two save calls below take no row data. The setters
                            // therefore have to run before those calls.
                            CarInfoManager.setCarKey(carKey);
                            CarInfoManager.setCarServerID(carServerId);
                            CarInfoManager.setCarVIN(carVin);
                            CarInfoManager.setCarName(carName);
                            CarInfoManager.setCarMaker(carMaker);
                            CarInfoManager.setCarMakerCode(carMakerCode);
                            CarInfoManager.setCarModel(carModel);
                            CarInfoManager.setCarModelCode(carModelCode);
                            CarInfoManager.setCarYear(carYear);
                            CarInfoManager.setCarFuelType(carFuelType);
                            CarInfoManager.setCarCC(carCc);
                            // An auto-stop value containing "null" becomes "0" so the parseInt
                            // below accepts it. Any other non-numeric text still throws.
                            if (carAutoStop.contains("null")) {
                                carAutoStop = "0";
                            }
                            CarInfoManager.setCarAutoStop(Integer.parseInt(carAutoStop));
                            CarInfoManager.setCarRegTime(regTime);
                            // The stored update time is whichever of the update and upload times
                            // sorts first in compareUpdateTime. As a result, it never sorts after
                            // the upload time.
                            CarInfoManager.setCarUpdateTime(compareUpdateTime(updateTime, uploadTime));
                            CarInfoManager.setCarUploadTime(uploadTime);
                            CarInfoManager.setCarGlobalTime(globalTime);
                            CarInfoManager.setCarSelectedMOBD(selectedMobd);
                            // Each car is saved locally and then inserted as server data, one row
                            // at a time, so cars written before a failure remain.
                            new CarInfoManager().saveUserInfoToDataBase();
                            new CarInfoManager().userinfoInsertServerData(context);
                            if (handler != null) {
                                progress++;
                                handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                            }
                        }
                    }
                }
            }
            // After all rows are saved, every stored car (UserInfo) gets a default database setup
            // and a default gauge page chosen from its fuel type. This runs only if the row loop
            // finished without throwing.
            for (UserInfo userInfo : new CarInfoManager().getUserinfoArrayAllList(context)) {
                new DbSetupManager().setDefaultDB(context, userInfo._id);
                RealGaugeFragmentA.setDefaultPage(context, userInfo._id, userInfo.carFuelType);
            }
            // carOk is set only after the defaults loop finishes, so an exception there also marks
            // the stage failed even though every car row was saved.
            carOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            carOk = false;
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Driving records and custom driving records
        boolean driveOk;
        // In the driving stage, main records and trip records are collected in memory and saved
        // only after the whole file is parsed. A throw in any row therefore leaves nothing from
        // recdrv.csv saved and sets driveOk to false.
        try {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
            // driveReader feeds the row loop; the readers opened for the message 7 count are
            // separate.
            CSVReader driveReader = new CSVReader(new FileReader(driveFile.getPath()));
            if (handler != null) {
                // The total for message 7 adds the row count of recdrv_custom.csv to that of
                // recdrv.csv, so the custom file must already be readable here when a handler is
                // set. The progress below is counted for recdrv.csv rows only.
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(new CSVReader(new FileReader(driveFile.getPath())).readAll().size() + new CSVReader(new FileReader(customDriveFile.getPath())).readAll().size())));
            }
            ArrayList<BradeLor> drivingRecords = new ArrayList<>();
            ArrayList<TripRecord> tripRecords = new ArrayList<>();
            int progress = 0;
            while (true) {
                String[] line = driveReader.readNext();
                if (line == null) {
                    break;
                }
                for (int i = 0; i < line.length; i++) {
                    if (line[i].contains("empty")) {
                        continue;
                    }
                    String[] columns = line[i].replace("\"", "").split("\t");
                    // Rows with fewer than 57 columns are skipped. Columns 57 to 62 are optional
                    // extras, read only when the row is long enough.
                    if (columns.length < 57) {
                        continue;
                    }
                    String col0 = columns[0];
                    // Columns parsed with Integer.parseInt, Double.parseDouble or Float.parseFloat
                    // must hold plain numbers, and any failure there ends the stage. Columns
                    // passed to this class's parseFloat turn any value containing "N" into 0
                    // instead.
                    int col1 = Integer.parseInt(columns[1]);
                    String carKey = columns[2];
                    String col3 = columns[3];
                    int col4 = Integer.parseInt(columns[4]);
                    String time5 = new DateUtil().getTimeAppFormat(columns[5]);
                    String time6 = new DateUtil().getTimeAppFormat(columns[6]);
                    double col7 = Double.parseDouble(columns[7]);
                    double col8 = Double.parseDouble(columns[8]);
                    String col9 = columns[9];
                    float col10 = Float.parseFloat(columns[10]);
                    float col11 = Float.parseFloat(columns[11]);
                    float col12 = Float.parseFloat(columns[12]);
                    float col13 = Float.parseFloat(columns[13]);
                    float col14 = Float.parseFloat(columns[14]);
                    float col15 = Float.parseFloat(columns[15]);
                    float col16 = Float.parseFloat(columns[16]);
                    float col17 = Float.parseFloat(columns[17]);
                    float col18 = Float.parseFloat(columns[18]);
                    float col19 = Float.parseFloat(columns[19]);
                    float col20 = Float.parseFloat(columns[20]);
                    float col21 = Float.parseFloat(columns[21]);
                    float col22 = Float.parseFloat(columns[22]);
                    float col23 = Float.parseFloat(columns[23]);
                    float col24 = Float.parseFloat(columns[24]);
                    float col25 = Float.parseFloat(columns[25]);
                    float col26 = Float.parseFloat(columns[26]);
                    float col27 = Float.parseFloat(columns[27]);
                    float col28 = Float.parseFloat(columns[28]);
                    float col29 = Float.parseFloat(columns[29]);
                    float col30 = Float.parseFloat(columns[30]);
                    float col31 = Float.parseFloat(columns[31]);
                    float col32 = Float.parseFloat(columns[32]);
                    float col33 = Float.parseFloat(columns[33]);
                    float col34 = Float.parseFloat(columns[34]);
                    String col35 = columns[35];
                    float col36 = Float.parseFloat(columns[36]);
                    String col37 = columns[37];
                    float col38 = Float.parseFloat(columns[38]);
                    String col39 = columns[39];
                    float col40 = Float.parseFloat(columns[40]);
                    float col41 = Float.parseFloat(columns[41]);
                    float col42 = Float.parseFloat(columns[42]);
                    float col43 = Float.parseFloat(columns[43]);
                    float col44 = Float.parseFloat(columns[44]);
                    String col45 = columns[45];
                    String time46 = new DateUtil().getTimeAppFormat(columns[46]);
                    String time47 = new DateUtil().getTimeAppFormat(columns[47]);
                    String time48 = new DateUtil().getTimeAppFormat(columns[48]);
                    String time49 = new DateUtil().getTimeAppFormat(columns[49]);
                    // Columns 50 to 52 use the tolerant parseFloat. Columns 53 to 56 become counts
                    // through getServerTimeToCountTime and are later stored in string form, so a
                    // count of 42 becomes "42".
                    float col50 = parseFloat(columns[50]);
                    float col51 = parseFloat(columns[51]);
                    float col52 = parseFloat(columns[52]);
                    int count53 = new DateUtil().getServerTimeToCountTime(columns[53]);
                    int count54 = new DateUtil().getServerTimeToCountTime(columns[54]);
                    int count55 = new DateUtil().getServerTimeToCountTime(columns[55]);
                    int count56 = new DateUtil().getServerTimeToCountTime(columns[56]);
                    // Optional columns added by newer exports
                    String col57;
                    float col58;
                    float col59;
                    String col60;
                    // With 61 or more columns, columns 57 and 60 become null when exactly "N", and
                    // columns 58 and 59 use the tolerant parse. With 57 to 60 columns, all four
                    // fall back to null or 0.
                    if (columns.length >= 61) {
                        col57 = columns[57].equals("N") ? null : columns[57];
                        col58 = parseFloat(columns[58]);
                        col59 = parseFloat(columns[59]);
                        col60 = columns[60].equals("N") ? null : columns[60];
                    } else {
                        col57 = null;
                        col59 = 0.0f;
                        col60 = null;
                        col58 = 0.0f;
                    }
                    double col61;
                    double col62;
                    // Columns 61 and 62 are read as doubles only when the row has at least 63
                    // columns. An exact "N" or a shorter row gives 0.0.
                    if (columns.length >= 63) {
                        col61 = columns[61].equals("N") ? 0.0d : Double.parseDouble(columns[61]);
                        if (!columns[62].equals("N")) {
                            col62 = Double.parseDouble(columns[62]);
                        } else {
                            col62 = 0.0d;
                        }
                    } else {
                        col61 = 0.0d;
                        col62 = 0.0d;
                    }
                    // Looks up the local user serial for this row's car key under the current user
                    // id. This relies on the car stage having stored the cars first.
                    int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                    // Column 4 gives true only for the exact integer 1; any other integer gives
                    // false.
                    boolean flag = col4 == 1;
                    // Columns 35, 37 and 39 are converted with getServerTimeToCountTime and passed
                    // as strings. The update slot gets whichever of columns 48 and 47 sorts first
                    // in compareUpdateTime, and column 47 is also passed on its own. Several
                    // constructor slots are filled with literal 0, null or false rather than row
                    // data.
                    BradeLor bradeLor = new BradeLor(0, col1, userSn, col3, flag, time5, time6, col7, col8, col9, col10, col11, col12, col33, col34, String.valueOf(new DateUtil().getServerTimeToCountTime(col35)), col36, String.valueOf(new DateUtil().getServerTimeToCountTime(col37)), 0, 0, col38, String.valueOf(new DateUtil().getServerTimeToCountTime(col39)), col40, col41, null, col42, 0, null, col43, 0, 0, false, compareUpdateTime(time48, time47), time47, col0, col44, time46, time49, col50, col51, String.valueOf(count53), String.valueOf(count54), String.valueOf(count55), String.valueOf(count56), col52, col60, col57, col58, col59, col61, col62);
                    drivingRecords.add(bradeLor);
                    // Each driving row also yields a TripRecord built from the same columns. Here
                    // column 39's count is passed as an int, and column 45 is parsed with
                    // Float.parseFloat, so it has to be numeric.
                    tripRecords.add(new TripRecord(0, col1, userSn, new DateUtil().getServerTimeToCountTime(col39), col11, col12, col13, col14, col15, col16, col17, col18, col23, col19, col20, col24, col33, col34, col21, col22, col25, col26, col27, col28, col29, col30, col31, col32, Float.parseFloat(col45), col10, time6, time47));
                    if (handler != null) {
                        progress++;
                        handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                    }
                }
            }
            // Both batches are saved after the loop, driving records first and then trip records.
            // If saving the driving records throws, the trip records are not saved.
            new BradeLorHelper().saveJaltetraServerData(context, drivingRecords);
            new AverageRecordLoader().avrSrcrecInsertServer(context, tripRecords);
            // The custom file is parsed only after the main batches are saved. A failure here
            // leaves the main driving data stored but still sets driveOk to false.
            CSVReader customReader = new CSVReader(new FileReader(customDriveFile.getPath()));
            ArrayList<DriveRecord> customRecords = new ArrayList<>();
            while (true) {
                String[] line = customReader.readNext();
                if (line == null) {
                    break;
                }
                for (int i = 0; i < line.length; i++) {
                    if (!line[i].contains("empty")) {
                        String[] columns = line[i].replace("\"", "").split("\t");
                        // Custom rows need at least 67 columns. Columns 67 and 68 are optional
                        // doubles, read only from rows with 69 or more columns.
                        if (columns.length >= 67) {
                            String col0 = columns[0];
                            String carKey = columns[1];
                            String col2 = columns[2];
                            int col3 = Integer.parseInt(columns[3]);
                            boolean flag = Integer.parseInt(columns[4]) == 1;
                            String time5 = new DateUtil().getTimeAppFormat(columns[5]);
                            String time6 = new DateUtil().getTimeAppFormat(columns[6]);
                            double col7 = Double.parseDouble(columns[7]);
                            double col8 = Double.parseDouble(columns[8]);
                            String col9 = columns[9];
                            // Every float column in custom rows goes through the tolerant
                            // parseFloat. The int and double columns 3, 4, 7, 8 and 64 are still
                            // parsed strictly.
                            float col10 = parseFloat(columns[10]);
                            float col11 = parseFloat(columns[11]);
                            float col12 = parseFloat(columns[12]);
                            float col13 = parseFloat(columns[13]);
                            float col14 = parseFloat(columns[14]);
                            float col15 = parseFloat(columns[15]);
                            float col16 = parseFloat(columns[16]);
                            float col17 = parseFloat(columns[17]);
                            float col18 = parseFloat(columns[18]);
                            float col19 = parseFloat(columns[19]);
                            float col20 = parseFloat(columns[20]);
                            float col21 = parseFloat(columns[21]);
                            float col22 = parseFloat(columns[22]);
                            float col23 = parseFloat(columns[23]);
                            float col24 = parseFloat(columns[24]);
                            float col25 = parseFloat(columns[25]);
                            float col26 = parseFloat(columns[26]);
                            float col27 = parseFloat(columns[27]);
                            float col28 = parseFloat(columns[28]);
                            float col29 = parseFloat(columns[29]);
                            float col30 = parseFloat(columns[30]);
                            float col31 = parseFloat(columns[31]);
                            float col32 = parseFloat(columns[32]);
                            float col33 = parseFloat(columns[33]);
                            float col34 = parseFloat(columns[34]);
                            int count35 = new DateUtil().getServerTimeToCountTime(columns[35]);
                            float col36 = parseFloat(columns[36]);
                            int count37 = new DateUtil().getServerTimeToCountTime(columns[37]);
                            float col38 = parseFloat(columns[38]);
                            int count39 = new DateUtil().getServerTimeToCountTime(columns[39]);
                            float col40 = parseFloat(columns[40]);
                            float col41 = parseFloat(columns[41]);
                            float col42 = parseFloat(columns[42]);
                            float col43 = parseFloat(columns[43]);
                            float col44 = parseFloat(columns[44]);
                            float col45 = parseFloat(columns[45]);
                            String time46 = new DateUtil().getTimeAppFormat(columns[46]);
                            String time47 = new DateUtil().getTimeAppFormat(columns[47]);
                            String time48 = new DateUtil().getTimeAppFormat(columns[48]);
                            String time49 = new DateUtil().getTimeAppFormat(columns[49]);
                            float col50 = parseFloat(columns[50]);
                            float col51 = parseFloat(columns[51]);
                            float col52 = parseFloat(columns[52]);
                            int count53 = new DateUtil().getServerTimeToCountTime(columns[53]);
                            int count54 = new DateUtil().getServerTimeToCountTime(columns[54]);
                            int count55 = new DateUtil().getServerTimeToCountTime(columns[55]);
                            int count56 = new DateUtil().getServerTimeToCountTime(columns[56]);
                            String col57 = columns[57];
                            float col58 = parseFloat(columns[58]);
                            float col59 = parseFloat(columns[59]);
                            float col60 = parseFloat(columns[60]);
                            float col61 = parseFloat(columns[61]);
                            float col62 = parseFloat(columns[62]);
                            // Text columns 63, 65 and 66 become an empty string, not null, when
                            // they are exactly "N".
                            String col63 = columns[63].equals("N") ? "" : columns[63];
                            int col64 = Integer.parseInt(columns[64]);
                            String col65 = columns[65].equals("N") ? "" : columns[65];
                            String col66 = columns[66].equals("N") ? "" : columns[66];
                            double col67;
                            double col68;
                            if (columns.length >= 69) {
                                col67 = columns[67].equals("N") ? 0.0d : Double.parseDouble(columns[67]);
                                if (!columns[68].equals("N")) {
                                    col68 = Double.parseDouble(columns[68]);
                                } else {
                                    col68 = 0.0d;
                                }
                            } else {
                                col67 = 0.0d;
                                col68 = 0.0d;
                            }
                            int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                            // Custom rows send no progress messages. They are only collected here
                            // and saved in one batch after the loop.
                            customRecords.add(new DriveRecord(0, col0, userSn, col2, col3, flag, time5, time6, col7, col8, col9, col58, col59, col10, col11, col12, col33, col34, col13, col14, col15, col16, col17, col18, col19, col20, col21, col22, col23, col24, col25, col26, col27, col28, col29, col30, col31, col32, col45, String.valueOf(count35), String.valueOf(count37), col36, col38, String.valueOf(count39), col40, col41, col44, col50, col51, col52, String.valueOf(count53), String.valueOf(count54), String.valueOf(count55), String.valueOf(count56), col42, col43, col64, col57, col60, col61, col62, col63, col65, col66, time46, time48, time47, time49, col67, col68));
                        }
                    }
                }
            }
            // Custom records are saved in a single call, and driveOk becomes true only after it
            // returns.
            new CustomJaltetraRepository().saveCustomJaltetraServerData(context, customRecords);
            driveOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            driveOk = false;
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Diagnoses; a broken row is skipped
        boolean diagnosisOk;
        // In the diagnosis stage, parsing errors are caught per cell, so a bad row is dropped
        // while the rest still load. Only errors outside that inner try fail the stage: opening or
        // reading the file, or the final insert.
        try {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3));
            }
            CSVReader diagnosisReader = new CSVReader(new FileReader(diagnosisFile.getPath()));
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(new CSVReader(new FileReader(diagnosisFile.getPath())).readAll().size())));
            }
            ArrayList<DiagnosisRecord> diagnosisRecords = new ArrayList<>();
            int progress = 0;
            while (true) {
                String[] line = diagnosisReader.readNext();
                if (line == null) {
                    break;
                }
                for (int i = 0; i < line.length; i++) {
                    try {
                        if (!line[i].contains("empty")) {
                            // There is no column-count check. A short row throws
                            // ArrayIndexOutOfBoundsException inside the inner try and is skipped
                            // without a progress message.
                            String[] columns = line[i].replace("\"", "").split("\t");
                            String col0 = columns[0];
                            String col1 = columns[1];
                            String carKey = columns[2];
                            String col3 = columns[3];
                            Float col4 = DiagnosisRecord.checkData(columns[4]);
                            Float col5 = DiagnosisRecord.checkData(columns[5]);
                            Float col6 = DiagnosisRecord.checkData(columns[6]);
                            Float col7 = DiagnosisRecord.checkData(columns[7]);
                            Float col8 = DiagnosisRecord.checkData(columns[8]);
                            Float col9 = DiagnosisRecord.checkData(columns[9]);
                            Float col10 = DiagnosisRecord.checkData(columns[10]);
                            Float col11 = DiagnosisRecord.checkData(columns[11]);
                            Float col12 = DiagnosisRecord.checkData(columns[12]);
                            Float col13 = DiagnosisRecord.checkData(columns[13]);
                            Float col14 = DiagnosisRecord.checkData(columns[14]);
                            Float col15 = DiagnosisRecord.checkData(columns[15]);
                            Float col16 = DiagnosisRecord.checkData(columns[16]);
                            Float col17 = DiagnosisRecord.checkData(columns[17]);
                            Float col18 = DiagnosisRecord.checkData(columns[18]);
                            Float col19 = DiagnosisRecord.checkData(columns[19]);
                            Float col20 = DiagnosisRecord.checkData(columns[20]);
                            Float col21 = DiagnosisRecord.checkData(columns[21]);
                            Float col22 = DiagnosisRecord.checkData(columns[22]);
                            Float col23 = DiagnosisRecord.checkData(columns[23]);
                            Float col24 = DiagnosisRecord.checkData(columns[24]);
                            Float col25 = DiagnosisRecord.checkData(columns[25]);
                            Float col26 = DiagnosisRecord.checkData(columns[26]);
                            Float col27 = DiagnosisRecord.checkData(columns[27]);
                            Float col28 = DiagnosisRecord.checkData(columns[28]);
                            // Text columns 29, 55 and 56 become "" when they contain "N" anywhere,
                            // and column 50 becomes 0 in the same case.
                            String col29 = !columns[29].contains("N") ? columns[29] : "";
                            Float col30 = DiagnosisRecord.checkData(columns[30]);
                            Float col31 = DiagnosisRecord.checkData(columns[31]);
                            Float col32 = DiagnosisRecord.checkData(columns[32]);
                            Float col33 = DiagnosisRecord.checkData(columns[33]);
                            Float col34 = DiagnosisRecord.checkData(columns[34]);
                            Float col35 = DiagnosisRecord.checkData(columns[35]);
                            Float col36 = DiagnosisRecord.checkData(columns[36]);
                            Float col37 = DiagnosisRecord.checkData(columns[37]);
                            Float col38 = DiagnosisRecord.checkData(columns[38]);
                            Float col39 = DiagnosisRecord.checkData(columns[39]);
                            Float col40 = DiagnosisRecord.checkData(columns[40]);
                            Float col41 = DiagnosisRecord.checkData(columns[41]);
                            Float col42 = DiagnosisRecord.checkData(columns[42]);
                            Float col43 = DiagnosisRecord.checkData(columns[43]);
                            Float col44 = DiagnosisRecord.checkData(columns[44]);
                            Float col45 = DiagnosisRecord.checkData(columns[45]);
                            Float col46 = DiagnosisRecord.checkData(columns[46]);
                            Float col47 = DiagnosisRecord.checkData(columns[47]);
                            Float col48 = DiagnosisRecord.checkData(columns[48]);
                            Float col49 = DiagnosisRecord.checkData(columns[49]);
                            int col50 = !columns[50].contains("N") ? Integer.parseInt(columns[50]) : 0;
                            String time51 = new DateUtil().getTimeAppFormat(columns[51]);
                            String time52 = new DateUtil().getTimeAppFormat(columns[52]);
                            String time53 = new DateUtil().getTimeAppFormat(columns[53]);
                            String time54 = new DateUtil().getTimeAppFormat(columns[54]);
                            String col55 = !columns[55].contains("N") ? columns[55] : "";
                            String col56 = !columns[56].contains("N") ? columns[56] : "";
                            // Column 57 is optional. When it is absent or contains "N", the value
                            // defaults to "OBD2".
                            String col57 = (columns.length < 58 || columns[57].contains("N")) ? "OBD2" : columns[57];
                            int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                            // The constructor argument order differs from the column order; for
                            // example, columns 15, 16 and 19 come before 13 and 14. Column 1 is
                            // parsed to int here, so a non-numeric value skips the row.
                            diagnosisRecords.add(new DiagnosisRecord(0, userSn, col3, col4, col5, col6, col7, col8, col9, col10, col11, col12, col15, col16, col19, col13, col14, col17, col18, col20, col21, col22, col24, col25, col26, col27, col28, col29, time51, time52, 0.0f, col0, Integer.parseInt(col1), time53, time54, 0, col34, col35, col36, col37, col38, col39, col40, col41, col42, col43, col44, col45, col46, col47, col48, col49, col23, col30, col31, col32, col33, col50, col55, col56, col57));
                            if (handler != null) {
                                progress++;
                                handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // All parsed diagnoses are inserted in one call after the loop.
            new DiagnosisManager().diagnosisInsert(context, diagnosisRecords);
            diagnosisOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            diagnosisOk = false;
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Car book entries
        boolean melvovexOk;
        // In the car-book stage each row is inserted as soon as it is parsed, so rows stored
        // before a failure remain.
        try {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(4));
            }
            CSVReader melvovexReader = new CSVReader(new FileReader(melvovexFile.getPath()));
            if (handler != null) {
                // The total for message 7 adds the rows of eventCount.csv to those of cbook.csv,
                // so eventCount.csv must be readable for this stage to pass when a handler is set.
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(new CSVReader(new FileReader(melvovexFile.getPath())).readAll().size() + new CSVReader(new FileReader(eventCountFile.getPath())).readAll().size())));
            }
            int progress = 0;
            while (true) {
                String[] line = melvovexReader.readNext();
                if (line == null) {
                    break;
                }
                for (int i = 0; i < line.length; i++) {
                    if (!line[i].contains("empty")) {
                        String[] columns = line[i].replace("\"", "").split("\t");
                        // Rows need at least 11 columns. Column 5 is a strict float, so
                        // non-numeric text there ends the stage.
                        if (columns.length >= 11) {
                            String col0 = columns[0];
                            String carKey = columns[1];
                            String col2 = columns[2];
                            String col3 = columns[3];
                            String col4 = columns[4];
                            float col5 = Float.parseFloat(columns[5]);
                            String time6 = new DateUtil().getTimeAppFormat(columns[6]);
                            String time7 = new DateUtil().getTimeAppFormat(columns[7]);
                            String time8 = new DateUtil().getTimeAppFormat(columns[8]);
                            String time9 = new DateUtil().getTimeAppFormat(columns[9]);
                            String time10 = new DateUtil().getTimeAppFormat(columns[10]);
                            int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                            // The update slot gets whichever of columns 9 and 8 sorts first, and
                            // the boolean slot is the literal false.
                            new MelvovexManager().melvovexInsertServerData(context, new Melvovex(0, userSn, col2, false, col3, col4, col5, time6, time7, time8, compareUpdateTime(time9, time8), col0, time10));
                            if (handler != null) {
                                progress++;
                                handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                            }
                        }
                    }
                }
            }
            melvovexOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            melvovexOk = false;
        }
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Driving events, then event counts
        boolean eventOk = false;
        boolean eventCountOk = false;
        try {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(5));
            }
            CSVReader eventReader = new CSVReader(new FileReader(eventFile.getPath()));
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(7, Integer.valueOf(new CSVReader(new FileReader(eventFile.getPath())).readAll().size())));
            }
            ArrayList<DrivingEvent> events = new ArrayList<>();
            int progress = 0;
            while (true) {
                String[] line = eventReader.readNext();
                if (line == null) {
                    break;
                }
                for (int i = 0; i < line.length; i++) {
                    if (!line[i].contains("empty")) {
                        String[] columns = line[i].replace("\"", "").split("\t");
                        // Event rows need 42 columns. Columns 22 to 25 become "0" before parsing
                        // when they contain "N" anywhere, while column 35 does so only when
                        // exactly "N".
                        if (columns.length >= 42) {
                            String col0 = columns[0];
                            String carKey = columns[1];
                            // Column 2 is parsed as an int and columns 7 and 8 as doubles, all
                            // strictly. Any failure ends the event stage before its batch insert,
                            // so no events are stored.
                            int col2 = Integer.parseInt(columns[2]);
                            String col3 = columns[3];
                            String col4 = columns[4];
                            String time5 = new DateUtil().getTimeAppFormat(columns[5]);
                            String time6 = new DateUtil().getTimeAppFormat(columns[6]);
                            double col7 = Double.parseDouble(columns[7]);
                            double col8 = Double.parseDouble(columns[8]);
                            float col9 = Float.parseFloat(columns[9]);
                            int count10 = new DateUtil().getServerTimeToCountTime(columns[10]);
                            float col11 = Float.parseFloat(columns[11]);
                            float col12 = Float.parseFloat(columns[12]);
                            float col13 = Float.parseFloat(columns[13]);
                            float col14 = Float.parseFloat(columns[14]);
                            float col15 = Float.parseFloat(columns[15]);
                            float col16 = Float.parseFloat(columns[16]);
                            float col17 = Float.parseFloat(columns[17]);
                            float col18 = Float.parseFloat(columns[18]);
                            float col19 = Float.parseFloat(columns[19]);
                            float col20 = Float.parseFloat(columns[20]);
                            float col21 = Float.parseFloat(columns[21]);
                            float col22 = Float.parseFloat(columns[22].contains("N") ? "0" : columns[22]);
                            float col23 = Float.parseFloat(columns[23].contains("N") ? "0" : columns[23]);
                            float col24 = Float.parseFloat(columns[24].contains("N") ? "0" : columns[24]);
                            float col25 = Float.parseFloat(columns[25].contains("N") ? "0" : columns[25]);
                            float col26 = Float.parseFloat(columns[26]);
                            float col27 = Float.parseFloat(columns[27]);
                            float col28 = Float.parseFloat(columns[28]);
                            float col29 = Float.parseFloat(columns[29]);
                            float col30 = Float.parseFloat(columns[30]);
                            float col31 = Float.parseFloat(columns[31]);
                            float col32 = Float.parseFloat(columns[32]);
                            float col33 = Float.parseFloat(columns[33]);
                            float col34 = Float.parseFloat(columns[34]);
                            float col35 = Float.parseFloat(columns[35].equals("N") ? "0" : columns[35]);
                            // Column 36 becomes null when exactly "N". The update slot later gets
                            // whichever of columns 39 and 38 sorts first.
                            String col36 = columns[36].equals("N") ? null : columns[36];
                            String time37 = new DateUtil().getTimeAppFormat(columns[37]);
                            String time38 = new DateUtil().getTimeAppFormat(columns[38]);
                            String time39 = new DateUtil().getTimeAppFormat(columns[39]);
                            String time40 = new DateUtil().getTimeAppFormat(columns[40]);
                            String col41 = columns[41];
                            int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                            events.add(new DrivingEvent(0, userSn, col2, col3, col4, time5, time6, col7, col8, col9, String.valueOf(count10), col11, col12, col13, col14, col15, col16, col17, col18, col19, col20, col21, col22, col23, col24, col25, col26, col27, col28, col29, col30, col31, col32, col33, col34, compareUpdateTime(time39, time38), time38, col0, time37, time40, col35, col36));
                            if (handler != null) {
                                progress++;
                                handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                            }
                        }
                    }
                }
            }
            // Events are inserted in one batch, and eventOk turns true only after this returns.
            new EventManager().eventInsertServerData(context, events);
            eventOk = true;
            // The event-count step has its own try. If it fails, eventOk stays true, only
            // eventCountOk stays false, and message 6 is sent.
            try {
                CSVReader eventCountReader = new CSVReader(new FileReader(eventCountFile.getPath()));
                ArrayList<EventCount> eventCounts = new ArrayList<>();
                while (true) {
                    String[] line = eventCountReader.readNext();
                    if (line == null) {
                        break;
                    }
                    // As with diagnoses, each cell is parsed in its own try with no column check,
                    // so a short or non-numeric row is logged and skipped.
                    for (int i = 0; i < line.length; i++) {
                        try {
                            if (!line[i].contains("empty")) {
                                String[] columns = line[i].replace("\"", "").split("\t");
                                String col0 = columns[0];
                                String carKey = columns[1];
                                int col2 = Integer.parseInt(columns[2]);
                                String col3 = columns[3];
                                int col4 = Integer.parseInt(columns[4]);
                                int col5 = Integer.parseInt(columns[5]);
                                int col6 = Integer.parseInt(columns[6]);
                                int col7 = Integer.parseInt(columns[7]);
                                int col8 = Integer.parseInt(columns[8]);
                                int col9 = Integer.parseInt(columns[9]);
                                int col10 = Integer.parseInt(columns[10]);
                                int col11 = Integer.parseInt(columns[11]);
                                int col12 = Integer.parseInt(columns[12]);
                                int col13 = Integer.parseInt(columns[13]);
                                int col14 = Integer.parseInt(columns[14]);
                                int col15 = Integer.parseInt(columns[15]);
                                int col16 = Integer.parseInt(columns[16]);
                                int col17 = Integer.parseInt(columns[17]);
                                int col18 = Integer.parseInt(columns[18]);
                                int col19 = Integer.parseInt(columns[19]);
                                int col20 = Integer.parseInt(columns[20]);
                                int col21 = Integer.parseInt(columns[21]);
                                int col22 = Integer.parseInt(columns[22]);
                                String time23 = new DateUtil().getTimeAppFormat(columns[23]);
                                String time24 = new DateUtil().getTimeAppFormat(columns[24]);
                                String time25 = new DateUtil().getTimeAppFormat(columns[25]);
                                String time26 = new DateUtil().getTimeAppFormat(columns[26]);
                                int userSn = new CarInfoManager().getUserSNData(context, CarInfoManager.getUserId(), carKey);
                                eventCounts.add(new EventCount(0, col0, userSn, col2, col3, col4, col5, col6, col7, col8, col9, col10, col11, col12, col13, col14, col15, col16, col17, col18, col19, col20, col21, col22, time23, time24, time25, time26));
                                // progress keeps counting from the event rows, so the message 8
                                // values continue past the total sent for events.
                                if (handler != null) {
                                    progress++;
                                    handler.sendMessage(handler.obtainMessage(8, Integer.valueOf(progress)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                new EventCountData().eventCountInsertServerData(context, eventCounts);
                eventCountOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(6));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(6));
            }
        }
        // Message 6 is sent once more after all stages, so a failed event stage or event-count
        // step produces two of them.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(6));
        }
        // Success needs all six flags. A row skipped inside a per-cell try leaves every flag
        // untouched, so true can still mean some diagnosis or event-count rows were dropped.
        if (carOk && driveOk && diagnosisOk && melvovexOk && eventOk && eventCountOk) {
            new CarPrefs().setUserRecovery(context, userId, true);
            return true;
        }
        return false;
    }

    // Returns the lexicographically smaller of the two time strings.
    public String compareUpdateTime(String time, String otherTime) {
        // Uses plain String.compareTo, so times order correctly only when both share the same
        // fixed-width format; for example, "10" and "9" give "10" because '1' sorts before '9'.
        // Equal strings return time, and a null argument throws NullPointerException.
        return time.compareTo(otherTime) > 0 ? otherTime : time;
    }

    // Values containing "N" are read as 0.
    public float parseFloat(String value) {
        // The check is contains, not equals, so "NaN" or "N/A" also become 0. Other text such as
        // "abc" still throws NumberFormatException, a null value throws NullPointerException, and
        // "3.5" gives 3.5f.
        return value.contains("N") ? 0.0f : Float.parseFloat(value);
    }
}
