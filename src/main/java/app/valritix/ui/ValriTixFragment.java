/*
 * Builds an options screen where the user picks a date period, trip purposes, an output form and
 * an expandable more-info section, and enables the save button once the choices are complete.
 * onCreateView does all the setup: it inflates the layout, defaults the period to the first of the
 * current month through today, selects every purpose, attaches click listeners that are given this
 * fragment, and builds two constraint sets for the more-info area. When the fragment comes from
 * getValriTixFragment(prev), onCreateView copies the dates, form type and purpose list from prev
 * and re-expands more-info a moment later if prev had it open. setPeriodText and setSave refresh
 * the date labels and the save button from the current fields.
 */
package app.valritix.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.rxjava3.disposables.Disposable;
import nortatia.obdproject.R;

import app.jaltetra.edit.DrvPurpose;

import app.config.PageChecker;
import app.config.ThemeUtils;

import app.core2.AppConstants;
import app.core2.DateUtil;

import app.analytics.MainPageHelper;
import app.nav.FragmentPage;
import app.listener.SearchTouchListener;
import app.log.DebugLog;
import app.prefs.AppSettings;

public class ValriTixFragment extends Fragment {
    public static final int DEFAULT_STATE = 0;
    public ValriTixFragment prevFragment;
    public TextView tvStartDate;
    public TextView tvFinishDate;
    public LinearLayout llPurposeAll;
    /**
     * Purposes currently chosen; it starts as every DrvPurpose, and when prevFragment is set it
     * becomes the very same list object as prevFragment's, so edits through either fragment show
     * in both.
     */
    public ArrayList<DrvPurpose> selectedPurposes;
    public ArrayList<TextView> purposeViews;
    public FormType formType;
    public ArrayList<TextView> formViews;
    /**
     * Current open state of more-info; rotateMoreInfoIcon picks its angles from it, and a later
     * instance reads it to re-expand.
     */
    public boolean moreInfoExpanded;
    public View rootView;
    public ConstraintLayout moreInfoLayout;
    public int pendingState;
    public ConstraintSet collapsedSet;
    public ConstraintSet expandedSet;
    public TextView tvCarInfo, tvPrivacyInfo;
    public ImageView ivCarInfo, ivPrivacyInfo;
    /**
     * Tells setPeriodText which label to refresh; true also clears the finish date.
     */
    public boolean isStartDate;
    public String strStartDate; // 날짜 : yyyyMMdd
    public String strFinishDate; // 날짜 : yyyyMMdd
    /**
     * Read by ValriTixMoreInfoFragment as an index into MessageCodes.values(2), which decides
     * whether that screen edits personal or vehicle details.
     */
    public int selectedIndex = 0;
    public TextView btnSave;
    public Disposable exportDisposable;

    /**
     * Factory that carries an earlier instance of this screen; prev is read only in onCreateView,
     * to copy its dates, form type, purposes and more-info state. Pass null for a fresh screen.
     */
    public static ValriTixFragment getValriTixFragment(ValriTixFragment prev) {
        ValriTixFragment fragment = new ValriTixFragment();
        fragment.prevFragment = prev;
        return fragment;
    }



    /**
     * Turns the more-info arrow about its center, reading moreInfoExpanded as the current state:
     * false turns 0 to 90 degrees, true turns 90 back to 0, over 250 ms. fillAfter is needed
     * because a view animation does not change the view's real rotation, so without it the arrow
     * snaps back.
     */
    public final void rotateMoreInfoIcon() {
        ImageView iv = rootView.findViewById(R.id.iv_valriTix_moreInfo);
        int fromDegrees = moreInfoExpanded ? 90 : 0;
        int toDegrees = moreInfoExpanded ? 0 : 90;
        Animation rotate = new RotateAnimation(
                fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(250);
        rotate.setFillAfter(true); // 회전 후 유지
        iv.startAnimation(rotate);
    }

    /**
     * Styles the all-purposes row, whose child 0 must be an ImageView and child 1 a TextView. It
     * shows the checked icon and highlight color only when exactly four purposes are selected, one
     * per purpose view; any other count, zero included, gets the inactive style.
     */
    public final void updatePurposeIcons() {
        ImageView privateIcon = (ImageView) llPurposeAll.getChildAt(0);
        TextView privateTextView = (TextView) llPurposeAll.getChildAt(1);

        int icon = R.drawable.ic_check_inact;
        int color = getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null);

        if (selectedPurposes.size() == 4) {
            icon = R.drawable.ic_check_act;
            color = getContext().getResources().getColor(R.color.clr_00b3ff, null);
        }
        privateIcon.setImageResource(icon);
        privateTextView.setTextColor(color);
    }

