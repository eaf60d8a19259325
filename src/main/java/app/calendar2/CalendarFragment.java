/*
 * Shows period buttons and a paging month view inside CalendarDialog, and works through static
 * fields it shares with CalendarDialog and CalendarFragment2. The static flag picks the mode:
 * engine detail diagnosis, the melvovex list, or the add-melvovex dialog. A period click becomes a
 * [start, today] yyyyMMdd pair via calPeriod. That pair is written into the mode's
 * CalendarFragment2 list, and then the pager is rebuilt. Each page change works out a month title
 * and posts it through CalendarDialog.titleHandler, so titles only show once the dialog's initView
 * has run. periodBtnHandler opens the dialog only while calendarDialog is null.
 */
package app.calendar2;

import app.analytics.MainPageHelper;
import app.melvovex.Melvovex;
import app.garbetro.AddMelvoVexDialog;
import app.core2.MelvovexManager;
import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.core2.BradeLorHelper;
import app.core2.AppConstants;
import app.core2.CarInfoManager;
import ge.BradeLor;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.touch.ButtonTouchListener2;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

// 캘린더 Fragment (기간 선택 버튼과 달력 ViewPager)
public class CalendarFragment extends Fragment implements View.OnClickListener {
    /**
     * Values of flag that name the mode; CalendarDialog compares against the same constants to
     * choose which day list to restore or confirm.
     */
    public static final int MELVOVEX_DIAG_FLAG = 5;
    public static final int MELVOVEX_FLAG = 6;
    public static final int ENGINE_DETAIL_DIAG_FLAG = 4;
    /**
     * Values of FLAG passed to calPeriod: WEEK shifts by days, and any other value shifts by
     * months.
     */
    public static final int MONTH = 2;
    public static final int WEEK = 1;
    /**
     * Message what codes understood by periodBtnHandler.
     */
    public static final int WHAT_MelvoVexFragment = 3;
    public static final int WHAT_EngineDetailDiagnosisFragment = 0;
    /**
     * Rebuilt in every onCreateView, and the list index equals tempPeriodIdx: 0 is one week, 1 one
     * month, 2 three months, 3 six months.
     */
    public static ArrayList<Button> buttons;
    /**
     * Null means no dialog is open; periodBtnHandler creates one only then, and CalendarDialog
     * sets it back to null when it closes.
     */
    public static CalendarDialog calendarDialog;
    public static ArrayList<CalendarData> calendarList;
    public static ViewPager2 calendar_ViewPager;
    /**
     * Replaced by onCreateView on each successful load; if a load throws, the lists not yet
     * reassigned keep their previous contents. setDateData reads carbooks.
     */
    public static ArrayList<BradeLor> drvrecs = new ArrayList<>();
    public static ArrayList<BradeLor> jaltetraStyleArrayList = new ArrayList<>();
    public static ArrayList<Melvovex> carbooks = new ArrayList<>();
    /**
     * selected_Page follows the pager. When SELECTED_FLAG is true, the next onCreateView or
     * onClick opens that page instead of 100 and clears the flag, so it applies once.
     */
    public static int selected_Page = 0;
    public static boolean SELECTED_FLAG = false;
    /**
     * Engine detail diagnosis mode holds until setFlag changes it.
     */
    public static int flag = ENGINE_DETAIL_DIAG_FLAG;
    /**
     * Unit of the last period click; its initial 0 is treated as months by calPeriod, and
     * CalendarDialog's confirm button also reads it.
     */
    public static int FLAG = 0;
    /**
     * periodIdx is the committed choice, copied from tempPeriodIdx when the dialog's confirm is
     * pressed; tempPeriodIdx is the pending click. -1 means none.
     */
    public static int periodIdx = -1;
    public static int tempPeriodIdx = -1;

