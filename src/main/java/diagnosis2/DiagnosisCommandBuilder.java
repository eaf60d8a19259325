/*
 * Builds the ordered lists of adapter command strings sent for a scan or for clearing stored
 * codes. getDiagnosisArray and getRemoveArray pick base arrays from PidScheduler by
 * AppConstants.currentProtocol and a quality string. For the richer qualities they append per-ECU
 * blocks built from the maker's ProfileDtc rows, and for protocol codes 6 to 9 they end with the
 * setting commands from getCommandSettingArray. Each per-ECU block sets the request header, turns
 * on user-set flow control, lists that ECU's commands and turns flow control back off, so blocks
 * can follow one another. Every builder catches its own exceptions and returns null.
 */
package diagnosis2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import app.core2.AppConstants;
import app.core2.CarInfoManager;
import app.log.DebugLog;
import app.obd.PidScheduler;
import app.prefs.AppSettings;
import app.profile.ProfileDtc;
import app.profile.ProfileDtcDao;
import app.profile.ProfileVehicleDao;
import app.vin.CommandSequencer;

public final class DiagnosisCommandBuilder {
    // ── 상세 PID ──────────────────────────────────────────────────────

    public final ArrayList<String> getDetailPidCommands(Context context, String makerID) {
        // Adds one block per ProfileDtc row whose header is non-null and at most three characters;
        // other rows add nothing. For header "7E0" the block is ATSH7E0, ATFCSH7E0, ATFCSD300000,
        // ATFCSM1, every entry of PidScheduler.diagnosisCANDetailPid, then ATFCSM0. The result is
        // null when the DAO returns null or anything throws, and empty when no row qualifies, so
        // callers must check for both.
        try {
            ArrayList<String> makerIDDetailPid = new ArrayList<>();
            ArrayList<ProfileDtc> profileDTCWhereVehicleMakerID = ProfileDtcDao.getInstance(context)
                    .getProfileDTCWhereVehicleMakerID(makerID);
            if (profileDTCWhereVehicleMakerID != null) {
                ArrayList<String> newPids = new ArrayList<>();
                for (ProfileDtc dtc : profileDTCWhereVehicleMakerID) {
                    String header = dtc.header;
                    if (header != null && header.length() <= 3) {
                        newPids.add("ATSH" + header);
                        newPids.add("ATFCSH" + header);
                        // ATFCSH and ATFCSD give the flow-control header and data, and ATFCSM1
                        // makes the adapter use them; ATFCSM0 at the block's end resets the mode
                        // before the next row sets its own header.
                        newPids.add("ATFCSD300000");
                        newPids.add("ATFCSM1");
                        newPids.addAll(new ArrayList(Arrays.asList(PidScheduler.diagnosisCANDetailPid)));
                        newPids.add("ATFCSM0");
                    }
                }
                return newPids;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── 상세 삭제 PID (DTC 삭제) ──────────────────────────────────────────────

    public final ArrayList<String> getClearDetailPidCommands(Context context, String makerID) {
        // Same header filter, block layout and null or empty results as getDetailPidCommands, but
        // each block's middle is PidScheduler.diagnosisClearDetailPidCAN.
        try {
            ArrayList<String> makerIDDetailPid = new ArrayList<>();
            ArrayList<ProfileDtc> profileDTCWhereVehicleMakerID = ProfileDtcDao.getInstance(context)
                    .getProfileDTCWhereVehicleMakerID(makerID);
            if (profileDTCWhereVehicleMakerID != null) {
                ArrayList<String> newPids = new ArrayList<>();
                for (ProfileDtc dtc : profileDTCWhereVehicleMakerID) {
                    String header = dtc.header;
                    if (header != null && header.length() <= 3) {
                        newPids.add("ATSH" + header);
                        newPids.add("ATFCSH" + header);
                        newPids.add("ATFCSD300000");
                        newPids.add("ATFCSM1");
                        newPids.addAll(new ArrayList(Arrays.asList(PidScheduler.diagnosisClearDetailPidCAN)));
                        newPids.add("ATFCSM0");
                    }
                }
                return newPids;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── 상세 PID + open/close 커맨드 ──────────────────────────────────

    public final ArrayList<String> getDetailCommandsWithOpenClose(Context context, String makerID) {
        // Like getDetailPidCommands, but each row's diagnosis_open commands come right after
        // ATFCSM1 and its diagnosis_close commands right before ATFCSM0. They therefore run under
        // the same header and flow-control setting as the detail PIDs. A null open or close field
        // leaves only that part out of the block.
        try {
            ArrayList<String> result = new ArrayList<>();
            ArrayList<ProfileDtc> dtcs = ProfileDtcDao.getInstance(context).getProfileDTCWhereVehicleMakerID(makerID);
            if (dtcs != null) {
                ArrayList<String> newPids = new ArrayList<>();
                for (ProfileDtc dtc : dtcs) {
                    String header = dtc.header;
                    if (header != null && header.length() <= 3) {
                        newPids.add("ATSH" + header);
                        newPids.add("ATFCSH" + header);
                        newPids.add("ATFCSD300000");
                        newPids.add("ATFCSM1");
                        ArrayList<String> openList = splitSlashList(dtc.diagnosis_open);
                        if (openList != null) newPids.addAll(openList);
                        newPids.addAll(new ArrayList(Arrays.asList(PidScheduler.diagnosisCANDetailPid)));
                        ArrayList<String> closeList = splitSlashList(dtc.diagnosis_close);
                        if (closeList != null) newPids.addAll(closeList);
                        newPids.add("ATFCSM0");
                    }
                }
                return newPids;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── 삭제 PID + open/close 커맨드 (DTC 삭제) ──────────────────────────────

    public final ArrayList<String> getClearCommandsWithOpenClose(Context context, String makerID) {
        // Clearing counterpart of getDetailCommandsWithOpenClose: the row's remove_open and
        // remove_close commands wrap PidScheduler.diagnosisClearDetailPidCAN inside each header
        // block.
        try {
            ArrayList<String> result = new ArrayList<>();
            ArrayList<ProfileDtc> dtcs = ProfileDtcDao.getInstance(context).getProfileDTCWhereVehicleMakerID(makerID);
            if (dtcs != null) {
                ArrayList<String> newPids = new ArrayList<>();
                for (ProfileDtc dtc : dtcs) {
                    String header = dtc.header;
                    if (header != null && header.length() <= 3) {
                        newPids.add("ATSH" + header);
                        newPids.add("ATFCSH" + header);
                        newPids.add("ATFCSD300000");
                        newPids.add("ATFCSM1");
                        ArrayList<String> openList = splitSlashList(dtc.remove_open);
                        if (openList != null) newPids.addAll(openList);
                        newPids.addAll(new ArrayList(Arrays.asList(PidScheduler.diagnosisClearDetailPidCAN)));
                        ArrayList<String> closeList = splitSlashList(dtc.remove_close);
                        if (closeList != null) newPids.addAll(closeList);
                        newPids.add("ATFCSM0");
                    }
                }
                return newPids;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final ArrayList<String> splitSlashList(String value) {
        // Splits a stored field on '/' into separate commands in order, so "A/B/C" yields three
        // entries; String.split drops trailing empty pieces, so "A/B/" yields two. Null gives
        // null, which the callers treat as nothing to add.
        if (value != null) {
            return new ArrayList<>(Arrays.asList(value.split("/")));
        }
        return null;
    }

    // ── 공통 설정 커맨드 어레이 ────────────────────────────────────────────────

    public ArrayList<String> getCommandSettingArray(Context context) {
        // Works on a fresh list copied from CommandSequencer's DefaultATCommandArray and
        // overwrites two positions. That array needs at least nine entries, or a set call throws
        // and null is returned.
        try {
            ArrayList<String> settingCommandArray = new ArrayList<>(
                    Arrays.asList(new CommandSequencer().DefaultATCommandArray));
            String currentProtocol;
            try {
                currentProtocol = AppConstants.currentProtocol;
            } catch (Exception e) {
                e.printStackTrace();
                currentProtocol = "0";
            }
            // Index 3 receives the protocol selection; currentProtocol "6" gives ATSP6, and the
            // fallback gives ATSP0.
            settingCommandArray.set(3, String.valueOf("ATSP" + currentProtocol));
            String timeout;
            try {
                // The setting is stored at index 8 exactly as returned, so it must already be a
                // complete command, like the ATST64 fallback.
                timeout = AppSettings.getATTimeout(context);
            } catch (Exception e) {
                e.printStackTrace();
                timeout = "ATST64";
            }
            settingCommandArray.set(8, timeout);
            return settingCommandArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── 진단 커맨드 어레이 ──────────────────────────────────────────────

    public ArrayList<String> getDiagnosisArray(Context context, String diagnosisQuality, String makerID) {
        // Protocol codes other than 6 to 9 get only PidScheduler.diagnosisCANPid, with no setting
        // commands. For 6 to 9, STANDARD, DETAIL and PRECISION get the open commands, base PIDs
        // and extended PIDs. DETAIL then adds getDetailPidCommands blocks, PRECISION adds
        // getDetailCommandsWithOpenClose blocks, and any other quality gets only open commands and
        // base PIDs.
        try {
            ArrayList<String> removePidArray = new ArrayList<>();
            // A null currentProtocol makes equals throw, and the method then returns null.
            if (!AppConstants.currentProtocol.equals("6") && !AppConstants.currentProtocol.equals("7")
                    && !AppConstants.currentProtocol.equals("8") && !AppConstants.currentProtocol.equals("9")) {
                removePidArray = new ArrayList<>();
                removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANPid));
            } else {
                int option = -1;
                // A null quality throws here and yields null. "SIAMPLE" maps to 0 and unknown
                // strings stay -1; both reach the last else branch and are logged as SIMPLE.
                switch (diagnosisQuality) {
                    case "SIAMPLE":
                        option = 0;
                        break;
                    case "PRECISION":
                        option = 4;
                        break;
                    case "DETAIL":
                        option = 3;
                        break;
                    case "STANDARD":
                        option = 2;
                        break;
                    default:
                        break;
                }
                if (option != 2) {
                    if (option == 3) {
                        DebugLog.error("DETAIL");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANPid));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANExtendedPid));
                        ArrayList<String> makerIDDetailPid = new ArrayList<>();
                        ArrayList<String> detailCommands = null;
                        // With no maker ID given, the maker is looked up through ProfileVehicleDao
                        // from CarInfoManager's maker code, and that ID selects the detail rows.
                        if (makerID != null) {
                            detailCommands = getDetailPidCommands(context, makerID);
                        } else {
                            String vehicleMakerID = ProfileVehicleDao.getInstance(context)
                                    .getVehicleMakerID(context, CarInfoManager.getCarMakerCode());
                            detailCommands = getDetailPidCommands(context, vehicleMakerID);
                        }
                        // A null or empty detail list is skipped, leaving the open commands, base
                        // and extended PIDs as the whole PID part.
                        if (detailCommands != null && !detailCommands.isEmpty()) {
                            removePidArray.addAll(detailCommands);
                        }
                    } else if (option == 4) {
                        DebugLog.error("PRECISION");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANPid));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANExtendedPid));
                        ArrayList<String> makerIDDetailPid2 = new ArrayList<>();
                        ArrayList<String> detailCommands2 = null;
                        if (makerID != null) {
                            detailCommands2 = getDetailCommandsWithOpenClose(context, makerID);
                        } else {
                            String vehicleMakerID2 = ProfileVehicleDao.getInstance(context)
                                    .getVehicleMakerID(context, CarInfoManager.getCarMakerCode());
                            detailCommands2 = getDetailCommandsWithOpenClose(context, vehicleMakerID2);
                        }
                        if (detailCommands2 != null && !detailCommands2.isEmpty()) {
                            removePidArray.addAll(detailCommands2);
                        }
                    } else {
                        DebugLog.error("SIMPLE");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANPid));
                    }
                } else {
                    DebugLog.error("STANDARD");
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANPid));
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANExtendedPid));
                }
                // Setting commands always follow the PIDs in this branch. If
                // getCommandSettingArray returned null, addAll throws and the whole method returns
                // null.
                removePidArray.addAll(getCommandSettingArray(context));
            }
            return removePidArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ── DTC 삭제 커맨드 어레이 ─────────────────────────────────────────────────

