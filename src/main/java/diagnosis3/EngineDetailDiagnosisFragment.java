/*
 * Shows averaged engine readings for a selected day range, with a graph area below whose content
 * one of four tabs selects. onCreateView binds the views and settles the range in
 * CalendarFragment2.engineDetailDiagnosisDays, filling it from the last driving time when it is
 * empty. It then copies the range to startDay and endDay and starts a background task whose
 * completion redraws the graph fragment currently shown. loadAverages filters driving records to a
 * range, groups the matching average records by day, averages each metric per day and then across
 * days, and posts the label text to the UI thread itself. Tab clicks swap the child graph
 * fragment, and a language change rebuilds the view by calling onCreateView again.
 */
package diagnosis3;

import app.analytics.MainPageHelper;
import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.common.BackgroundTask;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.AverageRecordLoader;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DiagnosisManager;
import app.core2.BradeLorHelper;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.UnitHelper;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;
import app.trip.TripRecord;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.touch.ButtonTouchListener2;

import ge.BradeLor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;


import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Tab clicks reach onClick because onCreateView registers this fragment on the four tab labels;
 * the eight metric rows use separate ViewClickListener instances instead.
 */
public class EngineDetailDiagnosisFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; each onCreateView overwrites it with the host
     * activity's support fragment manager, not this fragment's child manager.
     */
    public static FragmentManager fragmentManager;
    /**
     * Maps a day key in yyyyMMdd form to the average records of that day. loadAverages replaces
     * the whole map on each call, so it holds only the latest range, and because it is static it
     * is shared across instances.
     */
    public static HashMap<String, ArrayList<TripRecord>> avrSrcrecHashMap = new HashMap<>();

    /**
     * Handle for the background task started in onCreateView; every run of onCreateView, including
     * the rebuild in onConfigurationChanged, assigns a fresh subscription here.
     */
    public Disposable disposable;

    /**
     * Label showing the selected period; tapping it hands off to PeriodClickListener.
     */
    public TextView periodText;

    /**
     * Rows for the eight metrics, bound in onCreateView and null until it runs; each row gets a
     * ViewClickListener and a ButtonTouchListener2.
     */
    public LinearLayout coolantTempLayout, intakePressLayout, intakeTempLayout, rotateEfficiencyLayout;
    public LinearLayout engineLoadLayout, shortFuelCorrectionLayout, longFuelCorrectionLayout, mafLayout;
    /**
     * Value labels that loadAverages fills, either all with "-" or each with a formatted number
     * and its unit.
     */
    public TextView coolantTempText, intakePressText, intakeTempText, rotateEfficiencyText;
    public TextView engineLoadText, shortFuelTrimText, longFuelTrimText, mafText;

    /**
     * Graph tab labels; onClick colors the selected one clr_333333_ffffff and the other three
     * clr_808080.
     */
    public TextView intakePressTab, intakeTempTab, engineLoadTab, mafTab;

    /**
     * Dots beside the graph tabs; the selected tab's dot uses circle_red and the others use
     * circle_gray2.
     */
    public ImageView intakePressIcon, intakeTempIcon, engineLoadIcon, mafIcon;

    /**
     * Range bounds as yyyyMMdd integers, copied from CalendarFragment2.engineDetailDiagnosisDays
     * in onCreateView and handed to the graph when the background task completes; they are 0 until
     * then.
     */
    public int startDay = 0, endDay = 0;

    /**
     * Computes and shows the averages for the inclusive range sDate..eDate, both yyyyMMdd
     * integers. The label update is posted through runOnUiThread, so this method can run off the
     * main thread.
     */
    public final void loadAverages(int sDate, int eDate){
        try {
            // The map is replaced before any other work, so a failure part way leaves it empty or
            // partly filled with this range, never holding the previous range's entries.
            avrSrcrecHashMap = new HashMap<>();

            int countArrayList = 0;
            // Running totals of daily averages, and for each metric the number of days that
            // contributed one.
            float coolantTempSum = 0f; int coolantTempDays = 0;
            float intakePressSum = 0f; int intakePressDays = 0;
            float intakeTempSum = 0f; int intakeTempDays = 0;
            float rotateEfficiencySum = 0f; int rotateEfficiencyDays = 0;
            float engineLoadSum = 0f; int engineLoadDays = 0;
            float shortFuelTrimSum = 0f; int shortFuelTrimDays = 0;
            float longFuelTrimSum = 0f; int longFuelTrimDays = 0;
            float mafTrimSum = 0f; int mafTrimDays = 0;

            BradeLorHelper bradeLorHelper = new BradeLorHelper();

            // carIDX comes from CarInfoManager.getUserSN() and selects whose records both loaders
            // below return.
            int carIDX = CarInfoManager.getUserSN();
            ArrayList<BradeLor> array = bradeLorHelper.getJaltetraArrayList(carIDX, getContext());
            ArrayList<BradeLor> drivingRecordsGroupByDate = new ArrayList<>();

            // Keeps the driving records whose finish day, the first eight characters of
            // drvFinishTime read as an integer, lies inside the range; both bounds are inclusive.
            for (BradeLor arr : array) {
                try {
                    // A finish time shorter than eight characters, or one with non-digits, throws
                    // here, and the inner catch skips just that record.
                    int datetime = Integer.parseInt(arr.drvFinishTime.substring(0, 8));
                    if (sDate <= datetime && datetime <= eDate) {
                        try {
                            drivingRecordsGroupByDate.add(arr);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Average records are fetched for the same range, passed as the decimal strings of
            // sDate and eDate.
            ArrayList<TripRecord> avrSrcrecArrayList = new AverageRecordLoader().getAvrSrcrecArrayList(getContext(), carIDX, String.valueOf(sDate), String.valueOf(eDate));

            // group the average records by the finish day (yyyyMMdd) of their driving record
            for (BradeLor driving : drivingRecordsGroupByDate) {
                // Every pair is tested, so the cost grows with the product of both list sizes. An
                // average record whose drvValue matches two kept driving records is added once for
                // each of them, under each one's day.
                for (TripRecord avrSrcrec : avrSrcrecArrayList) {
                    if (driving.drvValue == avrSrcrec.drvValue) {
                        // Creates the day's list on first use and appends afterwards; the key is
                        // the same eight-character prefix that the filter above used.
                        if(avrSrcrecHashMap.get(driving.drvFinishTime.substring(0,8)) == null){
                            ArrayList<TripRecord> avrSrcrecArrayListbyDate = new ArrayList<>();
                            avrSrcrecArrayListbyDate.add(avrSrcrec);
                            avrSrcrecHashMap.put(driving.drvFinishTime.substring(0,8), avrSrcrecArrayListbyDate);
                        }
                        else{
                            avrSrcrecHashMap.get(driving.drvFinishTime.substring(0,8)).add(avrSrcrec);
                        }
                    }
                }
            }

            // average each day first, then average the daily values over the days that have records
            for(int i=sDate; i<=eDate; i++){
                // Keys are looked up as String.valueOf(i), so they match only when they are
                // exactly the eight digits produced by substring(0, 8).
                if(avrSrcrecHashMap.get(String.valueOf(i)) != null) {
                    countArrayList++;

                    // Per-day totals and counts, reset for each day that has records.
                    float coolantTempSum2 = 0f; int coolantTempCount2 = 0;
                    float intakePressSum2 = 0f; int intakePressCount2 = 0;
                    float intakeTempSum2 = 0f; int intakeTempCount2 = 0;
                    float rotateEfficiencySum2 = 0f; int rotateEfficiencyCount2 = 0;
                    float engineLoadSum2 = 0f; int engineLoadCount2 = 0;
                    float shortFuelTrimSum2 = 0f; int shortFuelTrimCount2 = 0;
                    float longFuelTrimSum2 = 0f; int longFuelTrimCount2 = 0;
                    float mafTrimSum2 = 0f; int mafTrimCount2 = 0;

                    // Every record filed under this day feeds the same per-day sums, whichever
                    // driving record it was matched through.
                    for (TripRecord avrSrcrec : avrSrcrecHashMap.get(String.valueOf(i))) {

                        // A value of exactly 0 counts as no reading and is left out of both the
                        // sum and the count; every metric below follows this rule.
                        if (avrSrcrec.avrEngineCoolantTemp != 0) {
                            // Temperatures are converted to the display unit reading by reading
                            // before summing. Intake pressure stays raw here and is converted only
                            // once, at display time.
                            coolantTempSum2 += UnitConverter.getTemp(getContext(), avrSrcrec.avrEngineCoolantTemp);
                            coolantTempCount2++;
                        }

                        if (avrSrcrec.avrIntakePress != 0) {
                            intakePressSum2 += avrSrcrec.avrIntakePress;
                            intakePressCount2++;
                        }

                        if (avrSrcrec.avrIntakeAirTemp != 0) {
                            // Intake air temperature follows the coolant rule: each nonzero
                            // reading is converted before it is summed.
                            intakeTempSum2 += UnitConverter.getTemp(getContext(), avrSrcrec.avrIntakeAirTemp);
                            intakeTempCount2++;
                        }

                        if (avrSrcrec.avrRPM != 0) {
                            // Rotation efficiency is included whenever avrRPM is nonzero, even if
                            // avrTPS or avrRPS is 0. avrRPS is divided by 1000 before it is passed
                            // to DiagnosisManager.getRotationEfficiency.
                            rotateEfficiencySum2 += new DiagnosisManager().getRotationEfficiency(avrSrcrec.avrRPM, avrSrcrec.avrTPS, avrSrcrec.avrRPS / 1000);
                            rotateEfficiencyCount2++;
                        }

                        if (avrSrcrec.avrEngineLoad != 0) {
                            engineLoadSum2 += avrSrcrec.avrEngineLoad;
                            engineLoadCount2++;
                        }

                        // use the mean of both banks when both report, otherwise the bank that reports
                        if (avrSrcrec.avrFuelTrimB1S != 0 && avrSrcrec.avrFuelTrimB2S != 0) {
                            // Both banks are scaled by 100 and then averaged: bank trims of 0.02
                            // and 0.04 give (2 + 4) / 2 = 3.
                            shortFuelTrimSum2 += (float) ((avrSrcrec.avrFuelTrimB1S * 100) + (avrSrcrec.avrFuelTrimB2S * 100)) / (float) 2;
                            shortFuelTrimCount2++;
                        } else if (avrSrcrec.avrFuelTrimB1S != 0 || avrSrcrec.avrFuelTrimB2S != 0) {
                            // Only one bank is nonzero, so the sum is just that bank times 100:
                            // trims of 0.02 and 0 give 2.
                            shortFuelTrimSum2 += avrSrcrec.avrFuelTrimB1S * 100 + avrSrcrec.avrFuelTrimB2S * 100;
                            shortFuelTrimCount2++;
                        }

                        if (avrSrcrec.avrFuelTrimB1L != 0 && avrSrcrec.avrFuelTrimB2L != 0) {
                            // The same two-bank rule applies to the long-term trim: 0.05 and 0.03
                            // give (5 + 3) / 2 = 4.
                            longFuelTrimSum2 += (float) ((avrSrcrec.avrFuelTrimB1L * 100) + (avrSrcrec.avrFuelTrimB2L * 100)) / (float) 2;
                            longFuelTrimCount2++;
                        } else if (avrSrcrec.avrFuelTrimB1L != 0 || avrSrcrec.avrFuelTrimB2L != 0) {
                            longFuelTrimSum2 += avrSrcrec.avrFuelTrimB1L * 100 + avrSrcrec.avrFuelTrimB2L * 100;
                            longFuelTrimCount2++;
                        }
                        // Mass air flow is summed raw and shown later with a g/s suffix.
                        if (avrSrcrec.avrMAF != 0) {
                            mafTrimSum2 += avrSrcrec.avrMAF;
                            mafTrimCount2++;
                        }
                    }

                    // A day's average is added only if that metric had a reading that day.
                    // Each metric counts only the days where it had a reading, and that count
                    // divides its total below.
                    if (coolantTempCount2 != 0) {
                        // Example: coolant readings of 80 and 90 on one day and 70 on the next
                        // give daily values of 85 and 70. The final value is (85 + 70) / 2 = 77.5,
                        // whereas the mean of the three readings would be 80.
                        coolantTempSum += coolantTempSum2 / coolantTempCount2; coolantTempDays++;
                    }
                    if (intakePressCount2 != 0) {
                        intakePressSum += (intakePressSum2 / intakePressCount2); intakePressDays++;
                    }
                    if (intakeTempCount2 != 0) {
                        intakeTempSum += intakeTempSum2 / intakeTempCount2; intakeTempDays++;
                    }
                    if (rotateEfficiencyCount2 != 0) {
                        rotateEfficiencySum += rotateEfficiencySum2 / rotateEfficiencyCount2; rotateEfficiencyDays++;
                    }
                    if (engineLoadCount2 != 0) {
                        engineLoadSum += engineLoadSum2 / engineLoadCount2; engineLoadDays++;
                    }
                    if (shortFuelTrimCount2 != 0) {
                        shortFuelTrimSum += shortFuelTrimSum2 / shortFuelTrimCount2; shortFuelTrimDays++;
                    }
                    if (longFuelTrimCount2 != 0) {
                        longFuelTrimSum += longFuelTrimSum2 / longFuelTrimCount2; longFuelTrimDays++;
                    }
                    if (mafTrimCount2 != 0) {
                        mafTrimSum += mafTrimSum2 / mafTrimCount2; mafTrimDays++;
                    }
                }
            }

            // A metric with no day of readings has a day count of 0, so its division is 0/0 and gives NaN.
            float coolantTempF = coolantTempSum / coolantTempDays;
            float intakePressF = intakePressSum / intakePressDays;
            float intakeTempF = intakeTempSum / intakeTempDays;
            float rotateEfficiencyF = rotateEfficiencySum / rotateEfficiencyDays;
            float engineLoadF = engineLoadSum / engineLoadDays;
            float shortFuelTrimF = shortFuelTrimSum / shortFuelTrimDays;
            float longFuelTrimF = longFuelTrimSum / longFuelTrimDays;
            float mafF = mafTrimSum / mafTrimDays;

            // NaN becomes 0, so from here on a metric with no readings looks the same as one that
            // truly averages 0.
            coolantTempF = Float.isNaN(coolantTempF) ? 0 : coolantTempF;
            intakePressF = Float.isNaN(intakePressF) ? 0 : intakePressF;
            intakeTempF = Float.isNaN(intakeTempF) ? 0 : intakeTempF;
            rotateEfficiencyF = Float.isNaN(rotateEfficiencyF) ? 0 : rotateEfficiencyF;
            engineLoadF = Float.isNaN(engineLoadF) ? 0 : engineLoadF;
            shortFuelTrimF = Float.isNaN(shortFuelTrimF) ? 0 : shortFuelTrimF;
            longFuelTrimF = Float.isNaN(longFuelTrimF) ? 0 : longFuelTrimF;
            mafF = Float.isNaN(mafF) ? 0 : mafF;

            // Copies into locals that are never reassigned, so the anonymous Runnable below may
            // capture them.
            float finalCoolantTempF = coolantTempF;
            float finalIntakePressF = intakePressF;
            float finalIntakeTempF = intakeTempF;
            float finalRotateEfficiencyF = rotateEfficiencyF;
            float finalEngineLoadF = engineLoadF;
            float finalShortFuelTrimF = shortFuelTrimF;
            float finalLongFuelTrimF = longFuelTrimF;
            float finalMafF = mafF;
            // The labels are updated on the UI thread through the main activity held by
            // AppContextHolder, not through this fragment's own activity.
            AppContextHolder.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception while setting the labels, for example a view field that is
                    // still null, is dropped without logging.
                    try {
                        // When every metric is 0, which includes a range with no records at all,
                        // each label shows "-". If even one metric is nonzero, all eight show
                        // numbers, zeros included.
                        if (finalCoolantTempF == 0 && finalIntakePressF == 0 && finalIntakeTempF == 0
                                && finalRotateEfficiencyF == 0 && finalEngineLoadF == 0
                                && finalShortFuelTrimF == 0 && finalLongFuelTrimF == 0 && finalMafF == 0) {
                            coolantTempText.setText("-");
                            intakePressText.setText("-");
                            intakeTempText.setText("-");
                            rotateEfficiencyText.setText("-");
                            engineLoadText.setText("-");
                            shortFuelTrimText.setText("-");
                            longFuelTrimText.setText("-");
                            mafText.setText("-");
                        } else {
                            // String.format without a Locale uses the default locale, so the
                            // decimal separator may be a comma. Temperatures get the unit text
                            // from UnitConverter appended with no space.
                            coolantTempText.setText(String.format("%.1f", finalCoolantTempF) + UnitConverter.getTempUnit(getContext()));
                            // Pressure is converted from the averaged raw value and followed by a
                            // space and the unit from UnitHelper for DataType.IntakePress.
                            intakePressText.setText(String.format("%.1f", UnitConverter.getPress(getContext(), finalIntakePressF)) + " " + UnitHelper.getUnit(DataType.IntakePress));
                            intakeTempText.setText(String.format("%.1f", finalIntakeTempF) + UnitConverter.getTempUnit(getContext()));
                            rotateEfficiencyText.setText(String.format("%.1f", finalRotateEfficiencyF) + "rpm/%");
                            engineLoadText.setText(String.format("%.1f", finalEngineLoadF) + "%");
                            // Fuel trims use two decimals; the other metrics use one.
                            shortFuelTrimText.setText(String.format("%.2f", finalShortFuelTrimF) + "%");
                            longFuelTrimText.setText(String.format("%.2f", finalLongFuelTrimF) + "%");
                            mafText.setText(String.format("%.1f", finalMafF) + "g/s");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ex){
            // Any failure in loading, filtering or averaging lands here and is printed, and no
            // label update is posted.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {//change button color
        // Each of the four tab cases posts the same two steps to the main looper. First it shows a
        // new EngineDetailGraphFragment with that tab's flag in fl_engineDetailDiagnosisGraph.
        // Then it marks that tab's dot red and its text clr_333333_ffffff, while the other three
        // turn gray and clr_808080. Ids not listed fall through with no effect.
        switch(v.getId()){
            case R.id.tv_intakePress:
                // Posting runs the work in a later main-thread message rather than inside the
                // click callback. Every click builds a new graph fragment, even when the same tab
                // is tapped again.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The graph swap has its own try block, so a failed transaction still
                            // lets the tab styling below run.
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_engineDetailDiagnosisGraph, new EngineDetailGraphFragment().setFlag(EngineDetailGraphFragment.FLAG_INTAKE_PRESS))
                                    .commit();
                        } catch (Exception e) { e.printStackTrace(); }
                        try {
                            intakePressIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_red, null));
                            intakeTempIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            engineLoadIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            mafIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakePressTab.setTextColor(getContext().getResources().getColor(R.color.clr_333333_ffffff, null));
                            intakeTempTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                            engineLoadTab.setTextColor((getContext().getResources().getColor(R.color.clr_808080, null)));
                            mafTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                        } catch (Exception e) {
                            // Fallback for when the styling above throws, such as getContext()
                            // returning null once the fragment is detached. Only the four dots are
                            // redrawn, using the main context, and the tab text colors stay as
                            // they were. Calls that ran before the throw have already taken
                            // effect.
                            try {
                                Context context = AppContextHolder.getMainContext();
                                intakePressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_red, null));
                                intakeTempIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                engineLoadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                mafIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                            } catch (Exception ee) { }
                        }
                    }
                });
                break;
            case R.id.tv_intakeTemp:
                // Same steps as the intake pressure case, using FLAG_INTAKE_TEMP and highlighting
                // the intake temperature tab.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_engineDetailDiagnosisGraph, new EngineDetailGraphFragment().setFlag(EngineDetailGraphFragment.FLAG_INTAKE_TEMP))
                                    .commit();
                        } catch (Exception ex){ ex.printStackTrace();}
                        try {
                            intakePressIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakeTempIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_red, null));
                            engineLoadIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            mafIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakePressTab.setTextColor((getContext().getResources().getColor(R.color.clr_808080, null)));
                            intakeTempTab.setTextColor(getContext().getResources().getColor(R.color.clr_333333_ffffff, null));
                            engineLoadTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                            mafTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                        } catch (Exception ex) {
                            try {
                                Context context = AppContextHolder.getMainContext();
                                intakePressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                intakeTempIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_red, null));
                                engineLoadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                mafIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                            } catch (Exception e) { }
                        }
                    }
                });
                break;
            case R.id.tv_engineLoad:
                // Same steps as the intake pressure case, using FLAG_ENGINE_LOAD and highlighting
                // the engine load tab.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_engineDetailDiagnosisGraph, new EngineDetailGraphFragment().setFlag(EngineDetailGraphFragment.FLAG_ENGINE_LOAD))
                                    .commit();
                        } catch (Exception ex){ ex.printStackTrace();}
                        try {
                            intakePressIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakeTempIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            engineLoadIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_red, null));
                            mafIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakePressTab.setTextColor((getContext().getResources().getColor(R.color.clr_808080, null)));
                            intakeTempTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                            engineLoadTab.setTextColor(getContext().getResources().getColor(R.color.clr_333333_ffffff, null));
                            mafTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                        } catch (Exception ex) {
                            try {
                                Context context = AppContextHolder.getMainContext();
                                intakePressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                intakeTempIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                engineLoadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_red, null));
                                mafIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                            } catch (Exception e) { }
                        }
                    }
                });
                break;
            case R.id.tv_maf:
                // Same steps as the intake pressure case, using FLAG_MAF and highlighting the mass
                // air flow tab.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fl_engineDetailDiagnosisGraph, new EngineDetailGraphFragment().setFlag(EngineDetailGraphFragment.FLAG_MAF))
                                    .commit();
                        } catch (Exception ex){ ex.printStackTrace();}
                        try {
                            intakePressIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            intakeTempIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            engineLoadIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_gray2, null));
                            mafIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.circle_red, null));
                            intakePressTab.setTextColor((getContext().getResources().getColor(R.color.clr_808080, null)));
                            intakeTempTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                            engineLoadTab.setTextColor(getContext().getResources().getColor(R.color.clr_808080, null));
                            mafTab.setTextColor(getContext().getResources().getColor(R.color.clr_333333_ffffff, null));
                        } catch (Exception ex) {
                            try {
                                Context context = AppContextHolder.getMainContext();
                                intakePressIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                intakeTempIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                engineLoadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_gray2, null));
                                mafIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_red, null));
                            } catch (Exception e) { }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newLang) {
        super.onConfigurationChanged(newLang);
        // Acts only when PageChecker.configurationChanged reports a change for this page's
        // FragmentPage ordinal.
        if (PageChecker.configurationChanged(FragmentPage.EngineDetailDiagnosisFragment.ordinal())) {
            // The locale is rebuilt from the language stored in AppSettings and written into the
            // shared Resources configuration. Strings loaded afterward, including those loaded
            // during the rebuild below, use that language.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
            /* re-initializing page elements procedure */
            switch (newLang.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    // The new view is inflated into the existing root instead of replacing the
                    // fragment's view. onCreateView runs in full again: it sends the loading
                    // message, shows the intake pressure graph, resets the tab styling to the
                    // layout defaults and starts another background task.
                    ViewGroup rootView = (ViewGroup) getView();
                    rootView.removeAllViews();
                    rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sends message what=1 to the main activity's loading handler; a failure there is printed
        // and does not stop view creation.
        try { MainActivity.loadingHandler.obtainMessage(1).sendToTarget(); }
        catch (Exception ex) { ex.printStackTrace(); }

    View view = inflater.inflate(R.layout.fragment_engine_detail_diagnosis, container, false);

        coolantTempLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_coolantTemp);
        // Each metric row gets its own ViewClickListener instance.
        coolantTempLayout.setOnClickListener(new ViewClickListener());
        intakePressLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_intakePress);
        intakePressLayout.setOnClickListener(new ViewClickListener());
        intakeTempLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_intakeTemp);
        intakeTempLayout.setOnClickListener(new ViewClickListener());
        rotateEfficiencyLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_rotateEfficiency);
        rotateEfficiencyLayout.setOnClickListener(new ViewClickListener());
        engineLoadLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_engineLoad);
        engineLoadLayout.setOnClickListener(new ViewClickListener());
        shortFuelCorrectionLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_shortFuelCorrection);
        shortFuelCorrectionLayout.setOnClickListener(new ViewClickListener());
        longFuelCorrectionLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_longFuelCorrection);
        longFuelCorrectionLayout.setOnClickListener(new ViewClickListener());
        mafLayout = (LinearLayout) view.findViewById(R.id.ll_engineDetailDiagnosis_maf);
        mafLayout.setOnClickListener(new ViewClickListener());

        // Touch listeners are set separately from the click listeners, on the same eight rows.
        coolantTempLayout.setOnTouchListener(new ButtonTouchListener2());
        intakePressLayout.setOnTouchListener(new ButtonTouchListener2());
        intakeTempLayout.setOnTouchListener(new ButtonTouchListener2());
        rotateEfficiencyLayout.setOnTouchListener(new ButtonTouchListener2());
        engineLoadLayout.setOnTouchListener(new ButtonTouchListener2());
        shortFuelCorrectionLayout.setOnTouchListener(new ButtonTouchListener2());
        longFuelCorrectionLayout.setOnTouchListener(new ButtonTouchListener2());
        mafLayout.setOnTouchListener(new ButtonTouchListener2());

        periodText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosisPeriod);
        coolantTempText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_coolantTemp);
        intakePressText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_intakePress);
        intakeTempText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_intakeTemp);
        rotateEfficiencyText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_rotateEfficiency);
        engineLoadText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_engineLoad);
        shortFuelTrimText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_shortFuelCorrection);
        longFuelTrimText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_longFuelCorrection);
        mafText = (TextView) view.findViewById(R.id.tv_engineDetailDiagnosis_maf);

        intakePressTab = (TextView) view.findViewById(R.id.tv_intakePress);
        // The four graph tabs route to onClick in this class.
        intakePressTab.setOnClickListener(EngineDetailDiagnosisFragment.this);
        intakeTempTab = (TextView) view.findViewById(R.id.tv_intakeTemp);
        intakeTempTab.setOnClickListener(EngineDetailDiagnosisFragment.this);
        engineLoadTab = (TextView) view.findViewById(R.id.tv_engineLoad);
        engineLoadTab.setOnClickListener(EngineDetailDiagnosisFragment.this);
        mafTab = (TextView) view.findViewById(R.id.tv_maf);
        mafTab.setOnClickListener(EngineDetailDiagnosisFragment.this);

        intakePressIcon = (ImageView) view.findViewById(R.id.iv_intakePress);
        intakeTempIcon = (ImageView) view.findViewById(R.id.iv_intakeTemp);
        engineLoadIcon = (ImageView) view.findViewById(R.id.iv_engineLoad);
        mafIcon = (ImageView) view.findViewById(R.id.iv_maf);

        // Stores the activity's support fragment manager in the static field, overwriting any
        // value set by an earlier instance.
        EngineDetailDiagnosisFragment.fragmentManager = getActivity().getSupportFragmentManager();

        // A fresh list receives a copy of the current range before the else branch below may add
        // to engineDetailDiagnosisDays, so it keeps the range as it was on entry.
        CalendarFragment2.initEngineDetailDiagnosisDays = new ArrayList<>();
        CalendarFragment2.initEngineDetailDiagnosisDays.addAll(CalendarFragment2.engineDetailDiagnosisDays);
        // The intake pressure graph is shown first, the same one that onClick shows for
        // FLAG_INTAKE_PRESS.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_engineDetailDiagnosisGraph, new EngineDetailGraphFragment().setFlag(EngineDetailGraphFragment.FLAG_INTAKE_PRESS))
                .commit();

        // A stored range uses index 0 as the start and index 1 as the end, both yyyyMMdd integers,
        // so a non-empty list needs at least two entries here.
        if(CalendarFragment2.engineDetailDiagnosisDays != null && !CalendarFragment2.engineDetailDiagnosisDays.isEmpty()) {
            String startLimitDate = String.valueOf(CalendarFragment2.engineDetailDiagnosisDays.get(0));
            String endLimitDate = String.valueOf(CalendarFragment2.engineDetailDiagnosisDays.get(1));
            String startDate_detailDialog = (new DateUtil().getDate(startLimitDate, 3));
            String endDate_detailDialog = (new DateUtil().getDate(endLimitDate, 3));
            String period = startDate_detailDialog + " - " + endDate_detailDialog;
            // periodIdx values 0 to 3 pick the week, one-month, three-month and six-month labels;
            // any other value shows the formatted start and end dates instead.
            switch (CalendarFragment.periodIdx) {
                case 0:
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_week));
                    break;
                case 1:
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_1month));
                    break;
                case 2:
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_3month));
                    break;
                case 3:
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_6month));
                    break;
                default:
                    periodText.setText(period);
            }
        }
        else{
            // With no stored range, one is built from the last driving time and appended, so the
            // list holds two entries for the code below.
            BradeLorHelper drxBradeLor = new BradeLorHelper();
            String date = drxBradeLor.getLastDrivingTime(AppContextHolder.getMainContext());
            // The literal text "null" marks that no last driving time came back. The range then
            // becomes the six days before today plus today, seven days in all, by device time.
            if (date.equals("null")) {
                // yyyyMMdd matches the eight-digit form the range uses everywhere else.
                String dateFormat = "yyyyMMdd";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                Date today = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, -6);
                // The start (today minus six days) is added before the end (today), which keeps
                // index 0 as the earlier day.
                CalendarFragment2.engineDetailDiagnosisDays.add(Integer.parseInt(simpleDateFormat.format(cal.getTime())));
                CalendarFragment2.engineDetailDiagnosisDays.add(Integer.parseInt(simpleDateFormat.format(today)));
                String startDate_detailDialog = (new DateUtil().getDate(simpleDateFormat.format(today), 3));
                String endDate_detailDialog = (new DateUtil().getDate(simpleDateFormat.format(cal.getTime()), 3));
                // The label is written earliest date first: the date six days back, then today.
                String period = endDate_detailDialog + " - " + startDate_detailDialog;
                periodText.setText(period);
            } else {
                // Otherwise the value holds comma-separated fields. The first is the last driving
                // time, parsed with the date_yyyyMMddHHmmss resource pattern.
                String lastDate = date.split(",")[0];
                try {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(getContext().getResources().getString(R.string.date_yyyyMMddHHmmss));
                    cal.setTime(dateFormat.parse(lastDate));
                    // The end is six days after the last drive, so the range runs forward from
                    // that drive rather than back from today.
                    cal.add(Calendar.DAY_OF_YEAR, 6);
                    date = dateFormat.format(cal.getTime());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If parsing fails, the second comma field is taken as the end time as it
                    // stands.
                    date = date.split(",")[1];
                }
                String startDate_detailDialog = (new DateUtil().getDate(lastDate, 3));
                String endDate_detailDialog = (new DateUtil().getDate(date, 3));
                String period = startDate_detailDialog + " - " + endDate_detailDialog;
                // Both bounds become yyyyMMdd integers made from the first eight characters of
                // each timestamp.
                CalendarFragment2.engineDetailDiagnosisDays.add(Integer.parseInt(lastDate.substring(0, 8)));
                CalendarFragment2.engineDetailDiagnosisDays.add(Integer.parseInt(date.substring(0, 8)));
                periodText.setText(period);
            }
        }

        if(CalendarFragment2.engineDetailDiagnosisDays != null) {
            // startDay and endDay are set before the task starts, so the completion callback below
            // reads this call's range.
            startDay = CalendarFragment2.engineDetailDiagnosisDays.get(0);
            endDay = CalendarFragment2.engineDetailDiagnosisDays.get(1);
            try {
                // Installs a process-wide RxJava error handler that only prints. Because subscribe
                // below has no error callback, a failure of the task reaches this handler instead
                // of crashing the app.
                RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
                // BackgroundTask runs on the io scheduler, given this fragment and the value 4.
                // Its result is not used; only its completion is observed, on the main thread.
                disposable = Single.fromCallable(new BackgroundTask(this, 4))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // 평균 계산이 끝나면 보이는 그래프를 다시 그림
                            Fragment graph = getChildFragmentManager().findFragmentById(R.id.fl_engineDetailDiagnosisGraph);
                            // The graph is looked up at completion time, so if the user switched
                            // tabs meanwhile, the newly shown graph is the one redrawn. If no
                            // EngineDetailGraphFragment is there, nothing happens.
                            if (graph instanceof EngineDetailGraphFragment) {
                                ((EngineDetailGraphFragment) graph).setChartData(startDay, endDay);
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Tapping the period label sends the period button message through PeriodClickListener.
        periodText.setOnClickListener(new PeriodClickListener());
        DataSetItemMapper.setTouchListenerView(periodText);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page's ordinal and name with MainPageHelper, but only when AppConstants
        // allows it on resume.
        if (AppConstants.isOnResumeEnabled()) MainPageHelper.setPageNum(FragmentPage.EngineDetailDiagnosisFragment.ordinal(), "EngineDetailDiagnosisFragment");
    }

}
