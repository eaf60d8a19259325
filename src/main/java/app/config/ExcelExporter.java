/*
 * Builds .xls drive-log reports with the jxl library. Both save methods follow the same pipeline:
 * getRecords reads the merged drive list, filters it and reverses it; createWorkbook opens the
 * file; writeInfo writes the header block and returns the first free row; writeRow writes one row
 * of text cells per drive. Values pass through text, number and format, so nulls become empty
 * cells and numbers have one decimal place. Nothing is saved until the workbook is written and
 * closed.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.core2.AppContextHolder;
import app.core2.BradeLorRepository;
import app.core2.DateUtil;
import app.drive.MergedJaltetra;
import app.jaltetra.edit.DrvPurpose;
import app.mivalin.UnitConverter;
import app.prefs.LogSettings;
import app.storage.DriveRecord;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Saves the drive log to Excel (ValriTix). Both forms list the drives (recorded and custom) that
 * start between startDate and finishDate (yyyyMMdd, both inclusive) and whose purpose is one of
 * purposes, oldest first, under the company, user and vehicle info of LogSettings. The file goes
 * into Documents/Infocar/ValriTix/ and its name is returned; a tax-form name contains "TAX".
 */
public final class ExcelExporter {

    /**
     * Appended to the public Documents path. File collapses the doubled separator, so the folder
     * is Documents/Infocar/ValriTix.
     */
    public static final String SAVE_DIR = "/Infocar//ValriTix/";

    /**
     * Tax office form (business car drive log): odometer before and after, distance, commuting and
     * business distance per drive, then the totals and the business share of the distance.
     */
    public String saveTaxFormExcel(String startDate, String finishDate, ArrayList<DrvPurpose> purposes) throws Exception {
        Context context = AppContextHolder.getMainContext();
        ArrayList<DriveRecord> records = getRecords(startDate, finishDate, purposes);
        String unit = UnitConverter.getDistanceUnit(context);

        // The name carries the period and then getRealTime's text, for example
        // ValriTix_TAX_<start>_<finish>_<time>.xls.
        String fileName = "ValriTix_TAX_" + startDate + "_" + finishDate + "_" + new DateUtil().getRealTime() + ".xls";
        WritableWorkbook workbook = createWorkbook(fileName);
        WritableSheet sheet = workbook.createSheet("TAX", 0);
        // writeInfo fills rows 0 to 3 and returns 5, so row 4 stays blank and the header goes in
        // row 5.
        int row = writeInfo(context, sheet, startDate, finishDate);

        String[] header = {"Date", "Department", "Name", "Odometer before (" + unit + ")", "Odometer after (" + unit + ")",
                "Distance (" + unit + ")", "Commuting (" + unit + ")", "Business (" + unit + ")", "Note"};
        writeRow(sheet, row++, header);

        // Totals are added up after unit conversion, so they are in the user's distance unit.
        float total = 0, business = 0;
        for (DriveRecord record : records) {
            float distance = UnitConverter.getDistance(context, record.drvDistance);
            DrvPurpose purpose = purposeOf(record);
            // Only COMMUTE and WORK count as business distance; every other purpose adds to the
            // total only. For example, drives of 10 WORK, 5 COMMUTE and 5 NONE give a total of
            // 20.0, business 15.0 and a share of 75.0.
            float commuting = purpose == DrvPurpose.COMMUTE ? distance : 0;
            float work = purpose == DrvPurpose.WORK ? distance : 0;
            total += distance;
            business += commuting + work;
            writeRow(sheet, row++, new String[]{
                    format(record.drvStartTime, "yyyy-MM-dd"),
                    text(record.valriTixCompanyDepartment != null ? record.valriTixCompanyDepartment : LogSettings.getCompanyDepartment(context)),
                    text(record.valriTixUserName != null ? record.valriTixUserName : LogSettings.getUserName(context)),
                    number(UnitConverter.getDistance(context, record.drvStartOdometer)),
                    number(UnitConverter.getDistance(context, record.drvFinishOdometer)),
                    number(distance), number(commuting), number(work), text(record.drvMemo)});
        }

        // Skipping one row leaves a blank line between the drive rows and the totals.
        row++;
        writeRow(sheet, row++, new String[]{"Total distance (" + unit + ")", number(total)});
        writeRow(sheet, row++, new String[]{"Business distance (" + unit + ")", number(business)});
        // With no drives, or only zero distances, the total is 0, so 0.0 is written instead of
        // dividing by zero.
        writeRow(sheet, row, new String[]{"Business share (%)", number(total > 0 ? business * 100f / total : 0)});

        // Nothing reaches the file until write; close then ends the workbook.
        workbook.write();
        workbook.close();
        return fileName;
    }

