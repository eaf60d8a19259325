/*
 * Feeds a RecyclerView showing one diagnosis result: position 0 is a summary header and each later
 * position shows displayItems entry position - 1. The constructor splits a DiagnosisRecord into
 * confirmed, pending and permanent sections. It merges comma-separated OBD2 code strings with
 * per-ECU records for non-OBD2 diagnoses, fills any empty section with a single row, and records
 * where each section starts. Binding reads those start indices to place section titles and style
 * rows, while bindHeaderSummary derives counts, affected systems and a severity colour from
 * dtcItems. Collapsing a section deletes its rows from displayItems and shifts later start
 * indices; expanding reinserts them from the unchanged dtcItems.
 */
package app.diagnosis3;

import diagnosis.DiagnosisFragment;
import app.config.SpacingItemDecoration;
import app.model.option.ModelItem;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DiagnosisMobdRepository;
import app.core2.DtcManager;
import app.core2.WmiModelRepository;
import app.diagnosis.DiagnosisRecord;
import data.diagnosis.DiagnosisMobdRecord;
import app.ecu.model.EcuSystem;
import dtc.DtcBank;
import dtc.DtcBankManager;
import app.obd.dtc.DtcItem;
import app.diagnostic.DiagnosisDataHelper;
import app.alert.BulletLeadingMarginSpan;
import app.prefs.AppSettings;
import app.dialog.DialogManager;
import app.repairshop.RepairShopAdapter;
import app.log.ErrorLogWriter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import nortatia.obdproject.R;

/**
 * Rows carry no expanded state of their own: each section shares one flag, and the start fields
 * locate sections inside displayItems. Any change to displayItems must therefore be matched by
 * updates to pendingStart and permanentStart, or positions will resolve to the wrong section.
 */
