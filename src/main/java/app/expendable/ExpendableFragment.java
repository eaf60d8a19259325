/*
 * Shows a consumables management page with four tabs (engine oil, tire, battery, other) above a
 * vertical list, plus a horizontal list of nearby repair shops. onCreateView inflates the layout,
 * wires the repair-shop list and the tab click handlers, and posts a first load of the tab 0 list
 * to the main thread. A tab click posts work that stores the tab index in the static selectedTab,
 * swaps in a new ExpendableAdapter for the matching type and restyles the four tabs. Tab index i
 * always maps to MessageCodes.toType(i + 1). setListInit rebuilds the list from selectedTab, and
 * onConfigurationChanged reapplies the saved language and rebuilds the whole view.
 */
package app.expendable;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.garbetro.AddMelvoVexDialog;
import app.common.MessageCodes;
import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.SpacingItemDecoration;
import app.text.DataSetItemMapper;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.repairshop.RepairShopAdapter;

import java.util.Locale;

import nortatia.obdproject.R;

public class ExpendableFragment extends Fragment implements View.OnClickListener {

    /**
     * Static reference to the list of the most recently created view, reassigned on every
     * onCreateView; loadList and setListInit both write their adapter into it.
     */
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView expendableRecycler;  // 소모품 관리 페이지 리사이클러뷰

    /**
     * Reset to 0 on every onCreateView, so a rebuilt view always starts on the oil tab.
     */
    public static int selectedTab; // 0 : 엔진오일, 1 : 타이어, 2 : 배터리, 3 : 기타 소모품

    public RecyclerView repairShopList;  // 내 주변 수리 리사이클러뷰

    public static Handler expendableHandler;

    /**
     * Tab labels, looked up again on each onCreateView; onClick reads them to set bold or normal
     * text and the highlight colour.
     */
    public TextView oilTab;
    public TextView tireTab;
    public TextView batteryTab;
    public TextView etcTab;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ExpendableFragment() {    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (PageChecker.configurationChanged(FragmentPage.ExpendableFragment.ordinal())) {
            // Forces the resources back to the language stored in AppSettings, so text in the
            // layout inflated below uses that language.
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));

            Resources resources = getResources();

            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;

            resources.updateConfiguration(configuration, displayMetrics);

            // Both orientation values rebuild the view; any other value only updates the locale.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The root view is cast to ViewGroup, emptied, and a freshly inflated layout is
                // added inside it. This reruns all of onCreateView, so selectedTab returns to 0
                // and both lists get new adapters.
                ViewGroup parent = (ViewGroup) getView();
                parent.removeAllViews();
                parent.addView(onCreateView(getActivity().getLayoutInflater(), parent, null));

                // The dialog is reached through its static field and is told about the rotation
                // only when that field is non-null.
                AddMelvoVexDialog addMelvoVexDialog = AddMelvoVexDialog.dialog;
                if (addMelvoVexDialog != null) addMelvoVexDialog.changedOrientation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Records this page as the current one before any view work.
        MainPageHelper.setPageNum(FragmentPage.ExpendableFragment.ordinal(), "ExpendableFragment");

        View view = inflater.inflate(R.layout.fragment_car_book__expendable_manage, container, false);