    /**
     * Full form: times, addresses, odometer, distance, driving time, fuel, costs and scores per drive.
     */
    public String saveInfocarFormExcel(String startDate, String finishDate, ArrayList<DrvPurpose> purposes) throws Exception {
        Context context = AppContextHolder.getMainContext();
        ArrayList<DriveRecord> records = getRecords(startDate, finishDate, purposes);
        String unit = UnitConverter.getDistanceUnit(context);
        String liquid = UnitConverter.getLiquidUnit(context);
        String currency = UnitConverter.getCurrencyUnit(context);

        String fileName = "ValriTix_ALL_" + startDate + "_" + finishDate + "_" + new DateUtil().getRealTime() + ".xls";
        WritableWorkbook workbook = createWorkbook(fileName);
        WritableSheet sheet = workbook.createSheet("ALL", 0);
        int row = writeInfo(context, sheet, startDate, finishDate);

        String[] header = {"Start", "Finish", "Purpose", "Departure", "Arrival",
                "Odometer before (" + unit + ")", "Odometer after (" + unit + ")", "Distance (" + unit + ")",
                "Driving time", "Fuel used (" + liquid + ")", "Fuel cost (" + currency + ")",
                "Fuel economy (" + UnitConverter.getLiquidAndDistanceUnit(context) + ")",
                "Average speed (" + UnitConverter.getSpeedUnit(context) + ")", "Safety score", "Eco score",
                "Fuelling cost (" + currency + ")", "Toll (" + currency + ")", "Other cost (" + currency + ")", "Note"};
        writeRow(sheet, row++, header);

        // Unlike the tax form, this form writes no totals, and every value is converted to the
        // user's units cell by cell.
        for (DriveRecord record : records) {
            writeRow(sheet, row++, new String[]{
                    format(record.drvStartTime, "yyyy-MM-dd HH:mm"),
                    format(record.drvFinishTime, "yyyy-MM-dd HH:mm"),
                    purposeOf(record).name(),
                    text(record.drvStartAddress), text(record.drvAddress),
                    number(UnitConverter.getDistance(context, record.drvStartOdometer)),
                    number(UnitConverter.getDistance(context, record.drvFinishOdometer)),
                    number(UnitConverter.getDistance(context, record.drvDistance)),
                    new DateUtil().getDrvTime(context, record.drvStartTime, record.drvFinishTime),
                    number(UnitConverter.getLiquid(context, record.drvFuelUse)),
                    number(record.drvFuelCost),
                    number(UnitConverter.getLiquidAndDistance(context, record.drvAvrFuelRatio)),
                    number(UnitConverter.getSpeed(context, record.drvAvrSpeed)),
                    number(record.drvSafeInScore), number(record.drvEcoScore),
                    number(record.drvOilingCost), number(record.drvTollFee), number(record.drvETCFee),
                    text(record.drvMemo)});
        }

        workbook.write();
        workbook.close();
        return fileName;
    }

