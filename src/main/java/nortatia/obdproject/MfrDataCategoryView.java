/*
 * Builds a pop-up panel of selectable category tabs, two per row inside a scroll view, from a list
 * of ECU systems. The list holds two standard entries plus, when a car with MOBD data is selected,
 * the systems returned by DiagnosisDataHelper. Which entries appear depends on the current page
 * number from MainPageHelper and on categoryType. Each tab is tagged with its 1-based position in
 * arrTabTitles. A click highlights the tab, records it per page in static fields, and posts the
 * position and EcuSystem to the static handler. Because the lists, saved choices and handler are
 * static, the most recently built panel is the one they describe, and a rebuild restores the saved
 * choice for the current page.
 */
package nortatia.obdproject;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.MainPageHelper;
import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.core2.AppConstants;
import app.core2.CarInfoManager;
import diagnosis.DiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;
import app.diagnostic.DiagnosisDataHelper;
import app.ecu.model.EcuSystem;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import monitoring.MonitoringListFragment;

import display.DisplayUtil;

import java.util.ArrayList;

public class MfrDataCategoryView extends LinearLayout implements View.OnClickListener {
    /**
     * Cleared when the backdrop is tapped or initShow runs; nothing shown here sets it to true.
     */
    public static boolean isShow;
    /**
     * Receives selections with what as the 1-based tab number and obj as its EcuSystem, or what -1
     * with a null obj when a tab is tapped before connection and setup finish; it must be assigned
     * before any tab is clicked.
     */
    public static Handler handler;
    /**
     * Filled in tag order, so tabViews.get(n - 1) is the tab tagged n.
     */
    public static ArrayList<TextView> tabViews;
    /**
     * Indexed by tag minus one; position 0 holds the MOBD standard entry unless it was removed, in
     * which case it holds the OBD2 standard entry.
     */
    public static ArrayList<EcuSystem> arrTabTitles;
    /**
     * Saved 1-based tab for each page, where -1 means no choice and the first tab is used; being
     * static, a choice survives rebuilding the panel.
     */
    public static int monitoring_list_lastClick = -1;
    public static int monitoring_multi_lastClick = -1;
    public static int monitoring_complex_lastClick = -1;
    public static int diagnosis_lastClick = -1;
    public static int remove_lastClick = -1;
    public int tabCount;
    public LinearLayout categoryLayout;
    public ScrollView scrollView;
    /**
     * Captured on ACTION_DOWN and restored on ACTION_UP or ACTION_CANCEL; a single field is shared
     * by every tab.
     */
    public int tabTextColor;
    public static EcuSystem currentSetCarEcuSystem;
    /**
     * 0 drops the MOBD entry and makes the default selection pass 1 to setActivateTab; any other
     * value keeps MOBD when a car is selected and passes 0 instead, and both highlight the first
     * tab. Static, so the latest two-argument construction sets it for all instances.
     */
    public static int categoryType;

    /**
     * No attributes are read here, so categoryType keeps whatever value it already had.
     */
    public MfrDataCategoryView(Context context) {
        super(context);
        initViews();
    }