    /**
     * Applies one visibility value to both more-info labels and their two icons at once.
     */
    public final void setMoreInfoVisibility(final int visibility) {
        tvCarInfo.setVisibility(visibility);
        tvPrivacyInfo.setVisibility(visibility);
        ivCarInfo.setVisibility(visibility);
        ivPrivacyInfo.setVisibility(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // When PageChecker reports a change for this page, the language from AppSettings
            // becomes the default locale and the resources' locale, and for portrait or landscape
            // the screen is rebuilt. Any exception is printed and not rethrown.
            if (PageChecker.configurationChanged(FragmentPage.ValriTixFragment.ordinal())) {
                Locale locale = new Locale(AppSettings.getLanguage(getContext()));
                Locale.setDefault(locale);
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();

                configuration.locale = locale;
                resources.updateConfiguration(configuration, displayMetrics);

                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                        newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // getView() is the view returned earlier; the new layout is nested inside it,
                    // and onCreateView reassigns rootView and every view field, so the rebuilt
                    // screen starts like a fresh build, from this month or from prevFragment's
                    // values.
                    ViewGroup rootView = (ViewGroup) getView();
                    rootView.removeAllViews();
                    rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; whoever calls onCreateView adds the result to its
        // parent.
        rootView = inflater.inflate(R.layout.fragment_drv_log, container, false);
        if (ThemeUtils.isLightTheme(getContext())){
            ConstraintLayout clMain = rootView.findViewById(R.id.cl_valriTix);
            clMain.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // 날짜 클릭 이벤트
        ConstraintLayout clStartDate = rootView.findViewById(R.id.cl_valriTix_startDate);
        // Both date rows get a ValriTixClickListener with the same mode number and this fragment
        // as its owner.
        clStartDate.setOnClickListener(new ValriTixClickListener(this, 2));
        ConstraintLayout clFinishDate = rootView.findViewById(R.id.cl_valriTix_finishDate);
        clFinishDate.setOnClickListener(new ValriTixClickListener(this, 2));
        tvStartDate = rootView.findViewById(R.id.tv_valriTix_startDate);
        tvFinishDate = rootView.findViewById(R.id.tv_valriTix_finishDate);

        //초기 날짜를 이번달 1일로 지정
        Calendar calendar = new DateUtil().convertDateStringToCalendar(new DateUtil().getRealTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        strFinishDate = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1); // 이달 1일
        strStartDate = dateFormat.format(calendar.getTime());

        tvStartDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strStartDate));
        tvFinishDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strFinishDate));

        // A new mutable list of every DrvPurpose, so all purposes start selected; Arrays.asList
        // alone would be fixed-size and reject removals.
        selectedPurposes = new ArrayList<>(Arrays.asList(DrvPurpose.values()));

        // 통행 목적 - 전체
        llPurposeAll = rootView.findViewById(R.id.ll_valriTix_purposeAll);
        llPurposeAll.setOnClickListener(new ValriTixClickListener(this, 4));

