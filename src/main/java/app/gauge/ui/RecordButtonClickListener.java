/*
 * Handles taps on the black box record button. With audio recording enabled, it checks
 * RECORD_AUDIO permission first and shows a permission dialog instead of recording if it is
 * missing. Without audio, it calls the fragment's toggleRecording directly.
 */
package app.gauge.ui;

import app.analytics.MainPageHelper;
import app.dialog.DialogManager;

import android.Manifest;
import android.view.View;

import nortatia.obdproject.R;

public final class RecordButtonClickListener implements View.OnClickListener {

    public final BlackBoxFragment fragment;

    public RecordButtonClickListener(BlackBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.recordAudio){
            if(MainPageHelper.isPermission(fragment.getContext(), Manifest.permission.RECORD_AUDIO)){
                fragment.toggleRecording();
            } else {
                DialogManager.showPermDialog("permission", "BlackBox_RealBoardFragment", R.string.popup_permission_audio_recording_message);
            }
        } else {
            fragment.toggleRecording();
        }
    }
}