    public ArrayList<String> getRemoveArray(Context context, String diagnosisQuality, String makerID) {
        // Mirrors getDiagnosisArray for clearing codes. Outside protocol codes 6 to 9 only
        // PidScheduler.diagnosisClearPid is returned. Inside them the open commands precede
        // diagnosisClearPid, and STANDARD, DETAIL and PRECISION add diagnosisClearPidCAN. DETAIL
        // then appends getClearDetailPidCommands blocks and PRECISION appends
        // getClearCommandsWithOpenClose blocks.
        try {
            ArrayList<String> removePidArray = new ArrayList<>();
            if (!AppConstants.currentProtocol.equals("6") && !AppConstants.currentProtocol.equals("7")
                    && !AppConstants.currentProtocol.equals("8") && !AppConstants.currentProtocol.equals("9")) {
                removePidArray = new ArrayList<>();
                removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPid));
            } else {
                int option = -1;
                // Quality mapping, the null-quality failure and the SIMPLE fallback for "SIAMPLE"
                // or unknown values match getDiagnosisArray.
                switch (diagnosisQuality) {
                    case "SIAMPLE":
                        option = 0;
                        break;
                    case "PRECISION":
                        option = 4;
                        break;
                    case "DETAIL":
                        option = 3;
                        break;
                    case "STANDARD":
                        option = 2;
                        break;
                    default:
                        break;
                }
                if (option != 2) {
                    if (option == 3) {
                        DebugLog.error("DETAIL");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPid));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPidCAN));
                        ArrayList<String> makerIDDetailPid = new ArrayList<>();
                        ArrayList<String> clearDetailCommands = null;
                        // The maker lookup when makerID is null works as in getDiagnosisArray.
                        if (makerID != null) {
                            clearDetailCommands = getClearDetailPidCommands(context, makerID);
                        } else {
                            String vehicleMakerID = ProfileVehicleDao.getInstance(context)
                                    .getVehicleMakerID(context, CarInfoManager.getCarMakerCode());
                            clearDetailCommands = getClearDetailPidCommands(context, vehicleMakerID);
                        }
                        if (clearDetailCommands != null && !clearDetailCommands.isEmpty()) {
                            removePidArray.addAll(clearDetailCommands);
                        }
                    } else if (option == 4) {
                        DebugLog.error("PRECISION");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPid));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPidCAN));
                        ArrayList<String> makerIDDetailPid2 = new ArrayList<>();
                        ArrayList<String> clearCommands = null;
                        if (makerID != null) {
                            clearCommands = getClearCommandsWithOpenClose(context, makerID);
                        } else {
                            String vehicleMakerID2 = ProfileVehicleDao.getInstance(context)
                                    .getVehicleMakerID(context, CarInfoManager.getCarMakerCode());
                            clearCommands = getClearCommandsWithOpenClose(context, vehicleMakerID2);
                        }
                        if (clearCommands != null && !clearCommands.isEmpty()) {
                            removePidArray.addAll(clearCommands);
                        }
                    } else {
                        DebugLog.error("SIMPLE");
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                        removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPid));
                    }
                } else {
                    DebugLog.error("STANDARD");
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisCANOpenCommand));
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPid));
                    removePidArray.addAll(Arrays.asList(PidScheduler.diagnosisClearPidCAN));
                }
                // As in getDiagnosisArray, the setting commands come last, and a null settings
                // list turns the whole result into null.
                removePidArray.addAll(getCommandSettingArray(context));
            }
            return removePidArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