    public MfrDataCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which reads categoryType to decide whether the MOBD entry
        // stays.
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.MfrDataCategoryView));
        initViews();
    }

    /**
     * Walks up the parent chain from view, adding each view's top to offset, until it reaches
     * scrollView (or runs out of parents), then scrolls there. Example: starting offset 2, tab top
     * 0, row top 140, base top 0 gives 142, scrolled to 122. Exceptions are swallowed.
     */
    public static void scrollToView(final View view, final ScrollView scrollView, final int offset) {
        try {
            if (null != view && view != scrollView) {
                //The childs calculate the offset.y relative to the parent
                int off = offset + view.getTop();
                scrollToView((View) view.getParent(), scrollView, off);
            } else {
                //The scrollview is arrived and we scroll to this.
                if (null != scrollView) {
                    // Posting to the main looper runs the scroll after the current work on that
                    // thread; the 20 pixels leave a margin above the target.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, offset - 20);
                        }
                    });
                }
            }
        } catch (Exception ignore) {
        }
    }

    public final void initViews() {
        // Inflated without attaching, then added explicitly as the single child.
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mfr_data_category_view, this, false);
        addView(v);
        // Consumes touches that reach this panel so they do not fall through to views behind it.
        setOnTouchListener(new TouchConsumer());

        categoryLayout = v.findViewById(R.id.ll_mfrDataCatVw);
        // Tapping the backdrop hides the panel and, on most pages, turns that page's category
        // arrow back to 90 degrees; the multiple and complex pages are left unchanged.
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                isShow = false;

                int page = MainPageHelper.getPageNum();
                if (page == FragmentPage.MonitoringListFragment.ordinal()) {
                    MonitoringListFragment.iv_montrList_mfrData.setRotation(90);
                } else if (page == FragmentPage.MonitoringMultipleFragment.ordinal() || page == FragmentPage.MonitoringComplexFragment.ordinal()) {
                    //다중/복합데이터 카테고리 버튼 상태 수정 안함.
                } else if (page == FragmentPage.DiagnosisFragment.ordinal()) {
                    DiagnosisFragment.iv_diagnosis_mfrData.setRotation(90);
                } else if (page == FragmentPage.RemoveDtcFragment.ordinal()) {
                    RemoveDtcFragment.iv_rmDtc_mfrData.setRotation(90);
                }
            }
        });
        scrollView = v.findViewById(R.id.sv_mfrDataCatVw);

        // The two standard entries always come first, MOBD then OBD2, so tags stay aligned once
        // MOBD is removed.
        ArrayList<EcuSystem> arrList = new ArrayList<>();
        String mobdName = getContext().getResources().getString(R.string.mobd_standard);
        String sobdName = getContext().getResources().getString(R.string.sobd_standard);

        EcuSystem mobdList = new EcuSystem(null, mobdName, mobdName, "MOBD", false);
        EcuSystem sobdList = new EcuSystem(null, sobdName, sobdName, "OBD2", false);
        arrList.add(mobdList);
        arrList.add(sobdList);

        if (CarInfoManager.getCarSelectedMOBD() != null) {
            if (MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal()
                    || MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()
                    || MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()) {
                // Monitoring pages list only systems that have parameters, while the diagnosis and
                // DTC removal pages list every system returned.
                ArrayList<EcuSystem> ecuSystemList = new DiagnosisDataHelper().getSharedMOBdInfo(getContext(), CarInfoManager.getCarSelectedMOBD());

                if (null != ecuSystemList && !ecuSystemList.isEmpty()) {
                    for (EcuSystem ecuSystem : ecuSystemList) {
                        if (ecuSystem.isParameterExists) {
                            arrList.add(ecuSystem);
                        }
                    }
                }
            } else if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal() || MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
                ArrayList<EcuSystem> ecuSystemList = new DiagnosisDataHelper().getSharedMOBdInfo(getContext(), CarInfoManager.getCarSelectedMOBD());

                if (null != ecuSystemList && !ecuSystemList.isEmpty()) {
                    arrList.addAll(ecuSystemList);

                }
            }
        }
        arrTabTitles = new ArrayList<>(arrList);

        // 카테고리 보기 타입이 0이거나 선택된 MOBD 차량이 없으면 MOBD 타이틀을 리스트에서 삭제
        if (categoryType == 0 || CarInfoManager.getCarSelectedMOBD() == null) {
            arrTabTitles.remove(0);
        }
        tabCount = arrTabTitles.size();
        tabViews = new ArrayList<>();

        // Holds one horizontal row per pair of tabs and becomes the scroll view's only child.
        LinearLayout ll_base = new LinearLayout(getContext());
        ll_base.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_base.setOrientation(LinearLayout.VERTICAL);
        DisplayUtil.init(getContext());
        int marginPadding = Math.round(DisplayUtil.convertDpToPixel(5));
        // Builds tabCount / 2 full rows of 60dp; with 5 tabs this makes rows 1 and 2, and the
        // fifth tab is handled below.
        for (int i = 1; i <= tabCount / 2; i++) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.convertDpToPixel(60)));

            // A 10dp bottom gap separates rows; with an even count the last full row gets none,
            // with an odd count every full row gets one because the partial row follows.
            if (tabCount % 2 == 0) {
                if (i != tabCount / 2) {
                    layoutParams.setMargins(0, 0, 0, Math.round(DisplayUtil.convertDpToPixel(10)));
                }
            } else {
                layoutParams.setMargins(0, 0, 0, Math.round(DisplayUtil.convertDpToPixel(10)));
            }

            LinearLayout ll_vertical = new LinearLayout(getContext());
            ll_vertical.setLayoutParams(layoutParams);

            for (int j = 1; j <= 2; j++) {
                TextView titleTxt = new TextView(getContext());
                int index;
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                if (j == 1) {
                    params.setMargins(0, 0, marginPadding, 0);
                    // Row i holds tags 2i - 1 and 2i, so row 1 holds 1 and 2 and row 2 holds 3 and
                    // 4.
                    index = (i - 1) + (i * j);
                    titleTxt.setTag(String.valueOf(index));
                } else {
                    params.setMargins(marginPadding, 0, 0, 0);
                    index = i * j;
                    titleTxt.setTag(String.valueOf(index));
                }

                titleTxt.setOnTouchListener(getTabClickEffect());
                titleTxt.setOnClickListener(this);
                params.weight = 1;
                titleTxt.setLayoutParams(params);
                titleTxt.setGravity(Gravity.CENTER);
                titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleTxt.setTextColor(getContext().getResources().getColor(R.color.clr_ffffff));
                titleTxt.setBackgroundResource(R.drawable.bg_inactivate);
                titleTxt.setPadding(marginPadding, 0, marginPadding, 0);
                titleTxt.setMaxLines(3);
                titleTxt.setEllipsize(TextUtils.TruncateAt.END);

                // The tag is the 1-based position, so the entry is looked up at tag minus one.
                EcuSystem ecuSystem = arrTabTitles.get(Integer.parseInt(titleTxt.getTag().toString()) - 1);
                if (AppSettings.isKorean(getContext())) {
                    titleTxt.setText(ecuSystem.name_ko);
                } else {
                    titleTxt.setText(ecuSystem.name_en);
                }
                currentSetCarEcuSystem = ecuSystem;
                tabViews.add(titleTxt);

                ll_vertical.addView(titleTxt);
            }
            ll_base.addView(ll_vertical);
        }

        // An odd count leaves one tab, tagged tabCount, in a final row.
        if (tabCount % 2 != 0) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.convertDpToPixel(60)));
            LinearLayout ll_vertical = new LinearLayout(getContext());
            ll_vertical.setLayoutParams(layoutParams);

            // The first pass adds the last tab; the second adds an empty weighted RelativeLayout
            // so the lone tab keeps half the row's width.
            for (int j = 1; j <= 2; j++) {
                LayoutParams layoutParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                layoutParams2.weight = 1;
                layoutParams2.setMargins(marginPadding, 0, 0, 0);
                relativeLayout.setLayoutParams(layoutParams2);

                if (j == 1) {
                    TextView titleTxt = new TextView(getContext());

                    String index = String.valueOf(tabCount);
                    titleTxt.setOnTouchListener(getTabClickEffect());
                    titleTxt.setOnClickListener(this);
                    titleTxt.setTag(index);

                    LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    params.setMargins(0, 0, marginPadding, 0);
                    titleTxt.setLayoutParams(params);
                    titleTxt.setGravity(Gravity.CENTER);
                    titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    titleTxt.setTextColor(getContext().getResources().getColor(R.color.clr_ffffff));
                    titleTxt.setBackgroundResource(R.drawable.bg_inactivate);
                    titleTxt.setPadding(marginPadding, 0, marginPadding, 0);
                    titleTxt.setMaxLines(3);
                    titleTxt.setEllipsize(TextUtils.TruncateAt.END);

                    EcuSystem ecuSystem = arrTabTitles.get(Integer.parseInt(titleTxt.getTag().toString()) - 1);
                    if (AppSettings.isKorean(getContext())) {
                        titleTxt.setText(ecuSystem.name_ko);
                    } else {
                        titleTxt.setText(ecuSystem.name_en);
                    }
                    currentSetCarEcuSystem = ecuSystem;
                    tabViews.add(titleTxt);
                    ll_vertical.addView(titleTxt);
                } else {
                    ll_vertical.addView(relativeLayout);
                }
            }
            ll_base.addView(ll_vertical);
        }
        scrollView.addView(ll_base);

        // Reapplies the saved choice for the current page, or the default when none is saved.
        if (MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal()) {
            restoreLastClick(monitoring_list_lastClick);
        } else if (MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()) {
            restoreLastClick(monitoring_multi_lastClick);
        } else if (MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()) {
            restoreLastClick(monitoring_complex_lastClick);
        } else if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
            restoreLastClick(diagnosis_lastClick);
        } else if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
            restoreLastClick(remove_lastClick);
        }

        // With at most two tabs, the panel and scroll view switch to WRAP_CONTENT height so they
        // shrink to a single row.
        if (tabCount <= 2) {
            RelativeLayout layout = (RelativeLayout) categoryLayout.getChildAt(0);
            LayoutParams layoutParam = (LayoutParams) layout.getLayoutParams();
            wrapContent(layoutParam, layout);

            RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            wrapContent(svParams, scrollView);
        }
    }

    /**
     * -1 selects the first tab through the categoryType rule; any other value is a saved 1-based
     * tab number.
     */
    public final void restoreLastClick(int lastClick) {
        try {
            if (lastClick == -1) {
                int setActivateTabNum = 1;
                if (categoryType != 0) {
                    setActivateTabNum = 0;
                }
                setActivateTab(setActivateTabNum);
            } else {
                setActivateTab(lastClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the choices saved for every page.
     */
    public void clearUserTap() {
        try {
            monitoring_list_lastClick = -1;
            monitoring_multi_lastClick = -1;
            monitoring_complex_lastClick = -1;
            diagnosis_lastClick = -1;
            remove_lastClick = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores num in the slot for the given page ordinal; pages not listed are ignored.
     */
    public final void saveLastClick(int page, int num) {
        if (page == FragmentPage.MonitoringListFragment.ordinal()) {
            monitoring_list_lastClick = num;
        } else if (page == FragmentPage.MonitoringMultipleFragment.ordinal()) {
            monitoring_multi_lastClick = num;
        } else if (page == FragmentPage.MonitoringComplexFragment.ordinal()) {
            monitoring_complex_lastClick = num;
        } else if (page == FragmentPage.DiagnosisFragment.ordinal()) {
            // A choice made on the diagnosis page also becomes the DTC removal page's choice.
            diagnosis_lastClick = num;
            remove_lastClick = num;
        } else if (page == FragmentPage.RemoveDtcFragment.ordinal()) {
            remove_lastClick = num;
        }
    }

    /**
     * Highlights the first tab, makes the first entry current and marks the page as having no
     * saved choice.
     */
    public void initClick(int page) {
        try {
            int setActivateTabNum = 1;
            if (categoryType != 0) {
                setActivateTabNum = 0;
            }
            setActivateTab(setActivateTabNum);

            currentSetCarEcuSystem = arrTabTitles.get(0);

            int lastClickInit = -1;
            saveLastClick(page, lastClickInit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Before connection and setup finish, tabs are not selected; the handler gets -1 and the
        // toast text depends on whether OBD data is the connected data state.
        if (!AppConstants.getConnectedBtAndFinishSetting()) {
            try {
                handler.obtainMessage(-1, null).sendToTarget();

                if (AppConstants.ConnectedCarDataState == AppConstants.Connected_OBDData) {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.mobd_error_message_03));
                } else {
                    ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The tag gives the 1-based tab number, which drives the highlight, the saved choice
            // and the handler message.
            int index = Integer.parseInt(view.getTag().toString());
            final EcuSystem ecuSystem = arrTabTitles.get(index - 1);


            setActivateTab(index);
            saveLastClick(MainPageHelper.getPageNum(), index);
            currentSetCarEcuSystem = ecuSystem;
            handler.obtainMessage(index, ecuSystem).sendToTarget();
        }
    }

    /**
     * Highlights the tab at list position index minus tabIndex. Example: index 3 gives position 2,
     * the third tab; index 0 with a nonzero categoryType gives position 0, the first tab.
     */
    public void setActivateTab(int index) {
        int tabIndex = 1;
        if (categoryType != 0) {
            if (index == 0) {
                tabIndex = 0;
            }
        }

        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);

            if (i == (index - tabIndex))
                textView.setBackgroundResource(R.drawable.bg_activate);
            else
                textView.setBackgroundResource(R.drawable.bg_inactivate);
        }
        // Converts to a list position for scrolling, keeping 0 at 0.
        index = index == 0 ? 0 : index - 1;
        setScroll(index);
    }

    /**
     * Created on the constructing thread's looper; what is a page ordinal, and the saved choice
     * for that page is reapplied. Unknown ordinals do nothing.
     */
    public Handler setClickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == FragmentPage.MonitoringListFragment.ordinal()) {
                setClick(monitoring_list_lastClick);
            } else if (msg.what == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                setClick(monitoring_multi_lastClick);
            } else if (msg.what == FragmentPage.MonitoringComplexFragment.ordinal()) {
                setClick(monitoring_complex_lastClick);
            } else if (msg.what == FragmentPage.DiagnosisFragment.ordinal()) {
                setClick(diagnosis_lastClick);
            } else if (msg.what == FragmentPage.RemoveDtcFragment.ordinal()) {
                setClick(remove_lastClick);
            }
            return false;
        }
    });


    /**
     * -1 falls back to initClick; otherwise the saved tab is highlighted, made current and saved
     * again for the current page.
     */
    public void setClick(int lastClick) {
        try {
            if (lastClick == -1) {
                initClick(MainPageHelper.getPageNum());
            } else {
                setActivateTab(lastClick);
                currentSetCarEcuSystem = arrTabTitles.get(lastClick - 1);
                saveLastClick(MainPageHelper.getPageNum(), lastClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list position is also passed as the starting offset of scrollToView.
     */
    public void setScroll(final int index) {
        try {
            if (scrollView != null) {
                scrollToView(tabViews.get(index), scrollView, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTypeArray(TypedArray typeArray) {
        // Reads the categoryType attribute, or -1 when it is absent. Because -1 is non-zero,
        // the MOBD entry is kept when a car is selected.
        categoryType = typeArray.getInteger(R.styleable.MfrDataCategoryView_categoryType, -1);
        typeArray.recycle();
    }

    /**
     * Only the height changes; requestLayout makes the new height take effect.
     */
    public void wrapContent(ViewGroup.MarginLayoutParams params, View v) {
        params.height = LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(params);
        v.invalidate();
        v.requestLayout();
    }

    public static void initShow() {
        isShow = false;
    }

    /**
     * Gives visual feedback by shrinking a tab to 95% and dimming its text while pressed, then
     * restoring both.
     */
    public View.OnTouchListener getTabClickEffect() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.setScaleX(0.95f);
                            v.setScaleY(0.95f);

                            tabTextColor = ((TextView) v).getCurrentTextColor();
                            // Keeps the RGB and sets alpha to 0x77, so white 0xFFFFFFFF becomes
                            // 0x77FFFFFF.
                            int alphaColor = 0x77000000 | (tabTextColor & 0x00ffffff);
                            ((TextView) v).setTextColor(alphaColor);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                            ((TextView) v).setTextColor(tabTextColor);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the normal click handling still run, so onClick fires.
                return false;
            }
        };
    }
}
