/*
 * Feeds a RecyclerView with one summary header at position 0 followed by one row per entry of the
 * host fragment's merged record list, so every position past 0 maps to list index position minus
 * one. dateIndexMap holds the first list index for each eight-character finish-time prefix, so
 * only the first row of each day shows a date label; it must be rebuilt with buildDateIndexMap
 * whenever the list changes. selectMode and customMode turn rows into checkbox rows whose choices
 * collect in selectedDrvrecs, and each bind also sets up the host's confirm button. Custom mode
 * limits choices to a contiguous run of records that share a prefix, and showRecoverDialog offers
 * restoring a set of records.
 */
package bradelor;

import app.common.MessageCodes;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.dialog.DialogManager;
import app.drive.MergedJaltetra;
import app.jaltetra.edit.DrvPurpose;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.mivalin.UnitConverter;
import app.prefs.AppSettings;
import app.repairshop.RepairShopClickListener;
import ge.BradeLor;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Uses two view types chosen only by position: 0 for the header and 1 for record rows.
 */
public final class DrivingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Static, so it is shared by every adapter instance; the constructor sets it back to null each
     * time a new adapter is built.
     */
    public static ReplayJaltetraFragment jaltetraReplayFragment = null;

    /**
     * When true, rows show enabled checkboxes, and a non-empty selection arms the confirm button
     * with the clr_f75352 color.
     */
    public boolean selectMode;
    /**
     * When true, rows show checkboxes limited to neighbouring records of one drvIdx prefix, and
     * the confirm button is armed only once two or more records are chosen.
     */
    public boolean customMode;
    public BradeLorFragment host;
    /**
     * Holds the same list object as host.mergedDrvrecs rather than a copy. If the host later
     * assigns a new list to that field, this adapter keeps the old one.
     */
    public ArrayList<MergedJaltetra> drvrecs;
    /**
     * The range checks treat its first and last entries as the two ends of the selection and swap
     * their suffixes when the first is larger.
     */
    public ArrayList<MergedJaltetra> selectedDrvrecs;
    /**
     * Maps each eight-character finish-time prefix to the lowest list index that carries it;
     * prefixes A, A, B at indices 0, 1, 2 give {A=0, B=2}.
     */
    public HashMap<String, Integer> dateIndexMap;

    /**
     * Kept in a field so the dialog built by showRecoverDialog stays reachable after that call
     * returns.
     */
    public DialogManager.MessageDialog recoverDialog;
    public DialogManager.MessageDialog dialog;

    /**
     * Must run after the host has filled mergedDrvrecs, because the date map is built from that
     * list straight away.
     */
    public DrivingListAdapter(Context context, BradeLorFragment host) {

        this.context = context;
        this.host = host;
        drvrecs = host.mergedDrvrecs;
        // dateIndexMap is still null here, so buildDateIndexMap creates the map, assigns the field
        // itself and also returns it.
        dateIndexMap = buildDateIndexMap();
        selectedDrvrecs = new ArrayList<>();
        jaltetraReplayFragment = null;
    }

    /**
     * Walks the list once in order, so each prefix keeps the first index where it appears and
     * later duplicates are ignored. An existing map is cleared and reused, so any holder of that
     * reference stays in step. Every record needs either jaltetra or custom_jaltetra set, with a
     * finish time of at least eight characters, or this throws.
     */
    public final HashMap<String, Integer> buildDateIndexMap() {
        if (dateIndexMap == null) {
            dateIndexMap = new HashMap<>();
        } else {
            dateIndexMap.clear();
        }

        for (int i = 0; i < drvrecs.size(); i++) {
            MergedJaltetra itemData = drvrecs.get(i);
            // Reads jaltetra's finish time first and uses custom_jaltetra only when jaltetra is
            // null.
            String dateKey = itemData.jaltetra != null
                    ? itemData.jaltetra.drvFinishTime.substring(0, 8)
                    : itemData.custom_jaltetra.drvFinishTime.substring(0, 8);

            if (!dateIndexMap.containsKey(dateKey)) {
                dateIndexMap.put(dateKey, i);
            }
        }
        return dateIndexMap;
    }

    /**
     * Shows the date label on the first row of a day. The current year is parsed from the first
     * four characters of DateUtil's real-time string. If it equals the record's year the
     * date_driving_format pattern is used, otherwise the pattern with the year. The app's language
     * setting supplies the locale.
     */
    public final void bindDate(JaltetraItemViewHolder viewHolder, Calendar calendar) {
        viewHolder.dateText.setVisibility(View.VISIBLE);
        int currentYear = Integer.parseInt(new DateUtil().getRealTime().substring(0, 4));
        int recordYear = calendar.get(Calendar.YEAR);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                currentYear == recordYear ? context.getResources().getString(R.string.date_driving_format)
                        : context.getResources().getString(R.string.date_driving_format_with_y),
                new Locale(AppSettings.getLanguage(context))
        );
        viewHolder.dateText.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates a record row; any other type, which getItemViewType only returns as 0,
        // inflates the summary header.
        if (viewType == 1) {
            View view = CommonUtils.inflateLayout(parent, R.layout.jaltetra_item, parent, false);
            return new JaltetraItemViewHolder(view);
        } else {
            View view = CommonUtils.inflateLayout(parent, R.layout.jaltetra_header, parent, false);
            return new PeriodSummaryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JaltetraItemViewHolder) {
            JaltetraItemViewHolder viewHolder = (JaltetraItemViewHolder) holder;
            // Position 0 is always the header, so position 1 shows drvrecs index 0.
            int adjustedPosition = position - 1;
            MergedJaltetra itemData = drvrecs.get(adjustedPosition);

            View.OnClickListener clickListener;
            int checkboxVisibility;

            // In either checkbox mode the default click action is RecordItemClickListener with
            // flag 1. The checkbox mirrors whether selectedDrvrecs contains the record, which uses
            // the record's equals.
            if (selectMode || customMode) {
                clickListener = new RecordItemClickListener(this, itemData, 1);
                viewHolder.checkBox.setChecked(selectedDrvrecs.contains(itemData));

                if (customMode) {
                    // A record counts as custom type when its custom_jaltetra's drvCreateType
                    // equals MessageCodes.ordinal(1); the same test drives the directInputText
                    // label further down.
                    boolean isCustomType = (itemData.custom_jaltetra != null && itemData.custom_jaltetra.drvCreateType == MessageCodes.ordinal(1));
                    boolean isSelectable;

                    // With nothing selected, any record that is not custom type may start a
                    // selection. Otherwise its drvIdx prefix must match and its numeric suffix
                    // must lie within one of the selected range. Example: selected suffixes 5 and
                    // 3 swap to min 3 and max 5, so suffixes 2 through 6 are selectable and 7 is
                    // not.
                    if (selectedDrvrecs.isEmpty()) {
                        isSelectable = !isCustomType;
                    } else if (!isCustomType) {
                        int minRecord = Integer.parseInt(selectedDrvrecs.get(0).drvIdx.substring(8));
                        int maxRecord = Integer.parseInt(selectedDrvrecs.get(selectedDrvrecs.size() - 1).drvIdx.substring(8));
                        if (minRecord > maxRecord) {
                            int temp = minRecord;
                            minRecord = maxRecord;
                            maxRecord = temp;
                        }
                        // Matches the prefix with contains on the first selection's whole drvIdx,
                        // where isInSelectionRange compares prefixes with equals. The size test is
                        // always true here, because the empty case was handled above.
                        isSelectable = selectedDrvrecs.size() > 0 && selectedDrvrecs.get(0).drvIdx.contains(itemData.drvIdx.substring(0, 8)) &&
                                minRecord - 1 <= Integer.parseInt(itemData.drvIdx.substring(8)) &&
                                Integer.parseInt(itemData.drvIdx.substring(8)) <= maxRecord + 1;
                    } else {
                        isSelectable = false;
                    }

                    // A disabled checkbox gets no clicks, so the replacement listeners below are
                    // reached through the row layout, which is given the same listener.
                    viewHolder.checkBox.setEnabled(isSelectable);

                    // Unselectable rows get a different action: custom-type records open
                    // RecordDialogClickListener with mode 1, and records outside the selection
                    // range get MergeActionListener with mode 0. isInSelectionRange is reached
                    // here only with a non-empty selection, because an empty selection makes every
                    // record that is not custom type selectable.
                    if (!isSelectable) {
                        boolean directInputRecord = itemData.custom_jaltetra != null && itemData.custom_jaltetra.drvCreateType == MessageCodes.ordinal(1);
                        if (directInputRecord) {
                            clickListener = new RecordDialogClickListener(this, 1);
                        } else if (!isInSelectionRange(itemData)) {
                            clickListener = new MergeActionListener(this, 0);
                        }
                    } else {
                        // A selectable row is checked again with isInSelectionRange, and fails it
                        // when the prefix test above passes through contains but the exact prefix
                        // comparison does not.
                        if (!selectedDrvrecs.isEmpty() && !isInSelectionRange(itemData)) {
                            clickListener = new MergeActionListener(this, 0);
                        }
                    }
                } else if (selectMode) {
                    // Plain select mode has no range rule, so every checkbox is enabled.
                    viewHolder.checkBox.setEnabled(true);
                }

                viewHolder.checkBox.setOnClickListener(clickListener);
                int defaultColor = context.getResources().getColor(R.color.clr_c4c4c4, null);

                // The host's confirm button is set again on every bound row. Each bind works from
                // the same shared selection, so all rows give the same result. With nothing
                // selected the button loses its listener and turns clr_c4c4c4.
                if (selectedDrvrecs.isEmpty()) {
                    host.confirmButton.setOnClickListener(null);
                    host.confirmButton.setBackgroundColor(defaultColor);
                } else if (selectMode) {
                    int deleteModeColor = context.getResources().getColor(R.color.clr_f75352, null);
                    host.confirmButton.setOnClickListener(new RecordDialogClickListener(this, 2));
                    host.confirmButton.setBackgroundColor(deleteModeColor);
                } else if (customMode) {
                    // Custom mode arms the button only when two or more records are selected; with
                    // one selected record it stays without a listener and uses the default color.
                    if (selectedDrvrecs.size() > 1) {
                        int mergeModeColor = context.getResources().getColor(R.color.clr_009fe8, null);
                        host.confirmButton.setOnClickListener(new RecordDialogClickListener(this, 2));
                        host.confirmButton.setBackgroundColor(mergeModeColor);
                    } else {
                        host.confirmButton.setOnClickListener(null);
                        host.confirmButton.setBackgroundColor(defaultColor);
                    }
                }

                checkboxVisibility = View.VISIBLE;
            } else {
                checkboxVisibility = View.GONE;
                // Outside both modes the checkbox is hidden and a row click uses
                // RecordItemClickListener with flag 0.
                clickListener = new RecordItemClickListener(this, itemData, 0);
            }

            viewHolder.checkBox.setVisibility(checkboxVisibility);
            // The whole row shares the checkbox's listener, so in the checkbox modes a tap
            // anywhere on the row acts like a tap on the checkbox.
            viewHolder.itemLayout.setOnClickListener(clickListener);

            Calendar calendar;
            String dateKey;
            if (itemData.jaltetra != null) {
                calendar = new DateUtil().convertDateStringToCalendar(itemData.jaltetra.drvFinishTime);
                dateKey = itemData.jaltetra.drvFinishTime.substring(0, 8);
            } else {
                calendar = new DateUtil().convertDateStringToCalendar(itemData.custom_jaltetra.drvFinishTime);
                dateKey = itemData.custom_jaltetra.drvFinishTime.substring(0, 8);
            }

            // A row shows its date label only at the first list index for its prefix. A prefix
            // missing from the map, as when the list changed without a rebuild, also shows the
            // label. With {A=0, B=2}, index 1 hides its label and index 2 shows it.
            if (!dateIndexMap.containsKey(dateKey)) {
                bindDate(viewHolder, calendar);
            } else {
                int firstIndexForDate = dateIndexMap.get(dateKey);
                if (firstIndexForDate == adjustedPosition) {
                    bindDate(viewHolder, calendar);
                } else {
                    viewHolder.dateText.setVisibility(View.GONE);
                }
            }

            float distance;
            String startTime;
            String endTime;
            String startLocation;
            String endLocation;

            if (itemData.jaltetra != null) {
                distance = itemData.jaltetra.drvDistance;
                startTime = itemData.jaltetra.drvStartTime;
                endTime = itemData.jaltetra.drvFinishTime;
                startLocation = itemData.jaltetra.drvStartAddress;
                endLocation = itemData.jaltetra.drvAddress;
            } else {
                distance = itemData.custom_jaltetra.drvDistance;
                startTime = itemData.custom_jaltetra.drvStartTime;
                endTime = itemData.custom_jaltetra.drvFinishTime;
                startLocation = itemData.custom_jaltetra.drvStartAddress;
                endLocation = itemData.custom_jaltetra.drvAddress;
            }

            // Distance is converted to the user's unit by UnitConverter, then formatted with
            // grouping and up to two decimals; 1234.5 becomes 1,234.5 in a locale that groups with
            // commas.
            NumberFormat df = new DecimalFormat("#,###.##");
            String formattedDistance = df.format(UnitConverter.getDistance(context, distance));
            viewHolder.distanceText.setText(formattedDistance);
            viewHolder.distanceUnitText.setText(UnitConverter.getDistanceUnit(context));

            // Shows "-" when either timestamp is null.
            String timeInfo = (startTime != null && endTime != null) ?
                    formatTimeInfo(startTime, endTime) : "-";
            viewHolder.timeText.setText(timeInfo);

            // The start address goes to arrivalText with type 1 and the finish address to
            // departureText with type 2; the type chooses which placeholder getDisplayAddress
            // returns for an empty address.
            viewHolder.arrivalText.setText(getDisplayAddress(startLocation, 1));
            viewHolder.departureText.setText(getDisplayAddress(endLocation, 2));

            if (AppSettings.isKorean(context)) {
                // New params with a start margin replace the address layouts only when the
                // language is Korean.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.editMainMenuIconLength));
                viewHolder.arrivalText.setLayoutParams(params);
                viewHolder.departureText.setLayoutParams(params);
            }

            int orientation = context.getResources().getConfiguration().orientation;
            // In portrait the first child of the time row gets a width cap. In landscape,
            // Integer.MAX_VALUE leaves it unbounded.
            int maxWidth = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                    context.getResources().getDimensionPixelSize(R.dimen.eventEffectContentsHeightPort) :
                    Integer.MAX_VALUE;
            ((TextView) ((LinearLayout) viewHolder.timeText.getParent()).getChildAt(0)).setMaxWidth(maxWidth);

            // For custom records, the direct-input label shows when drvCreateType equals
            // MessageCodes.ordinal(1). drvPurpose is used as an index into DrvPurpose.values(), so
            // it must lie within the enum's range. NONE hides the purpose label, and a value the
            // switch does not handle keeps an empty text.
            if (itemData.custom_jaltetra != null) {
                boolean directInputRecord = itemData.custom_jaltetra.drvCreateType == MessageCodes.ordinal(1);
                viewHolder.directInputText.setVisibility(directInputRecord ? View.VISIBLE : View.GONE);

                DrvPurpose drvPurpose = DrvPurpose.values()[itemData.custom_jaltetra.drvPurpose];
                int purposeVisibility = (drvPurpose == DrvPurpose.NONE) ? View.GONE : View.VISIBLE;
                String purposeText = "";
                switch (drvPurpose) {
                    case COMMUTE:
                        purposeText = context.getResources().getString(R.string.driving_list_category_commute);
                        break;
                    case WORK:
                        purposeText = context.getResources().getString(R.string.driving_list_category_business);
                        break;
                    case NON_WORK:
                        purposeText = context.getResources().getString(R.string.driving_list_category_nonbusiness);
                        break;
                }
                viewHolder.purposeText.setVisibility(purposeVisibility);
                viewHolder.purposeText.setText(purposeText);
            } else {
                // Both labels are hidden explicitly because holders are recycled and may still
                // show labels from an earlier custom record.
                viewHolder.directInputText.setVisibility(View.GONE);
                viewHolder.purposeText.setVisibility(View.GONE);
            }
        } else {
            // The header totals distance and duration over the whole list. Seconds are set to zero
            // at both ends before subtracting, so a trip from 10:00:45 to 10:30:10 counts as
            // exactly 30 minutes, and a finish that is not after the start adds nothing.
            PeriodSummaryViewHolder viewHolder = (PeriodSummaryViewHolder) holder;
            float distance = 0;
            int time = 0;

            for (MergedJaltetra itemData : drvrecs) {
                if (itemData.jaltetra != null) {
                    distance += itemData.jaltetra.drvDistance;
                    Calendar startCalendar = new DateUtil().convertDateStringToCalendar(itemData.jaltetra.drvStartTime);
                    startCalendar.set(Calendar.SECOND, 0);
                    Calendar endCalendar = new DateUtil().convertDateStringToCalendar(itemData.jaltetra.drvFinishTime);
                    endCalendar.set(Calendar.SECOND, 0);
                    time += startCalendar.before(endCalendar) ? (int) (endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / 1000 : 0;
                } else {
                    float customDistance = itemData.custom_jaltetra.drvDistance;
                    Calendar startCalendar = new DateUtil().convertDateStringToCalendar(itemData.custom_jaltetra.drvStartTime);
                    startCalendar.set(Calendar.SECOND, 0);
                    Calendar endCalendar = new DateUtil().convertDateStringToCalendar(itemData.custom_jaltetra.drvFinishTime);
                    endCalendar.set(Calendar.SECOND, 0);
                    int customTime = startCalendar.before(endCalendar) ? (int) (endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / 1000 : 0;
                    distance += customDistance;
                    time += customTime;
                }
            }

            // A converted total of 1000 or more is truncated to an integer with grouping, so
            // 1234.9 shows as 1,234. A smaller total keeps two decimals, so 12.5 shows as 12.50.
            // String.format uses the default locale, so the decimal mark follows that locale.
            NumberFormat df = new DecimalFormat("###,###");
            String distanceText;
            float kmVal = UnitConverter.getDistance(context, distance);
            if (kmVal >= 1000) {
                distanceText = df.format((int) kmVal);
            } else {
                distanceText = String.format("%.2f", kmVal);
            }

            viewHolder.totalDistanceText.setText(DataSetItemMapper.newStringBuilderPair(distanceText, " ").append(UnitConverter.getDistanceUnit(context)).toString());

            // Seconds split into whole hours and leftover minutes: 7380 seconds gives 2 hours and
            // 3 minutes. From 100 hours up only the hour part is shown.
            int hour = time / 3600;
            int minute = time / 60 % 60;
            viewHolder.totalTimeText.setText(df.format(hour) + context.getResources().getString(R.string.basic_hour) +
                    " " + (hour < 100 ? minute + context.getResources().getString(R.string.basic_min) : ""));

            String periodTitle;
            String totalDistanceTitle;
            String totalTimeTitle;

            // A year and month of zero on the fragment select the "all" titles.
            if (BradeLorFragment.year == 0 && BradeLorFragment.month == 0) {
                periodTitle = context.getResources().getString(R.string.basic_all);
                totalDistanceTitle = context.getResources().getString(R.string.jaltetra_totalDistance);
                totalTimeTitle = context.getResources().getString(R.string.main_data_total_driving_time);
            } else {
                // Builds a key from the fragment's year followed by its month padded to two digits
                // (month 3 gives 03) and appends 01 before DateUtil parses it. If the fragment's
                // year is the current year the title is the short month name, otherwise
                // DateFormatter_02 is used. The locale here comes from MainActivity.language.
                int year = Integer.parseInt(new DateUtil().getRealTime().substring(0, 4));
                String month = String.valueOf(BradeLorFragment.year) +
                        String.format("%02d", BradeLorFragment.month);
                Locale locale = new Locale(MainActivity.language);

                if (year == BradeLorFragment.year) {
                    SimpleDateFormat dateFormat =
                            new SimpleDateFormat("MMM", locale);
                    periodTitle = dateFormat.format(
                            new DateUtil().convertDateStringToCalendar(month + "01").getTime()
                    );
                } else {
                    SimpleDateFormat dateFormat =  new SimpleDateFormat(
                            context.getResources().getString(R.string.DateFormatter_02),
                            locale
                    );
                    periodTitle = dateFormat.format(
                            new DateUtil().convertDateStringToCalendar(month + "01").getTime()
                    );

                    // This language check uses AppContextHolder's main context. The formatted
                    // title is split on "/" and rebuilt with the Korean year and month suffixes.
                    // The month part is parsed as an integer, so 03 becomes 3. DateFormatter_02
                    // must produce at least two slash-separated parts.
                    if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                        String[] dateParts = periodTitle.split("/");
                        periodTitle = dateParts[0] + "년 " + Integer.parseInt(dateParts[1]) + "월";
                    }
                }

                // The distance and time titles both start with the short month name in the same
                // locale.
                String dateText = new SimpleDateFormat("MMM", locale).format(
                        new DateUtil().convertDateStringToCalendar(month + "01").getTime()
                );

                totalDistanceTitle = DataSetItemMapper.newStringBuilderPair(dateText, " ")
                        .append(context.getResources().getString(R.string.jaltetra_distance))
                        .toString();

                totalTimeTitle = DataSetItemMapper.newStringBuilderPair(dateText, " ")
                        .append(context.getResources().getString(R.string.jaltetra_drivingTime))
                        .toString();
            }

            viewHolder.totalDistanceTitle.setText(totalDistanceTitle);
            viewHolder.totalTimeTitle.setText(totalTimeTitle);
            viewHolder.periodText.setText(periodTitle);
            // Tapping the period area opens RecordDialogClickListener with mode 0.
            viewHolder.periodLayout.setOnClickListener(new RecordDialogClickListener(this, 0));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // With an empty list the header stretches to fill the parent and shows the no-record
            // layout; otherwise it wraps its content and hides that layout.
            if (drvrecs.size() == 0) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewHolder.noRecordLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noRecordLayout.setVisibility(View.GONE);
            }

            viewHolder.itemView.setLayoutParams(params);
        }
    }
    /**
     * Formats a row's time as a start-end range followed by the duration in parentheses, leaving
     * out hours when they are zero. Seconds are set to zero first, so the duration counts whole
     * clock minutes: 09:00 to 10:05 yields 1, the hour string, a space, 5 and the minute string.
     * The pattern is DateFormatter_09 when the time setting is "0" and DateFormatter_08 otherwise.
     */
    private String formatTimeInfo(@NonNull String startTime, @NonNull String endTime) {
        @NonNull Calendar startCalendar = new DateUtil().convertDateStringToCalendar(startTime);
        startCalendar.set(Calendar.SECOND, 0);
        @NonNull Calendar endCalendar = new DateUtil().convertDateStringToCalendar(endTime);
        endCalendar.set(Calendar.SECOND, 0);

        String dateFormatString = AppSettings.getTime(context).equals("0")
                ? context.getResources().getString(R.string.DateFormatter_09)
                : context.getResources().getString(R.string.DateFormatter_08);

        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString, new Locale(AppSettings.getLanguage(context)));
        String timeRange = dateFormat.format(startCalendar.getTime()) + " - " + dateFormat.format(endCalendar.getTime());

        int durationInSeconds = (int) (endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / 1000;
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds / 60) % 60;

        return DataSetItemMapper.newStringBuilderPair(timeRange, " (")
                                    .append(hours != 0 ? hours + context.getResources().getString(R.string.basic_hour) + " " : "")
                                    .append(minutes)
                                    .append(context.getResources().getString(R.string.basic_min))
                                    .append(")").toString();
    }

    /**
     * Turns a stored address into display text. null, the text "null", an empty string and a
     * single space count as empty. For these, type minus one is compared with
     * MessageCodes.ordinal(1) to return popup_err_none_depart_info and with ordinal(2) to return
     * popup_err_none_arrive_info, and any other type returns the empty input unchanged. A
     * non-empty address has every occurrence of the fixed country prefix removed.
     */
    public final String getDisplayAddress(String address, int type) {
        if (address == null || address.equals("null") || address.equals("") || address.equals(" ")) {
            // type is 1-based; 0 stands for a missing type
            if (type == 0) {
                throw new NullPointerException();
            }
            if (type - 1 == MessageCodes.ordinal(1)) {
                return context.getResources().getString(R.string.popup_err_none_depart_info);
            } else if (type - 1 == MessageCodes.ordinal(2)) {
                return CommonUtils.getStringResource(R.string.popup_err_none_arrive_info);
            }
        } else if (address.contains("대한민국 ")) {
            address = address.replace("대한민국 ", "");
        }
        return address;
    }

    /**
     * Matches onCreateViewHolder: position 0 is header type 0 and every other position is row type
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the header, so an empty list still shows
        // the header with its no-record layout.
        return drvrecs.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The header's id is the list's hashCode, which changes whenever the list contents change;
        // each row uses its record's hashCode.
        return (position == 0) ? drvrecs.hashCode() : drvrecs.get(position - 1).hashCode();
    }

    /**
     * True when the record's first eight drvIdx characters equal those of the first selected
     * record and its numeric suffix is within one of the range spanned by the first and last
     * selected records. The selection must not be empty, because element 0 is read without a
     * check. drvIdx needs at least eight characters followed by digits, or parseInt throws.
     */
    public final boolean isInSelectionRange(MergedJaltetra itemData) {
        if (selectedDrvrecs.get(0).drvIdx.substring(0, 8).equals(itemData.drvIdx.substring(0, 8))) {
            int minRecord = Integer.parseInt(selectedDrvrecs.get(0).drvIdx.substring(8));
            int maxRecord = Integer.parseInt(selectedDrvrecs.get(selectedDrvrecs.size() - 1).drvIdx.substring(8));
            if (minRecord > maxRecord) {
                int temp = minRecord;
                minRecord = maxRecord;
                maxRecord = temp;
            }
            return minRecord - 1 <= Integer.parseInt(itemData.drvIdx.substring(8)) &&
                    Integer.parseInt(itemData.drvIdx.substring(8)) <= maxRecord + 1;
        }
        return false;
    }

    /**
     * Builds a recovery message dialog whose positive button passes drvRecords to
     * RepairShopClickListener with mode 1. The context is cast to Activity and the dialog is shown
     * only while that activity is not finishing. A failed cast or show is only printed. If
     * building the dialog throws, message 2 is sent to MainActivity.loadingHandler and the
     * exception is printed.
     */
    public final void showRecoverDialog(final ArrayList<BradeLor> drvRecords) {

        String title = context.getString(R.string.basic_recovery);
        String message = context.getString(R.string.popup_srcrec_restore_message);

        try {
            recoverDialog = new DialogManager.MessageDialog(context, title, message);
            recoverDialog.setRecorver();
            recoverDialog.setPositiveListener(new RepairShopClickListener(this, drvRecords, 1));
            try {
                if(!((Activity)context).isFinishing()) {
                    recoverDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            try {
                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            } catch (Exception ee){
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
