/*
 * Builds the reset-selection screen and keeps three things in step: the item check boxes, the
 * boolean fields mirroring them and the select-all box. Every tap on a row or box ends in
 * onCheckBoxChanged or toggleAllCheckBoxes, which update the mirrors and then call
 * updateResetButton. That method attaches or removes the reset button's listeners. A reset tap
 * opens a confirm dialog inside AppConstants.checkSkipUser, and a language or orientation change
 * swaps a freshly inflated layout into the fragment's root view.
 */
package app.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;
import nortatia.obdproject.R;

/**
 * Lets the user pick which of the jalteTra, melvoVex and diagnosis data to reset. The reset button
 * reacts only while at least one of them is picked.
 */
public class RefreshSettingFragment extends Fragment implements View.OnClickListener {

    public CheckBox jalteTraCheckBox;
    public CheckBox melvoVexCheckBox;
    public CheckBox diagnosisCheckBox;
    public CheckBox allSelectCheckBox;
    public Button resetButton;
    /**
     * Mirror the three item boxes; their OR decides whether reset is enabled and their AND decides
     * select-all.
     */
    public boolean jalteTraChecked = false;
    public boolean melvoVexChecked = false;
    public boolean diagnosisChecked = false;
    /**
     * Holds only the three item boxes, not select-all, for toggleAllCheckBoxes to walk.
     */
    public ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Latest confirm dialog built by the reset case of onClick.
     */
    public DialogManager.ConfirmDialog resetDialog;