        purposeViews = new ArrayList<>();
        purposeViews.add(rootView.findViewById(R.id.tv_valriTix_none));
        purposeViews.add(rootView.findViewById(R.id.tv_valriTix_work));
        purposeViews.add(rootView.findViewById(R.id.tv_valriTix_commute));
        purposeViews.add(rootView.findViewById(R.id.tv_valriTix_nonWork));

        // Each purpose view is tagged with the DrvPurpose at the same index, so the view order
        // none, work, commute, nonWork must match the enum's declaration order.
        DrvPurpose[] purposes = DrvPurpose.values();
        TextView tv_;
        for (int i = 0; i < purposeViews.size(); i++) {
            tv_ = purposeViews.get(i);
            tv_.setTag(purposes[i]);
            tv_.setOnClickListener(new ValriTixClickListener(this, 1));
        }

        // 화면 전환했을 때, 이전에 선택한 목적을 적용 처리
        if (prevFragment != null) {
            selectedPurposes = prevFragment.selectedPurposes;
        }

        // Only selected purposes are restyled here; unselected views keep the styling from the
        // layout.
        updatePurposeIcons();
        for (TextView tv : purposeViews) {
            DrvPurpose p = (DrvPurpose) tv.getTag();
            if (selectedPurposes.contains(p)) {
                tv.setBackgroundResource(R.drawable.bg_valritix_selected);
                tv.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
            }
        }

        // On a fresh build the form views keep the layout's styling; selected styling is applied
        // only in the prevFragment branch below.
        formType = FormType.NTS;
        formViews = new ArrayList<>();
        formViews.add(rootView.findViewById(R.id.tv_valriTix_formNTS));
        formViews.add(rootView.findViewById(R.id.tv_valriTix_formAll));

        FormType[] forms = FormType.values();
        for (int i = 0; i < formViews.size(); i++) {
            tv_ = formViews.get(i);
            tv_.setOnClickListener(new ValriTixOptionClickListener(this, 1));
            tv_.setTag(forms[i]);
        }
        moreInfoExpanded = false;

        RelativeLayout rl_moreInfo = rootView.findViewById(R.id.rl_valriTix_moreInfo);
        rl_moreInfo.setOnClickListener(new ValriTixOptionClickListener(this, 0));

        moreInfoLayout = rootView.findViewById(R.id.cl_moreInfo);

        // Both sets are cloned from the inflated layout before any change. expandedSet keeps the
        // layout's constraints, while collapsedSet drops the vertical constraints of the car and
        // privacy rows, places privacyInfo just under the more-info row and chains the two rows to
        // each other. This class only builds the sets and never applies them.
        collapsedSet = new ConstraintSet();
        collapsedSet.clone(moreInfoLayout);

        expandedSet = new ConstraintSet();
        expandedSet.clone(moreInfoLayout);
        collapsedSet.clear(R.id.rl_valriTix_carInfo, ConstraintSet.TOP);
        collapsedSet.clear(R.id.rl_valriTix_carInfo, ConstraintSet.BOTTOM);
        collapsedSet.clear(R.id.rl_valriTix_privacyInfo, ConstraintSet.TOP);
        collapsedSet.clear(R.id.rl_valriTix_privacyInfo, ConstraintSet.BOTTOM);
        collapsedSet.connect(R.id.rl_valriTix_privacyInfo, ConstraintSet.TOP,
                R.id.rl_valriTix_moreInfo, ConstraintSet.BOTTOM);
        collapsedSet.connect(R.id.rl_valriTix_privacyInfo, ConstraintSet.BOTTOM,
                R.id.rl_valriTix_carInfo, ConstraintSet.TOP);
        collapsedSet.connect(R.id.rl_valriTix_carInfo, ConstraintSet.TOP,
                R.id.rl_valriTix_privacyInfo, ConstraintSet.BOTTOM);
        // Car and privacy rows share a listener type built with one mode number.
        rootView.findViewById(R.id.rl_valriTix_carInfo).setOnClickListener(new ValriTixClickListener(this, 3));
        tvCarInfo = rootView.findViewById(R.id.tv_valriTix_carInfo);
        rootView.findViewById(R.id.rl_valriTix_privacyInfo).setOnClickListener(new ValriTixClickListener(this, 3));
        tvPrivacyInfo = rootView.findViewById(R.id.tv_valriTix_privacyInfo);
        ivCarInfo = rootView.findViewById(R.id.iv_valriTix_carInfo);
        ivPrivacyInfo = rootView.findViewById(R.id.iv_valriTix_privacyInfo);