public final class DiagnosisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 진단결과 코드들 저장
    public ArrayList<DtcCodeInfo> dtcItems = new ArrayList<>();

    // 감지된/가감지된/과거감지된 아이템 시작점
    public int confirmedStart = -1;
    /**
     * Section starts are indices into displayItems, not adapter positions, and stay -1 until the
     * constructor finds a matching row. The constructor gives every section at least one row, so
     * all three get set. For example, two confirmed codes plus one CLEAN row each for pending and
     * permanent give starts 0, 2 and 3.
     */
    public int pendingStart = -1;
    public int permanentStart = -1;

    /**
     * True hides the state icon and result text and clips the state text to two lines; false shows
     * them (see setHeaderExpanded). It starts false, so the header first binds with its details
     * visible.
     */
    public boolean headerExpanded;             // 진단요약 접힘 여부

    /**
     * Going by the click handler, true means the section is collapsed to its first row: the flag
     * is flipped before rows are removed, and binding then lists all of the section's codes,
     * comma-joined, on that first row. All three start false, so every section begins fully
     * listed.
     */
    public boolean confirmedExpanded;          // 감지됨 접힘 여부
    public boolean pendingExpanded;            // 가감지됨 접힘 여부
    public boolean permanentExpanded;          // 과거 감지됨 접힘 여부

    /**
     * These lists are filled only when a section collapses. Each holds the rows that sat between
     * the section's start and the next start, and its entries after the first are the ones removed
     * from displayItems.
     */
    public ArrayList<DtcCodeInfo> confirmedItems = new ArrayList<>();      // 감지됨 아이템들
    public ArrayList<DtcCodeInfo> pendingItems = new ArrayList<>();        // 가감지됨 아이템들
    public ArrayList<DtcCodeInfo> permanentItems = new ArrayList<>();      // 과거 감지됨 아이템들

    // 각 ECU 시스템 데이터 아이템
    public ArrayList<EcuSystem> ecuInfoList = new ArrayList<>();
    /**
     * Description rows for non-OBD2 codes, fetched once in the constructor from the freshly built
     * display list. At bind time an entry is matched on both dtc_code and ecu_system_code.
     */
    public ArrayList<DtcBank> dtcBankItems = new ArrayList<>();

    // 진단 기록
    public DiagnosisRecord diagnosisInfo;

    /**
     * The rows currently shown below the header. It shrinks and grows as sections collapse and
     * expand, while dtcItems keeps the full list used to rebuild sections and compute counts.
     */
    public ArrayList<DtcCodeInfo> displayItems;
    /**
     * Used for resources, language checks and starting activities. The ECU icon click casts it to
     * Activity, so that click only works when an Activity context was passed in.
     */
    public Context context;

    // 진단결과 코드 카테고리
    public static final String INIT = "INIT";
    /**
     * INIT marks the dtcCode of rows built when there is no diagnosis record. CONFIRMED, PENDING
     * and PERMANENT are the upper-case categories given to OBD2 rows and to rows without a code.
     * They are distinct from the mixed-case statuses carried by per-ECU records.
     */
    public static final String CONFIRMED = "CONFIRMED";
    public static final String PENDING = "PENDING";
    public static final String PERMANENT = "PERMANENT";

    /**
     * Builds the three section lists, de-duplicates each one, and concatenates them into
     * displayItems in confirmed, pending, permanent order. It then records the section starts,
     * copies the result into dtcItems and loads DtcBank entries. A null record is accepted and
     * produces one INIT row per section.
     */
    public DiagnosisAdapter(Context context, DiagnosisRecord diagnosisInfo) {

        this.context = context;
        this.diagnosisInfo = diagnosisInfo;

        this.displayItems = new ArrayList<>();

        // Sections are collected separately so each can be de-duplicated on its own before
        // concatenation fixes their order.
        ArrayList<DtcCodeInfo> allConfirmed = new ArrayList<>();
        ArrayList<DtcCodeInfo> allPending = new ArrayList<>();
        ArrayList<DtcCodeInfo> allPermanent = new ArrayList<>();

        // 진단 데이터가 있을 경우,
        if(diagnosisInfo != null) {

            // Only non-OBD2 diagnoses read per-ECU records. A null diagnosisType skips them,
            // leaving the sections to the three OBD2 strings alone.
            if(diagnosisInfo.diagnosisType != null) {

                if (!diagnosisInfo.diagnosisType.equals("OBD2")) {
                    DiagnosisMobdRepository diagnosisMobdRepository = new DiagnosisMobdRepository();
                    ArrayList<DiagnosisMobdRecord> diagnosisMOBDArrayList = diagnosisMobdRepository.getDiagnosisMOBDArrayList(context, diagnosisInfo.diagnosisID);

                    // Records go into sections by their exact statusOfDTC; any other status or
                    // capitalisation drops the record. The mixed-case category and the ecuSystem
                    // code then mark these as ECU rows for the rest of the adapter. Because they
                    // are added first, they precede any OBD2 codes in the same section.
                    if (diagnosisMOBDArrayList != null && !diagnosisMOBDArrayList.isEmpty()) {
                        for (DiagnosisMobdRecord item : diagnosisMOBDArrayList) {
                            switch (item.statusOfDTC) {
                                case "Permanent":
                                    allPermanent.add(new DtcCodeInfo(diagnosisInfo.diagnosisType, item.DTC, "Permanent", item.ecuSystem));
                                    break;
                                case "Pending":
                                    allPending.add(new DtcCodeInfo(diagnosisInfo.diagnosisType, item.DTC, "Pending", item.ecuSystem));
                                    break;
                                case "Confirmed":
                                    allConfirmed.add(new DtcCodeInfo(diagnosisInfo.diagnosisType, item.DTC, "Confirmed", item.ecuSystem));
                                    break;
                            }
                        }
                    }
                }

            }

            // All three OBD2 code strings are handled alike. Null, empty or the literal text
            // "null" means no codes, and a row with a null dtcCode is added only when the per-ECU
            // records left that section empty. Such a row later renders as CLEAN.
            if (diagnosisInfo.diagnosisDTCCode != null) {

                if (diagnosisInfo.diagnosisDTCCode.equals("null") || diagnosisInfo.diagnosisDTCCode.equals("")) {
                    // Normalising the field to an empty string changes the caller's record, so
                    // later readers of it see "" instead of "null".
                    diagnosisInfo.diagnosisDTCCode = "";
                    if (allConfirmed.isEmpty()) {
                        allConfirmed.add(new DtcCodeInfo("OBD2", null, CONFIRMED, null));
                    }
                } else {
                    // Codes are split on bare commas and sorted as strings, so "P0300,P0171"
                    // becomes P0171 then P0300. Nothing is trimmed, so a space after a comma stays
                    // part of the next code.
                    String[] dtcCodes = diagnosisInfo.diagnosisDTCCode.split(",");
                    ArrayList<String> dtcCodeList = new ArrayList<>(Arrays.asList(dtcCodes));
                    Collections.sort(dtcCodeList);
                    for (String dtcCode : dtcCodeList) {
                        allConfirmed.add(new DtcCodeInfo("OBD2", dtcCode, CONFIRMED, null));
                    }
                }
            } else {
                if (allConfirmed.isEmpty()) {
                    allConfirmed.add(new DtcCodeInfo("OBD2", null, CONFIRMED, null));

                }
            }

            // Pending codes follow the same empty-text and split-and-sort rules as confirmed
            // codes.
            if (diagnosisInfo.diagnosisPendingDTCCode != null) {

                if (diagnosisInfo.diagnosisPendingDTCCode.equals("null") || diagnosisInfo.diagnosisPendingDTCCode.equals("")) {
                    diagnosisInfo.diagnosisPendingDTCCode = "";
                    if (allPending.isEmpty()) {
                        allPending.add(new DtcCodeInfo("OBD2", null, PENDING, null));
                    }
                } else {
                    String[] dtcCodes = diagnosisInfo.diagnosisPendingDTCCode.split(",");
                    ArrayList<String> dtcCodeList = new ArrayList<>(Arrays.asList(dtcCodes));
                    Collections.sort(dtcCodeList);
                    for (String dtcCode : dtcCodeList) {
                        allPending.add(new DtcCodeInfo("OBD2", dtcCode, PENDING, null));
                    }
                }

            } else {
                if (allPending.isEmpty()) {
                    allPending.add(new DtcCodeInfo("OBD2", null, PENDING, null));
                }
            }

            // Permanent codes follow the same rules as the other two sections.
            if (diagnosisInfo.diagnosisPermanentDTCCode != null) {

                if (diagnosisInfo.diagnosisPermanentDTCCode.equals("null") || diagnosisInfo.diagnosisPermanentDTCCode.equals("")) {
                    diagnosisInfo.diagnosisPermanentDTCCode = "";
                    if (allPermanent.isEmpty()) {
                        allPermanent.add(new DtcCodeInfo("OBD2", null, PERMANENT, null));
                    }
                } else {
                    String[] dtcCodes = diagnosisInfo.diagnosisPermanentDTCCode.split(",");
                    ArrayList<String> dtcCodeList = new ArrayList<>(Arrays.asList(dtcCodes));
                    Collections.sort(dtcCodeList);
                    for (String dtcCode : dtcCodeList) {
                        allPermanent.add(new DtcCodeInfo("OBD2", dtcCode, PERMANENT, null));
                    }
                }

            } else {
                if (allPermanent.isEmpty()) {
                    allPermanent.add(new DtcCodeInfo("OBD2", null, PERMANENT, null));
                }
            }

        } else {
            // Without a record, every section gets one row whose dtcCode is the INIT constant
            // itself and whose diagnosisType is null. Binding shows help text on these rows, and
            // the header hides its summary when all three are present.
            allConfirmed.add(new DtcCodeInfo(null, INIT, CONFIRMED, null));
            allPending.add(new DtcCodeInfo(null, INIT, PENDING, null));
            allPermanent.add(new DtcCodeInfo(null, INIT, PERMANENT, null));
        }

        // De-duplication runs per section, so the same code listed under both confirmed and
        // pending stays in both. The null checks below cover removeDuplicateDtcs returning null,
        // which happens only when it is handed a null list.
        allConfirmed = removeDuplicateDtcs(allConfirmed);
        allPending = removeDuplicateDtcs(allPending);
        allPermanent = removeDuplicateDtcs(allPermanent);

        if (allConfirmed != null) {
            this.displayItems.addAll(allConfirmed);
        }
        if (allPending != null) {
            this.displayItems.addAll(allPending);
        }
        if (allPermanent != null) {
            this.displayItems.addAll(allPermanent);
        }

        // this.displayItems 가 null이 아닐 경우,
        if (this.displayItems != null) {
            // The first row whose category contains a section's name, in either spelling, sets
            // that start; later rows of the same section leave it unchanged. Because sections were
            // concatenated in order, each start ends up equal to the total size of the sections
            // before it.
            for (int i = 0; i < this.displayItems.size(); i++) {
                String dtcCodeCategory = this.displayItems.get(i).dtcCodeCategory;

                // dtcCodeCategory가 감지됨일 경우
                if ((dtcCodeCategory.contains(CONFIRMED) || dtcCodeCategory.contains("Confirmed")) && this.confirmedStart == -1) {
                    this.confirmedStart = i;
                }
                // dtcCodeCategory가 가감지됨일 경우
                if ((dtcCodeCategory.contains(PENDING) || dtcCodeCategory.contains("Pending")) && this.pendingStart == -1) {
                    this.pendingStart = i;
                }
                // dtcCodeCategory가 과거감지됨일 경우
                if ((dtcCodeCategory.contains(PERMANENT) || dtcCodeCategory.contains("Permanent")) && this.permanentStart == -1) {
                    this.permanentStart = i;
                }
            }

        }

        // dtcItems holds the same DtcCodeInfo objects as displayItems but is a separate list. Rows
        // removed from displayItems on collapse therefore stay available here for re-expansion,
        // counts and the header summary.
        dtcItems.addAll(this.displayItems);

        DtcBankManager dtcBankManager = new DtcBankManager();
        // DtcBank entries are looked up from the display list as built here, before any section
        // has been collapsed.
        this.dtcBankItems = dtcBankManager.getDtcBankFromDtcCodeInfo(context, displayItems);

    }

    /**
     * Works in place: uniqueList is the same list object as dtcCodes, so entries are removed from
     * the list being scanned and the caller's list changes too. For every pair of different
     * positions with an equal non-null dtcCode, the second entry is dropped when it has no
     * ecuCode, so an OBD2 row loses to an ECU row for the same code. Example: [P0300 with ECU,
     * P0300 without ECU] keeps only the ECU row, in either order; two rows without ECU leave one;
     * two rows with ECU both stay.
     */
    public final ArrayList<DtcCodeInfo> removeDuplicateDtcs(ArrayList<DtcCodeInfo> dtcCodes) {

        ArrayList<DtcCodeInfo> uniqueList = null;

        try {
            uniqueList = dtcCodes;

            for (int i = 0; i < dtcCodes.size(); i++) {
                for (int j = 0; j < dtcCodes.size(); j++) {
                    if (i != j) {
                        DtcCodeInfo dtcCodeInfoDetail1 = dtcCodes.get(i);
                        DtcCodeInfo dtcCodeInfoDetail2 = dtcCodes.get(j);

                        // Rows with a null dtcCode (CLEAN rows) are never used as the left side of
                        // a comparison, and equals never matches them on the right side, so they
                        // are neither removed nor cause a removal.
                        if (dtcCodeInfoDetail1.dtcCode != null) {
                            if (dtcCodeInfoDetail1.dtcCode.equals(dtcCodeInfoDetail2.dtcCode)) { // 동일한 DTC 찾기

                                // 동일한 DTC 중 ECU 코드가 없는 항목 제거
                                if (dtcCodeInfoDetail2.ecuCode == null) {
                                    uniqueList.remove(dtcCodeInfoDetail2);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 예외 처리
            e.printStackTrace();
        }

        // Returns the list object it was given (null if given null), possibly shortened. If an
        // exception interrupted the scan, the list holds whatever removals happened before it.
        return uniqueList;
    }

    /**
     * 진단뷰 어댑터 클래스
     *
     * 0: DiagnosisHeaderViewHolder (진단요약 header)
     * 1: DiagnosisItemViewHolder (진단결과 Item)
     */

    // 진단결과 코드정보 클래스
    public static final class DtcCodeInfo {
        public String diagnosisType;       // OBD2, MOBD 구분용 변수
        public String dtcCode;             // 진단결과 코드정보
        /**
         * The category uses two spellings. The upper-case constants mark OBD2 and codeless rows,
         * and "Confirmed", "Pending" or "Permanent" mark per-ECU rows. Every category check in the
         * adapter tests both spellings.
         */
        public String dtcCodeCategory;     // 진단결과 카테고리
        public String ecuCode;             // ECU CODE

        public DtcCodeInfo(String diagnosisType, String dtcCode, String dtcCodeCategory, String ecuCode) {
            this.diagnosisType = diagnosisType;
            this.dtcCode = dtcCode;
            this.dtcCodeCategory = dtcCodeCategory;
            this.ecuCode = ecuCode;
        }

        @Override
        public String toString() {
            // Formats all four fields, nulls included, as a single string for logging.
            final StringBuilder sb = new StringBuilder("DtcCodeInfo{");
            sb.append("diagnosisType='").append(diagnosisType).append('\'');
            sb.append(", dtcCode='").append(dtcCode).append('\'');
            sb.append(", dtcCodeCategory='").append(dtcCodeCategory).append('\'');
            sb.append(", ecuCode='").append(ecuCode).append('\'');
            sb.append('}');
            return sb.toString();
        }

    }

    // DTC 코드로 시스템 이름을 구해, 목록에 아직 없으면 "이름," 형태로 반환
    public final String getMissingSystemLabel(String dtcCode, String nullCode) {

        // Maps a code to a localized system label and returns it with a trailing comma, or null
        // when nullCode already contains that label. A 'P' code uses its third character; any
        // other code uses the fallback label. nullCode is the comma list built so far, so callers
        // append the result directly. Example: "P0300" gives '3', the ignition label, unless the
        // list already holds it.
        String problemSystem = null;

        try {

            // An empty code yields null. A null code throws at this call and the outer catch also
            // yields null.
            if(!dtcCode.equals("")) {
                String code = null;

                /**
                 * SOBD / MOBD P0
                 */
                try {
                    // A code not starting with 'P' gets "8", which matches no case and lands on
                    // the fallback label. A 'P' code shorter than three characters throws here;
                    // the error is logged and code stays null, so nothing is returned.
                    if (dtcCode.charAt(0) != 'P') {
                        code = "8";
                    } else {
                        code = dtcCode.substring(2, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                    errorLogWriter.saveErrorLog(e);
                }

                // Presence is a plain substring test on the accumulated comma list, not a
                // comparison against each separate entry.
                if (code != null) {
                    switch (code) {
                        case "1":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_fuelIntake))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_fuelIntake) + ",";
                            }
                            break;

                        case "2":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_fuelInject))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_fuelInject) + ",";
                            }
                            break;

                        case "3":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_ignition))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_ignition) + ",";
                            }
                            break;

                        case "4":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_exhaust))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_exhaust) + ",";
                            }
                            break;

                        case "5":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_speed))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_speed) + ",";
                            }
                            break;

                        case "6":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_electronic))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_electronic) + ",";
                            }
                            break;

                        case "7":
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_trasmission))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_trasmission) + ",";
                            }
                            break;

                        default:
                            if (!nullCode.contains(context.getResources().getString(R.string.diagnosis_ect))) {
                                problemSystem = context.getResources().getString(R.string.diagnosis_ect) + ",";
                            }
                            break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return problemSystem;
    }

    // 진단요약 펼침/접힘 상태를 관리하는 메소드
    public final void setHeaderExpanded(DiagnosisViewHolder diagnosisViewHolder, boolean headerExpanded) {

        // Applies the header flag to the header views. True collapses to a two-line, ellipsized
        // state text with no icon or result text and the fold icon at 0 degrees. False turns the
        // icon to 180 degrees and shows both. It runs on each header bind and each fold click, so
        // the views follow headerExpanded.
        try {
            if (headerExpanded) {

                // true일 경우, 결과 아이콘과 결과 텍스트를 숨김
                diagnosisViewHolder.foldIcon.setRotation(0); // ic_fold (v 모양)
                diagnosisViewHolder.stateText.setGravity(Gravity.LEFT); // 좌측 정렬
                diagnosisViewHolder.stateText.setMaxLines(2); // 라인수 지정: 2줄
                diagnosisViewHolder.stateText.setEllipsize(TextUtils.TruncateAt.END); // 넘치는 텍스트 끝에 "..." 붙임
                diagnosisViewHolder.stateIcon.setVisibility(View.GONE); // 상태 아이콘 없음
                diagnosisViewHolder.resultText.setVisibility(View.GONE); // 결과 텍스트 없음

            } else {

                // false일 경우, 결과 아이콘과 결과 텍스트를 보여줌
                diagnosisViewHolder.foldIcon.setRotation(180); // ic_fold (^자형)
                diagnosisViewHolder.stateText.setGravity(Gravity.LEFT); // 좌측 정렬
                diagnosisViewHolder.stateIcon.setVisibility(View.VISIBLE); // 상태 아이콘 보이기
                diagnosisViewHolder.resultText.setVisibility(View.VISIBLE); // 결과 텍스트 있음

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 진단아이템 펼침/접힘 상태를 관리하는 메소드
    public final void setItemExpanded(DiagnosisItemViewHolder diagnosisItemViewHolder, boolean dtcCodeExpanded, String ecuCode) {

        // Applies a section's flag to one row. True hides the icon, ECU text, description and more
        // link, and clips the code text to two lines. False shows the description and more link
        // plus either the ECU name text (non-null ecuCode) or the system icon. Padding is set last
        // from the same flag, and every row of a section receives the same flag.
        try {
            if (dtcCodeExpanded) {

                // true일 경우, 상세 항목 숨김
                diagnosisItemViewHolder.foldIcon.setRotation(0); // ic_fold (v 모양)

                diagnosisItemViewHolder.codeText.setEllipsize(TextUtils.TruncateAt.END);
                diagnosisItemViewHolder.codeText.setMaxLines(2); // 라인수 지정: 2줄

                diagnosisItemViewHolder.codeIcon.setVisibility(View.GONE); // 아이콘 숨김
                diagnosisItemViewHolder.ecuCodeText.setVisibility(View.GONE); // ecu 텍스트 숨김

                diagnosisItemViewHolder.descriptionLayout.setVisibility(View.GONE); // 설명 숨김
                diagnosisItemViewHolder.moreLayout.setVisibility(View.GONE); // 더보기 숨김

            } else {

                // false일 경우, 상세 항목 보여줌
                diagnosisItemViewHolder.foldIcon.setRotation(180); // ic_fold (^자형)

                if (ecuCode != null) {
                    diagnosisItemViewHolder.codeIcon.setVisibility(View.GONE); // 아이콘 안 보임
                    diagnosisItemViewHolder.ecuCodeText.setVisibility(View.VISIBLE); // ecu 텍스트 보임
                } else {
                    diagnosisItemViewHolder.codeIcon.setVisibility(View.VISIBLE); // 아이콘 보임
                    diagnosisItemViewHolder.ecuCodeText.setVisibility(View.GONE); // ecu 텍스트 안 보임
                }

                diagnosisItemViewHolder.descriptionLayout.setVisibility(View.VISIBLE); // 설명 보임
                diagnosisItemViewHolder.moreLayout.setVisibility(View.VISIBLE); // 더보기 보임

            }

            setItemPadding(diagnosisItemViewHolder, dtcCodeExpanded);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 진단결과 아이템 펼침 여부에 따라 패딩 조정
    public final void setItemPadding(DiagnosisItemViewHolder diagnosisItemViewHolder, boolean dtcCodeExpanded) {

        // 패딩 크기 계산
        int paddingSize = context.getResources().getDimensionPixelSize(R.dimen.deleteLegend_length);
        // Both sizes are read from resources on each call. The collapsed case (true) pads all
        // sides equally, while the expanded case replaces only the bottom padding with the second
        // size. CLEAN and INIT rows pass true, so they get the even padding.
        int bookmarkPaddingSize = context.getResources().getDimensionPixelSize(R.dimen.miteBexLineDivHeight);

        if (dtcCodeExpanded) {

            diagnosisItemViewHolder.itemLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        } else {

            diagnosisItemViewHolder.itemLayout.setPadding(paddingSize, paddingSize, paddingSize, bookmarkPaddingSize);

        }

    }

    // 진단요약 내용을 바인딩하는 메소드 => onBindViewHolder -> 헤더
    @SuppressLint("StringFormatInvalid")
    public final void bindHeaderSummary(DiagnosisViewHolder diagnosisViewHolder) {

        // Fills the header from dtcItems rather than displayItems, so collapsing sections does not
        // change the date, count, system lists or severity shown. It counts codes, sorts rows into
        // OBD2 and ECU groups with severity flags, and turns those groups into comma lists of
        // system names. It then composes the result text and sets the icon, background and title.
        // An exception before the title block skips the rest.
        try {
            DateUtil dateUtil = new DateUtil(); // DateUtil 클래스 (진단날짜 및 시간 메소드 제공)
            diagnosisViewHolder.dateText.setText(dateUtil.getDiagTime(context, diagnosisInfo.diagnosisTime)); // 진단날짜 및 시간 설정

            // DTC Code 개수
            int bookmarkCount = 0;
            // Counts every row in any section that has a real code. The != INIT tests compare
            // references, which excludes exactly the rows built from the INIT constant, and CLEAN
            // rows with a null code are excluded too. Example: two confirmed codes plus CLEAN
            // pending and permanent rows give 2.
            if (dtcItems != null) {
                for (DtcCodeInfo detailItems : dtcItems) {
                    if ((detailItems.dtcCodeCategory.equals(CONFIRMED) || detailItems.dtcCodeCategory.equals("Confirmed")) && detailItems.dtcCode != INIT && detailItems.dtcCode != null) {
                        bookmarkCount++;
                    } else if ((detailItems.dtcCodeCategory.equals(PENDING) || detailItems.dtcCodeCategory.equals("Pending")) && detailItems.dtcCode != INIT && detailItems.dtcCode != null) {
                        bookmarkCount++;
                    } else if ((detailItems.dtcCodeCategory.equals(PERMANENT) || detailItems.dtcCodeCategory.equals("Permanent")) && detailItems.dtcCode != INIT && detailItems.dtcCode != null) {
                        bookmarkCount++;
                    }
                }
            }

            // 상태 검사 - 결과 텍스트, 결과 소견
            if (dtcItems != null && !dtcItems.isEmpty()) {

                // These locals shadow the fields of the same names. OBD2 confirmed and pending
                // codes both go into confirmedItems, and OBD2 permanent codes into allItems, as
                // bare strings. ECU rows go into the two ecu lists whole, so their ecuCode stays
                // available.
                ArrayList<String> confirmedItems = new ArrayList<>();
                ArrayList<DtcCodeInfo> ecuConfirmedItems = new ArrayList<>();

                ArrayList<String> allItems = new ArrayList<>();
                ArrayList<DtcCodeInfo> ecuAllItems = new ArrayList<>();

                // Any confirmed row sets red, any pending row yellow, and any permanent row the
                // normal flag. Rows with a null or "null" code are skipped and set nothing.
                boolean redFlag = false;
                boolean yellowFlag = false;
                boolean normalFlag = false;

                for (DtcCodeInfo detailItems : dtcItems) {
                    String dtcCode = detailItems.dtcCode;

                    if (dtcCode != null && !dtcCode.equals("null")) {

                        switch (detailItems.dtcCodeCategory) {
                            case CONFIRMED:
                                redFlag = true;
                                if (detailItems.dtcCode != null) {
                                    confirmedItems.add(detailItems.dtcCode);
                                }
                                break;
                            case "Confirmed":
                                redFlag = true;
                                if (detailItems.dtcCode != null) {
                                    ecuConfirmedItems.add(detailItems);
                                }
                                break;
                            case PENDING:
                                yellowFlag = true;
                                if (detailItems.dtcCode != null) {
                                    confirmedItems.add(detailItems.dtcCode);
                                }
                                break;
                            case "Pending":
                                yellowFlag = true;
                                if (detailItems.dtcCode != null) {
                                    ecuConfirmedItems.add(detailItems);
                                }
                                break;
                            case PERMANENT:
                                normalFlag = true;
                                if (detailItems.dtcCode != null) {
                                    allItems.add(detailItems.dtcCode);
                                }
                                break;
                            case "Permanent":
                                normalFlag = true;
                                if (detailItems.dtcCode != null) {
                                    ecuAllItems.add(detailItems);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                }


                String confirmedEcuList = "";
                String allEcuList = "";

                // ECU definitions are loaded on first need for the selected MOBD and cached in the
                // field, so item binding reuses the same list.
                if (ecuInfoList == null || ecuInfoList.isEmpty()) {
                    DiagnosisDataHelper diagnosisDataHelper = new DiagnosisDataHelper();
                    ecuInfoList = diagnosisDataHelper.getSharedMOBdInfo(context, CarInfoManager.getCarSelectedMOBD());
                }


                // For each ECU row, every EcuSystem whose ecu_code occurs inside the row's ecuCode
                // is tried, and the last match wins. Its Korean or English name is appended with a
                // trailing comma unless the list already contains it. A row with no match adds
                // nothing.
                if (ecuConfirmedItems.size() != 0) {
                    for (DtcCodeInfo detailItems : ecuConfirmedItems) {
                        String code = detailItems.ecuCode;
                        String systemName = null;
                        for (EcuSystem ecuSystem : ecuInfoList) {
                            if (code != null && code.contains(ecuSystem.ecu_code)) {
                                if (AppSettings.isKorean(context)) {
                                    systemName = ecuSystem.name_ko;
                                } else {
                                    systemName = ecuSystem.name_en;
                                }
                            }
                        }
                        if (systemName != null && confirmedEcuList != null && !confirmedEcuList.contains(systemName)) {
                            confirmedEcuList = confirmedEcuList + systemName + ",";
                        }
                    }
                }

                // Permanent ECU rows build the history list by the same matching rule.
                if (ecuAllItems.size() != 0) {

                    for (DtcCodeInfo detailItems : ecuAllItems) {
                        String code = detailItems.ecuCode;
                        String systemName = null;
                        for (EcuSystem ecuSystem : ecuInfoList) {
                            if (code != null && code.contains(ecuSystem.ecu_code)) {
                                if (AppSettings.isKorean(context)) {
                                    systemName = ecuSystem.name_ko;
                                } else {
                                    systemName = ecuSystem.name_en;
                                }
                            }
                        }
                        if (systemName != null && allEcuList != null && !allEcuList.contains(systemName)) {
                            allEcuList = allEcuList + systemName + ",";
                        }
                    }
                }

                // OBD2 codes add their system labels after the ECU names, passing the list built
                // so far so each label is added once. For example, P0171 and P0300 append the fuel
                // intake and ignition labels in that order.
                if (confirmedItems.size() != 0) {
                    for (String code : confirmedItems) {
                        String problemSystem = getMissingSystemLabel(code, confirmedEcuList);

                        if (problemSystem != null) {
                            confirmedEcuList = confirmedEcuList + problemSystem;
                        }

                    }
                }

                if (allItems.size() != 0) {
                    for (String code : allItems) {
                        String problemSystem = getMissingSystemLabel(code, allEcuList);

                        if (problemSystem != null) {
                            allEcuList = allEcuList + problemSystem;
                        }
                    }

                }

                // The first line carries bookmarkCount, formatted into the report message string
                // and followed by a newline.
                StringBuilder updateResultText = new StringBuilder();

                // 검출된 DTC 코드수
                updateResultText.append(String.format(context.getResources().getString(R.string.diagnosis_report_message1), bookmarkCount))
                        .append("\n");

                // 문제가 있을 경우,
                if (!confirmedEcuList.equals("")) {

                    // Each list still ends with a comma from appending, so the last character is
                    // cut: "A,B," becomes "A,B", and the ", " replacement then gives "(A, B)". The
                    // history line appears only when confirmed or pending systems exist. With only
                    // permanent codes the clear message is shown instead.
                    if (confirmedEcuList.length() != 0) {
                        confirmedEcuList = confirmedEcuList.substring(0, confirmedEcuList.length() - 1);
                    }

                    if (allEcuList.length() != 0) {
                        allEcuList = allEcuList.substring(0, allEcuList.length() - 1);
                    }

                    // 문제 있는 모듈
                    updateResultText.append(context.getResources().getString(R.string.diagnosis_problem))
                            .append("(").append(confirmedEcuList.replaceAll(",", ", ")).append(")");

                    // 주의 모듈 History (과거정보)
                    if (allEcuList != null && !allEcuList.equals("")) {
                        updateResultText.append("\n").append(context.getResources().getString(R.string.diagnosis_history))
                                .append("(").append(allEcuList.replaceAll(",",", ")).append(")");
                    }

                } else { // 문제가 없을 경우,
                    // 양호한 차량일 경우, 진단결과 없음 표기
                    updateResultText.append(context.getResources().getString(R.string.diagnosis_clear));
                }

                // Severity is chosen red over yellow over green. If no flag was set because only
                // CLEAN rows exist, the icon, background and state text keep their current values.
                diagnosisViewHolder.resultText.setText(updateResultText.toString());

                // 결과 상세정보 표기
                if (redFlag) { // 문제 있는 모듈
                    diagnosisViewHolder.stateIcon.setImageResource(R.drawable.ic_diagnosis_r);
                    diagnosisViewHolder.parentLayout.setBackgroundResource(R.drawable.bg_diagnosis_result_r);
                    diagnosisViewHolder.stateText.setText(context.getResources().getString(R.string.diagnosis_warning));
                } else { // 경미한 상태
                    if (yellowFlag) { // 문제는 아니지만 주의 모듈
                        diagnosisViewHolder.stateIcon.setImageResource(R.drawable.ic_diagnosis_y);
                        diagnosisViewHolder.parentLayout.setBackgroundResource(R.drawable.bg_diagnosis_result_y);
                        diagnosisViewHolder.stateText.setText(context.getResources().getString(R.string.diagnosis_caution));
                    } else {
                        if (normalFlag) { // 과거 감지됨만 있을 경우
                            diagnosisViewHolder.stateIcon.setImageResource(R.drawable.ic_diagnosis_g);
                            diagnosisViewHolder.parentLayout.setBackgroundResource(R.drawable.bg_diagnosis_result_g);
                            diagnosisViewHolder.stateText.setText(context.getResources().getString(R.string.diagnosis_normal2));
                        }
                    }
                }

            }

            try {
                StringBuilder headerText = new StringBuilder();

                // A null diagnosisType throws here and is caught locally. The title is left as it
                // was, and the summary set above stays in place.
                if (diagnosisInfo.diagnosisType.equals("OBD2")) {
                    headerText.append(context.getResources().getString(R.string.sobd_standard));
                } else {
                    headerText.append(context.getResources().getString(R.string.mobd_standard));
                }

                headerText.append(" ").append(context.getResources().getString(R.string.diagnosis_diag_result));
                diagnosisViewHolder.headerTitle.setText(headerText.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * View type 1 inflates an item row. Any other value, which is 0 from getItemViewType, inflates
     * the header.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diagnosis_item, parent, false);
            holder = new DiagnosisItemViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diagnosis_header, parent, false);
            holder = new DiagnosisViewHolder(view);

        }

        return holder;

    }

    /**
     * Only position 0 is the header, matching the extra slot in getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Item rows read displayItems at position - 1 and compare that index with the section starts
     * to decide the title, the styling and which section flag applies. The header branch binds the
     * summary and the repair-shop list. Listeners are rebuilt on every bind and capture this
     * bind's position, so a row must be rebound after displayItems changes for its clicks to act
     * on the right section.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // 진단결과 아이템
        if (holder instanceof DiagnosisItemViewHolder) {

            // The index is valid only while displayItems and the count reported to the
            // RecyclerView agree.
            String diagnosisType = displayItems.get(position - 1).diagnosisType;
            String dtcCode = displayItems.get(position - 1).dtcCode;
            String dtcCodeCategory = displayItems.get(position - 1).dtcCodeCategory;
            String ecuCode = displayItems.get(position - 1).ecuCode;

            DiagnosisItemViewHolder diagnosisItemViewHolder = (DiagnosisItemViewHolder) holder;

            // DTC Code 개수
            int confirmedCount = 0;
            int pendingCount = 0;
            int permanentCount = 0;

            // Per-section counts come from dtcItems and use the header's real-code rule, so a
            // collapsed section still reports its full count in its title.
            if (dtcItems != null) {

                for (DtcCodeInfo detailItem : dtcItems) {

                    if ((detailItem.dtcCodeCategory.equals(CONFIRMED) || detailItem.dtcCodeCategory.equals("Confirmed")) && detailItem.dtcCode != INIT && detailItem.dtcCode != null) {
                        confirmedCount++;
                    } else if ((detailItem.dtcCodeCategory.equals(PENDING) || detailItem.dtcCodeCategory.equals("Pending")) && detailItem.dtcCode != INIT && detailItem.dtcCode != null) {
                        pendingCount++;
                    } else if ((detailItem.dtcCodeCategory.equals(PERMANENT) || detailItem.dtcCodeCategory.equals("Permanent")) && detailItem.dtcCode != INIT && detailItem.dtcCode != null) {
                        permanentCount++;
                    }

                }
            }


            // 진단결과 항목명 처리
            if (position - 1 == confirmedStart) { // 감지됨
                // Only the first row of a section shows the title bar. The count in parentheses
                // appears only when DiagnosisFragment.evenOnceFlag is set and a record exists,
                // e.g. "(2)" for two confirmed codes.
                diagnosisItemViewHolder.subTitleText.setText("CONFIRMED");

                // evenOnceFlag가 설정되고 진단 기록이 있으면 개수 표시
                if (DiagnosisFragment.evenOnceFlag) {
                    if (diagnosisInfo == null) {
                        diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_confirmed);
                    } else {
                        diagnosisItemViewHolder.titleText.setText(context.getString(R.string.diagnosis_confirmed) + " (" + confirmedCount + ")");
                    }
                } else {
                    diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_confirmed);
                }

                diagnosisItemViewHolder.titleLayout.setVisibility(View.VISIBLE);

            } else if (position - 1 == pendingStart) { // 가감지됨
                // Pending titles follow the same count rule with pendingCount.
                diagnosisItemViewHolder.subTitleText.setText("PENDING");

                // evenOnceFlag가 설정되고 진단 기록이 있으면 개수 표시
                if (DiagnosisFragment.evenOnceFlag) {
                    if (diagnosisInfo == null) {
                        diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_pending);
                    } else {
                        diagnosisItemViewHolder.titleText.setText(context.getString(R.string.diagnosis_pending) + " (" + pendingCount + ")");
                    }
                } else {
                    diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_pending);
                }

                diagnosisItemViewHolder.titleLayout.setVisibility(View.VISIBLE);

            } else if (position - 1 == permanentStart) { // 과거 감지됨
                // Permanent titles follow the same count rule with permanentCount.
                diagnosisItemViewHolder.subTitleText.setText("PERMANENT");

                // evenOnceFlag가 설정되고 진단 기록이 있으면 개수 표시
                if (DiagnosisFragment.evenOnceFlag) {
                    if (diagnosisInfo == null) {
                        diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_permanent);
                    } else {
                        diagnosisItemViewHolder.titleText.setText(context.getString(R.string.diagnosis_permanent) + " (" + permanentCount + ")");
                    }
                } else {
                    diagnosisItemViewHolder.titleText.setText(R.string.diagnosis_permanent);
                }

                diagnosisItemViewHolder.titleLayout.setVisibility(View.VISIBLE);

            } else { // 일반 항목
                // Rows after a section's first hide the title bar, so each heading appears once
                // per section.
                diagnosisItemViewHolder.titleLayout.setVisibility(View.GONE);
            }

            // Title clicks are wired only for rows with a real code. CLEAN and INIT rows get a
            // null listener, so a recycled holder drops a listener left from an earlier row.
            if (dtcCode != null && !dtcCode.equals(INIT)) {
                // dtcCode가 null이거나 INIT이 아닌 경우,


                diagnosisItemViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 항목 제목 클릭 이벤트

                        try {
                            // 감지됨 클릭
                            if (position - 1 == confirmedStart) {

                                // The flag is flipped first, and its new value picks the action:
                                // true collapses, false expands.
                                confirmedExpanded = !confirmedExpanded;

                                if (confirmedExpanded) { // 접기 (첫 항목만 남김)

                                    confirmedItems = new ArrayList<>();

                                    // 감지됨 데이터 불러오기
                                    for (int i = 0; i < displayItems.size(); i++) {
                                        // Rows from confirmedStart up to, but not including,
                                        // pendingStart form the section. All but the first are
                                        // removed from displayItems, and count ends at the number
                                        // removed. Example: three confirmed rows at 0 to 2, with
                                        // pending at 3 and permanent at 5, remove two and move the
                                        // starts to 1 and 3.
                                        if (i >= confirmedStart && i < pendingStart) {
                                            confirmedItems.add(displayItems.get(i));
                                        }
                                    }

                                    // 제거된 개수 확인
                                    int count = 0;

                                    for (int i = 1; i < confirmedItems.size(); i++) {
                                        DtcCodeInfo item = confirmedItems.get(i);
                                        displayItems.remove(item);
                                        count = i;
                                    }

                                    // 가감지됨, 과거 감지됨 인덱스 위치 처리
                                    pendingStart = pendingStart - count;
                                    permanentStart = permanentStart - count;


                                } else { // 펼치기 (항목 다시 추가)

                                    // Expansion rebuilds the section from dtcItems in stored order
                                    // and inserts entries 1 onward after the first row, which
                                    // stayed in place while collapsed. Later starts move up by the
                                    // number inserted. This relies on the kept first row being the
                                    // section's first entry in dtcItems.
                                    ArrayList<DtcCodeInfo> confirmedDatas = new ArrayList<>();

                                    // 감지됨 데이터 불러오기
                                    for (int i = 0; i < dtcItems.size(); i++) {
                                        DtcCodeInfo item = dtcItems.get(i);
                                        if (item != null) {
                                            if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(CONFIRMED) || item.dtcCodeCategory.contains("Confirmed"))) {
                                                confirmedDatas.add(item);
                                            }
                                        }
                                    }

                                    int count = 0;

                                    for (int i = 1; i < confirmedDatas.size(); i++) {
                                        DtcCodeInfo dtcCodeInfo = confirmedDatas.get(i);
                                        displayItems.add(confirmedStart + i, dtcCodeInfo);
                                        count++;
                                    }

                                    // 가감지됨, 과거 감지됨 인덱스 위치 처리
                                    pendingStart = pendingStart + count;
                                    permanentStart = permanentStart + count;


                                }

                            } else if (position - 1 == pendingStart) { // 가감지됨 클릭

                                pendingExpanded = !pendingExpanded;

                                if (pendingExpanded) { // 접기 (첫 항목만 남김)

                                    pendingItems = new ArrayList<>();

                                    // 가감지됨 데이터 불러오기
                                    for (int i = 0; i < displayItems.size(); i++) {
                                        // Pending collapse uses the range up to permanentStart,
                                        // and only permanentStart needs shifting afterwards.
                                        if (i >= pendingStart && i < permanentStart) {
                                            pendingItems.add(displayItems.get(i));
                                        }
                                    }

                                    // 제거된 개수 확인
                                    int count = 0;

                                    for (int i = 1; i < pendingItems.size(); i++) {
                                        DtcCodeInfo item = pendingItems.get(i);
                                        displayItems.remove(item);
                                        count = i;
                                    }

                                    // 과거 감지됨 인덱스 위치 처리
                                    permanentStart = permanentStart - count;

                                } else { // 펼치기 (항목 다시 추가)

                                    ArrayList<DtcCodeInfo> pendingDatas = new ArrayList<>();

                                    // 가감지됨 데이터 불러오기
                                    for (int i = 0; i < dtcItems.size(); i++) {
                                        DtcCodeInfo item = dtcItems.get(i);
                                        if (item != null) {
                                            if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(PENDING) || item.dtcCodeCategory.contains("Pending"))) {
                                                pendingDatas.add(item);
                                            }
                                        }
                                    }

                                    int count = 0;

                                    for (int i = 1; i < pendingDatas.size(); i++) {
                                        DtcCodeInfo dtcCodeInfo = pendingDatas.get(i);
                                        displayItems.add(pendingStart + i, dtcCodeInfo);
                                        count++;
                                    }

                                    // 과거 감지됨 인덱스 위치 처리
                                    permanentStart = permanentStart + count;

                                }

                            } else if (position - 1 == permanentStart) { // 과거감지됨

                                permanentExpanded = !permanentExpanded;

                                if (permanentExpanded) { // 접기 (첫 항목만 남김)

                                    permanentItems = new ArrayList<>();

                                    // 과거감지됨 데이터 불러오기
                                    for (int i = 0; i < displayItems.size(); i++) {
                                        // Permanent is the last section, so its range runs to the
                                        // end of displayItems and no start index needs adjusting.
                                        if (i >= permanentStart) {
                                            permanentItems.add(displayItems.get(i));
                                        }
                                    }

                                    for (int i = 1; i < permanentItems.size(); i++) {
                                        DtcCodeInfo item = permanentItems.get(i);
                                        displayItems.remove(item);
                                    }

                                } else { // 펼치기 (항목 다시 추가)

                                    ArrayList<DtcCodeInfo> permanentDatas = new ArrayList<>();

                                    // 과거감지됨 데이터 불러오기
                                    for (int i = 0; i < dtcItems.size(); i++) {
                                        DtcCodeInfo item = dtcItems.get(i);
                                        if (item != null) {
                                            if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(PERMANENT) || item.dtcCodeCategory.contains("Permanent"))) {
                                                permanentDatas.add(item);
                                            }
                                        }
                                    }


                                    // Reinsertion after permanentStart mirrors the other sections,
                                    // with no start index to update.
                                    for (int i = 1; i < permanentDatas.size(); i++) {
                                        DtcCodeInfo item = permanentDatas.get(i);
                                        displayItems.add(permanentStart + i, item);
                                    }

                                }

                            }

                            // After any toggle an empty message is posted to
                            // DiagnosisFragment.foldHandler. The adapter makes no notify call of
                            // its own in this listener.
                            DiagnosisFragment.foldHandler.obtainMessage().sendToTarget();

                        } catch (Exception e) {
                            e.printStackTrace();

                            // Failures in the toggle are printed and also saved through
                            // ErrorLogWriter.
                            ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                            errorLogWriter.saveErrorLog(e);
                        }

                    }
                });

            } else {

                diagnosisItemViewHolder.titleLayout.setOnClickListener(null);

            }

            // DTC Code 값이 없음
            if (dtcCode == null) {

                // A null dtcCode marks a CLEAN row: no fold control, description, more link or
                // icon, with bold grey "CLEAN" text and even padding.
                diagnosisItemViewHolder.foldIcon.setVisibility(View.GONE); // 상세정보 접기/펼치기 없음
                diagnosisItemViewHolder.descriptionLayout.setVisibility(View.GONE); // 설명 부분 없음
                diagnosisItemViewHolder.moreLayout.setVisibility(View.GONE); // 더보기 부분 없음
                diagnosisItemViewHolder.codeIcon.setVisibility(View.GONE); // 아이콘 부분 없음
                diagnosisItemViewHolder.codeText.setText("CLEAN"); // 클린 텍스트 설정

                // DTC Code 색상 설정
                diagnosisItemViewHolder.codeText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_c7c7c7_7f7992, null));

                // DTC Code 텍스트 크기 설정
                diagnosisItemViewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.diagnosisItemCodeTextSize));

                // DTC Code 텍스트 스타일 (볼드체로 설정)
                diagnosisItemViewHolder.codeText.setTypeface(null, Typeface.BOLD);

                // 아이템 패딩 설정
                setItemPadding(diagnosisItemViewHolder, true);

            } else if (dtcCode.equals(INIT)) {

                // INIT rows are styled as plain help text with no fold control, and they get the
                // same even padding as CLEAN rows.
                diagnosisItemViewHolder.foldIcon.setVisibility(View.GONE); // 상세정보 접기/펼치기 없음
                diagnosisItemViewHolder.descriptionLayout.setVisibility(View.GONE); // 설명 부분 없음
                diagnosisItemViewHolder.moreLayout.setVisibility(View.GONE); // 더보기 부분 없음
                diagnosisItemViewHolder.codeIcon.setVisibility(View.GONE); // 아이콘 부분 없음

                // DTC Code 색상 설정
                diagnosisItemViewHolder.codeText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_7e7e7e_c3bfd0, null));

                // DTC Code 텍스트 크기 설정
                diagnosisItemViewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize8));

                // DTC Code 텍스트 스타일 (보통체로 설정)
                diagnosisItemViewHolder.codeText.setTypeface(null, Typeface.NORMAL);

                // 아이템 패딩 설정
                setItemPadding(diagnosisItemViewHolder, true);

                // The help text is chosen by which section start this row is. Each INIT row is the
                // only row of its section, so each one matches a start.
                String bulletListText = null;

                if (position - 1 == confirmedStart) { // 감지된 항목 시작점

                    bulletListText = context.getResources().getString(R.string.diagnosis_confirm_help); // 감지됨 부가결과 안내문

                } else if (position - 1 == pendingStart) { // 가감지된 항목 시작점

                    bulletListText = context.getResources().getString(R.string.diagnosis_pending_help); // 가감지됨 부가결과 안내문

                } else if (position - 1 == permanentStart) { // 과거 감지된 항목 시작점

                    bulletListText = context.getResources().getString(R.string.diagnosis_permanent_help); // 과거 감지됨 부가결과 안내문

                }

                if (bulletListText != null) {

                    // 세부 설명 bullet list 처리
                    SpannableStringBuilder bulletList = new SpannableStringBuilder(bulletListText);
                    bulletList.setSpan(new BulletLeadingMarginSpan(), 0, bulletListText.length(), 0);

                    diagnosisItemViewHolder.codeText.setText(bulletListText);

                }

            } else {

                // DTC Code가 null이거나 INIT 일 경우, 아래 코드는 실행 안함
                diagnosisItemViewHolder.foldIcon.setVisibility(View.VISIBLE); // 상세정보 접기/펼치기 처리

                // DTC Code 색상 설정
                diagnosisItemViewHolder.codeText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.clr_505050_eae9ef, null));

                // DTC Code 텍스트 크기 설정
                diagnosisItemViewHolder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.diagnosisItemCodeTextSize));

                // 아이템 패딩 처리 (false)
                setItemPadding(diagnosisItemViewHolder, false);

                // Seven-character codes ending in "00" are shown without that suffix, so "P030000"
                // displays as "P0300"; other codes are shown unchanged. The raw dtcCode, not this
                // display value, is still used for the description lookup and the system icon.
                String dtcCodeValue = "";

                try {
                    // dtcCode 값 조건에 따라 변환 처리
                    if ((dtcCode.length() == 7) && dtcCode.substring(5, 7).equals("00")) {
                        dtcCodeValue = dtcCode.substring(0, 5);
                    } else {
                        dtcCodeValue = dtcCode;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // 에러 시, dtcCode 값 그대로 설정
                    dtcCodeValue = dtcCode;

                }

                // DTC Code 설정
                diagnosisItemViewHolder.codeText.setText(dtcCodeValue);

                // DTC Code 텍스트 스타일 (볼드체로 설정)
                diagnosisItemViewHolder.codeText.setTypeface(null, Typeface.BOLD);

                // 더보기 처리
                String temp = dtcCodeValue;
                // temp copies the display value because dtcCodeValue is reassigned, so it cannot
                // be captured by this anonymous listener, which needs an effectively final
                // variable.
                diagnosisItemViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The model name is looked up in the English model list for the stored
                            // maker code and matched on the stored model code. If the lookup fails
                            // or nothing matches, carModel stays empty and the search runs on the
                            // code alone.
                            String carModel = "";

                            try {
                                // 자동차 모델 데이터 불러오기
                                WmiModelRepository wmiModelRepository = new WmiModelRepository();
                                ArrayList<ModelItem> modelItemArrayList = wmiModelRepository.getModelListEn(context, CarInfoManager.getCarMakerCode());

                                for (ModelItem item : modelItemArrayList) {
                                    if (item.modelCode.equals(CarInfoManager.getCarModelCode())) {
                                        carModel = item.modelName;
                                        break;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                                ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                                errorLogWriter.saveErrorLog(e);
                            }

                            // Only spaces are percent-encoded before the query is built. Model
                            // "Foo Bar" with code P0300 gives the query Foo%20Bar%20P0300.
                            carModel = carModel.replace(" ", "%20"); // 공백을 %20으로 변경

                            // 구글 검색
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + carModel + "%20" + temp));
                            context.startActivity(intent);


                        } catch (Exception e) {
                            e.printStackTrace();

                            ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                            errorLogWriter.saveErrorLog(e);
                        }

                    }
                });

                // The description starts as the not-found message and is replaced only by a match.
                // diagnosisType is non-null here, because only INIT rows carry a null type and
                // they are handled above.
                String dtcDescription = context.getResources().getString(R.string.event_dtc_notFound);

                // OBD2 진단일 경우, DTC Code 데이터 불러오기
                if (diagnosisType.equals("OBD2")) {

                    // Diagnosis OBD2 > dtcItem
                    DtcManager dtcManager = new DtcManager();
                    // OBD2 descriptions come from DtcManager for the raw code, in Korean or
                    // English according to AppSettings.
                    DtcItem dtcItem = dtcManager.getDtcValue(context, dtcCode);

                    if (dtcItem != null) {
                        if (AppSettings.isKorean(context)) {
                            dtcDescription = dtcItem.dtcValue_ko; // 한국어일 경우, 한국어 설명 문구 설정
                        } else {
                            dtcDescription = dtcItem.dtcValue_en; // 한국어 아닐 경우, 영어 설명 문구 설정
                        }
                    }

                } else { // MOBD 일 경우

                    try {

                        // Other diagnosis types use the DtcBank list, taking the first entry that
                        // matches both the code and this row's ECU code. The same code under two
                        // ECUs can therefore show different text.
                        if (dtcBankItems != null) {
                            if (!dtcBankItems.isEmpty()) {
                                for (DtcBank detailItems : dtcBankItems) {
                                    if (detailItems.dtc_code.equals(dtcCode) && detailItems.ecu_system_code.equals(ecuCode)) {
                                        dtcDescription = AppSettings.isKorean(context) ? detailItems.name_ko : detailItems.name_en;
                                        break; // 일치하는 항목을 찾았으므로 루프 종료
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // DTC Code 설명 문구 설정
                if (position - 1 >= permanentStart) {
                    // Rows at or after permanentStart, which is the permanent section, get an
                    // explanatory line placed before the description.
                    diagnosisItemViewHolder.descriptionText.setText(context.getString(R.string.diagnosis_permanent_result_info) + "\n" + dtcDescription);
                } else {
                    diagnosisItemViewHolder.descriptionText.setText(dtcDescription);
                }

                // The string "null" counts as no ECU here, as a Java null does. Such rows show a
                // system icon chosen from the code instead of an ECU name.
                if (ecuCode == null || ecuCode.equals("null")) {

                    // ECU 코드가 없을 경우, 아이콘 처리
                    diagnosisItemViewHolder.codeIcon.setVisibility(View.VISIBLE);
                    diagnosisItemViewHolder.ecuCodeText.setVisibility(View.GONE);

                    // Uses the same character rule as getMissingSystemLabel: a non-'P' code maps
                    // to "8" and the default icon, and a 'P' code to its third character. Each
                    // digit 1 to 7 therefore picks both a header label there and an icon here.
                    String code;

                    /**
                     * SOBD / MOBD P0
                     */
                    if(dtcCode.charAt(0) != 'P') {
                        code = "8";
                    } else {
                        code = dtcCode.substring(2,3);
                    }

                    switch (code) {
                        case "1":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_06_r);
                            break;
                        case "2":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_01_r);
                            break;
                        case "3":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_02_r);
                            break;
                        case "4":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_07_r);
                            break;
                        case "5":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_03_r);
                            break;
                        case "6":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_04_r);
                            break;
                        case "7":
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_05_r);
                            break;
                        default:
                            diagnosisItemViewHolder.codeIcon.setImageResource(R.drawable.icon_diagnosis_08_r);
                            break;
                    }

                    // 아이콘 클릭 이벤트
                    diagnosisItemViewHolder.codeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The dialog is kept in DiagnosisFragment's static field and shown
                                // only if the activity is not finishing. The cast needs context to
                                // be an Activity; otherwise the exception is logged and nothing is
                                // shown.
                                DiagnosisFragment.dtcCodeIconDialog = new DialogManager.DtcIconDialog(context);

                                if(!((Activity) context).isFinishing()) {
                                    DiagnosisFragment.dtcCodeIconDialog.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                                ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                                errorLogWriter.saveErrorLog(e);
                            }
                        }
                    });

                } else {

                    // ECU 코드가 있을 경우, ecu 이름 처리
                    diagnosisItemViewHolder.codeIcon.setVisibility(View.GONE);
                    diagnosisItemViewHolder.ecuCodeText.setVisibility(View.VISIBLE);

                    // ECU definitions are loaded on first need, as in the header summary, and
                    // share the same cached field.
                    if (ecuInfoList == null || ecuInfoList.isEmpty()) {
                        DiagnosisDataHelper diagnosisDataHelper = new DiagnosisDataHelper();
                        ecuInfoList = diagnosisDataHelper.getSharedMOBdInfo(context, CarInfoManager.getCarSelectedMOBD());
                    }

                    EcuSystem ecuDetail = null;

                    // Unlike the header summary's substring match, this lookup needs ecu_code to
                    // equal ecuCode exactly. With no match, the ECU text is set to an empty
                    // string.
                    for (EcuSystem ecuSystem : ecuInfoList) {
                        if (ecuSystem.ecu_code.equals(ecuCode)) {
                            ecuDetail = ecuSystem;
                            break;
                        }
                    }

                    String ecuName = "";

                    try {
                        if (ecuDetail != null) {

                            if (AppSettings.isKorean(context)) {
                                ecuName = ecuDetail.name_ko;
                            } else {
                                ecuName = ecuDetail.name_en;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // ecu 시스템 텍스트 설정
                    diagnosisItemViewHolder.ecuCodeText.setText(ecuName);

                }

                // 아이템 펼치기 여부에 따라 처리
                if (position - 1 >= confirmedStart && position - 1 < pendingStart) { // 감지됨

                    // 감지됨 첫 아이템일 경우,
                    if (position - 1 == confirmedStart) {

                        // For a collapsed section, the first row's code text is replaced by every
                        // code of that section from dtcItems joined with ", ", e.g. "P0171,
                        // P0300". This runs after the single code was set above, so it overrides
                        // it. The other rows only receive the section flag.
                        if (confirmedExpanded) { // 접힘 상태일 경우, 코드 목록 표시

                            ArrayList<DtcCodeInfo> confirmedDatas = new ArrayList<>();

                            // 감지됨 데이터 불러오기
                            for (int i = 0; i < dtcItems.size(); i++) {
                                DtcCodeInfo item = dtcItems.get(i);
                                if (item != null) {
                                    if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(CONFIRMED) || item.dtcCodeCategory.contains("Confirmed"))) {
                                        confirmedDatas.add(item);
                                    }
                                }
                            }

                            StringBuilder dtcCodeDatas = new StringBuilder();

                            // 데이터 목록 보여줌
                            for (int i = 0; i < confirmedDatas.size(); i++) {
                                dtcCodeDatas.append(confirmedDatas.get(i).dtcCode);
                                if (i < confirmedDatas.size() - 1) {
                                    dtcCodeDatas.append(", ");
                                }
                            }

                            diagnosisItemViewHolder.codeText.setText(dtcCodeDatas.toString());

                        }

                        // 아이템 전체 보기 처리
                        diagnosisItemViewHolder.itemLayout.setVisibility(View.VISIBLE);

                    }

                    // 아이템 펼치기 여부에 따라 설정
                    setItemExpanded(diagnosisItemViewHolder, confirmedExpanded, ecuCode);

                } else if (position - 1 >= pendingStart && position - 1 < permanentStart) { // 가감지됨

                    // 가감지됨 첫 아이템일 경우,
                    if (position - 1 == pendingStart) {
                        // Pending rows follow the same pattern within the range from pendingStart
                        // up to permanentStart.
                        if (pendingExpanded) { // 접힘 상태일 경우, 코드 목록 표시

                            ArrayList<DtcCodeInfo> pendingDatas = new ArrayList<>();

                            // 가감지됨 데이터 불러오기
                            for (int i = 0; i < dtcItems.size(); i++) {
                                DtcCodeInfo item = dtcItems.get(i);
                                if (item != null) {
                                    if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(PENDING) || item.dtcCodeCategory.contains("Pending"))) {
                                        pendingDatas.add(item);
                                    }
                                }
                            }

                            StringBuilder dtcCodeDatas = new StringBuilder();

                            // 데이터 목록 보여줌
                            for (int i = 0; i < pendingDatas.size(); i++) {
                                dtcCodeDatas.append(pendingDatas.get(i).dtcCode);
                                if (i < pendingDatas.size() - 1) {
                                    dtcCodeDatas.append(", ");
                                }
                            }

                            diagnosisItemViewHolder.codeText.setText(dtcCodeDatas.toString());

                        }

                        // 아이템 전체 보기 처리
                        diagnosisItemViewHolder.itemLayout.setVisibility(View.VISIBLE);

                    }

                    // 아이템 펼치기 여부에 따라 설정
                    setItemExpanded(diagnosisItemViewHolder, pendingExpanded, ecuCode);

                } else if (position - 1 >= permanentStart) {

                    // Permanent rows follow the same pattern, with a range that runs to the end of
                    // displayItems.
                    if (position - 1 == permanentStart) { // 과거 감지됨 첫 아이템일 경우

                        if (permanentExpanded) { // 접힘 상태일 경우, 코드 목록 표시
                            ArrayList<DtcCodeInfo> permanentDatas = new ArrayList<>();

                            // 과거 감지됨 데이터 불러오기
                            for (int i = 0; i < dtcItems.size(); i++) {
                                DtcCodeInfo item = dtcItems.get(i);
                                if (item != null) {
                                    if (item.dtcCodeCategory != null && (item.dtcCodeCategory.contains(PERMANENT) || item.dtcCodeCategory.contains("Permanent"))) {
                                        permanentDatas.add(item);
                                    }
                                }
                            }

                            StringBuilder dtcCodeDatas = new StringBuilder();

                            // 데이터 목록 보여줌
                            for (int i = 0; i < permanentDatas.size(); i++) {
                                dtcCodeDatas.append(permanentDatas.get(i).dtcCode);
                                if (i < permanentDatas.size() - 1) {
                                    dtcCodeDatas.append(", ");
                                }
                            }

                            diagnosisItemViewHolder.codeText.setText(dtcCodeDatas.toString());
                        }

                        // 아이템 전체 보기 처리
                        diagnosisItemViewHolder.itemLayout.setVisibility(View.VISIBLE);
                    }

                    // 아이템 펼치기 여부에 따라 설정
                    setItemExpanded(diagnosisItemViewHolder, permanentExpanded, ecuCode);

                }

            }

        } else { // 진단요약 헤더

            // A new horizontal layout manager and a new RepairShopAdapter are set on every header
            // bind.
            DiagnosisViewHolder diagnosisViewHolder = (DiagnosisViewHolder) holder;

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            diagnosisViewHolder.repairShopList.setLayoutManager(layoutManager);

            // The spacing decoration is added only when none exists, because a recycled header
            // keeps its decorations and each extra one would add its offsets again.
            if(diagnosisViewHolder.repairShopList.getItemDecorationCount() == 0) {
                int myCarMarginLR = context.getResources().getDimensionPixelSize(R.dimen.myCarItemMarginLR);
                int myCarMarginTB = context.getResources().getDimensionPixelSize(R.dimen.valdaRixMargin);
                diagnosisViewHolder.repairShopList.addItemDecoration(new SpacingItemDecoration(myCarMarginLR, myCarMarginTB, myCarMarginTB, 0));
            }

            RepairShopAdapter repairShopAdapter = new RepairShopAdapter(context);
            diagnosisViewHolder.repairShopList.setAdapter(repairShopAdapter);

            // 항목이 3개일 경우, 모두 INIT 인지 확인
            if (displayItems.size() == 3) {

                // Exactly three rows that all carry INIT mean no diagnosis record was given. The
                // header then hides the fold and summary areas, shows only the diagnosis icon, and
                // skips bindHeaderSummary.
                int count = 0;

                for (DtcCodeInfo item : displayItems) {
                    if (item != null) {
                        if (item.dtcCode != null) {
                            if (item.dtcCode.equals(INIT)) {
                                count++;
                            }
                        }
                    }
                }

                // 모두 INIT일 경우 (진단 결과 없음)
                if (count == 3) {

                    diagnosisViewHolder.foldLayout.setVisibility(View.GONE); // 접힘 레이아웃 없음
                    diagnosisViewHolder.summaryLayout.setVisibility(View.GONE); // 요약 레이아웃 없음
                    diagnosisViewHolder.diagnosisIcon.setVisibility(View.VISIBLE); // 진단 아이콘 보임

                } else {

                    diagnosisViewHolder.foldLayout.setVisibility(View.VISIBLE); // 접힘 레이아웃 보임
                    diagnosisViewHolder.summaryLayout.setVisibility(View.VISIBLE); // 요약 레이아웃 보임
                    diagnosisViewHolder.diagnosisIcon.setVisibility(View.GONE); // 진단 아이콘 없음

                    bindHeaderSummary(diagnosisViewHolder); // 진단요약 메소드 호출

                }

            } else {

                diagnosisViewHolder.foldLayout.setVisibility(View.VISIBLE); // 접힘 레이아웃 보임
                diagnosisViewHolder.summaryLayout.setVisibility(View.VISIBLE); // 요약 레이아웃 보임
                diagnosisViewHolder.diagnosisIcon.setVisibility(View.GONE); // 진단 아이콘 없음

                // Any other list size comes from a real record, so the summary is bound.
                bindHeaderSummary(diagnosisViewHolder); // 진단요약 메소드 호출

            }

            // 리스트 펼치기/접기 처리
            setHeaderExpanded(diagnosisViewHolder, headerExpanded);

            // 진단 이미지 로드
            Glide.with(context)
                    .load(R.raw.diagnosis)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(diagnosisViewHolder.diagnosisIcon);

            // 펼치기/접기 클릭 시 이벤트
            diagnosisViewHolder.foldLayout.setOnClickListener(new View.OnClickListener() {
                // The click flips the shared headerExpanded field and reapplies it to this holder,
                // so a later rebind keeps the same state.
                @Override
                public void onClick(View v) {
                    try {
                        // 상태 반전
                        headerExpanded = !headerExpanded;

                        // 펼침 여부에 따라 진단요약 형태 변경
                        setHeaderExpanded(diagnosisViewHolder, headerExpanded);

                    } catch (Exception e) {
                        e.printStackTrace();

                        ErrorLogWriter errorLogWriter = new ErrorLogWriter();
                        errorLogWriter.saveErrorLog(e);
                    }
                }
            });

        }

    }

    /**
     * The count is displayItems plus one for the header, which is why item positions subtract one
     * before indexing.
     */
    @Override
    public int getItemCount() {
        return displayItems.size() + 1;
    }
}
