/*
 * Shows one month of driving-habit results, either safety or economy depending on flag: a score
 * arc with an animated thumb, a message matching the score, a graph child fragment and a list of
 * detail rows. onCreateView binds the views, picks the month (today unless one is already set) and
 * calls refreshContent. refreshContent reads the month's records, averages the score, animates the
 * arc through ProgressAnimatorListener and schedules CircleLayoutRunnable to size the thumb's
 * orbit. Messages on btmShHandler carry a chosen period; the handler resets year, month and day,
 * updates the graph and refreshes again. A configuration change rebuilds the view through
 * onCreateView and keeps the chosen month.
 */
package app.mitebex;

import app.calendar.ReplayBottomSheet;
import app.text.CommonUtils;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.core2.BradeLorRepository;
import app.core2.EventManager;
import display.DisplayUtil;
import event.DrivingEvent;
import app.drarerex.MiteBexGraphData;
import app.drarerex.MiteBexGraphFragment;
import app.nav.FragmentPage;
import ge.BradeLor;
import app.prefs.AppSettings;
import app.mivalin.UnitConverter;
import app.config.PageChecker;
import app.config.ToastUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import nortatia.obdproject.Tools.View.ArcProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public class MiteBexFragment extends Fragment implements View.OnClickListener
{
    /**
     * Page kind, FLAG_SAFTY or FLAG_ECONOMY. It selects which average score, colours, messages and
     * detail rows refreshContent uses.
     */
    public int flag = 0;

    public LinearLayout periodLayout;
    public TextView periodText;
    public TextView messageText;
    public ArcProgress progressArc;
    public View thumbView;
    public TextView scoreText;
    public MiteBexGraphFragment graphFragment;
    public TextView detailText;
    public LinearLayout detailInfoLayout;
    /**
     * Radius of the thumb's orbit in pixels. CircleLayoutRunnable writes it after layout, and
     * ProgressAnimatorListener reapplies it on every animation frame.
     */
    public int circleRadius;

    public static final int FLAG_SAFTY = 0;
    public static final int FLAG_ECONOMY = 1;

    /**
     * The pager position becomes the flag, so position 0 is the safety page and 1 is the economy
     * page.
     */
    public static MiteBexFragment getInstance(int position)
    {
        MiteBexFragment pf = new MiteBexFragment();
        pf.flag = position;
        return pf;
    }

    /**
     * Selected year, month and day; 0 means not chosen yet. These fields outlive a view rebuild,
     * so a rotation keeps the chosen period.
     */
    public int year = 0;
    public int month = 0;
    public int day = 0;

    /**
     * Receives a chosen period string in msg.obj and reloads the page for that month. A new one is
     * created on each onCreateView.
     */
    public Handler btmShHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_driving_habit, container, false);

        try {
            // Kept so onClick can show the period bottom sheet.
            fragmentManager = getActivity().getSupportFragmentManager();

            initView(view);
            int orientation = getResources().getConfiguration().orientation;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progressArc.getLayoutParams();
            // The arc takes 40% of the parent width in portrait and 20% in any other orientation.
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                params.matchConstraintPercentWidth = 0.4f;
            else
                params.matchConstraintPercentWidth = 0.2f;
            progressArc.setLayoutParams(params);

            // Today is loaded only when some part of the date is unset. A period chosen earlier
            // therefore survives when onCreateView runs again after a configuration change.
            if (month == 0 || year == 0 || day == 0)
                loadToday();
            // The same period list feeds both the graph fragment and the bottom sheet opened in
            // onClick.
            periodList = new BradeLorRepository().getBottomSheetPeriod(getContext());
            graphFragment = MiteBexGraphFragment.getInstance(periodList);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_miteBexGraph, graphFragment).commit();

            btmShHandler = new Handler(new Handler.Callback()
            {
                @Override
                public boolean handleMessage(@NonNull Message msg)
                {
                    // The selected period starts with yyyyMM
                    String period = msg.obj.toString();
                    // A period shorter than six characters throws here, before year or month is
                    // changed.
                    String y = period.substring(0, 4);
                    String m = period.substring(4, 6);
                    year = Integer.parseInt(y);
                    month = Integer.parseInt(m);
                    String current = CommonUtils.getRealTimeString();
                    // Choosing the current month keeps today's day from the real-time string,
                    // while any other month uses day 1. That day is what the title and the detail
                    // header format.
                    boolean isThisMonth = current.substring(0, 6).equals(y + m);
                    if (isThisMonth)
                        day = Integer.parseInt(current.substring(6, 8));
                    else
                        day = 1;
                    ArrayList<String> list = (ArrayList<String>) periodList.clone();
                    String start = list.get(0);
                    String end = new DateUtil().getRealTime();
                    list.clear();
                    Calendar sC = new DateUtil().convertDateStringToCalendar(start);
                    Calendar eC = new DateUtil().convertDateStringToCalendar(end);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
                    while (sC.before(eC)) {
                        list.add(ft.format(sC.getTime()).substring(0, 8));
                        sC.add(Calendar.DATE, 1);
                    }

                    // Resets the graph to its first tab, redraws it for the chosen month, then
                    // reloads the scores and details.
                    graphFragment.period_flag = 0;
                    graphFragment.setTab();
                    graphFragment.setGraph(isThisMonth);
                    refreshContent();

                    // Returning false means the Handler's own handleMessage also runs after this
                    // callback.
                    return false;
                }
            });

            refreshContent();
        } catch (Exception e) {
            // Sends message 2, the same message refreshContent sends when it finishes, after
            // sending message 1 at its start.
            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            e.printStackTrace();
        }
        return view;
    }

    public ArrayList<String> periodList;
    public FragmentManager fragmentManager;

    public final void initView(View v)
    {
        try {
            ConstraintLayout cl_drvHbBg = v.findViewById(R.id.cl_drvHb);

            periodLayout = v.findViewById(R.id.ll_miteBex_period);
            periodLayout.setOnClickListener(this);
            // The flag is stored as the tag so onClick can look up this page in
            // MiteBexPagerAdapter.
            periodLayout.setTag(flag);
            periodText = v.findViewById(R.id.tv_miteBex_period);

            messageText = v.findViewById(R.id.tv_drvHb_msg);
            progressArc = v.findViewById(R.id.ap_miteBex);
            thumbView = v.findViewById(R.id.vw_drvHb_thumb);
            scoreText = v.findViewById(R.id.tv_miteBex_score);

            FrameLayout graphLayout = v.findViewById(R.id.fl_miteBexGraph);

            detailText = v.findViewById(R.id.tv_drvHbDetDrvInfo);
            detailInfoLayout = v.findViewById(R.id.ll_drvHbDetDrvInfo);

            // Non-Korean settings hide the tv_miteBex label; Korean keeps it and limits the score
            // description to one line.
            if (AppSettings.isKorean(getContext()) == false)
                v.findViewById(R.id.tv_miteBex).setVisibility(View.GONE);
            else {
                TextView scoreDescript = v.findViewById(R.id.tv_scoreDescription);
                scoreDescript.setMaxLines(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadToday()
    {
        try {
            // Year, month and day are read from the first eight characters of the real-time
            // string. Any parse or substring failure falls back to a fixed date.
            year = Integer.parseInt(new DateUtil().getRealTime().substring(0, 4));
            month = Integer.parseInt(new DateUtil().getRealTime().substring(4, 6));
            day = Integer.parseInt(new DateUtil().getRealTime().substring(6, 8));
        } catch (Exception e) {
            year = 2021;
            month = 1;
            day = 31;
        }
    }

    /**
     * Turns seconds into hours and whole minutes with localized suffixes and drops leftover
     * seconds. For example, 3725 gives 1 hour (3725/3600) and 2 minutes (remainder 125, 125/60).
     */
    public final String formatTime(int totalsecValue) {
        Context context = getContext();

        int hour, minute;
        hour = totalsecValue / 3600;
        int remain = totalsecValue - hour * 3600;
        minute = remain / 60;
        String retStr = "";
        retStr = hour + context.getResources().getString(R.string.basic_hour) + " " + minute + context.getResources().getString(R.string.basic_m);
        return retStr;
    }

    public final void refreshContent()
    {
        // Message 1 here and message 2 at the end bracket the reload on MainActivity's loading
        // handler.
        MainActivity.loadingHandler.obtainMessage(1).sendToTarget();

        // date is the year plus a two-digit month, used as the key for every query below.
        String date = year + String.format("%02d", month);
        int currentY = Integer.parseInt(new DateUtil().getRealTime().substring(0, 4));

        String books;
        Locale locale = new Locale(MainActivity.language);
        // Within the current year only the abbreviated month name is shown; other years use the
        // DateFormatter_02 pattern.
        if (currentY == year) {
            SimpleDateFormat format1 = new SimpleDateFormat("MMM", locale);
            String dayString = date + String.format("%02d", day);
            Calendar c = new DateUtil().convertDateStringToCalendar(dayString);
            books = format1.format(c.getTime());
        }
        else {
            SimpleDateFormat format = new SimpleDateFormat(getContext().getResources().getString(R.string.DateFormatter_02), locale);
            String dayString = date + String.format("%02d", day);
            Calendar c = new DateUtil().convertDateStringToCalendar(dayString);
            books = format.format(c.getTime());
            // For Korean, this expects the formatted text to hold year and month split by "/". It
            // rebuilds the title with Korean year and month words, and parseInt drops the month's
            // leading zero.
            if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                String year = books.split("/")[0];
                String month = books.split("/")[1];
                books = year + "년 " + Integer.parseInt(month) + "월";
            }
        }
        periodText.setText(books);

        ArrayList<String> periodArray = new ArrayList<>();
        String startDay = date + "01";
        periodArray.add(startDay);
        Calendar c = new DateUtil().convertDateStringToCalendar(startDay);
        periodArray.add(date + String.format("%02d", c.getActualMaximum(c.DATE)));

        BradeLorHelper drvRecordHelper = new BradeLorHelper();
        ArrayList<MiteBexGraphData> habitdDataArrayList = drvRecordHelper.getAvrDrvScore(getContext(), CarInfoManager.getUserSN(), date);

        // Averages the safe or eco score of every returned entry for this user and month. With no
        // entries the score stays 0.
        float sum = 0.f;
        for (MiteBexGraphData data : habitdDataArrayList) {
            if (flag == FLAG_SAFTY)
                sum += data.avrSafeScore;
            else
                sum += data.avrEcoScore;
        }
        float score = 0.f;
        if (!habitdDataArrayList.isEmpty()) score = sum / habitdDataArrayList.size();

        String message = "";
        // Safety tiers are above 90, 75, 65 and 55, then at least 1. Anything below 1, including
        // no data, gets message 10; for example, a score of 70 lands in the above-65 tier.
        if (flag == FLAG_SAFTY) {
            if (score > 90)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_1) + "\n😎👍";
            else if (score > 75)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_3) + "\n👏👏";
            else if (score > 65)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_5) + "\n🤔🤔";
            else if (score > 55)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_6) + "\n😰😰";
            else if (score >= 1)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_8) + "\n😱⚠";
            else
                message = getContext().getResources().getString(R.string.drvStyle_main_message_10) + "\n🚗💨";
        } else {
            // Economy uses lower cut-offs (80, 65, 55, 45, then 1). So a score of 70 gets message
            // 4 here but message 5 on the safety page.
            if (score > 80)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_2) + "\n😎👍";
            else if (score > 65)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_4) + "\n👏👏";
            else if (score > 55)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_5) + "\n🤔🤔";
            else if (score > 45)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_7) + "\n😰😰";
            else if (score >= 1)
                message = getContext().getResources().getString(R.string.drvStyle_main_message_9) + "\n😱💰";
            else
                message = getContext().getResources().getString(R.string.drvStyle_main_message_10) + "\n🚗💨";
        }
        messageText.setText(message);
        // The score is truncated, not rounded: 87.9 becomes 87.
        int progress = (int)score;

        if (flag == FLAG_SAFTY) progressArc.setFinishedStrokeColor(getContext().getColor(R.color.clr_009fe8));
        else progressArc.setFinishedStrokeColor(getContext().getColor(R.color.clr_00be92));
        // Sets the final progress at once; the animator below then replays it from 0.
        progressArc.setProgress(progress);
        // Posts CircleLayoutRunnable after 100 ms; it then waits for the arc's next layout pass
        // before reading the arc's width.
        new Handler().postDelayed(new CircleLayoutRunnable(this), 100);
        if (flag == FLAG_SAFTY) thumbView.setBackgroundResource(R.drawable.bg_drvhb_safe_thumb);
        else thumbView.setBackgroundResource(R.drawable.bg_drvhb_eco_thumb);

        // Roughly 10 ms per point: a score of 87 animates over 870 ms, and a score of 0 has zero
        // duration.
        int durationMs = Math.round(progress / 100f * 1000);
        ValueAnimator animator;
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(durationMs);
        // Each frame updates the score text, the arc progress and the thumb angle.
        animator.addUpdateListener(new ProgressAnimatorListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        Context context = getContext();
        ArrayList<MiteBexInfoItem> items = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("MMM", new Locale(MainActivity.language));
        String monthDay = date + String.format("%02d", day);
        Calendar c2 = new DateUtil().convertDateStringToCalendar(monthDay);
        // The header names the month of the selected day.
        detailText.setText(String.format(getContext().getResources().getString(R.string.drvStyle_driving_details_android), format.format(c2.getTime())));

        BradeLorHelper recordHelper = new BradeLorHelper();
        // Per-trip records for the month; each one adds to the sums below and to the event
        // counters.
        ArrayList<BradeLor> array = recordHelper.getMiteBexList(getContext(), CarInfoManager.getUserSN(), date);

        int drvTimeSum = 0;
        float avgSpeedSum = 0.0f;
        int nightTimeSum = 0;
        float nightMeterRaw = 0.0f;
        int idleTimeSum = 0;
        int fuelCutTimeSum = 0;
        float avgFuelUsageSum = 0.0f;
        int spdingCntRaw = 0;
        float spdingMeterRaw = 0.0f;
        int rapidAccelCntRaw = 0;
        int rapidDecelCntRaw = 0;
        int cnt = 0;

        for (BradeLor entity : array) {
            // Trip length in seconds, from start time to finish time.
            drvTimeSum += (int)new DateUtil().getDiffSec(entity.drvStartTime, entity.drvFinishTime);
            avgSpeedSum += entity.drvAvrSpeed;
            // Text fields that are null or the literal "null" are skipped. Any other non-numeric
            // text makes parseInt throw NumberFormatException.
            if (entity.drvNightTime != null && !entity.drvNightTime.equals("null"))
                nightTimeSum += Integer.parseInt(entity.drvNightTime);
            nightMeterRaw += entity.drvNightDistance;
            if (entity.drvIdlingTime != null && !entity.drvIdlingTime.equals("null"))
                idleTimeSum += Integer.parseInt(entity.drvIdlingTime);
            if (entity.drvFuelCutTime != null && !entity.drvFuelCutTime.equals("null"))
                fuelCutTimeSum += Integer.parseInt(entity.drvFuelCutTime);
            avgFuelUsageSum += entity.drvAvrFuelRatio;

            cnt++;

            EventManager eventManager = new EventManager();
            ArrayList<DrivingEvent> eventArrayList = eventManager.getEventArrayList(entity.userSN, entity.drvValue);

            for (DrivingEvent event : eventArrayList) {
                // Events whose code contains "Raw" are ignored. The remaining codes are matched by
                // substring to rapid acceleration, rapid deceleration and speeding.
                if (event.eventCode.contains("Raw"))
                    continue;
                if (event.eventCode.contains("EventCode02"))
                    rapidAccelCntRaw++;
                if (event.eventCode.contains("EventCode03"))
                    rapidDecelCntRaw++;
                if (event.eventCode.contains("EventCode12")) {
                    spdingCntRaw++;
                    // Speeding distance is divided by 1000 before UnitConverter.getDistance
                    // converts it to the display unit.
                    spdingMeterRaw += event.eventDistance / 1000.0f;
                }
            }
        }

        // Speed and fuel are plain means over trips, not weighted by duration. With no trips this
        // guard keeps them at 0 instead of NaN.
        if (cnt != 0) {
            avgSpeedSum /= cnt;
            avgFuelUsageSum /= cnt;
        }

        String drivingTime = formatTime(drvTimeSum);

        float avgSpeed = avgSpeedSum;
        // Converted to the user's unit, then truncated to an int for display.
        avgSpeed = UnitConverter.getSpeed(context, avgSpeed);
        int avgSpeedInt = (int) avgSpeed;
        String avgSpeedStr = avgSpeedInt + UnitConverter.getSpeedUnit(context);

        float spdMeter = UnitConverter.getDistance(context, spdingMeterRaw);
        String speedingStr = spdingCntRaw + context.getResources().getString(R.string.basic_times) + "\n"
                + String.format("%.2f", spdMeter) + UnitConverter.getDistanceUnit(context);

        // The help texts fill their templates with fixed counts and reference speeds converted to
        // the user's unit.
        String speedingHelp = String.format(context.getResources().getString(R.string.drvStyle_help_message_2_andoird), "3", (int)UnitConverter.getSpeed(context, 125.f) + UnitConverter.getSpeedUnit(context));
        float rapidAccelSpeed = UnitConverter.getSpeed(context, 7.f);
        int rapidAccelSpeedInt = (int)rapidAccelSpeed;
        String rapidAccelStr = rapidAccelCntRaw + context.getResources().getString(R.string.basic_times);
        String rapidAccelHelp = String.format(context.getResources().getString(R.string.drvStyle_help_message_3_andoird), "1", rapidAccelSpeedInt + UnitConverter.getSpeedUnit(context));
        float rapidDecelSpeed = UnitConverter.getSpeed(context, 9.f);
        int rapidDecelSpeedInt = (int)rapidDecelSpeed;
        String rapidDecelStr = rapidDecelCntRaw + context.getResources().getString(R.string.basic_times);
        String rapidDecelHelp = String.format(context.getResources().getString(R.string.drvStyle_help_message_4_android), "1", rapidDecelSpeedInt + UnitConverter.getSpeedUnit(context));

        // Five rows are shared. Safety adds night driving (six rows in all), and economy adds fuel
        // efficiency, idle time and fuel-cut time (eight rows in all).
        items.add(new MiteBexInfoItem("🕙", context.getResources().getString(R.string.data_drivingTime), null, drivingTime));
        items.add(new MiteBexInfoItem("🚘", context.getResources().getString(R.string.data_avgSpeed), null, avgSpeedStr));
        items.add(new MiteBexInfoItem("💨", context.getResources().getString(R.string.event_speeding), speedingHelp, speedingStr));
        items.add(new MiteBexInfoItem("📈", context.getResources().getString(R.string.event_rapidAccel), rapidAccelHelp, rapidAccelStr));
        items.add(new MiteBexInfoItem("📉", context.getResources().getString(R.string.event_rapidDecel), rapidDecelHelp, rapidDecelStr));
        if (flag == FLAG_SAFTY) {
            final String nightTime = formatTime(nightTimeSum);
            final float nightDistance = UnitConverter.getDistance(context, nightMeterRaw);
            String nightStr = String.format("%s\n%.2f%s",
                    nightTime,
                    nightDistance, UnitConverter.getDistanceUnit(context));

            items.add(new MiteBexInfoItem("🌙", context.getResources().getString(R.string.drvStyle_night_driving), null, nightStr));
        }
        else {
            String avgFuelUsage = String.format("%.2f%s",
                    UnitConverter.getLiquidAndDistance(context, avgFuelUsageSum),
                    UnitConverter.getLiquidAndDistanceUnit(context));
            items.add(new MiteBexInfoItem("⛽", context.getResources().getString(R.string.main_data_avg_fuel_effciency), null, avgFuelUsage));

            String idleTime = formatTime(idleTimeSum);
            items.add(new MiteBexInfoItem("💬", context.getResources().getString(R.string.data_idleTime), null, idleTime));

            String fuelCutTime = formatTime(fuelCutTimeSum);
            items.add(new MiteBexInfoItem("⚙", context.getResources().getString(R.string.drvStyle_fuelcut), null, fuelCutTime));
        }

        DisplayUtil.init(context);

        // Cleared first so that repeated refreshes replace the rows instead of appending to them.
        detailInfoLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MiteBexInfoItem habitInfoItem = items.get(i);

            // The row is inflated without a parent, so explicit layout params give it the full
            // width and the fixed item height.
            View itemView = LayoutInflater.from(context).inflate(R.layout.drvhb_det_drv_info_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.miteBexDetailDrvInformationHeight));
            itemView.setLayoutParams(layoutParams);

            EmojiTextView emoji = itemView.findViewById(R.id.tv_drvHbDetDrvInfo_emoji);
            emoji.setText(habitInfoItem.emoji);
            AppCompatTextView title = itemView.findViewById(R.id.tv_drvHbDetDrvInfo_title);
            title.setText(habitInfoItem.title);
            AppCompatTextView subTitle = itemView.findViewById(R.id.tv_drvHbDetDrvInfo_subTitle);
            subTitle.setText(habitInfoItem.subTitle);
            AppCompatTextView data = itemView.findViewById(R.id.tv_drvHbDetDrvInfo_data);
            data.setText(habitInfoItem.data);

            // The last row hides its bottom border.
            if (i == items.size() - 1) {
                View border = itemView.findViewById(R.id.vw_border);
                border.setVisibility(View.GONE);
            }

            // In Korean, rows with help text (speeding, rapid acceleration and rapid deceleration)
            // narrow the title to 17.5% of the row width.
            if (habitInfoItem.subTitle != null && AppSettings.isKorean(context)) {
                ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) title.getLayoutParams();
                constraintLayoutParams.matchConstraintPercentWidth = 0.175f;
                title.setLayoutParams(constraintLayoutParams);
            }

            detailInfoLayout.addView(itemView);
        }

        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() != R.id.ll_miteBex_period)
            return;
        try {
            // The tag holds the flag set in initView, so the lookup finds the adapter's page at
            // the same position.
            int posOfClickedTab = Integer.parseInt(periodLayout.getTag().toString());

            MiteBexFragment fragment = MiteBexPagerAdapter.getPage(posOfClickedTab);
            if (fragment != null) {
                // The bottom sheet receives the period list and the page found in the adapter, and
                // the flag serves as its tag.
                ReplayBottomSheet bottomSheet = new ReplayBottomSheet(periodList, fragment, ReplayBottomSheet.Mode.PERIOD);
                bottomSheet.show(fragmentManager, String.valueOf(flag));
            }
            else
                ToastUtils.normal(getContext(), R.string.msg_chart_error);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.normal(getContext(), R.string.msg_chart_error);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns unless PageChecker reports that this page should handle the change.
        if (! PageChecker.configurationChanged(FragmentPage.MiteBexFragment.ordinal()))
            return;

        // Reapplies the saved app language to the resources before the rebuild, so the new strings
        // and date formats use it.
        Locale locale = new Locale(AppSettings.getLanguage(getContext()));
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        // Only portrait and landscape trigger a rebuild; any other orientation value keeps the
        // current view.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
            return;

        // The fragment's root view is emptied and a freshly inflated view is added into it.
        // onCreateView reruns all setup, including a new handler and graph fragment, while year,
        // month and day carry over.
        final ViewGroup container = (ViewGroup) getView();

        container.removeAllViews();
        View updatedView = onCreateView(getActivity().getLayoutInflater(), container, null);
        container.addView(updatedView);
    }
}
