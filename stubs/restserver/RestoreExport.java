/*
 * Part of the REST server stand-in: the backup zip of api/restore/v1/restore/{userKey}, built from
 * the rows the user uploaded. One CSV per table, one record per row; each record is one quoted cell
 * holding the row's columns separated by tabs, in the column order app.auth.RecoveryImporter reads.
 * A value the app never sent is written "N" (a time column: empty); a date-only time gets
 * " 00:00:00" as a date-time column would give it.
 */
package restserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class RestoreExport {

    static final String[] CAR = {"carID", "carKey", "carVIN", "carName", "carMaker", "carMakerCode",
            "carModel", "carModelCode", "carYear", "carFuelTypeCode", "carCC", "carAutoStop", "carRegTime",
            "carUpdateTime", "carUploadTime", "carGlobalTime", "carSelectedMOBD"};

    static final String[] RECDRV = {"recdrvID", "recdrvValue", "carKey", "recdrvKey", "recdrvIsHidden",
            "recdrvStartTime", "recdrvFinishTime", "recdrvLatitude", "recdrvLongitude", "recdrvAddress",
            "recdrvAvrFuelRatio", "recdrvAvrSpeed", "recdrvAvrRpm", "recdrvAvrAPS", "recdrvAvrTPS", "recdrvAvrRPS",
            "recdrvAvrMAF", "recdrvAvrFuelLevel", "recdrvAvrTorque", "recdrvAvrFuelTrimB1S", "recdrvAvrFuelTrimB2S",
            "recdrvAvrFuelTrimB1L", "recdrvAvrFuelTrimB2L", "recdrvAvrEngineLoad", "recdrvAvrIntakePress",
            "recdrvAvrAmbientAirTemp", "recdrvAvrAbsolutePress", "recdrvAvrHybridBatterT", "recdrvAvrDPF",
            "recdrvAvrDPFTemp", "recdrvAvrIntakeAirTemp", "recdrvAvrEGT1", "recdrvAvrEGT2",
            "recdrvAvrEngineCoolantTemp", "recdrvAvrEngineOilTemp", "recdrvIdlingTime", "recdrvIdlingFuelUse",
            "recdrvFuelCutTime", "recdrvDistance", "recdrvTime", "recdrvFuelUse", "recdrvFuelCost",
            "recdrvSafeInScore", "recdrvEcoScore", "recdrvFuelRatioScore", "obdVoltage", "recdrvRegTime",
            "recdrvUpdateTime", "recdrvUploadTime", "recdrvGlobalTime", "recdrvAvrSpeedWithoutZero",
            "recdrvAvrChangeSpeed", "recdrvNightDistance", "recdrvNightTime", "recdrvTimeWithoutZero",
            "recdrvSpeedingTime", "recdrvHighRpmTime", "recdrvStartAddress", "recdrvStartOdometer",
            "recdrvFinishOdometer", "recdrvCustomID", "recdrvStartLatitude", "recdrvStartLongitude"};

    static final String[] RECDRV_CUSTOM = {"recdrvCustomID", "carKey", "recdrvCustomKey", "recdrvCreateType",
            "recdrvIsHidden", "recdrvStartTime", "recdrvFinishTime", "recdrvLatitude", "recdrvLongitude",
            "recdrvAddress", "recdrvAvrFuelRatio", "recdrvAvrSpeed", "recdrvAvrRpm", "recdrvAvrAPS", "recdrvAvrTPS",
            "recdrvAvrRPS", "recdrvAvrMAF", "recdrvAvrFuelLevel", "recdrvAvrTorque", "recdrvAvrFuelTrimB1S",
            "recdrvAvrFuelTrimB2S", "recdrvAvrFuelTrimB1L", "recdrvAvrFuelTrimB2L", "recdrvAvrEngineLoad",
            "recdrvAvrIntakePress", "recdrvAvrAmbientAirTemp", "recdrvAvrAbsolutePress", "recdrvAvrHybridBatterT",
            "recdrvAvrDPF", "recdrvAvrDPFTemp", "recdrvAvrIntakeAirTemp", "recdrvAvrEGT1", "recdrvAvrEGT2",
            "recdrvAvrEngineCoolantTemp", "recdrvAvrEngineOilTemp", "recdrvIdlingTime", "recdrvIdlingFuelUse",
            "recdrvFuelCutTime", "recdrvDistance", "recdrvTime", "recdrvFuelUse", "recdrvFuelCost",
            "recdrvSafeInScore", "recdrvEcoScore", "recdrvFuelRatioScore", "obdVoltage", "recdrvRegTime",
            "recdrvUploadTime", "recdrvUpdateTime", "recdrvGlobalTime", "recdrvAvrSpeedWithoutZero",
            "recdrvAvrChangeSpeed", "recdrvNightDistance", "recdrvNightTime", "recdrvTimeWithoutZero",
            "recdrvSpeedingTime", "recdrvHighRpmTime", "recdrvStartAddress", "recdrvStartOdometer",
            "recdrvFinishOdometer", "recdrvOilingCost", "recdrvTollFee", "recdrvETCFee", "recdrvMemo",
            "recdrvPurpose", "recdrvLogCompanyDepartment", "recdrvLogUserName", "recdrvStartLatitude",
            "recdrvStartLongitude"};

    static final String[] DIA = {"diagnosisID", "drvValue", "carKey", "diagnosisKey", "diagnosisSpeed",
            "diagnosisRPM", "diagnosisAPS", "diagnosisTPS", "diagnosisRPS", "diagnosisMAF", "diagnosisFuelLevel",
            "diagnosisTorque", "diagnosisEngineLoad", "diagnosisEngineCoolantTemp", "diagnosisEngineOilTemp",
            "diagnosisFuelTrimB1S", "diagnosisFuelTrimB2S", "diagnosisFuelTrimB1L", "diagnosisFuelTrimB2L",
            "diagnosisIntakePress", "diagnosisAmbientAirTemp", "diagnosisAbsolutePress", "diagnosisBatteryVoltage",
            "diagnosisHybridBattery", "diagnosisDPF", "diagnosisDPFTemp", "diagnosisIntakeAirTemp", "diagnosisEGT1",
            "diagnosisEGT2", "diagnosisDTCCode", "diagnosisTimeAdvance", "diagnosisMafRatio",
            "diagnosisEvaporativePurge", "diagnosisSystemVaporPressure", "diagnosisO2Bank1Sensor1Volt",
            "diagnosisO2Bank1Sensor2Volt", "diagnosisO2Bank1Sensor3Volt", "diagnosisO2Bank1Sensor4Volt",
            "diagnosisO2Bank2Sensor1Volt", "diagnosisO2Bank2Sensor2Volt", "diagnosisO2Bank2Sensor3Volt",
            "diagnosisO2Bank2Sensor4Volt", "diagnosisO2Bank1Sensor1Trim", "diagnosisO2Bank1Sensor2Trim",
            "diagnosisO2Bank1Sensor3Trim", "diagnosisO2Bank1Sensor4Trim", "diagnosisO2Bank2Sensor1Trim",
            "diagnosisO2Bank2Sensor2Trim", "diagnosisO2Bank2Sensor3Trim", "diagnosisO2Bank2Sensor4Trim",
            "diagnosisIsAnomaly", "diagnosisRegTime", "diagnosisUploadTime", "diagnosisUpdateTime",
            "diagnosisGlobalTime", "diagnosisPendingDTCCode", "diagnosisPermanentDTCCode", "diagnosisType"};

    static final String[] DIA_MOBD = {"diagnosisMOBDID", "carKey", "diagnosisMOBDKey", "diagnosisID", "DTC",
            "statusOfDTC", "ecuSystem", "diagnosisRegTime", "diagnosisUpdateTime", "diagnosisUploadTime",
            "diagnosisGlobalTime"};

    static final String[] CBOOK = {"melvovexID", "carKey", "melvovexKey", "melvovexCategoryCode",
            "melvovexExpenseText", "melvovexExpenseCost", "melvovexExpendTime", "melvovexRegTime",
            "melvovexUpdateTime", "melvovexUploadTime", "melvovexGlobalTime"};

    static final String[] EVENT = {"eventID", "carKey", "drvValue", "eventKey", "eventCode", "eventStartTime",
            "eventEndTime", "eventLatitude", "eventLongitude", "eventDistance", "eventTime", "eventAvrSpeed",
            "eventAvrRPM", "eventAvrAPS", "eventAvrTPS", "eventAvrRPS", "eventAvrMAF", "eventAvrFuelLevel",
            "eventAvrTorque", "eventAvrEngineCoolantTemp", "eventEngineOilTemp", "eventAvrEngineLoad",
            "eventAvrFuelTrimB1S", "eventAvrFuelTrimB2S", "eventAvrFuelTrimB1L", "eventAvrFuelTrimB2L",
            "eventAvrIntakePress", "eventAvrAmbientAirTemp", "eventAvrAbsolutePress", "eventAvrHybridBatteryT",
            "eventAvrDPF", "eventAvrDPFTemp", "eventAvrIntakeAirTemp", "eventAvrEGT1", "eventAvrEGT2",
            "eventGapSpeed", "eventDTCCode", "eventRegTime", "eventUploadTime", "eventUpdateTime",
            "eventGlobalTime", "eventVersion"};

    // Column 3 is the key the app keeps for a count: the drive key the upload answered.
    static final String[] EVENT_COUNT = {"eventCountID", "carKey", "drvValue", "recdrvKey", "hardAccelCount",
            "normalAccelCount", "rawAccelCount", "hardDecelCount", "normalDecelCount", "rawDecelCount",
            "hardRotateCount", "normalRotateCount", "rawRotateCount", "hardSpeedingCount", "normalSpeedingCount",
            "rawSpeedingCount", "hardIdlingCount", "normalIdlingCount", "rawIdlingCount", "hardEventPatternCount",
            "normalEventPatternCount", "rawEventPatternCount", "eventVersion", "eventCountRegTime",
            "eventCountGlobalTime", "eventCountUploadTime", "eventCountUpdateTime"};

    private RestoreExport() {
    }

    static byte[] zip(RestServer server, String userKey) throws IOException {
        // Events and counts name only their drive: their car comes from the drive row.
        Map<String, String> carOfDrive = new HashMap<>();
        for (JsonObject drive : server.table("recdrv")) {
            carOfDrive.put(RestServer.str(drive, "recdrvKey"), RestServer.str(drive, "carKey"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, "car.csv", rows(server, "car", userKey, "carIsHidden", null), CAR);
            add(zip, "recdrv.csv", rows(server, "recdrv", userKey, null, null), RECDRV);
            add(zip, "recdrv_custom.csv", rows(server, "recdrv_custom", userKey, null, null), RECDRV_CUSTOM);
            add(zip, "dia.csv", rows(server, "diagnosis", userKey, "diagnosisIsHidden", null), DIA);
            add(zip, "dia_mobd.csv", rows(server, "diagnosis_mobd", userKey, null, null), DIA_MOBD);
            add(zip, "cbook.csv", rows(server, "cbook", userKey, "melvovexIsHidden", null), CBOOK);
            add(zip, "event.csv", rows(server, "event", userKey, null, carOfDrive), EVENT);
            add(zip, "eventCount.csv", rows(server, "event_count", userKey, null, carOfDrive), EVENT_COUNT);
        }
        return bytes.toByteArray();
    }

    /** The user's rows, less hidden ones where the import would bring them back visible. */
    private static List<JsonObject> rows(RestServer server, String table, String userKey, String hiddenField,
                                         Map<String, String> carOfDrive) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : server.table(table)) {
            if (!userKey.equals(RestServer.str(row, "userKey"))) continue;
            if (hiddenField != null && "1".equals(RestServer.str(row, hiddenField))) continue;
            if (carOfDrive != null && !row.has("carKey")) {
                row = row.deepCopy();
                row.addProperty("carKey", carOfDrive.get(RestServer.str(row, "recdrvKey")));
            }
            result.add(row);
        }
        return result;
    }

    private static void add(ZipOutputStream zip, String name, List<JsonObject> rows, String[] columns) throws IOException {
        StringBuilder csv = new StringBuilder();
        for (JsonObject row : rows) {
            csv.append('"');
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) csv.append('\t');
                csv.append(cell(RestServer.str(row, columns[i]), columns[i].endsWith("Time")));
            }
            csv.append("\"\n");
        }
        zip.putNextEntry(new ZipEntry(name));
        zip.write(csv.toString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String cell(String value, boolean time) {
        if (value == null) return time ? "" : "N";
        if (time && value.matches("\\d{4}-\\d{2}-\\d{2}")) return value + " 00:00:00";
        // Tabs, line breaks, quotes and backslashes would break the record apart.
        return value.replaceAll("[\\t\\r\\n\"\\\\]", " ");
    }
}
