package app.calendar2;

import app.config.PageChecker;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.garbetro.AddMelvoVexDialog;
import app.garbetro.MelvoVexFragment;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import diagnosis3.EngineDetailDiagnosisFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

// 캘린더 Dialog
public class CalendarDialog extends DialogFragment {
    public static boolean closedByButton = false;   // 버튼으로 다이얼로그가 닫혔는지 확인
    public static boolean reshowing = false;        // 재실행 중인지 확인

    public static boolean isConfirm = false;    // 확인 버튼이 눌렸는지 여부
    public static Handler titleHandler;         // 달력 페이지 변경 시 타이틀을 갱신하는 핸들러

    public Button confirmButton;                // 확인 버튼
    public TextView titleText;                  // 타이틀 텍스트
    public RelativeLayout closeLayout;          // 닫기 버튼 포함하는 layout

    public ArrayList<Integer> selectedDays = new ArrayList<>();    // 선택한 날짜들
    public View dividerView;           // 구분선

    /**
     * 기간 선택을 초기화하고 날짜 목록을 초기 값으로 되돌린다.
     */
    public final void applyDays() {
        CalendarFragment.initPeriodIdx();

        // 엔진 상세 진단 날짜 갱신하는 경우
        if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
            // A fresh copy is filled rather than the init list itself, so the clear() in fillDays
            // never empties initEngineDetailDiagnosisDays.
            CalendarFragment2.engineDetailDiagnosisDays = new ArrayList<>();
            CalendarFragment2.engineDetailDiagnosisDays.addAll(CalendarFragment2.initEngineDetailDiagnosisDays);
            fillDays(CalendarFragment2.engineDetailDiagnosisDays);
        }
        // 차계부 날짜 갱신하는 경우
        else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
            // Copied for the same reason: fillDays must not clear initMelvovexDays.
            CalendarFragment2.melvovexDays = new ArrayList<>();
            CalendarFragment2.melvovexDays.addAll(CalendarFragment2.initMelvovexDays);
            fillDays(CalendarFragment2.melvovexDays);
        }

        // Clearing the shared reference lets periodBtnHandler create a new dialog next time; while
        // it is set, no second dialog is shown.
        CalendarFragment.calendarDialog = null;
        closedByButton = false;
    }

    /**
     * 선택한 날짜들로 days를 채우고, 선택한 날짜가 없으면 기존 시작/끝 날짜를 유지한다.
     * @param days : Days
     */
    public final void fillDays(ArrayList<Integer> days) {
        try {
            // Needs at least two entries; with fewer, get throws before clear() runs, so days
            // stays as it was and only a stack trace is printed.
            int startDay = days.get(0).intValue();
            int endDay = days.get(1).intValue();

            days.clear();
            for (Integer selectedDay : selectedDays) {
                days.add(Integer.valueOf(selectedDay.intValue()));
            }
            // 선택한 게 하나도 없는 경우 기존 Days
            if(days.isEmpty()) {
                days.add(Integer.valueOf(startDay));
                days.add(Integer.valueOf(endDay));
            }
        } catch(Exception e) { e.printStackTrace();  }
    }

    /**
     * 뷰 초기화 및 닫기 버튼 동작
     * @param view : 해당 View
     */
    public final void initView(View view) {
        this.dividerView = view.findViewById(R.id.calendar_divider);
        this.confirmButton = view.findViewById(R.id.btn_confirm);
        this.titleText = view.findViewById(R.id.tv_dialogPositive_title);
        this.closeLayout = view.findViewById(R.id.rl_diag_cls);
        DataSetItemMapper.setTouchListenerLayout(this.closeLayout);

        // 닫기 touch
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closedByButton = true;
                // Close is made cancelable first, since setCanceledOnTouchOutside(false) and the
                // full-window layout leave this button and back as the ways out.
                setCancelable(true);
                dismiss();
            }
        });

        // 타이틀 갱신 핸들러
        try { titleHandler = new Handler(new TitleUpdateCallback(this)); }
        catch (Exception e) { e.printStackTrace();  }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Language 설정
        Locale locale = new Locale(AppSettings.getLanguage(this.getContext()));
        // The app language is applied before the child fragment inflates, so its strings and date
        // formats follow it.
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        // Calendar fragment 위에 올리기
        // commitNowAllowingStateLoss를 실행해서 즉시 실행을 보장한다.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // getCalendarFragment also stores this dialog in CalendarFragment.calendarDialog.
        transaction.replace(R.id.fl_calendar, CalendarFragment.getCalendarFragment(this), "Fragment");
        transaction.commitNowAllowingStateLoss();

        // Visibility 처리
        this.confirmButton.setVisibility(View.GONE);
        this.dividerView.setVisibility(View.GONE);

        // 엔진 상세 진단 또는 차계부에서 연 경우 -> 확인 버튼 표시
        if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG
                || CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps tempPeriodIdx to the same amounts the period buttons use: 0 is six days
                    // back with FLAG WEEK, a 7-day span including today; 1, 2 and 3 are months.
                    int period = 0;
                    isConfirm = true;
                    // The pending button choice becomes the committed one only here; closing
                    // without confirm goes through applyDays, which resets both to -1.
                    CalendarFragment.periodIdx = CalendarFragment.tempPeriodIdx;
                    switch (CalendarFragment.tempPeriodIdx) {
                        case 0:
                            period = 6;
                            break;
                        case 1:
                            period = 1;
                            break;
                        case 2:
                            period = 3;
                            break;
                        case 3:
                            period = 6;
                            break;
                        default:
                            break;
                    }

                    // With -1, no period button was pressed, so the days chosen on the calendar
                    // are kept as they are.
                    if(CalendarFragment.tempPeriodIdx != -1) {
                        // Recomputed at confirm time from the current date, using the FLAG left by
                        // the last button press.
                        ArrayList<Integer> days =
                                CalendarFragment.calPeriod(CalendarFragment.FLAG, period);
                        if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG)
                            CalendarFragment2.engineDetailDiagnosisDays = days;
                        else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG)
                            CalendarFragment2.melvovexDays = days;
                    }

                    getDialog().dismiss();
                    CalendarFragment.calendarDialog = null;
                }
            });
            CommonUtils.setTouchListenerButton(this.confirmButton);
        }

        // 차계부 추가 다이얼로그에서 연 경우 -> 확인 버튼 작동
        else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_DIAG_FLAG) {
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Date date = new Date();
                    date.setDate(1);
                    // Date.setYear counts from 1900 and setMonth is 0-based.
                    // AddMelvoVexDialog.year, month and day must hold numeric strings, or parseInt
                    // throws inside the click.
                    date.setYear(Integer.parseInt(AddMelvoVexDialog.year)-1900);
                    date.setMonth(Integer.parseInt(AddMelvoVexDialog.month)-1);
                    date.setDate(Integer.parseInt(AddMelvoVexDialog.day));
                    AddMelvoVexDialog.tv_addMelvoVex_date.setText(new SimpleDateFormat(CalendarDialog.this.getContext().getResources().getString(R.string.date_monthDay)).format(date));
                    getDialog().dismiss();
                    CalendarFragment.calendarDialog = null;
                }
            });
            CommonUtils.setTouchListenerButton(this.confirmButton);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel such as the back key restores the days the same way the close button does.
        applyDays();
    }

    /**
     * Configuration 변경 시 UI 업데이트
     * @param newConfig : 새로운 config
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentManager manager = null;

        // Only reacts when one of these three pages is current and the orientation is portrait or
        // landscape.
        if ((PageChecker.configurationChanged(FragmentPage.DiagnosisFragment.ordinal())
                || PageChecker.configurationChanged(FragmentPage.EngineDetailDiagnosisFragment.ordinal())
                || PageChecker.configurationChanged(FragmentPage.MelvoVexFragment.ordinal()))
                && (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {

            // 화면 회전 시 다이얼로그를 닫고 잠시 후 다시 띄운다.
            if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
                manager = EngineDetailDiagnosisFragment.fragmentManager;
            } else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
                manager = MelvoVexFragment.fragmentManager;
            }

            if (manager != null) {
                // Set before dismiss so that onDismiss takes the reshowing branch, which only
                // resets this flag instead of resetting the selection and reopening the page.
                reshowing = true;
                try {
                    CalendarFragment.calendarDialog.dismiss();
                    // The same calendarDialog instance is shown again after 100 ms with the page's
                    // own FragmentManager. With MELVOVEX_DIAG_FLAG the manager stays null, so the
                    // dialog is not shown again.
                    new Handler().postDelayed(new ShowDialogRunnable(manager), 100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 다이얼로그 생성
     * @param inflater 정적 레이아웃을 실제 object로 변환
     * @param container dialog 컨테이너
     * @param savedInstanceState 이전 상태
     * @return 생성된 View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calendar_dialog, container);
        try {
            Dialog dialog = this.getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The window fills the screen with a transparent background; the layout draws the
                // visible dialog.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.DialogAnimation;
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.CENTER);
            }

            Window activityWindow = this.getDialog().getWindow();
            MainActivity.setFullScreen(activityWindow, this.getContext().getResources().getConfiguration().orientation);
            this.initView(view);
            // Touches outside do not close the dialog; the window already covers the whole screen.
            this.getDialog().setCanceledOnTouchOutside(false);
        } catch(Exception e) { e.printStackTrace(); }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // 1. 사용자가 직접 닫기를 눌렀을 때
        if (closedByButton)
            applyDays();
            // 2. Orientation 변경에 따른 재실행일 때
        else if (reshowing)
            reshowing = false;
            // 3. 그 밖의 경우 (확인 버튼 등으로 닫혔을 때)
        else {
            // 선택 상태를 초기화하고 해당 화면을 다시 연다.
            if (!CalendarFragment2.dayViews.isEmpty())
                CalendarFragment2.dayViews.clear();
            // The array is replaced rather than cleared, so both range ends start out null.
            if (CalendarFragment2.rangeEnds.length != 0)
                CalendarFragment2.rangeEnds = new TextView[2];
            if (!CalendarFragment2.selectedPositions.isEmpty())
                CalendarFragment2.selectedPositions.clear();

            if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
                // A single chosen day becomes [d, d], so code that reads index 1 as the end day
                // still works.
                if(CalendarFragment2.engineDetailDiagnosisDays.size() == 1)
                    CalendarFragment2.engineDetailDiagnosisDays.add(CalendarFragment2.engineDetailDiagnosisDays.get(0));
                ((MainActivity)getActivity()).mainChangeMenu(new EngineDetailDiagnosisFragment());
            }
            else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
                // Same rule for melvovex days: one day becomes a start and end that are equal.
                if(CalendarFragment2.melvovexDays.size() == 1)
                    CalendarFragment2.melvovexDays.add(CalendarFragment2.melvovexDays.get(0));
                ((MainActivity)getActivity()).mainChangeMenu(new MelvoVexFragment());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