        btnSave = rootView.findViewById(R.id.tv_valriTix_save);
        // The save button starts inert; setSave at the end of this method decides whether to
        // enable it.
        btnSave.setOnClickListener(null);
        btnSave.setOnTouchListener(null);

        // Dates from prevFragment override the month defaults; a null date shows "-" instead of
        // being formatted.
        if (prevFragment != null) {
            strStartDate = prevFragment.strStartDate;
            strFinishDate = prevFragment.strFinishDate;

            if (strStartDate != null) {
                tvStartDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strStartDate));
            } else {
                tvStartDate.setText("-");
            }

            if (strFinishDate != null) {
                tvFinishDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strFinishDate));
            } else {
                tvFinishDate.setText("-");
            }

            // Every form view is restyled here, selected or not, by comparing its FormType tag.
            // After this, a handler post replays a click on the more-info row 100 ms later through
            // a new ValriTixOptionClickListener when prevFragment had it expanded, so the usual
            // expand path runs after this build has returned.
            formType = prevFragment.formType;
            for (TextView tv : formViews) {
                if (tv.getTag().equals(formType)) {
                    tv.setBackgroundResource(R.drawable.bg_valritix_selected);
                    tv.setTextColor(getContext().getResources().getColor(R.color.clr_00b3ff, null));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_valritix_unselected);
                    tv.setTextColor(getContext().getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
                }
            }

            // 이전 화면 상태 복원 후 지연 작업 실행
            new Handler().postDelayed(() -> {
                // 이전 화면에서 펼쳐 두었던 추가 정보를 다시 펼침
                if (prevFragment.moreInfoExpanded) new ValriTixOptionClickListener(this, 0).onClick(rl_moreInfo);
            }, 100);
        }

        // Runs last so the button reflects the dates and purposes set above, including those taken
        // from prevFragment.
        setSave();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 페이지 번호 설정
        if(AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.ValriTixFragment.ordinal(), "ValriTixFragment");
    }

    /**
     * Refreshes the label that isStartDate selects. A new start date resets the finish date to
     * null and shows "-", so the finish must be picked again; while it is null, setSave greys out
     * the button.
     */
    public void setPeriodText() {
        if (isStartDate) {
            tvStartDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strStartDate));
            strFinishDate = null;
            tvFinishDate.setText("-");
        } else {
            tvFinishDate.setText(new DateUtil().convertValriTixDateFormat(getContext(), strFinishDate));
        }
    }

    /**
     * Saving is enabled only when a finish date exists and at least one purpose is selected; the
     * start date is not checked. The disabled branch removes both listeners so taps do nothing,
     * and each branch gives the navigation bar the button's color.
     */
    public void setSave() {
        if (strFinishDate == null || selectedPurposes.isEmpty()) {
            btnSave.setBackgroundColor(getContext().getResources().getColor(R.color.clr_c4c4c4, null));
            btnSave.setOnClickListener(null);
            btnSave.setOnTouchListener(null);
            ThemeUtils.setNavigationBarColor(R.color.clr_c4c4c4);
        } else {
            btnSave.setBackgroundColor(getContext().getResources().getColor(R.color.clr_13b5ff, null));
            btnSave.setOnClickListener(new ValriTixClickListener(this, 0));
            btnSave.setOnTouchListener(new SearchTouchListener(this, 1));
            DebugLog.error(123213213);
            ThemeUtils.setNavigationBarColor(R.color.clr_13b5ff);
        }
    }
}
