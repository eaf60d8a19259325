/*
 * Shows the list of merged driving records in a RecyclerView, with a floating menu of three action
 * buttons and a bottom cancel/confirm bar. onCreateView inflates the layout and builds two
 * ConstraintSets for the menu (collapsed and expanded) and two for the bottom bar (in view and
 * hung below the layout). It then calls listDisplay to load records for the static year and month.
 * toggleFab swaps between the menu sets and hands the blur-view updates to FabAnimationListener,
 * which reads and sets animationFinished. The static savedLayoutState and focusItem carry the
 * list's scroll position across fragment instances, and initState clears them.
 */
package bradelor;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import app.analytics.MainPageHelper;
import app.colorpicker.UiTask;
import app.config.PageChecker;
import app.config.SpacingItemDecoration;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.BradeLorRepository;
import app.drive.MergedJaltetra;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.storage.DriveRecord;
import app.touch.ButtonTouchListener2;
import comm.ObdLogger;
import diagnosis.history.DiagnosisClickListener;

import java.util.ArrayList;
import java.util.Locale;

import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.AnchorRecyclerView;

public class BradeLorFragment extends Fragment implements View.OnClickListener {
    // member method

    /** 저장된 RecyclerView의 레이아웃 상태를 초기화합니다. */
    public static void initState() {
        savedLayoutState = null;
        year = 0;
        month = 0;
    }