    // 기간 버튼에서 캘린더 다이얼로그를 띄우는 핸들러
    public static Handler periodBtnHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // what 0 selects engine mode and 3 selects melvovex mode; any other value keeps the
            // current flag and shows the dialog under an empty tag. The cast requires the main
            // context to be a MainActivity.
            FragmentManager supportFragmentManager = ((MainActivity) AppContextHolder.getMainContext()).getSupportFragmentManager();
            int what = message.what;
            String tag = "calendarDialog";
            if (what == WHAT_EngineDetailDiagnosisFragment) {
                CalendarFragment.setFlag(ENGINE_DETAIL_DIAG_FLAG);
            } else if (what == WHAT_MelvoVexFragment) {
                CalendarFragment.setFlag(MELVOVEX_FLAG);
            } else {
                tag = "";
            }
            // While a dialog is recorded, the message does nothing, so repeated clicks don't stack
            // dialogs.
            if (CalendarFragment.calendarDialog == null) {
                CalendarFragment.calendarDialog = new CalendarDialog();
                CalendarFragment.calendarDialog.show(supportFragmentManager, tag);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public LinearLayout periodLayout;       // 기간 버튼 layout
    public Button weekButton;               // 1주
    public Button monthButton;              // 1개월
    public Button threeMonthsButton;        // 3개월
    public Button sixMonthsButton;          // 6개월

    /**
     * 오늘부터 지정한 기간 전까지의 날짜 [시작일, 오늘] (yyyyMMdd)
     * @param periodType : WEEK 이면 일 단위, 그 외에는 월 단위
     * @param amount : 기간
     */
    public static ArrayList<Integer> calPeriod(int periodType, int amount) {
        // Both ends come from one Calendar reading, so they share one clock instant. WEEK with
        // amount 6 moves back six days, giving a seven-day range that includes today. Amount 0
        // gives a start equal to today. Month shifts clamp the day, so one month back from the
        // 31st lands on the last day of a shorter month.
        int negativeAmount = -amount;
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String today = format.format(calendar.getTime());
        if (periodType == WEEK) {
            calendar.add(Calendar.DAY_OF_MONTH, negativeAmount);
        } else {
            calendar.add(Calendar.MONTH, negativeAmount);
        }
        String startDay = format.format(calendar.getTime());
        ArrayList<Integer> days = new ArrayList<>();
        // An eight-digit yyyyMMdd value fits in an int and sorts numerically in the same order as
        // the dates.
        days.add(Integer.valueOf(Integer.parseInt(startDay)));
        days.add(Integer.valueOf(Integer.parseInt(today)));
        return days;
    }

    public static CalendarFragment getCalendarFragment(CalendarDialog calendarDialog) {
        // The dialog is stored before the fragment exists so later callbacks can reach it;
        // CalendarDialog calls this from onViewCreated.
        CalendarFragment.calendarDialog = calendarDialog;
        return new CalendarFragment();
    }

    /**
     * 달력에 처음 보여줄 날짜
     * @param date : 기본 날짜
     */
    public static Date initCalendarPage(Date date) {
        // Add-melvovex mode parses the yyyyMMdd tag of the add dialog's date view. The two list
        // modes use the range end at index 1, or index 0 when the list holds one day. Other flags,
        // a parse failure, or an empty list (the get throws) fall back to the given date.
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            int flag = CalendarFragment.flag;
            if (flag == MELVOVEX_DIAG_FLAG) {
                return format.parse(AddMelvoVexDialog.tv_addMelvoVex_date.getTag().toString());
            }
            if (flag == MELVOVEX_FLAG) {
                ArrayList<Integer> melvovexDays = CalendarFragment2.melvovexDays;
                return format.parse(String.valueOf(melvovexDays.get(melvovexDays.size() != 1 ? 1 : 0)));
            }
            if (flag == ENGINE_DETAIL_DIAG_FLAG) {
                ArrayList<Integer> engineDetailDiagnosisDays = CalendarFragment2.engineDetailDiagnosisDays;
                date = format.parse(String.valueOf(engineDetailDiagnosisDays.get(engineDetailDiagnosisDays.size() != 1
                        ? 1 : 0)));
            }
            return date;
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    public static void initPeriodIdx() {
        // Called from CalendarDialog.applyDays, so a cancelled or closed dialog reopens with no
        // period highlighted.
        tempPeriodIdx = -1;
        periodIdx = -1;
    }

    /**
     * 페이지 위치에 해당하는 달의 타이틀을 다이얼로그에 전달
     * @param position : ViewPager 위치 (100 이 기준 달)
     */
    public final void updateTitle(int position) {
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        DateFormat monthFormat = new SimpleDateFormat("MM");
        Date pageDate = initCalendarPage(date);
        Calendar calendar = Calendar.getInstance();
        // Position 100 is the month from initCalendarPage, and Calendar months are 0-based, hence
        // MM - 1 + (position - 100) = MM - 101 + position. With anchor month 03, position 98 gives
        // index 0, January; position 97 gives -1, which the lenient Calendar rolls to December of
        // the previous year. Day 1 keeps the month from overflowing.
        calendar.set(Integer.parseInt(yearFormat.format(pageDate)), Integer.parseInt(monthFormat.format(pageDate)) - 101 + position, 1);
        Date time = calendar.getTime();
        String title = new DateUtil().getDate(new SimpleDateFormat("yyyyMMdd").format(time), 1);
        // Titles are dropped while the dialog has not yet created its handler.
        Handler titleHandler = CalendarDialog.titleHandler;
        if (titleHandler != null) {
            titleHandler.obtainMessage(0, title).sendToTarget();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Amount 1 serves the one-month button. The week button uses 6 so the range spans
            // seven days including today, matching CalendarDialog's confirm mapping. A view not
            // listed gets amount 0 and leaves tempPeriodIdx and FLAG unchanged.
            int amount = 1;
            switch (id) {
                case R.id.calendar_1month:
                    tempPeriodIdx = 1;
                    FLAG = MONTH;
                    break;
                case R.id.calendar_1week:
                    tempPeriodIdx = 0;
                    FLAG = WEEK;
                    amount = 6;
                    break;
                case R.id.calendar_3months:
                    tempPeriodIdx = 2;
                    FLAG = MONTH;
                    amount = 3;
                    break;
                case R.id.calendar_6months:
                    tempPeriodIdx = 3;
                    FLAG = MONTH;
                    amount = 6;
                    break;
                default:
                    amount = 0;
                    break;
            }
            // 선택한 버튼만 강조
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).equals(view)) {
                    buttons.get(i).setBackgroundResource(R.drawable.btn_round_blue);
                    buttons.get(i).setTextColor(Color.WHITE);
                } else {
                    buttons.get(i).setBackgroundResource(R.drawable.btn_round_blue_line);
                    buttons.get(i).setTextColor(getContext().getResources().getColor(R.color.clr_009fe8_13b5ff, null));
                }
            }
            // The new range goes into CalendarFragment2 at once, before confirm;
            // CalendarDialog.applyDays restores the initial lists when the dialog is cancelled or
            // closed. In add-melvovex mode the range is computed but stored nowhere.
            ArrayList<Integer> days = calPeriod(FLAG, amount);
            int flag = CalendarFragment.flag;
            if (flag == ENGINE_DETAIL_DIAG_FLAG) {
                CalendarFragment2.engineDetailDiagnosisDays = days;
            } else if (flag == MELVOVEX_FLAG) {
                CalendarFragment2.melvovexDays = days;
            }
            // A fresh adapter makes the pager create its pages again for the new range.
            calendar_ViewPager.setAdapter(new CalendarPagerAdapter(getActivity()));
            int page;
            // Chooses the page the same way as onCreateView.
            if (!SELECTED_FLAG) {
                page = 100;
            } else {
                SELECTED_FLAG = false;
                page = selected_Page;
            }
            updateTitle(page);
            calendar_ViewPager.setCurrentItem(page, false);
            calendar_ViewPager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            // Any failure, such as buttons not yet built, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Language 설정
        Locale locale = new Locale(AppSettings.getLanguage(getContext()));
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration resourceConfiguration = resources.getConfiguration();
        resourceConfiguration.locale = locale;
        resources.updateConfiguration(resourceConfiguration, displayMetrics);
        // Only a portrait or landscape value rebuilds the UI. Going through onCreateView again
        // resets the buttons, reloads the records and replaces the adapter. The cast requires the
        // fragment's view to be a ViewGroup.
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 화면을 다시 그린다
            ViewGroup view = (ViewGroup) getView();
            view.removeAllViews();
            view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the caller (the fragment machinery or onConfigurationChanged)
        // adds the view.
        View view = inflater.inflate(R.layout.rec_calendar_activity, container, false);
        periodLayout = view.findViewById(R.id.ll_calendarPeriod);
        weekButton = view.findViewById(R.id.calendar_1week);
        monthButton = view.findViewById(R.id.calendar_1month);
        threeMonthsButton = view.findViewById(R.id.calendar_3months);
        sixMonthsButton = view.findViewById(R.id.calendar_6months);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        threeMonthsButton.setOnClickListener(this);
        sixMonthsButton.setOnClickListener(this);
        weekButton.setOnTouchListener(new ButtonTouchListener2());
        monthButton.setOnTouchListener(new ButtonTouchListener2());
        threeMonthsButton.setOnTouchListener(new ButtonTouchListener2());
        sixMonthsButton.setOnTouchListener(new ButtonTouchListener2());
        buttons = new ArrayList<>();
        buttons.add(weekButton);
        buttons.add(monthButton);
        buttons.add(threeMonthsButton);
        buttons.add(sixMonthsButton);

        // 이전에 선택한 기간 버튼 강조
        int tempPeriodIdx = CalendarFragment.tempPeriodIdx;
        // -1 (nothing picked) or any index outside 0..3 leaves every button in its layout style.
        if (tempPeriodIdx >= 0 && tempPeriodIdx <= 3) {
            for (int i = 0; i < buttons.size(); i++) {
                if (CalendarFragment.tempPeriodIdx == i) {
                    buttons.get(i).setBackgroundResource(R.drawable.btn_round_blue);
                    buttons.get(i).setTextColor(Color.WHITE);
                } else {
                    buttons.get(i).setBackgroundResource(R.drawable.btn_round_blue_line);
                    buttons.get(i).setTextColor(getContext().getResources().getColor(R.color.clr_009fe8_13b5ff, null));
                }
            }
        }
        int flag = CalendarFragment.flag;
        // Period buttons are shown only in the two list modes; add-melvovex mode keeps the
        // layout's own visibility.
        if (flag == ENGINE_DETAIL_DIAG_FLAG || flag == MELVOVEX_FLAG) {
            periodLayout.setVisibility(View.VISIBLE);
        }

        // 주행 기록과 차계부 목록 불러오기
        try {
            // Each list looks up the car's user info separately; an exception from any step is
            // logged and skips the assignments after it.
            drvrecs = new BradeLorHelper()
                    .getJaltetraArrayList(new CarInfoManager()
                    .getUserinfoArrayListCarServerId(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarServerID())._id,
                    AppContextHolder.getMainContext());
            jaltetraStyleArrayList = new BradeLorHelper()
                    .getJaltetraStyleArrayList(new CarInfoManager()
                    .getUserinfoArrayListCarServerId(CarInfoManager.getUserId(), CarInfoManager.getCarVIN(), CarInfoManager.getCarServerID())._id,
                    AppContextHolder.getMainContext());
            carbooks = new MelvovexManager().getMelvovexList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        calendar_ViewPager = view.findViewById(R.id.calendar_Viewpager);
        calendar_ViewPager.setAdapter(new CalendarPagerAdapter(getActivity()));
        // Every page change records the page and refreshes the title.
        calendar_ViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                CalendarFragment.selected_Page = position;
                CalendarFragment.this.updateTitle(position);
            }
        });
        int page;
        if (!SELECTED_FLAG) {
            page = 100;
        } else {
            SELECTED_FLAG = false;
            page = selected_Page;
        }
        updateTitle(page);
        calendar_ViewPager.setCurrentItem(page, false);
        calendar_ViewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page numbers are reported only while AppConstants allows resume handling; both melvovex
        // modes report the MelvoVexFragment page.
        if (AppConstants.isOnResumeEnabled()) {
            int flag = CalendarFragment.flag;
            if (flag == ENGINE_DETAIL_DIAG_FLAG) {
                MainPageHelper.setPageNum(FragmentPage.EngineDetailDiagnosisFragment.ordinal(),
                        "CalendarFragment (EngineDetailDiagnosis)");
            } else if (flag == MELVOVEX_FLAG) {
                MainPageHelper.setPageNum(FragmentPage.MelvoVexFragment.ordinal(), "CalendarFragment (MelvoVexFragment)");
            } else if (flag == MELVOVEX_DIAG_FLAG) {
                MainPageHelper.setPageNum(FragmentPage.MelvoVexFragment.ordinal(), "CalendarFragment (AddMelvoVexDialog)");
            }
        }
    }

    /**
     * 해당 년/월에 차계부 기록이 있는 날짜 목록
     * @param year : 년
     * @param month : 월
     */
    public ArrayList<CalendarData> setDateData(int year, int month) {
        // month is 1-based, matching the MM characters of melvovexExpendTime.
        calendarList = new ArrayList<>();
        // Only melvovex mode collects days. Other flags return an empty list, which also replaces
        // the static calendarList.
        if (flag == MELVOVEX_FLAG) {
            for (int i = 0; i < carbooks.size(); i++) {
                // String.valueOf turns a null time into "null", which the check skips. Characters
                // 0-4 hold the year, 4-6 the month and 6-8 the day. Several records on one day add
                // one CalendarData each, so a day can repeat.
                String expendTime = String.valueOf(carbooks.get(i).melvovexExpendTime);
                if (!expendTime.matches("null")) {
                    int expendYear = Integer.parseInt(expendTime.substring(0, 4));
                    int expendMonth = Integer.parseInt(expendTime.substring(4, 6));
                    if (expendYear == year && expendMonth == month) {
                        CalendarData calendarData = new CalendarData(Integer.parseInt(expendTime.substring(6, 8)));
                        calendarList.add(calendarData);
                    }
                }
            }
        }
        return calendarList;
    }

    public static void setFlag(int flag) {
        // Every mode check in this class and in CalendarDialog reads this value.
        CalendarFragment.flag = flag;
    }

    /**
     * Holds one day of the month that has a melvovex record.
     */
    public static final class CalendarData {
        public int calendarDay;

        public CalendarData(int calendarDay) {
            this.calendarDay = calendarDay;
        }

        @Override
        public String toString() {
            // Debug text only, with diagnosis printed as null.
            return CommonUtils.appendCharsAndBuild(DataSetItemMapper.newStringBuilder("Calendar_Data{calendarDay=").append(calendarDay).append(", diagnosis=").append((Object) null)
                    .append(", lastDiagnosisDate='"), null, '\'', '}');
        }
    }
}
