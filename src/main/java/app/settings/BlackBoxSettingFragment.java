/*
 * Shows and edits black-box recording settings: a resolution chosen from five width-by-height
 * strings, a screen-flip switch, a voice-recording switch, and a row that opens
 * BlackBoxGuideFragment in MainActivity. Clicks go through AppConstants.checkSkipUser into
 * blackBoxClick. blackBoxClick saves the switches through AppSettings, gates voice recording on
 * RECORD_AUDIO and gates the resolution picker on CAMERA. The resolution dialog stores the chosen
 * string and posts its index to the static getResolutionHandler, whose callback copies
 * resolutionItems[index] into the label. Configuration changes for this page reapply the saved
 * language and rebuild the view in place.
 */
package app.settings;

import blackbox.BlackBoxGuideFragment;
import nortatia.obdproject.Main.MainActivity;
import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.setup.ResolutionCache;
import nortatia.obdproject.R;

public class BlackBoxSettingFragment extends Fragment implements View.OnClickListener {

    public TextView resolutionText;
    public Switch flipScreenSwitch, recordingVoiceSwitch;
    /**
     * Filled on each inflate as width + "x" + height from ResolutionCache (e.g. 1280 and 720 give
     * "1280x720"). The stored resolution is matched against these exact strings.
     */
    public String[] resolutionItems = new String[5];

    /**
     * Static, so it outlives any one fragment instance. Until initGetResolutionHandler replaces
     * it, it is a plain Handler with no callback, on which messages do nothing. The no-argument
     * constructor binds it to the Looper of the thread that initialises this class.
     */
    public static Handler getResolutionHandler = new Handler();

    /**
     * Index of the stored resolution in resolutionItems, recomputed before each dialog opens. If
     * nothing matches, it keeps its previous value, which starts at 0.
     */
    public static int selectedResolution;

    @Override
    public void onClick(View view) {

        AppConstants.checkSkipUser(() -> blackBoxClick(view));

        // For skip users the toggled Switch is also passed to AppConstants.checkSwitch. A Switch
        // flips its checked state before onClick runs, so it arrives already toggled.
        if (AppConstants.isSkipUser()) {
            switch (view.getId()) {
                case R.id.sw_blackBoxSetting_flipScreen:
                case R.id.sw_blackBoxSetting_recordingVoice:
                    AppConstants.checkSwitch((Switch) view);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null until showResolutionSettingDialog builds it; onConfigurationChanged checks it before
     * forwarding the orientation.
     */
    public DialogManager.SingleChoiceDialog resolutionDialog;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same rebuild as the other setting pages: nothing runs unless
        // PageChecker.configurationChanged is true for this page's ordinal.
        if (PageChecker.configurationChanged(FragmentPage.BlackBox_SettingFragment.ordinal())) {

            String lang = AppSettings.getLanguage(getContext());

            Locale locale = new Locale(lang);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:

                    ViewGroup frameLayout = (ViewGroup) getView();
                    frameLayout.removeAllViews();
                    frameLayout.addView(onCreateView(getActivity().getLayoutInflater(), frameLayout, null));

                    // The dialog is outside the view tree and is told about the orientation
                    // separately.
                    if (resolutionDialog != null) {
                        resolutionDialog.changeOrientation();
                    }
                    break;
            }
        }
    }

    @Override
    public @Nullable View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.setting_blackbox_activity, container, false);

        // Reads indexes 0 to 4 of both ResolutionCache arrays, so each must hold at least five
        // entries. The loop reruns on every inflate, including the rebuild in
        // onConfigurationChanged.
        for (int i = 0; i < resolutionItems.length; i++) {
            resolutionItems[i] = ResolutionCache.resolution_width[i] + "x" + ResolutionCache.resolution_height[i];
        }

        resolutionText = (TextView) rootView.findViewById(R.id.tv_blackBoxSetting_resolution);

        flipScreenSwitch = (Switch) rootView.findViewById(R.id.sw_blackBoxSetting_flipScreen);

        recordingVoiceSwitch = (Switch) rootView.findViewById(R.id.sw_blackBoxSetting_recordingVoice);

        // Row that opens the picture-quality guide.
        final RelativeLayout dr_video = (RelativeLayout) rootView.findViewById(R.id.rl_blackboxSetting_qu);