    /**
     * Flips the floating menu. When fabOpen is true (expanded), this applies collapsedConstraints,
     * which stacks the buttons on the fab, and hides the blur views. When it is false, it applies
     * expandedConstraints, which chains the buttons above the fab, and shows them.
     */
    public final void toggleFab() {
        // beginDelayedTransition must run before applyTo below, so the constraint change is
        // animated over fab_animate_time instead of jumping at once.
        TransitionSet transitionSet = new AutoTransition();             // TransitionSet 생성
        transitionSet.setDuration(getContext().getResources().getInteger(R.integer.fab_animate_time));
        transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
        TransitionManager.beginDelayedTransition(contentLayout, transitionSet);

        Animation fabAnimation, textAnimation;              // 모두 열기, 닫기 애니메이션
        ConstraintSet set;                                  // ConstraintLayout 세팅
        Drawable toggleIcon;                                // iv_jaltetraFab 아이콘
        DiagnosisClickListener listener = null;             // View.OnClickListener
        // Read from fabOpen before it is flipped at the end: closing gives GONE and opening gives
        // VISIBLE, and FabAnimationListener applies this to both blur views.
        int visibility = fabOpen ? View.GONE : View.VISIBLE;        // 토글 여부

        if(fabOpen) {       // 닫기
            toggleIcon = getContext().getResources().getDrawable(R.drawable.ic_btn_floating_open, null);
            fabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
            textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_gone_anim);
            set = collapsedConstraints;
        }
        else {       // 열기
            toggleIcon = getContext().getResources().getDrawable(R.drawable.ic_btn_floating_close, null);
            fabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
            textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_visible_anim);
            set = expandedConstraints;
            // Only opening gives the blur view a click listener; closing passes null.
            listener = DiagnosisClickListener.NO_OP;    // 온클릭 리스너 할당
        }
        // ConstraintLayout 세팅
        set.applyTo(contentLayout);
        // 제목 애니메이션
        directInputTitle.startAnimation(textAnimation);
        // One Animation object drives all three titles, so they fade together.
        mergeTitle.startAnimation(textAnimation);
        deleteTitle.startAnimation(textAnimation);

        // 버튼 아이콘 변경
        fabButton.setImageDrawable(toggleIcon);

        // The main activity's toolbar blur is toggled along with this fragment's own blurView.
        View blurView = AppContextHolder.getMainActivity().vw_toolbar_blur;

        // 하단 버튼 애니메이션
        fabAnimation.setAnimationListener(new FabAnimationListener(this, blurView, visibility, listener));
        fabButton.startAnimation(fabAnimation);

        // Flipped after the set and icon were chosen, so the next call takes the other branch.
        fabOpen = !fabOpen;     // 열기/닫기 토글
    }

    /** 버튼들 전부 숨기기 */
    public final void hideFloatingButtons() {
        // The titles, the blur views and the bottom bar are left as they are.
        scrollTopButton.setVisibility(View.GONE);
        fabButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        mergeButton.setVisibility(View.GONE);
        directInputButton.setVisibility(View.GONE);
    }

    /** 주행기록 리스트를 표시합니다. */
    public void listDisplay()
    {
        Context context = AppContextHolder.getMainContext();

        String monthToQuery = null;
        // A filter is used only when both values are non-zero; month 4 is padded to "04" and
        // appended to the year's digits, and if either value is 0, null goes to getMergedDrvrecs.
        if(year != 0 && month != 0) monthToQuery = String.valueOf(year) + String.format("%02d", month);

        BradeLorRepository repository = new BradeLorRepository();
        mergedDrvrecs = repository.getMergedDrvrecs(monthToQuery);

        // A new layout manager replaces any earlier one, which is why the scroll state is restored
        // onto it at the end instead of being kept by the view.
        rv_jaltetra.setLayoutManager(new LinearLayoutManager(context));

        // 아이템 간격 추가 (내역이 없으면 높이 0)
        int height = 0;
        // An empty list gets a spacing of 0, so the decoration adds no gap.
        if(!mergedDrvrecs.isEmpty()) height = context.getResources().getDimensionPixelSize(R.dimen.eventEffectContentsHeightPort);
        SpacingItemDecoration itemDeco = new SpacingItemDecoration(0, 0, height, SpacingItemDecoration.VERTICAL);
        rv_jaltetra.addItemDecoration(itemDeco);

        // Adapter 생성
        adapter = new DrivingListAdapter(context, this);
        // Stable ids let RecyclerView match items across data changes; this needs the adapter to
        // return a fixed getItemId for each item.
        adapter.setHasStableIds(true);
        rv_jaltetra.setAdapter(adapter);

        // RecyclerView 스크롤 상태 저장.
        rv_jaltetra.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Saved only when scrolling stops, into the static field, so a later listDisplay,
                // even on a new fragment, reopens at this position.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try { savedLayoutState = rv_jaltetra.getLayoutManager().onSaveInstanceState(); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        });
        if(focusItem != null) {
            // Cleared so that the restore at the end of this method is skipped and does not
            // override the jump to the focus item.
            savedLayoutState = null;
            int scrollIdx = 0;      // 스크롤할 위치

            // The first matching drvCustomID wins; if none matches, scrollIdx stays 0 and the list
            // goes to the top.
            for(int i = 0; i < mergedDrvrecs.size(); i++) {
                // Entries without custom_jaltetra cannot match and are skipped.
                if(mergedDrvrecs.get(i).custom_jaltetra != null) {
                    if (mergedDrvrecs.get(i).custom_jaltetra.drvCustomID.equals(focusItem.drvCustomID)) {
                        // The adapter position is one past the list index; for example, a match at
                        // index 2 scrolls to position 3.
                        scrollIdx = i + 1;      // 포커스 아이템으로 스크롤
                        break;
                    }
                }
            }
            rv_jaltetra.getLayoutManager().scrollToPosition(scrollIdx);
            // Posted so that the state is read after the scroll has been laid out; it then serves
            // later restores.
            rv_jaltetra.post(() -> {
                try { savedLayoutState = rv_jaltetra.getLayoutManager().onSaveInstanceState(); } catch (Exception e) { e.printStackTrace(); }
            });
            // Used once: the next listDisplay restores savedLayoutState instead of searching
            // again.
            focusItem = null;
        }

        // Runs only with a state saved by the scroll listener or by an earlier post, and applies
        // it to the new layout manager.
        if(savedLayoutState != null) rv_jaltetra.getLayoutManager().onRestoreInstanceState(savedLayoutState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.iv_jaltetra_scrollTop) {
            // 위로가기
            rv_jaltetra.anchorSmoothScrollToPosition(0);
        } else if(id == R.id.iv_jaltetraFab) {
            // 플로팅 버튼
            toggleFab();
        } else if(id == R.id.iv_jaltetra_directInput || id == R.id.iv_jaltetra_merge || id == R.id.iv_jaltetra_delete) {
            // 직접입력, 합치기, 삭제 버튼
            if(AppConstants.getConnectedBtAndFinishSetting()) {       // 블루투스 연결했고 세팅 완료일 때
                // The three actions are refused while getConnectedBtAndFinishSetting is true: a
                // toast is shown and toggleFab runs again, which flips the menu state; otherwise
                // the request goes to checkSkipUser with the button id.
                ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_err_driving_not_available));
                toggleFab();
            } else AppConstants.checkSkipUser(new UiTask(this, id, 1));
        } else if(id == R.id.tv_jaltetra_cancel) {
            // 취소 버튼
            adapter.selectedDrvrecs.clear();
            // Cancel clears the selection, leaves select and custom modes, and redraws every row.
            adapter.selectMode = false;
            adapter.customMode = false;
            adapter.host.confirmButton.setBackgroundColor(adapter.context.getResources().getColor(R.color.clr_c4c4c4, null));
            adapter.notifyDataSetChanged();
            // Ties the bar's top to the parent's bottom, moving it out of view; because
            // btnParentTopSet was cloned after the collapsed menu was applied, this also puts the
            // menu buttons back on the fab.
            btnParentTopSet.applyTo(contentLayout);
            confirmButton.setBackgroundColor(getContext().getResources().getColor(R.color.clr_c4c4c4, null));
            fabButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Runs only when PageChecker reports a change for this page's ordinal.
        if(PageChecker.configurationChanged(FragmentPage.JaltetraFragment.ordinal())) {
            // The app's chosen language is written back into the resources, so strings in the
            // rebuilt view use it instead of the system locale.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            Configuration configure = res.getConfiguration();
            configure.locale = locale;
            res.updateConfiguration(configure, displayMetrics);

            // Only these two orientations rebuild the view; ORIENTATION_UNDEFINED does not.
            if(configuration.orientation == ORIENTATION_PORTRAIT || configuration.orientation == ORIENTATION_LANDSCAPE) {
                ViewGroup viewGroup = (ViewGroup) getView();
                // The old children are dropped and a freshly inflated layout is added as the only
                // child of the original root; onCreateView also reruns listDisplay, which restores
                // savedLayoutState.
                viewGroup.removeAllViews();
                viewGroup.addView(onCreateView(getActivity().getLayoutInflater(), viewGroup, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_jaltetra, container, false);

        contentLayout = view.findViewById(R.id.cl_jaltetra);
        blurView = view.findViewById(R.id.vw_jaltetra_blur);
        rv_jaltetra = view.findViewById(R.id.rv_jaltetra);

        // 맨 위로
        scrollTopButton = view.findViewById(R.id.iv_jaltetra_scrollTop);
        scrollTopButton.setOnTouchListener(new ButtonTouchListener2());
        scrollTopButton.setOnClickListener(this);

        // 플로팅 버튼, 제목, 버튼
        fabButton = view.findViewById(R.id.iv_jaltetraFab); fabButton.setOnClickListener(this);
        directInputTitle = view.findViewById(R.id.tv_jaltetra_directInputTitle);
        directInputButton = view.findViewById(R.id.iv_jaltetra_directInput); directInputButton.setOnClickListener(this);
        mergeTitle = view.findViewById(R.id.tv_jaltetra_mergeTitle);
        mergeButton = view.findViewById(R.id.iv_jaltetra_merge); mergeButton.setOnClickListener(this);
        deleteTitle = view.findViewById(R.id.tv_jaltetra_deleteTitle);
        deleteButton = view.findViewById(R.id.iv_jaltetra_delete); deleteButton.setOnClickListener(this);

        // 하단 버튼 세팅
        btnParent = view.findViewById(R.id.ll_jaltetra_btnParent);
        TextView cancelButton = view.findViewById(R.id.tv_jaltetra_cancel); cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.tv_jaltetra_confirm);

        // 플로팅 버튼 애니메이션 세팅
        expandedConstraints = new ConstraintSet();
        // Both sets start as copies of the inflated layout; the calls below make them differ only
        // for the three buttons and their titles.
        expandedConstraints.clone(contentLayout);    // 열려 있을 때
        collapsedConstraints = new ConstraintSet();
        collapsedConstraints.clone(contentLayout);      // 닫혀 있을 때

        // ConstraintSet 레이아웃 IDs && margin setting
        int fabId = fabButton.getId();                              // 플로팅 버튼
        int db_btn = directInputButton.getId(), mb_btn = mergeButton.getId(), dl_btn = deleteButton.getId();         // 버튼들
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.jaltetra_fab_bottom_margin);   // 버튼 간 간격
        int db_title = directInputTitle.getId(), m_title = mergeTitle.getId(), dl_title = deleteTitle.getId();      // 제목들

        // 직접 입력 버튼
        collapsedConstraints.connect(db_btn, TOP, fabId, TOP);           // fab 버튼 상단에 맞춤
        // Tying both top and bottom to the fab's edges centres each button vertically on the fab,
        // so in the collapsed state they sit stacked on it.
        collapsedConstraints.connect(db_btn, BOTTOM, fabId, BOTTOM);     // fab 버튼 하단에 맞춤
        // 합치기 버튼
        collapsedConstraints.connect(mb_btn, TOP, fabId, TOP);           // ""
        collapsedConstraints.connect(mb_btn, BOTTOM, fabId, BOTTOM);     // ""
        // 삭제 버튼
        collapsedConstraints.connect(dl_btn, TOP, fabId, TOP);           // ""
        collapsedConstraints.connect(dl_btn, BOTTOM, fabId, BOTTOM);     // ""

        // 제목 탑재
        collapsedConstraints.setVisibility(db_title, View.VISIBLE);      // 직접 입력 제목
        collapsedConstraints.setVisibility(m_title, View.VISIBLE);       // 합치기 제목
        collapsedConstraints.setVisibility(dl_title, View.VISIBLE);      // 삭제 제목

        // 직접 입력 버튼
        expandedConstraints.connect(db_btn, BOTTOM, mb_btn, TOP);   // mb_btn으로 하단 제약 연결
        // Chain: direct input above merge, above delete, above the fab, each gap being
        // jaltetra_fab_bottom_margin pixels.
        expandedConstraints.setMargin(db_btn, BOTTOM, margin);
        // 합치기 버튼
        expandedConstraints.connect(mb_btn, BOTTOM, dl_btn, TOP);   // dl_btn으로 하단 제약 연결
        expandedConstraints.setMargin(mb_btn, BOTTOM, margin);
        // 삭제 버튼
        expandedConstraints.connect(dl_btn, BOTTOM, fabId, TOP);    // fabButton으로 하단 제약 연결

        expandedConstraints.setMargin(dl_btn, BOTTOM, margin);

        // These replace the VISIBLE values set earlier for the same ids, so the collapsed set
        // hides the titles, while expandedConstraints keeps their inflated visibility.
        collapsedConstraints.setVisibility(db_title, View.INVISIBLE);            // 직접 입력 제목
        collapsedConstraints.setVisibility(m_title, View.INVISIBLE);             // 합치기 제목
        collapsedConstraints.setVisibility(dl_title, View.INVISIBLE);            // 삭제 제목

        // 최초에는 fabButton만 열어 놓기 (child button 모두 숨기기)
        collapsedConstraints.applyTo(contentLayout);

        // 하단 버튼 애니메이션 세팅
        btnParentBottomSet = new ConstraintSet();
        // Cloned after the collapsed set was applied, so both bar sets carry the collapsed menu
        // layout, and applying either one also collapses the menu.
        btnParentBottomSet.clone(contentLayout);
        btnParentTopSet = new ConstraintSet();
        btnParentTopSet.clone(contentLayout);
        int id = btnParent.getId();

        // TOP tied to the parent's BOTTOM, with BOTTOM cleared, hangs the bar just below the
        // layout, out of view.
        btnParentTopSet.connect(id, TOP, PARENT_ID, BOTTOM);    // 레이아웃 하단에 연결
        btnParentTopSet.clear(id, BOTTOM);

        // BOTTOM aligned to the parent's BOTTOM, with TOP cleared, keeps the bar at the bottom
        // edge, in view.
        btnParentBottomSet.connect(id, BOTTOM, PARENT_ID, BOTTOM);  // 레이아웃 하단에 연결
        btnParentBottomSet.clear(id, TOP);

        // 첫 화면 설정
        if(CarInfoManager.getCarVIN() != null) {
            // A VIN of null or "bin" only shows a toast, and listDisplay is not called.
            if(CarInfoManager.getCarVIN().equals("bin")) ToastUtils.normal(getContext(), getResources().getString(R.string.popup_jaltetra_noCarFind));
            else {
                try {
                    // 주행기록 화면 세팅
                    listDisplay();
                } catch (Exception e) {
                    try {
                        // 로그 저장
                        ObdLogger log = new ObdLogger();
                        // If listDisplay throws, the error is logged and an empty list with a new
                        // adapter is shown instead; since mergedDrvrecs is then empty, the spacing
                        // always works out to 0.
                        log.saveLog(e);
                        ToastUtils.normal(getContext(), R.string.msg_chart_error);
                        mergedDrvrecs = new ArrayList<>();
                        rv_jaltetra.setLayoutManager(new LinearLayoutManager(getContext()));
                        SpacingItemDecoration itemDeco = new SpacingItemDecoration(0, 0, mergedDrvrecs.isEmpty() ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.eventEffectContentsHeightPort), SpacingItemDecoration.VERTICAL);
                        rv_jaltetra.addItemDecoration(itemDeco);
                        adapter = new DrivingListAdapter(getContext(), this);
                        adapter.setHasStableIds(true);
                        rv_jaltetra.setAdapter(adapter);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            }
        }
        else {
            ToastUtils.normal(getContext(), getResources().getString(R.string.popup_jaltetra_noCarFind));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records this page with MainPageHelper only while isOnResumeEnabled is true.
        if(AppConstants.isOnResumeEnabled()) MainPageHelper.setPageNum(FragmentPage.JaltetraFragment.ordinal(), "Rec_RecFragment");
    }

    // member variable
    public static int year, month;                                      // 주행 기록을 가져올 시간 기준 (디폴트 값은 0. 모두 가지고 옴)
    /**
     * Set before listDisplay to scroll to the record with the same drvCustomID, and cleared after
     * one use.
     */
    public static DriveRecord focusItem;                                // 포커스 줄 아이템이 있으면 값을 가지고 있음
    /**
     * Static so the scroll position survives the fragment being recreated; written by the scroll
     * listener and by the post in listDisplay.
     */
    public static Parcelable savedLayoutState = null;                   // RecyclerView 스크롤을 위해 저장할 값

    /**
     * Starts false; FabAnimationListener sets it to true after the first fab animation ends, and
     * from then on applies blur changes at animation start.
     */
    public boolean animationFinished;                    // 플로팅 버튼 애니메이션이 완료되었는지 식별하는 flag
    public ConstraintSet btnParentBottomSet, btnParentTopSet; // 하단 버튼 레이아웃 애니메이션 때 쓰는 맴버
    /**
     * Loaded by listDisplay; empty after a load failure.
     */
    public ArrayList<MergedJaltetra> mergedDrvrecs;
    public ConstraintLayout contentLayout;
    /**
     * This fragment's blur overlay, shown and hidden by FabAnimationListener together with the
     * main activity's toolbar blur.
     */
    public View blurView;
    public DrivingListAdapter adapter;
    public AnchorRecyclerView rv_jaltetra;
    public ImageView scrollTopButton, fabButton, directInputButton, mergeButton, deleteButton;
    public TextView directInputTitle, mergeTitle, deleteTitle;
    /**
     * True while expanded (expandedConstraints applied), false while collapsed.
     */
    public boolean fabOpen;           // 열기/닫기
    /**
     * Built in onCreateView; applying it puts the three buttons on the fab and hides their titles.
     */
    public ConstraintSet collapsedConstraints; // 닫혔을 때의 CL 세팅
    /**
     * Chains the three buttons above the fab, with a margin between each.
     */
    public ConstraintSet expandedConstraints;    // 열렸을 때의 CL 세팅

    /**
     * The cancel/confirm bar, moved by btnParentTopSet and btnParentBottomSet.
     */
    public LinearLayout btnParent;
    /**
     * Reset to grey when cancel is pressed.
     */
    public TextView confirmButton;
}