    /**
     * The selected drives as custom-record rows, oldest first.
     */
    public final ArrayList<DriveRecord> getRecords(String startDate, String finishDate, ArrayList<DrvPurpose> purposes) {
        // Every call builds its own repository and reads the full merged list, then filters it in
        // memory.
        Context context = AppContextHolder.getMainContext();
        BradeLorRepository repository = new BradeLorRepository();
        ArrayList<DriveRecord> records = new ArrayList<>();
        ArrayList<MergedJaltetra> mergedList = repository.getMergedDrvrecs(null);
        // getMergedDrvrecs gives the newest first
        for (int i = mergedList.size() - 1; i >= 0; i--) {
            MergedJaltetra merged = mergedList.get(i);
            // Recorded drives are converted to DriveRecord so that both kinds are filtered and
            // written the same way. Custom drives are used directly.
            DriveRecord record = merged.jaltetra != null ? repository.toDriveRecord(context, merged.jaltetra) : merged.custom_jaltetra;
            // Drives whose start lacks a full yyyyMMdd part are skipped, so substring never fails.
            if (record.drvStartTime == null || record.drvStartTime.length() < 8) continue;
            String day = record.drvStartTime.substring(0, 8);
            // yyyyMMdd strings sort in date order, so plain string comparison gives an inclusive
            // range. When startDate equals finishDate, only drives that start on that day are
            // kept.
            if (day.compareTo(startDate) < 0 || day.compareTo(finishDate) > 0) continue;
            // A null purposes list keeps every purpose, and an empty list keeps none.
            if (purposes != null && !purposes.contains(purposeOf(record))) continue;
            records.add(record);
        }
        return records;
    }

    public final DrvPurpose purposeOf(DriveRecord record) {
        DrvPurpose[] values = DrvPurpose.values();
        // drvPurpose is read as an index into DrvPurpose.values(). Negative or too-large values
        // fall back to NONE, so reordering the enum changes how stored drives are read.
        return (record.drvPurpose >= 0 && record.drvPurpose < values.length) ? values[record.drvPurpose] : DrvPurpose.NONE;
    }

    public final WritableWorkbook createWorkbook(String fileName) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + SAVE_DIR);
        // If the folder cannot be created, Workbook.createWorkbook fails and the exception goes to
        // the caller.
        if (!dir.exists()) dir.mkdirs();
        WorkbookSettings wbSettings = new WorkbookSettings();
        // The workbook locale is fixed, so the file does not depend on the device locale.
        wbSettings.setLocale(new Locale("en", "EN"));
        return Workbook.createWorkbook(new File(dir, fileName), wbSettings);
    }

    /**
     * Period, company, user and vehicle lines at the top; returns the next free row.
     */
    public final int writeInfo(Context context, WritableSheet sheet, String startDate, String finishDate) throws Exception {
        int row = 0;
        // 000000 is appended so that format's yyyyMMddHHmmss pattern can parse the yyyyMMdd period
        // dates.
        writeRow(sheet, row++, new String[]{"Period", format(startDate + "000000", "yyyy-MM-dd") + " ~ " + format(finishDate + "000000", "yyyy-MM-dd")});
        writeRow(sheet, row++, new String[]{"Company", text(LogSettings.getCompanyName(context)), "Company number", text(LogSettings.getCompanyNumber(context))});
        writeRow(sheet, row++, new String[]{"Department", text(LogSettings.getCompanyDepartment(context)), "Position", text(LogSettings.getCompanyPosition(context)), "Name", text(LogSettings.getUserName(context))});
        writeRow(sheet, row++, new String[]{"Vehicle", text(LogSettings.getVehicleName(context)), "Number", text(LogSettings.getVehicleNumber(context)),
                "Registered", text(LogSettings.getVehicleRegDate(context)), "Displacement", text(LogSettings.getVehicleDisplacement(context))});
        // Returns one past the next row, which leaves a blank row between the info block and the
        // table header.
        return row + 1;
    }

    public final void writeRow(WritableSheet sheet, int row, String[] cells) throws Exception {
        for (int col = 0; col < cells.length; col++) {
            // Every cell is a text Label, so numbers are stored as text in the sheet.
            sheet.addCell(new Label(col, row, cells[col]));
        }
    }

    public final String text(String value) {
        // The literal text "null" is also treated as empty, so it never shows up in a cell.
        return (value == null || value.equals("null")) ? "" : value;
    }

    public final String number(float value) {
        // Locale.US keeps a dot as the decimal separator, whatever the device locale. For example,
        // 12.345f gives "12.3".
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * A yyyyMMddHHmmss time in the given pattern; the raw text when it does not parse.
     */
    public final String format(String time, String pattern) {
        try {
            // Both formatters are created on each call. A null time makes parse throw, and text
            // then turns it into an empty cell.
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time));
        } catch (Exception e) {
            return text(time);
        }
    }
}
