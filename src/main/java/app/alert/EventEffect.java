/*
 * Shows a visual and audio alert when a driving event, a sensor anomaly or a set of trouble codes
 * is reported. eventEffect is the entry point: it chooses between an overlay drawn inside the main
 * screen and the floating overlay, then may play a beep. callLayoutEffect builds a title and
 * description from the code string, inflates an overlay into MainActivity.cl_content and blinks
 * its image every 200 ms on a Timer. It then posts EventEffectRemover to end the effect after the
 * given delay. callFloatingEffect blinks the floating button the same way through FabBlinkTask.
 * The static flags below keep a second effect of each kind from starting while one is running;
 * delayed tasks clear them.
 */
package app.alert;

import app.core2.AppContextHolder;
import app.core2.DriveDataHelper;
import app.floating.FloatingOverlay;
import app.mivalin.UnitConverter;
import app.settings.AlertSettings;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class EventEffect {

    /**
     * Toggled by FabBlinkTask on each tick. While true, the red filter is on the floating button.
     */
    public static boolean fabHighlighted = false;
    /**
     * Flipped on every overlay blink tick. While true, the image is drawn at the dimmed alpha.
     */
    public static boolean effectBlinkOn = false;
    /**
     * Set when a floating blink starts and cleared only by its delayed stop task. Calls made in
     * between are ignored.
     */
    public static boolean floatingRunning = false;
    /**
     * Set just before the overlay is posted and cleared only by EventEffectRemover. While it is
     * true, callLayoutEffect still builds the text but adds no overlay.
     */
    public static boolean layoutEffectRunning = false;

    /**
     * Replaced with a new instance on every playBeep call.
     */
    public static MediaPlayer beepPlayer = new MediaPlayer();

    /**
     * The delay is in milliseconds and sets how long the button blinks. A call made while a blink
     * is already running does nothing.
     */
    public static void callFloatingEffect(Activity activity, long delay) {
        if (!floatingRunning) {
            floatingRunning = true;
            // Fab 플로팅 이펙트 Task
            Timer fabEffectTimer = new Timer();
            // 깜빡임 TimerTask 생성
            TimerTask fabBlinkTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new FabBlinkTask());
                }
            };
            // 깜빡임 타이머 설정
            fabEffectTimer.schedule(fabBlinkTask, 0, 200);

            // fab 깜빡임 정지 Task
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatingRunning = false;
                    fabEffectTimer.cancel();
                    // The last tick may have left the button red, so the stop task always clears
                    // the filter.
                    OutFloatingService.fabOut.getDrawable().clearColorFilter(); // 색상 필터 제거
                    OutFloatingService.fabOut.invalidate(); // 뷰 다시 그리기
                }
            }, delay);
        }
    }

    /**
     * If DTCData is null or no main context exists, the title and description stay empty, but the
     * overlay can still be shown.
     */
    public static void callLayoutEffect(Activity activity, long delay, String DTCData) {
        final String TITLE, DESCRIPTION;
        if (DTCData == null || AppContextHolder.getMainContext() == null) {
            TITLE = "";
            DESCRIPTION = "";
        } else {
            Context context = AppContextHolder.getMainContext();
            // 이벤트 타이틀
            String event_title = "";
            // 이벤트, 이상 징후 설명
            String event_description = "";
            // 이벤트 데이터일 경우
            if (DTCData.contains("EventCode")) {
                // This check stands outside the else-if chain below. When the string also matches
                // 02, 03, 10 or 12, that branch replaces the idling text.
                if (DTCData.contains("01")) {
                    // 공회전
                    event_title = context.getResources().getString(R.string.event_idling);
                    event_description = context.getResources().getString(R.string.eventAlert_idle);
                }

                // The matches are plain substring tests anywhere in the string. The first of 02,
                // 03, 10 and 12 found in this order wins.
                if (DTCData.contains("02")) {
                    // 급가속
                    event_title = context.getResources().getString(R.string.event_rapidAccel);
                    event_description = context.getResources().getString(R.string.eventAlert_rapidAcc);
                } else if (DTCData.contains("03")) {
                    // 급감속
                    event_title = context.getResources().getString(R.string.event_rapidDecel);
                    event_description = context.getResources().getString(R.string.eventAlert_rapidDecel);
                } else if (DTCData.contains("10")) {
                    // 급회전
                    event_title = context.getResources().getString(R.string.event_rapidTurn);
                    event_description = context.getResources().getString(R.string.eventAlert_rapidTurn);
                } else if (DTCData.contains("12")) {
                    // 과속
                    event_title = context.getResources().getString(R.string.event_speeding);
                    event_description = context.getResources().getString(R.string.eventAlert_rapidSpeeding);
                }
            }
            // 이상 징후 데이터일 경우
            else if (DTCData.contains("Anomaly")) {
                // The first of 01 to 08 that the string contains, tested in this order, decides
                // which anomaly text is used.
                if (DTCData.contains("01")) {
                    // 급발진 의심
                    event_title = context.getResources().getString(R.string.event_suddenAccel);
                    event_description = context.getResources().getString(R.string.eventAlert_SUC);
                } else if (DTCData.contains("02")) {
                    // 엔진 냉각수 과 온도 이상
                    event_title = context.getResources().getString(R.string.data_engineCoolantTemp);

                    String format = context.getResources().getString(R.string.eventAlert_coolantTemp);
                    // The current coolant reading is converted to the user's temperature unit and
                    // formatted with two decimals in the default locale. For example, 105.456
                    // becomes "105.46", which then fills the resource's format placeholder.
                    String value = String.format("%.2f", UnitConverter.getTemp(context, DriveDataHelper.getSrcEngineCoolantTemp()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                } else if (DTCData.contains("03")) {
                    // 엔진 오일 과 온도 이상
                    event_title = context.getResources().getString(R.string.data_engineOilTemp);

                    String format = context.getResources().getString(R.string.eventAlert_engineOilTemp);
                    // Same conversion and unit insertion as the coolant case, here using the
                    // engine oil temperature reading.
                    String value = String.format("%.2f",UnitConverter.getTemp(context, DriveDataHelper.getSrcEngineOilTemp()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                } else if (DTCData.contains("04")) {
                    // 흡기 온도 이상
                    event_title = context.getResources().getString(R.string.data_intakeTemp);

                    String format = context.getResources().getString(R.string.eventAlert_intakeAirTemp);
                    String value = String.format("%.2f",UnitConverter.getTemp(context, DriveDataHelper.getSrcIntakeAirTemp()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                } else if (DTCData.contains("05")) {
                    // 외기온도 이상
                    event_title = context.getResources().getString(R.string.data_barometricTemp);

                    String format = context.getResources().getString(R.string.eventAlert_barmetricTemp);
                    String value = String.format("%.2f",UnitConverter.getTemp(context, DriveDataHelper.getSrcAmbientAirTemp()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                }else if (DTCData.contains("06")) {
                    // 배기가스온도 과 온도 이상 센서 1
                    event_title = context.getResources().getString(R.string.data_egt1Temp);

                    String format = context.getResources().getString(R.string.eventAlert_egt1);
                    String value = String.format("%.2f",UnitConverter.getTemp(context, DriveDataHelper.getSrcEGT1()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                }else if (DTCData.contains("07")) {
                    // 배기가스온도 과 온도 이상 센서 2
                    event_title = context.getResources().getString(R.string.data_egt2Temp);

                    String format = context.getResources().getString(R.string.eventAlert_egt2);
                    String value = String.format("%.2f",UnitConverter.getTemp(context, DriveDataHelper.getSrcEGT2()));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + UnitConverter.getTempUnit(context) + ")" + right;

                    event_description = format;
                }else if (DTCData.contains("08")) {
                    // 배터리 전압 저하
                    event_title = context.getResources().getString(R.string.data_batteryLow);

                    String format = context.getResources().getString(R.string.eventAlert_batteryLow);
                    // The battery reading gets no unit conversion. A fixed "V " is put before the
                    // closing parenthesis instead.
                    String value = String.format("%.2f", DriveDataHelper.getSrcBattery(context));
                    format = String.format(format, value);

                    // 괄호 내용 사용자의 단위로
                    String left = format.split("\\)")[0];
                    String right = format.split("\\)")[1];
                    format = left + "V )" + right;

                    event_description = format;
                }

            }
            // 보유 DTC 데이터일 경우
            else {
                // Any other string is read as stored trouble codes placed end to end, five
                // characters each.
                event_title = context.getResources().getString(R.string.popup_perceive_dtc_title);
                ArrayList<String> codes = new ArrayList<>();
                // The code count uses integer division. A 12-character string gives 2 codes and
                // its last 2 characters are ignored. An empty string gives no codes, so the
                // description starts with a newline.
                for (int i = 0; i < DTCData.length()/5; i++)
                    codes.add(DTCData.substring(i * 5, (i + 1) * 5));
                String codeText = "";
                if (!codes.isEmpty()){
                    codeText = codes.get(0);
                }
                if (codes.size() > 1) {
                    for (int i = 1; i < codes.size(); i++) {
                        codeText = codeText + ", " + codes.get(i);
                    }
                }
                // For "P0301P0420" the description is "P0301, P0420", a newline, and then the
                // generic trouble-code text.
                event_description = codeText + "\n" + context.getResources().getString(R.string.eventAlert_dtc);
            }

            // Both values are final so the Runnable posted below can capture them.
            TITLE = event_title;
            DESCRIPTION = event_description;
        }

        // 레이아웃 영역 커버 이펙트
        if (!layoutEffectRunning && nortatia.obdproject.Main.MainActivity.cl_content != null) {
            layoutEffectRunning = true;
            // Inflating and adding views must happen on the UI thread, so the work is posted to
            // the main looper whatever thread called this.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Context context = AppContextHolder.getMainContext();
                    if (context != null) {
                        // Inflating with a null root drops the layout's root parameters, so
                        // full-size RelativeLayout parameters are set by hand on the next line.
                        View view = LayoutInflater.from(context).inflate(R.layout.event_effect, null);
                        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ImageView iv = view.findViewById(R.id.iv_eventEffect);
                        TextView tv_title = view.findViewById(R.id.tv_eventEffect_title);
                        TextView tv_description = view.findViewById(R.id.tv_eventEffect_description);
                        tv_title.setText(TITLE);
                        tv_description.setText(DESCRIPTION);
                        nortatia.obdproject.Main.MainActivity.cl_content.addView(view);

                        // 이벤트 이펙트 Task
                        Timer eventEffectTimer = new Timer();
                        // 깜빡임 TimerTask 생성
                        TimerTask eventEffectTask = new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The drawable switches between alpha 153 (60%) and 255
                                        // (fully opaque) on each 200 ms tick.
                                        effectBlinkOn = !effectBlinkOn;
                                        Drawable drawable = iv.getDrawable();
                                        if (effectBlinkOn) drawable.setAlpha(153);
                                        else drawable.setAlpha(255);
                                    }
                                });
                            }
                        };
                        // 깜빡임 타이머 설정
                        eventEffectTimer.scheduleAtFixedRate(eventEffectTask, 0, 200);

                        // 이펙트 깜빡임 정지 및 제거 Task
                        new Handler(Looper.getMainLooper()).postDelayed(new EventEffectRemover(
                                eventEffectTimer, iv, view), delay);
                    }
                }
            });
        }
    }

    /**
     * eventCode goes straight to callLayoutEffect as its DTCData. The main context is cast to
     * MainActivity. Any exception is printed and swallowed, and an exception before the sound
     * check also skips the beep.
     */
    public static void eventEffect(String eventCode, long delay) {
        try {
            if (!OutFloatingService.USE_FLOATING) {
                callLayoutEffect((MainActivity) AppContextHolder.getMainContext(), delay, eventCode);
            } else {
                FloatingOverlay.startEventAlarmView();
            }

            // 이벤트 알림음 설정된 경우 알림음 재생
            if ((new AlertSettings()).getAlertSound()) playBeep();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The previous player is reset, released and replaced on each call. A beep that is still
     * playing is cut off by the next one.
     */
    public static void playBeep() {
        try {
            beepPlayer.reset();
            beepPlayer.release();
            beepPlayer = new MediaPlayer();
            AssetFileDescriptor assetFileDescriptor = AppContextHolder.getMainContext().getAssets().openFd("event.mp3");

            // The asset is read through its file descriptor with an offset and length, because
            // openFd describes a region inside the package file.
            beepPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // prepare is synchronous: it blocks the calling thread until playback is ready.
            beepPlayer.prepare();
            beepPlayer.setVolume(1.0f, 1.0f);
            beepPlayer.setLooping(false);
            beepPlayer.start();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