    /**
     * Runs only when PageChecker reports a change for this page. It reapplies the saved language
     * to the app resources, then for either orientation clears the root view and adds a new
     * layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.Refresh_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(this.getContext()));
            Resources AppResources = this.getResources();
            DisplayMetrics dm = AppResources.getDisplayMetrics();
            Configuration conf = AppResources.getConfiguration();
            conf.locale = locale;
            AppResources.updateConfiguration(conf, dm);
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                    ViewGroup container = (ViewGroup) this.getView();
                    container.removeAllViews();
                    // Calling onCreateView directly rebinds every field and listener to the new
                    // views, and the new reset button has no listeners until a box change calls
                    // updateResetButton.
                    View view = onCreateView(getActivity().getLayoutInflater(), container, null);
                    container.addView(view);
                    break;
            }
        }
    }

    /**
     * Each box and its surrounding row both get this fragment as click listener; the reset button
     * gets none here, so taps on it do nothing until updateResetButton(true).
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_refresh_activity, container, false);

        jalteTraCheckBox = (CheckBox) view.findViewById(R.id.cb_refreshSetting_jalteTraReset);
        jalteTraCheckBox.setOnClickListener(this);
        melvoVexCheckBox = (CheckBox) view.findViewById(R.id.cb_refreshSetting_melvoVexReset);
        melvoVexCheckBox.setOnClickListener(this);
        diagnosisCheckBox = (CheckBox) view.findViewById(R.id.cb_refreshSetting_diagnosisReset);
        diagnosisCheckBox.setOnClickListener(this);
        allSelectCheckBox = (CheckBox) view.findViewById(R.id.cb_refreshSetting_allSelect);
        allSelectCheckBox.setOnClickListener(this);

        checkBoxes.add(jalteTraCheckBox);
        checkBoxes.add(melvoVexCheckBox);
        checkBoxes.add(diagnosisCheckBox);

        resetButton = (Button) view.findViewById(R.id.btn_refreshSetting_reset);

        LinearLayout linearLayout;

        linearLayout = (LinearLayout) view.findViewById(R.id.ll_refreshSetting_jalteTraReset);
        linearLayout.setOnClickListener(this);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_refreshSetting_melvoVexReset);
        linearLayout.setOnClickListener(this);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_refreshSetting_diagnosisReset);
        linearLayout.setOnClickListener(this);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_refreshSetting_allSelect);
        linearLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Records this page's ordinal and name with MainPageHelper when AppConstants allows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Refresh_SettingFragment.ordinal(), "Refresh_SettingFragment");
        }
    }

    /**
     * A row tap does not toggle its box, so the row cases flip it by hand. A CheckBox toggles
     * itself before its click listener runs, so the box cases only sync state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_refreshSetting_jalteTraReset: {
                toggleCheckBox(jalteTraCheckBox);
                break;
            }
            case R.id.ll_refreshSetting_melvoVexReset: {
                toggleCheckBox(melvoVexCheckBox);
                break;
            }
            case R.id.ll_refreshSetting_diagnosisReset: {
                toggleCheckBox(diagnosisCheckBox);
                break;
            }
            case R.id.ll_refreshSetting_allSelect: {
                // Flipped first so toggleAllCheckBoxes reads the new value, just as after a direct
                // tap on that box.
                if (!allSelectCheckBox.isChecked()) {
                    allSelectCheckBox.setChecked(true);
                } else {
                    allSelectCheckBox.setChecked(false);
                }
                toggleAllCheckBoxes();
                break;
            }
            case R.id.cb_refreshSetting_jalteTraReset:
            case R.id.cb_refreshSetting_melvoVexReset:
            case R.id.cb_refreshSetting_diagnosisReset: {
                onCheckBoxChanged((CheckBox) view);
                break;
            }
            case R.id.cb_refreshSetting_allSelect: {
                toggleAllCheckBoxes();
                break;
            }
            case R.id.btn_refreshSetting_reset: {
                // only registered users may reset; then confirm the selected items
                AppConstants.checkSkipUser(() -> {
                    // ResetConfirmListener reads the checked boxes when the user confirms.
                    resetDialog = new DialogManager.ConfirmDialog(getContext(), getString(R.string.setting_refresh), getString(R.string.popup_refresh_message), new ResetConfirmListener(this), new DismissClickListener2(this));
                    resetDialog.show();
                });
                break;
            }
        }
    }

    /**
     * Copies select-all's current state to every item box and all three mirrors, then enables or
     * disables reset to match. For example, checking select-all with only diagnosis checked checks
     * the other two and enables reset.
     */
    public final void toggleAllCheckBoxes() {
        if (allSelectCheckBox.isChecked()) {
            for (CheckBox checkBox : checkBoxes) {
                // setChecked fires no OnClickListener, so the mirrors are set here rather than
                // through onCheckBoxChanged.
                checkBox.setChecked(true);
                jalteTraChecked = true;
                melvoVexChecked = true;
                diagnosisChecked = true;
            }
            updateResetButton(true);
        } else {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setChecked(false);
                jalteTraChecked = false;
                melvoVexChecked = false;
                diagnosisChecked = false;
            }
            updateResetButton(false);
        }
    }

    /**
     * Used by row taps: inverts the box, then runs the same sync a direct box tap gets.
     */
    public final void toggleCheckBox(CheckBox checkBox) {
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        onCheckBoxChanged(checkBox);
    }

    /**
     * Matches the box by view id to one mirror and sets that mirror from isChecked, then derives
     * the button and select-all from all three. For example, jalteTra and diagnosis checked with
     * melvoVex unchecked enables reset and leaves select-all unchecked; checking melvoVex then
     * also checks select-all.
     */
    public final void onCheckBoxChanged(CheckBox checkBox) {
        if (jalteTraCheckBox.getId() == checkBox.getId()) {
            if (checkBox.isChecked()) {
                jalteTraChecked = true;
            } else {
                jalteTraChecked = false;
            }
        } else if (melvoVexCheckBox.getId() == checkBox.getId()) {
            if (checkBox.isChecked()) {
                melvoVexChecked = true;
            } else {
                melvoVexChecked = false;
            }
        } else if (diagnosisCheckBox.getId() == checkBox.getId()) {
            if (checkBox.isChecked()) {
                diagnosisChecked = true;
            } else {
                diagnosisChecked = false;
            }
        }

        updateResetButton(jalteTraChecked || melvoVexChecked || diagnosisChecked);

        boolean allSelect = (jalteTraChecked && melvoVexChecked && diagnosisChecked);
        // A programmatic set fires no click, so this does not loop back into toggleAllCheckBoxes.
        allSelectCheckBox.setChecked(allSelect);
    }

    /**
     * Enabling attaches this fragment as click listener, a new ButtonTouchListener2 and the red
     * background; disabling removes both listeners and shows gray, so taps then do nothing.
     */
    public final void updateResetButton(boolean state) {
        if (state) {
            resetButton.setOnClickListener(this);
            resetButton.setOnTouchListener(new ButtonTouchListener2());
            resetButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red, null));
        } else {
            resetButton.setOnClickListener(null);
            resetButton.setOnTouchListener(null);
            resetButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_gray, null));
        }
    }
}
