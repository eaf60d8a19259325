/*
 * Turns each ConnectionState in msg.obj into changes on the main screen's connection panel, which
 * shows the app, OBD and ECU icons and the two link views between them. It first, only when away
 * from the main fragment page, with the status bar hidden and Bluetooth not initialising, slides
 * the status bar in. It then schedules the bar's hiding against a deadline kept in
 * MainActivity.lastStatus and lastTimestamp. A switch then updates the icons, the connect button
 * style and the search animations. Searching states start an animation on a link view; fail, error
 * and success states stop it or hide the view. Several states queue further states on
 * MainActivity.connectHandler, so one message can set off a chain of later ones.
 */
package nortatia.obdproject.Main;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.MainPageHelper;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.obd.fragment.ObdConnectFragment;
import app.config.ConnectionState;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import nortatia.obdproject.R;
import display.DisplayUtil;

public final class ConnectStateHandler implements Handler.Callback {

    /**
     * Activity whose views and animation helpers (startSearchAnimation, stopSearchAnimation,
     * hideConnectState, updateConnectButton) this handler drives.
     */
    public final MainActivity activity;

    public ConnectStateHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // msg.obj must be a ConnectionState. A null obj fails at name() and any other type fails
        // the cast before anything is shown.
        ConnectionState connectionState = (ConnectionState) msg.obj;
        DebugLog.e(connectionState.name());
        // The status bar is shown only off the main fragment page, only while it is currently GONE
        // and only when Bluetooth initialisation is not running.
        if (MainPageHelper.getPageNum() != FragmentPage.MainFragment.ordinal() &&
                activity.rl_connect_state.getVisibility() == View.GONE
                && !ObdConnectFragment.isInitBluetooth) {
            // The current colour is captured before it is changed, so the timer can restore it
            // when the bar hides.
            int originColor = ThemeUtils.originNavBarColor;

            // The navigation bar colour depends on orientation to match the bar's position.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ThemeUtils.setNavigationBarColor(R.color.clr_353d48_0f131a);
            } else {
                ThemeUtils.setNavigationBarColor(R.color.clr_f0f5fb_21193a);
            }

