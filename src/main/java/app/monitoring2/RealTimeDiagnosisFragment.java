/*
 * Shows the real-time monitoring legend screen: a legend picker, an active/support/all segmented
 * filter, a search box and a list of MonitoringAdapter rows. Its state lives in static fields
 * (mode, flag, lastMonitoringEcuCode) shared with other classes. The value of flag when
 * onCreateView runs picks which monitoring page's ECU selection is copied in. Picker choices
 * return through a LegendSelectHandler registered as the static MfrDataCategoryView.handler. Radio
 * taps and legend changes replace the adapter rather than updating it.
 */
package app.monitoring2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Locale;

import nortatia.obdproject.MfrDataCategoryView;
import nortatia.obdproject.R;

import app.text.DataSetItemMapper;

import app.nav.FragmentPage;

import app.config.PageChecker;

import app.prefs.AppSettings;

import app.ecu.model.EcuSystem;

import monitoring.MonitoringListFragment;

import app.monitoring.MultipleMonitorFragment;
import app.monitoring.MonitoringComplexFragment;

import app.core2.AppConstants;

import app.analytics.MainPageHelper;

public class RealTimeDiagnosisFragment extends Fragment implements View.OnClickListener {
    /**
     * Values for mode; tapping a radio stores one of these, starting from active.
     */
    public static final int active = 0;
    public static final int support = 1;
    public static final int all = 2;
    public static int mode = active;
    /**
     * Holds a FragmentPage ordinal (list, multiple or complex page) that picks the ECU source and
     * is passed to every MonitoringAdapter built here; this class only reads it.
     */
    public static int flag;
    /**
     * The chosen ECU system, shared with LegendSelectHandler; null shows the standard legend, as
     * updateLegendText does.
     */
    public static EcuSystem lastMonitoringEcuCode;
    public RelativeLayout legendLayout;
    public TextView legendText;
    public ImageView legendArrow;
    public RadioButton activeRadio;
    public RadioButton supportRadio;
    public RadioButton allRadio;
    public MonitoringAdapter adapter;
    public MfrDataCategoryView categoryView;
    public static boolean isMonitoringLegend = false;
    public RecyclerView rv_realtimeDiagnosisItems;
    public EditText searchBar;