        // All four views share this fragment as their listener; blackBoxClick tells them apart by
        // view id.
        resolutionText.setOnClickListener(this);
        flipScreenSwitch.setOnClickListener(this);
        recordingVoiceSwitch.setOnClickListener(this);
        dr_video.setOnClickListener(this);

        // The stored string is shown as-is rather than looked up in resolutionItems, so the label
        // shows it even when it matches none of the five items.
        resolutionText.setText(AppSettings.getResolution(getContext()));

        flipScreenSwitch.setChecked(AppSettings.getFlipMode(getContext()));
        recordingVoiceSwitch.setChecked(AppSettings.getRecordingVoice(getContext()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.BlackBox_SettingFragment.ordinal(), FragmentPage.BlackBox_SettingFragment.name());
        }
    }

    public void initGetResolutionHandler() {
        try {
            // Installs a new static handler whose callback reads this fragment's fields when each
            // message arrives, so a label rebuilt after a configuration change is the one updated.
            // Returning true marks every message as handled, including ones other than what 1.
            getResolutionHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {

                    if (msg.what == 1) {
                        // obj holds the index boxed by obtainMessage(1, idx); e.g. idx 2 sets the
                        // label to resolutionItems[2].
                        resolutionText.setText(resolutionItems[(int) msg.obj]);
                    }

                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 세부 사항 : 해상도 변경
    public void showResolutionSettingDialog() {
        // The handler must be in place before the dialog's confirm click can post to it.
        initGetResolutionHandler();

        // The loop does not break, so if two items were equal the last match would win.
        for (int i = 0; i < resolutionItems.length; i++) {
            if (resolutionItems[i].equals(AppSettings.getResolution(getContext()))) {
                selectedResolution = i;
            }
        }

        try {
            // Passes the items, the preselected index, the confirm label and the settingTextSize
            // dimension in pixels.
            resolutionDialog = new DialogManager.SingleChoiceDialog(getContext(), getString(R.string.blackbox_resolution),
                    resolutionItems, selectedResolution, getString(R.string.basic_confirm),
                    getContext().getResources().getDimension(R.dimen.settingTextSize));

            resolutionDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Relies on radio child idx matching menuitem[idx]. For a checked button,
                        // it saves that item and posts its index.
                        for (int idx = 0; idx < resolutionDialog.menuitem.length; idx++) {
                            RadioButton radioButton = (RadioButton) resolutionDialog.rg_radioGroup.getChildAt(idx);
                            if (radioButton.isChecked()) {
                                AppSettings.setResolution(getContext(), resolutionDialog.menuitem[idx]);

                                if (getResolutionHandler != null) {
                                    getResolutionHandler.obtainMessage(1, idx).sendToTarget();
                                }
                            }
                        }
                        // Dismisses even when no button is checked, in which case nothing is
                        // saved.
                        resolutionDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                // A fragment's context is its host Activity while attached, so the cast holds. The
                // isFinishing check avoids showing on a closing activity.
                if (!((Activity) getContext()).isFinishing()) {
                    resolutionDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Picture quality guide, screen flip, voice recording, resolution. */
    public final void blackBoxClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.rl_blackboxSetting_qu:
                    ((MainActivity) getActivity()).mainChangeMenu(new BlackBoxGuideFragment());
                    break;
                case R.id.sw_blackBoxSetting_flipScreen:
                    // isChecked already reflects the tap, so the new state is saved.
                    AppSettings.setFlipMode(getContext(), flipScreenSwitch.isChecked());
                    break;
                case R.id.sw_blackBoxSetting_recordingVoice:
                    // Without RECORD_AUDIO, the switch is turned back off and a permission dialog
                    // is shown; the stored setting is left unchanged.
                    if (MainPageHelper.isPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        AppSettings.setRecordingVoice(getContext(), recordingVoiceSwitch.isChecked());
                    } else {
                        recordingVoiceSwitch.setChecked(false);
                        DialogManager.showPermDialog("permission", "BlackBox_SettingFragment", R.string.popup_permission_audio_recording_message);
                    }
                    break;
                case R.id.tv_blackBoxSetting_resolution:
                    // Without CAMERA only the permission dialog appears, and the resolution picker
                    // stays closed.
                    if (MainPageHelper.isPermission(getContext(), Manifest.permission.CAMERA)) {
                        showResolutionSettingDialog();
                    } else {
                        DialogManager.showPermDialog("permission", "BlackBox_SettingFragment", R.string.popup_permission_camera_blackbox_message);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}
