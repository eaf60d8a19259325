/*
 * Shows one group of driving events from EventDetailFragment.events as rows, each with a time, a
 * level label and a summary line, plus a date header at the first row of each day. The constructor
 * filters the events by group and records the positions where the date changes. onBindViewHolder
 * uses those positions for headers and borders, calls EventSrcTask to load the event's recorded
 * samples and compute the summary, and attaches a click handler. A click loads the whole drive's
 * samples and either opens the detail sub-fragment through MainActivity or offers a recovery
 * dialog when none exist.
 */
package event.ui;

import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.core2.DriveDataHelper;
import app.dialog.DialogManager;
import app.eventdetail.EventDetailFragment;
import app.eventdetail.EventDetailSubFragment;
import app.mivalin.UnitConverter;
import srcrec.SrcRecord;
import app.text.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import event.DrivingEvent;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class EventListAdapter extends RecyclerView.Adapter<EventViewHolder> {
    /**
     * Set on each row click to the tapped event; it is static, so it outlives the adapter.
     */
    public static DrivingEvent clickEvent;
    /**
     * Overwritten by every EventSrcTask call, so these hold the samples of the most recently bound
     * row, not necessarily the row the user tapped.
     */
    public static SrcRecord firstSrcrec;
    public static SrcRecord lastSrcrec;
    public static ArrayList<SrcRecord> srcrecList;
    public Context context;
    /**
     * Positions in events where a new date begins; position 0 is always present when the list is
     * non-empty.
     */
    public ArrayList<Integer> dateChangeIndexes;
    /**
     * Untyped list of DrivingEvent, filled from EventDetailFragment.events by the constructor's
     * group filter.
     */
    public ArrayList events;
    public DialogManager.MessageDialog restoreDialog;
    /**
     * Date string of the previous event, used only while building dateChangeIndexes.
     */
    public String lastEventDate;

    /**
     * eventGroupIndex picks which event codes the list shows. The constructor reads
     * EventDetailFragment.events, so that list must be filled before the adapter is built.
     */
    public EventListAdapter(Context context, int eventGroupIndex) {
        String eventCodePrefix = "";
        this.context = context;
        this.lastEventDate = null;
        this.events = new ArrayList();
        
        // Indexes 0 to 3 match a code substring, and 4 selects anomaly and 01 events. Any other
        // index leaves the prefix empty, and since every string contains the empty string, all
        // events are shown.
        if (eventGroupIndex == 0) {
            eventCodePrefix = "EventCode02";
        } else if (eventGroupIndex == 1) {
            eventCodePrefix = "EventCode03";
        } else if (eventGroupIndex == 2) {
            eventCodePrefix = "EventCode10";
        } else if (eventGroupIndex == 3) {
            eventCodePrefix = "EventCode12";
        } else if (eventGroupIndex == 4) {
            eventCodePrefix = "etc";
        }
        
        for (int i = 0; i < EventDetailFragment.events.size(); i++) {
            DrivingEvent drivingEvent = EventDetailFragment.events.get(i);
            if (!eventCodePrefix.equals("etc")) {
                if (drivingEvent.eventCode.contains(eventCodePrefix)) {
                    this.events.add(drivingEvent);
                }
            } else if (drivingEvent.eventCode.contains("Anomaly") || drivingEvent.eventCode.contains("01")) {
                this.events.add(drivingEvent);
            }
        }
        
        this.dateChangeIndexes = new ArrayList<>();
        // Compares each event's start date with the remembered date and records the index at each
        // change. For example, if the first two events start on one day and the third starts on
        // the next, the list is [0, 2].
        for (int i = 0; i < this.events.size(); i++) {
            DrivingEvent drivingEvent = (DrivingEvent) this.events.get(i);
            if (this.lastEventDate == null) {
                this.lastEventDate = new DateUtil().getDate(drivingEvent.eventStartTime, 0);
                this.dateChangeIndexes.add(i);
            } else if (!this.lastEventDate.equals(new DateUtil().getDate(drivingEvent.eventStartTime, 0))) {
                // After a change, the remembered date comes from the finish time rather than the
                // start time, so an event ending on a later day moves the comparison point to that
                // day.
                this.lastEventDate = new DateUtil().getDate(drivingEvent.eventFinishTime, 0);
                this.dateChangeIndexes.add(i);
            }
        }
    }

    /**
     * Runs synchronously while a row binds. It loads the event's samples through DriveDataHelper,
     * stores the first and last in the static fields, and writes a code-dependent summary into
     * dataText. Every exception is printed, and the row keeps whatever dataText already held.
     */
    public void EventSrcTask(DrivingEvent drivingEvent, EventViewHolder holder) {
        try {
            String eventCode = drivingEvent.eventCode;
            srcrecList = new DriveDataHelper().getEventSrcrecList(this.context, drivingEvent);
            firstSrcrec = null;
            lastSrcrec = null;
            
            // Without samples no summary can be computed, so the no-data message is shown and the
            // static first and last records stay null.
            if (srcrecList == null || srcrecList.isEmpty()) {
                holder.dataText.setText(this.context.getResources().getString(R.string.jaltetra_noBradeLor_message));
                return;
            }

            try {
                firstSrcrec = srcrecList.get(0);
                lastSrcrec = srcrecList.get(srcrecList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (firstSrcrec == null || lastSrcrec == null) {
                holder.dataText.setText(this.context.getResources().getString(R.string.jaltetra_noBradeLor_message));
                return;
            }

            // Codes are matched by substring, so branch order decides the outcome: EventCode
            // values other than 01 come first, then Anomaly codes, then any remaining code
            // containing 01.
            if (eventCode.contains("EventCode") && !eventCode.contains("01")) {
                if (eventCode.contains("02") || eventCode.contains("03")) {
                    float maxSpeedDiff = 0.0f;
                    // Keeps the signed step between consecutive samples that has the largest
                    // magnitude. With speeds 10, 30 and 5 the steps are +20 and -25, so -25 wins
                    // and the row shows a deceleration.
                    for (int i = 0; i < srcrecList.size() - 1; i++) {
                        float diff = srcrecList.get(i+1).srcSpeed - srcrecList.get(i).srcSpeed;
                        if (Math.abs(diff) > Math.abs(maxSpeedDiff)) {
                            maxSpeedDiff = diff;
                        }
                    }
                    float convertedDiff = UnitConverter.getSpeed(this.context, maxSpeedDiff);
                    // The sign is tested after conversion. A non-negative result gets an explicit
                    // plus sign, while a negative one carries its own minus from formatValue.
                    if (convertedDiff >= 0.0f) {
                        holder.dataText.setText(this.context.getResources().getString(R.string.drvEvent_acceleration) + " +" + formatValue(UnitConverter.getSpeed(this.context, maxSpeedDiff)) + " " + UnitConverter.getSpeedUnit(this.context));
                    } else {
                        holder.dataText.setText(this.context.getResources().getString(R.string.drvEvent_deceleration) + " " + formatValue(UnitConverter.getSpeed(this.context, maxSpeedDiff)) + " " + UnitConverter.getSpeedUnit(this.context));
                    }
                } else if (eventCode.contains("10")) {
                    // Uses the average stored on the event itself rather than the samples.
                    holder.dataText.setText(this.context.getResources().getString(R.string.data_avgSpeed) + " " + formatValue(UnitConverter.getSpeed(this.context, drivingEvent.eventAvrSpeed)) + " " + UnitConverter.getSpeedUnit(this.context));
                } else if (eventCode.contains("12")) {
                    // Starts at zero, so if every sample is below zero the shown maximum is 0.
                    float maxSpeed = 0.0f;
                    for (SrcRecord srcRecord : srcrecList) {
                        if (maxSpeed < srcRecord.srcSpeed) {
                            maxSpeed = srcRecord.srcSpeed;
                        }
                    }
                    holder.dataText.setText(this.context.getResources().getString(R.string.drvEvent_maxSpeed) + " " + formatValue(UnitConverter.getSpeed(this.context, maxSpeed)) + " " + UnitConverter.getSpeedUnit(this.context));
                }
            } else if (eventCode.contains("Anomaly")) {
                if (eventCode.contains("01")) {
                    String suddenAccel = this.context.getResources().getString(R.string.event_suddenAccel);
                    holder.dataText.setText(suddenAccel);
                } else {
                    // The digit in the code selects which temperature field to maximize, and
                    // starting from zero means readings that are all below zero show 0. A code
                    // with none of the digits 02 to 07 leaves the label empty and the value 0.
                    float textValue = 0.0f;
                    String prefix = "";
                    if (eventCode.contains("02")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcEngineCoolantTemp) {
                                textValue = record.srcEngineCoolantTemp;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_engineCoolantTemp);
                    } else if (eventCode.contains("03")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcEngineOilTemp) {
                                textValue = record.srcEngineOilTemp;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_engineOilTemp);
                    } else if (eventCode.contains("04")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcIntakeAirTemp) {
                                textValue = record.srcIntakeAirTemp;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_intakeTemp);
                    } else if (eventCode.contains("05")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcAmbientAirTemp) {
                                textValue = record.srcAmbientAirTemp;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_barometricTemp);
                    } else if (eventCode.contains("06")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcEGT1) {
                                textValue = record.srcEGT1;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_egt1Temp);
                    } else if (eventCode.contains("07")) {
                        for (SrcRecord record : srcrecList) {
                            if (textValue < record.srcEGT2) {
                                textValue = record.srcEGT2;
                            }
                        }
                        prefix = this.context.getResources().getString(R.string.data_egt2Temp);
                    }
                    holder.dataText.setText(prefix + " " + formatValue(UnitConverter.getTemp(this.context, textValue)) + " " + UnitConverter.getTempUnit(this.context));
                }
            } else if (eventCode.contains("01")) {
                if (eventCode.contains("Hard")) {
                    holder.dataText.setText(this.context.getResources().getString(R.string.data_idleTime) + " " + drivingEvent.eventTime + " " + this.context.getResources().getString(R.string.basic_s));
                } else if (eventCode.contains("Raw")) {
                    holder.dataText.setText(this.context.getResources().getString(R.string.data_idleTime) + " " + drivingEvent.eventTime + " " + this.context.getResources().getString(R.string.basic_s));
                }
                holder.dataText.setText(this.context.getResources().getString(R.string.data_idleTime) + " " + drivingEvent.eventTime + " " + this.context.getResources().getString(R.string.basic_s));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Formats with at most one decimal digit, and none when that digit is zero: 12.34 gives 12.3
     * and 5.0 gives 5.
     */
    public final String formatValue(float value) {
        return new DecimalFormat("#.#").format(value);
    }

    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.event_item, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        final DrivingEvent drivingEvent = (DrivingEvent) this.events.get(position);
        // The header text is set on every row but is made visible only at date-change positions
        // below.
        holder.dateTitleText.setText(new DateUtil().getDate(drivingEvent.eventStartTime, 2));
        
        // With dateChangeIndexes [0, 2], rows 0 and 2 show the header with a bottom border. Row 1,
        // the last of its day, shows neither, and row 3 keeps the border without a header. The
        // header test runs first, so a one-event day still keeps its border.
        if (this.dateChangeIndexes != null && !this.dateChangeIndexes.isEmpty()) {
            if (this.dateChangeIndexes.contains(position)) {
                holder.dateTitleLayout.setVisibility(View.VISIBLE);
                holder.detailLayout.setBackground(this.context.getResources().getDrawable(R.drawable.layout_border_bottom, null));
            } else if (this.dateChangeIndexes.contains(position + 1)) {
                holder.dateTitleLayout.setVisibility(View.GONE);
                holder.detailLayout.setBackground(null);
            } else {
                holder.dateTitleLayout.setVisibility(View.GONE);
                holder.detailLayout.setBackground(this.context.getResources().getDrawable(R.drawable.layout_border_bottom, null));
            }
        }
        
        holder.timeText.setText(new DateUtil().getTime(this.context, drivingEvent.eventStartTime));
        final String eventCode = drivingEvent.eventCode;
        // Queries the samples on every bind, including when a recycled holder is reused for a row
        // shown before.
        EventSrcTask(drivingEvent, holder);
        
        // The level label is kept even when setting the text color fails.
        String levelText = "";
        try {
            // This branch covers codes without EventCode and the EventCode01 family. Hard, Normal
            // and Raw are tested before Anomaly, and AnomalyEvent01 is the one anomaly labeled
            // [Hard]. An unmatched code gets an empty label and keeps its previous color.
            if (!eventCode.contains("EventCode") || eventCode.contains("01")) {
                if (eventCode.contains("Hard")) {
                    levelText = "[Hard]";
                    holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_f75353, null));
                } else if (eventCode.contains("Normal")) {
                    levelText = "[Normal]";
                    holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_fbb03b, null));
                } else if (eventCode.contains("Raw")) {
                    levelText = "[Low]";
                    holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_b3b3b3, null));
                } else if (eventCode.contains("Anomaly")) {
                    if (eventCode.contains("AnomalyEvent01")) {
                        levelText = "[Hard]";
                        holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_f75353, null));
                    } else {
                        levelText = "[Anomaly]";
                        holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_b3b3b3, null));
                    }
                } else if (eventCode.contains("EventCode01")) {
                    levelText = "[Normal]";
                    holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_fbb03b, null));
                } else {
                    levelText = "";
                }
            } else if (eventCode.contains("Hard")) {
                levelText = "[Hard]";
                holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_f75353, null));
            } else if (eventCode.contains("Raw")) {
                levelText = "[Low]";
                holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_b3b3b3, null));
            } else if (eventCode.contains("Anomaly")) {
                levelText = "[Anomaly]";
                holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_b3b3b3, null));
            } else {
                levelText = "[Normal]";
                holder.codeText.setTextColor(this.context.getResources().getColor(R.color.clr_fbb03b, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        holder.codeText.setText(levelText);
        // A new listener is set on each bind so it captures this row's event.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the list's scroll state in EventDetailFragment.state before the screen
                // changes.
                EventDetailFragment.state = EventDetailFragment.rv_eventDetail.getLayoutManager().onSaveInstanceState();
                EventListAdapter.clickEvent = drivingEvent;
                DriveDataHelper helper = new DriveDataHelper();
                // Loads the whole drive's samples by drvValue and userSN, unlike the event-only
                // list used for the summary; an empty result leads to the recovery dialog instead
                // of the detail screen.
                ArrayList<SrcRecord> srcRecordList = helper.getSrcrecArrayList(drivingEvent.drvValue, drivingEvent.userSN);
                
                if (srcRecordList.isEmpty()) {
                    String title = EventListAdapter.this.context.getString(R.string.basic_recovery);
                    String message = EventListAdapter.this.context.getString(R.string.popup_srcrec_restore_message);
                    try {
                        EventListAdapter.this.restoreDialog = new DialogManager.MessageDialog(EventListAdapter.this.context, title, message);
                        EventListAdapter.this.restoreDialog.setRecorver();
                        EventListAdapter.this.restoreDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                try {
                                    // Sends message 1 to MainActivity.loadingHandler. If that
                                    // throws, message 2 is sent and a failure toast is shown, and
                                    // the finally block dismisses the dialog either way.
                                    MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                                } catch (Exception e) {
                                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                    e.printStackTrace();
                                    ToastUtils.normal(EventListAdapter.this.context, EventListAdapter.this.context.getResources().getString(R.string.popup_srcrec_restore_failed_message));
                                    EventListAdapter.this.restoreDialog.dismiss();
                                } finally {
                                    EventListAdapter.this.restoreDialog.dismiss();
                                }
                            }
                        });
                        try {
                            // The context is cast to Activity, so it must be one. The dialog is
                            // skipped while that activity is finishing, and a failed cast or show
                            // is only printed.
                            if (!((Activity) EventListAdapter.this.context).isFinishing()) {
                                EventListAdapter.this.restoreDialog.show();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } catch (Exception e3) {
                        // If building the dialog fails, message 2 is still sent to the loading
                        // handler.
                        try {
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                        e3.printStackTrace();
                    }
                } else {
                    // Samples exist, so the detail sub-fragment is built with the event and
                    // samples and shown through MainActivity.mainChangeMenu. requireNonNull throws
                    // if the main context is null, and that exception is not caught here.
                    EventDetailSubFragment eventDetailSubFragment = EventDetailSubFragment.getEventDetailSubFragment(drivingEvent, srcRecordList, EventDetailSubFragment.EVENT);
                    MainActivity mainActivity = (MainActivity) AppContextHolder.getMainContext();
                    Objects.requireNonNull(mainActivity);
                    mainActivity.mainChangeMenu(eventDetailSubFragment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }
}
