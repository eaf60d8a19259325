/*
 * A WorkManager worker that plays a spoken clip when the driving-alarm state changes. The
 * constructor does all the preparation: it reads the state name from the input data, stops any
 * clip still playing, picks the start or stop clip in the current app language and builds a
 * MediaPlayer for it. doWork then only starts playback. The player sits in a static field, so all
 * instances share one player and a newer worker replaces the one an earlier worker prepared.
 */
package nortatia.obdproject.Tools.DrivingAlarm;

import Ne.DrivingAlarmState;

import Zd.DrivingAlarmCompletionListener;
import Zd.DrivingAlarmConstants;
import Zd.DrivingAlarmErrorListener;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ce.LanguageManager;

import nortatia.obdproject.R;

public class DrivingAlarmWorker extends Worker {
    /**
     * Shared by all instances; written in the constructor and read in doWork, so a worker built
     * later overwrites what an earlier one prepared.
     */
    public static MediaPlayer mediaPlayer;
    public final Context context;

    public DrivingAlarmWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

        // With no state name in the input data, the shared player is cleared and doWork finishes
        // without sound.
        String alarmName = getInputData().getString(DrivingAlarmConstants.DRIVING_ALARM_STATE_KEY);

        if (alarmName != null) {
            // valueOf throws IllegalArgumentException for a name that is not a DrivingAlarmState
            // constant, and this runs in the constructor, outside doWork's try.
            DrivingAlarmState drivingAlarmState = DrivingAlarmState.valueOf(alarmName);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Stops a clip still playing from an earlier worker so it doesn't run under the new
            // one.
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying()))
                mediaPlayer.stop();

            // Only START selects the starting clip; every other state selects the stopping clip.
            boolean isStart = drivingAlarmState == DrivingAlarmState.START;
            int resId;
            // The default label sits with korean, so any language value without its own case plays
            // the Korean clip. For example, german with a non-START state gives
            // driving_alarm_stopping_german.
            switch (LanguageManager.getCurrentLanguage()) {
                default:
                case korean:
                    resId = isStart ? R.raw.driving_alarm_starting_korean : R.raw.driving_alarm_stopping_korean;
                    break;
                case english:
                    resId = isStart ? R.raw.driving_alarm_starting_english : R.raw.driving_alarm_stopping_english;
                    break;
                case german:
                    resId = isStart ? R.raw.driving_alarm_starting_german : R.raw.driving_alarm_stopping_german;
                    break;
                case french:
                    resId = isStart ? R.raw.driving_alarm_starting_french : R.raw.driving_alarm_stopping_french;
                    break;
                case spanish:
                    resId = isStart ? R.raw.driving_alarm_starting_spanish : R.raw.driving_alarm_stopping_spanish;
                    break;
                case portuguese:
                    resId = isStart ? R.raw.driving_alarm_starting_portuguese : R.raw.driving_alarm_stopping_portuguese;
                    break;
                case italian:
                    resId = isStart ? R.raw.driving_alarm_starting_italian : R.raw.driving_alarm_stopping_italian;
                    break;
                case japanese:
                    resId = isStart ? R.raw.driving_alarm_starting_japanese : R.raw.driving_alarm_stopping_japanese;
                    break;
                case chinese_simplified:
                    resId = isStart ? R.raw.driving_alarm_starting_chinese_simplified : R.raw.driving_alarm_stopping_chinese_simplified;
                    break;
                case chinese_traditional:
                    resId = isStart ? R.raw.driving_alarm_starting_chinese_traditional : R.raw.driving_alarm_stopping_chinese_traditional;
                    break;
                case thai:
                    resId = isStart ? R.raw.driving_alarm_starting_thai : R.raw.driving_alarm_stopping_thai;
                    break;
                case vietnamese:
                    resId = isStart ? R.raw.driving_alarm_starting_vietnamese : R.raw.driving_alarm_stopping_vietnamese;
                    break;
                case indonesian:
                    resId = isStart ? R.raw.driving_alarm_starting_indonesian : R.raw.driving_alarm_stopping_indonesian;
                    break;
                case hindi:
                    resId = isStart ? R.raw.driving_alarm_starting_hindi : R.raw.driving_alarm_stopping_hindi;
                    break;
                case arabic:
                    resId = isStart ? R.raw.driving_alarm_starting_arabic : R.raw.driving_alarm_stopping_arabic;
                    break;
                case persian:
                    resId = isStart ? R.raw.driving_alarm_starting_persian : R.raw.driving_alarm_stopping_persian;
                    break;
                case polish:
                    resId = isStart ? R.raw.driving_alarm_starting_polish : R.raw.driving_alarm_stopping_polish;
                    break;
                case russian:
                    resId = isStart ? R.raw.driving_alarm_starting_russian : R.raw.driving_alarm_stopping_russian;
                    break;
                case ukrainian:
                    resId = isStart ? R.raw.driving_alarm_starting_ukrainian : R.raw.driving_alarm_stopping_ukrainian;
                    break;
                case turkish:
                    resId = isStart ? R.raw.driving_alarm_starting_turkish : R.raw.driving_alarm_stopping_turkish;
                    break;
            }

            // The completion and error listeners receive this worker and are attached before
            // doWork calls start.
            mediaPlayer = MediaPlayer.create(context, resId);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new DrivingAlarmCompletionListener(this));
            mediaPlayer.setOnErrorListener(new DrivingAlarmErrorListener(this));
        } else {
            mediaPlayer = null;
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // start returns without waiting for the clip to end, so success is reported while the
            // sound is still playing. An IllegalStateException from a player in the wrong state
            // becomes Result.failure.
            if (mediaPlayer != null) mediaPlayer.start();

            return Result.success();
        } catch (IllegalStateException err) {
            return Result.failure();
        }
    }
}