            // 연결 상태 표시줄을 화면 밖에서 슬라이드해 보여줌
            activity.rl_connect_state.setVisibility(View.VISIBLE);
            // In portrait the bar starts one own height below and slides up; in landscape it
            // starts one own width to the right and slides left, over 1000 ms in both cases.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = activity.rl_connect_state.getHeight();
                activity.rl_connect_state.setTranslationY(height);
                activity.rl_connect_state.animate().translationY(0).setDuration(1000).start();
            } else {
                int width = activity.rl_connect_state.getWidth();
                activity.rl_connect_state.setTranslationX(width);
                activity.rl_connect_state.animate().translationX(0).setDuration(1000).start();
            }

            // 처음엔 10초, 이후 메시지마다 5초씩 표시 시간 연장
            int status = MainActivity.lastStatus;
            // Worked example: lastStatus 0 becomes 10000 ms, and a later pass that finds 10000
            // makes it 15000. lastTimestamp is set only when it is 0, so the duration is measured
            // from when the bar was first shown.
            if (status == 0) {
                status = 10000;
                MainActivity.lastStatus = status;
            } else {
                status = status + 5000;
                MainActivity.lastStatus = status;
            }


            if (MainActivity.lastTimestamp == 0) {
                MainActivity.lastTimestamp = System.currentTimeMillis();
            }

            // 표시 시간이 지나면 원래 색으로 되돌리고 표시줄을 숨김
            Timer timer = new Timer();
            // The task checks every 100 ms on the Timer's own thread. For example, shown at time 0
            // with lastStatus 15000, it fires at about 15000 ms, resets both statics to 0 and
            // hides the bar on the UI thread. cancel() then stops this task. Each pass through the
            // show block creates a new Timer.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - MainActivity.lastTimestamp >= MainActivity.lastStatus) {
                        MainActivity.lastStatus = 0;
                        MainActivity.lastTimestamp = 0;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeUtils.setOriginNavBarColor(originColor);
                                activity.hideConnectState();
                            }
                        });
                        cancel();
                    }
                }
            }, 0,100);
        }

        // The icon switch runs for every message, whether or not the status bar was shown above.
        switch (connectionState) {
            // Bluetooth on and off only swap the app icon between its success and plain forms.
            case bluetoothOn:
                activity.iv_connect_app.setImageResource(R.drawable.ic_connect_app_success);
                break;

            case bluetoothOff:
                activity.iv_connect_app.setImageResource(R.drawable.ic_connect_app);
                break;

            case defaultObd:
            case defaultEcu:
                // defaultObd resets the OBD side only when Bluetooth is not connected and no ECU
                // failure is flagged. defaultEcu resets the ECU side only while the
                // connected-and-finished-setting flag is false.
                if (connectionState == ConnectionState.defaultObd) {
                    if (app.core2.AppConstants.BluetoothConnectState != app.core2.AppConstants.Bluetooth_CONNECTED && !app.core2.AppConstants.isEcuFail) {
                        activity.connectBtText.setBackground(activity.getResources().getDrawable(R.drawable.bg_connection_btn, null));
                        activity.connectBtText.setTextColor(activity.getResources().getColor(R.color.clr_13b5ff, null));
                        activity.iv_connect_obd.setImageResource(R.drawable.ic_connect_obd);
                        activity.stopSearchAnimation(activity.vw_connect_appToObd);
                        activity.vw_connect_appToObd.setVisibility(View.GONE);
                    }
                } else {
                    if (!AppConstants.getConnectedBtAndFinishSetting()) {
                        activity.iv_connect_ecu.setImageResource(R.drawable.ic_connect_ecu);
                        activity.stopSearchAnimation(activity.vw_connect_obdToEcu);
                        activity.vw_connect_obdToEcu.setVisibility(View.GONE);
                    }
                }
                break;

            case searchingObd:
            case searchingEcu:
                // Each searching state animates the link view leading to the device being searched
                // for.
                View view;
                if (connectionState == ConnectionState.searchingObd) {
                    view = activity.vw_connect_appToObd;
                } else {
                    view = activity.vw_connect_obdToEcu;
                }
                view.setVisibility(View.VISIBLE);

                // Any running animation on this view is stopped before a new one is started.
                activity.stopSearchAnimation(view);

                DisplayUtil.init(AppContextHolder.getMainContext());
                RelativeLayout.LayoutParams layoutParams;
                final View viewCopy = view;

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The link becomes a thin strip that follows the orientation: 35 dp wide and
                    // full height in portrait, full width and 15 dp high in landscape.
                    layoutParams = new RelativeLayout.LayoutParams(Math.round(DisplayUtil.convertDpToPixel(35)), RelativeLayout.LayoutParams.MATCH_PARENT);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(DisplayUtil.convertDpToPixel(15)));
                }
                viewCopy.setLayoutParams(layoutParams);
                final RelativeLayout parent = (RelativeLayout) viewCopy.getParent();
                // Only when the animator map does not exist yet is it created. The start then
                // waits for one global layout pass of the parent, and the listener removes itself
                // so it fires once. Later searching messages start the animation at once.
                if (MainActivity.animatorHashMap == null) {
                    MainActivity.animatorHashMap = new HashMap<>();
                    // 레이아웃이 잡힌 뒤에 애니메이션 시작
                    parent.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    activity.startSearchAnimation(AppContextHolder.getMainContext(), viewCopy, parent);
                                }
                            });
                } else {
                    activity.startSearchAnimation(AppContextHolder.getMainContext(), viewCopy, parent);
                }
                break;

            case connectFailObd:
            case connectFailEcu:
                // An OBD failure also queues defaultEcu, so the ECU side is reset as well. An ECU
                // failure clears the connected-setting flag and sets isEcuFail, which later blocks
                // the defaultObd reset.
                if (connectionState == ConnectionState.connectFailObd) {
                    activity.connectBtText.setBackground(activity.getResources().getDrawable(R.drawable.bg_connection_btn, null));
                    activity.connectBtText.setTextColor(activity.getResources().getColor(R.color.clr_13b5ff, null));
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.defaultEcu).sendToTarget();
                    activity.iv_connect_obd.setImageResource(R.drawable.ic_connect_obd_fail);
                    view = activity.vw_connect_appToObd;
                } else {
                    AppConstants.setConnectedBtAndFinishSetting(false);
                    AppConstants.isEcuFail = true;
                    activity.iv_connect_ecu.setImageResource(R.drawable.ic_connect_ecu_fail);
                    view = activity.vw_connect_obdToEcu;
                }
                // Both failure kinds restore the connect button's default style and hide the link
                // that was being searched.
                activity.connectBtText.setBackground(activity.getResources().getDrawable(R.drawable.bg_connection_btn, null));
                activity.connectBtText.setTextColor(activity.getResources().getColor(R.color.clr_13b5ff, null));
                view.setVisibility(View.GONE);
                break;
            case connectErrorObd:
            case connectErrorEcu:
                // An OBD error queues defaultEcu and then searchingObd, in that order, so the ECU
                // side resets and the OBD search restarts. An ECU error clears the
                // connected-setting flag and queues searchingEcu.
                if (connectionState == ConnectionState.connectErrorObd) {
                    activity.connectBtText.setBackground(activity.getResources().getDrawable(R.drawable.bg_connection_btn, null));
                    activity.connectBtText.setTextColor(activity.getResources().getColor(R.color.clr_13b5ff, null));
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.defaultEcu).sendToTarget();
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingObd).sendToTarget();
                    activity.iv_connect_obd.setImageResource(R.drawable.ic_connect_obd_error);
                } else {
                    AppConstants.setConnectedBtAndFinishSetting(false);
                    MainActivity.connectHandler.obtainMessage(0, ConnectionState.searchingEcu).sendToTarget();
                    activity.iv_connect_ecu.setImageResource(R.drawable.ic_connect_ecu_error);
                }
                break;

            case connectSuccessObd:
            case connectSuccessEcu:
                // ECU success marks the connection finished without haptic feedback, clears
                // isEcuFail and refreshes the connect button. OBD success only changes the OBD
                // icon.
                if (connectionState == ConnectionState.connectSuccessObd) {
                    activity.iv_connect_obd.setImageResource(R.drawable.ic_connect_obd_success);
                    view = activity.vw_connect_appToObd;
                } else {
                    AppConstants.setConnectedBtAndFinishSettingWithoutHaptic(true);
                    app.core2.AppConstants.isEcuFail = false;
                    activity.updateConnectButton();
                    activity.iv_connect_ecu.setImageResource(R.drawable.ic_connect_ecu_success);
                    view = activity.vw_connect_obdToEcu;
                }
                view.setVisibility(View.VISIBLE);

                // The animation is stopped only when the view's tag, used as the key, maps to a
                // live animator in MainActivity.animatorHashMap.
                if (view.getTag() != null) {
                    HashMap<String, ObjectAnimator> animatorHashMap = MainActivity.animatorHashMap;
                    if (animatorHashMap != null) {
                        ObjectAnimator objectAnimator = animatorHashMap.get(view.getTag().toString());
                        if(objectAnimator != null) {
                            view.setVisibility(View.VISIBLE);
                            activity.stopSearchAnimation(view);
                        }
                    }
                }
                // Full-size parameters replace the thin strip set while searching, so a connected
                // link fills its parent.
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                break;
        }
        // Because this returns false, the owning Handler's own handleMessage is also called for
        // the message.
        return false;
    }
}