        repairShopList = view.findViewById(R.id.rv_expendable_repairShop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        repairShopList.setLayoutManager(linearLayoutManager);
        // Adds the spacing decoration only when none exists, so it is never stacked twice; the
        // same bottom dimension is passed for both vertical spacing arguments.
        if (repairShopList.getItemDecorationCount() == 0) {
            int leftRight = getContext().getResources().getDimensionPixelSize(R.dimen.myCarItemMarginLR);
            int bottom = getContext().getResources().getDimensionPixelSize(R.dimen.replayControlIconLength);
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(leftRight, bottom, bottom, SpacingItemDecoration.HORIZONTAL);
            repairShopList.addItemDecoration(spacingItemDecoration);
        }

        DebugLog.error("onCreateView");
        RepairShopAdapter repairShopAdapter = new RepairShopAdapter(getContext());
        repairShopList.setAdapter(repairShopAdapter);
        // Matches the oil list loaded by the post below.
        selectedTab = 0;
        oilTab = (TextView) view.findViewById(R.id.tv_expendable_oil);
        oilTab.setOnClickListener(this);
        tireTab = (TextView) view.findViewById(R.id.tv_expendable_tire);
        tireTab.setOnClickListener(this);
        batteryTab = (TextView) view.findViewById(R.id.tv_expendable_battery);
        batteryTab.setOnClickListener(this);
        etcTab = (TextView) view.findViewById(R.id.tv_expendable_etc);
        etcTab.setOnClickListener(this);
        expendableRecycler = (RecyclerView) view.findViewById(R.id.rv_expendable);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable is loaded through the context from AppContextHolder, not this
        // fragment's context.
        divider.setDrawable(AppContextHolder.getMainContext().getResources().getDrawable(R.drawable.divider, null));
        expendableRecycler.addItemDecoration(divider);
        expendableRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Posting delays the first load until after onCreateView returns; by then
        // expendableRecycler already points at this view's list, which loadList needs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadList(MessageCodes.toType(1));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page number is reported again on resume only when AppConstants allows it.
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.ExpendableFragment.ordinal(), "ExpendableFragment");
    }

    @Override
    public void onClick(View view) {
        // Every case does the same three steps in a main-thread post: store the tab index, load
        // the list for toType(index + 1), then make the chosen tab bold with clr_ffffff and the
        // other three normal with clr_ddf0f7_e6e6e6. For example, a tire click sets selectedTab to
        // 1 and loads toType(2). Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.tv_expendable_oil:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        selectedTab = 0;
                        loadList(MessageCodes.toType(1));
                        oilTab.setTypeface(null, Typeface.BOLD);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ffffff, null, oilTab);
                        tireTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, tireTab);
                        batteryTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, batteryTab);
                        etcTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, etcTab);
                    }
                });
                break;
            case R.id.tv_expendable_tire:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        selectedTab = 1;
                        loadList(MessageCodes.toType(2));
                        oilTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, oilTab);
                        tireTab.setTypeface(null, Typeface.BOLD);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ffffff, null, tireTab);
                        batteryTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, batteryTab);
                        etcTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, etcTab);
                    }
                });
                break;
            case R.id.tv_expendable_battery:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        selectedTab = 2;
                        loadList(MessageCodes.toType(3));
                        oilTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, oilTab);
                        tireTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, tireTab);
                        batteryTab.setTypeface(null, Typeface.BOLD);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ffffff, null, batteryTab);
                        etcTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, etcTab);
                    }
                });
                break;
            case R.id.tv_expendable_etc:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        selectedTab = 3;
                        loadList(MessageCodes.toType(4));
                        oilTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, oilTab);
                        tireTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, tireTab);
                        batteryTab.setTypeface(null, Typeface.NORMAL);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ddf0f7_e6e6e6, null, batteryTab);
                        etcTab.setTypeface(null, Typeface.BOLD);
                        DataSetItemMapper.setTextColor(getContext(), R.color.clr_ffffff, null, etcTab);
                    }
                });
                break;
        }

    }

    /**
     * Does nothing until some onCreateView has set expendableRecycler. Uses the context from
     * AppContextHolder rather than getContext().
     */
    public void setListInit() {
        if (expendableRecycler != null) {
            int type = 0;
            // Maps the stored tab back to its list type; a value outside 0 to 3 falls back to the
            // oil type.
            switch (selectedTab) {
                case 0:
                    type = MessageCodes.toType(1);
                    break;
                case 1:
                    type = MessageCodes.toType(2);
                    break;
                case 2:
                    type = MessageCodes.toType(3);
                    break;
                case 3:
                    type = MessageCodes.toType(4);
                    break;
                default:
                    type = MessageCodes.toType(1);
                    break;

            }
            expendableRecycler.setAdapter(new ExpendableAdapter(AppContextHolder.getMainContext(), type));
            // Marks the divider decoration for re-layout after the adapter is replaced.
            expendableRecycler.invalidateItemDecorations();
        }
    }

    /**
     * Each call builds a new adapter rather than reusing the old one. expendableRecycler must
     * already have been assigned by onCreateView.
     */
    public final void loadList(int type) {
        ExpendableAdapter adapter = new ExpendableAdapter(getContext(), type);
        expendableRecycler.setAdapter(adapter);
    }

}