    /**
     * When PageChecker reports a change for this page, forces the resources' locale to the
     * language stored in AppSettings, so later string lookups follow the app setting.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(PageChecker.configurationChanged(FragmentPage.MonitoringLegendsFragment.ordinal())){
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "ClickableViewAccessibility"})
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_real_time_diagnosis_item, container, false);

        legendLayout = root.findViewById(R.id.rl_montrLegend_mfrData);
        DataSetItemMapper.setTouchListenerLayout(legendLayout);
        legendLayout.setOnClickListener(this);

        legendText = root.findViewById(R.id.tv_montrLegend_mfrData);
        legendArrow = root.findViewById(R.id.iv_montrLegend_mfrData);

        SegmentedGroup segmentedGroup = root.findViewById(R.id.sg_monitoring);
        segmentedGroup.setTintColor(getContext().getResources().getColor(R.color.clr_00abff_13b5ff, null));

        activeRadio = root.findViewById(R.id.rb_monitoringActive);
        supportRadio = root.findViewById(R.id.rb_monitoringSupport);
        allRadio = root.findViewById(R.id.rb_monitoringAll);

        activeRadio.setOnClickListener(this);
        supportRadio.setOnClickListener(this);
        allRadio.setOnClickListener(this);

        activeRadio.setChecked(true);

        activeRadio.setTextColor(getContext().getResources().getColor(R.color.clr_ffffff, null));
        supportRadio.setTextColor(getContext().getResources().getColor(R.color.clr_ffffff, null));
        allRadio.setTextColor(getContext().getResources().getColor(R.color.clr_ffffff, null));

        // Copies the ECU selection of the page named by flag; if flag matches none of the three,
        // the previous static value stays, and any exception is only logged so the view is still
        // built.
        try {
            if(flag == FragmentPage.MonitoringListFragment.ordinal()) lastMonitoringEcuCode = MonitoringListFragment.lastMonitoringEcuCode;
            else if(flag == FragmentPage.MonitoringMultipleFragment.ordinal()) lastMonitoringEcuCode = MultipleMonitorFragment.lastMonitoringEcuCode;
            else if(flag == FragmentPage.MonitoringComplexFragment.ordinal()) lastMonitoringEcuCode = MonitoringComplexFragment.lastMonitoringEcuCode;
        } catch (Exception e){
            e.printStackTrace();
        }
        // Runs after lastMonitoringEcuCode is settled, since the label is derived from it.
        updateLegendText(getContext());

        rv_realtimeDiagnosisItems = root.findViewById(R.id.rv_realtimeDiagnosisItems);

        rv_realtimeDiagnosisItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MonitoringAdapter(getContext(), flag, lastMonitoringEcuCode);
        rv_realtimeDiagnosisItems.setAdapter(adapter);

        searchBar = root.findViewById(R.id.et_monitoringSearchBar);
        searchBar.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the adapter field at call time, so after a rebuild the filter goes to the
                // new adapter.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Strips newlines to keep one line; setText fires this watcher again, which then
                // stops because no newline remains. Example: "ab\n" becomes "ab" with the cursor
                // at 2.
                if (value.contains("\n")) {
                    value = value.replaceAll("\n", "");
                    searchBar.setText(value);
                    searchBar.setSelection(value.length());
                }
            }
        });

        searchBar.setOnKeyListener(new EnterKeyListener());

        categoryView = root.findViewById(R.id.mdcv_montrLegend);
        // Static, so the most recently created fragment receives category choices.
        MfrDataCategoryView.handler = new Handler(new LegendSelectHandler(this));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page with MainPageHelper only when AppConstants allows onResume work.
        if (AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.MonitoringLegendsFragment.ordinal(), "MonitoringLegendsFragment");
    }

    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_monitoringActive:
                // Each radio stores its mode in the static field, then replaces the adapter.
                mode = active;
                refreshAdapter();
                break;
            case R.id.rb_monitoringSupport:
                mode = support;
                refreshAdapter();
                break;
            case R.id.rb_monitoringAll:
                mode = all;
                refreshAdapter();
                break;
            case R.id.rl_montrLegend_mfrData:
                // isShow tells whether the picker is open: open collapses it with the arrow at 90
                // degrees, closed expands it with the arrow at -90; the flag flips only after the
                // category view's handler is messaged.
                if(MfrDataCategoryView.isShow){
                    legendArrow.setRotation(90);
                    categoryView.setVisibility(View.GONE);
                } else {
                    legendArrow.setRotation(-90);
                    categoryView.setVisibility(View.VISIBLE);
                }

                if(categoryView != null) {
                    Handler setClickHandler = categoryView.setClickHandler;
                    if(setClickHandler != null) {
                        // Sends flag as msg.what to the category view's own click handler, when
                        // one is set.
                        setClickHandler.obtainMessage(flag).sendToTarget();
                    }
                }
                MfrDataCategoryView.isShow = !MfrDataCategoryView.isShow;
                break;
        }
    }

    /**
     * Builds a new adapter from flag and lastMonitoringEcuCode and swaps it in, discarding the old
     * instance and its filter state.
     */
    public final void refreshAdapter() {
        adapter = new MonitoringAdapter(getContext(), flag, lastMonitoringEcuCode);
        rv_realtimeDiagnosisItems.setAdapter(adapter);
    }

    /**
     * Uses the standard-OBD string when no ECU or no system_code is set, otherwise the Korean or
     * English name per AppSettings; exceptions, such as views not yet created, are logged and
     * ignored.
     */
    public final void updateLegendText(@NonNull Context context) {
        try {
            if (lastMonitoringEcuCode == null || lastMonitoringEcuCode.system_code == null) {
                legendText.setText(context.getResources().getString(R.string.sobd_standard));
            } else {
                String text;
                if (AppSettings.isKorean(context)) {
                    text = lastMonitoringEcuCode.name_ko;
                } else {
                    text = lastMonitoringEcuCode.name_en;
                }
                legendText.setText(text);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Consumes the Enter key so the search bar stays on a single line
    public static final class EnterKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Checks only the key code, so both press and release of Enter are swallowed while
            // other keys reach the EditText.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    }
}
