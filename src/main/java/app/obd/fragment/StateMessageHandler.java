/*
 * Handler callback that reacts to three connection outcomes on the OBD connect screen. Message 1
 * stops the scan animation, hides the main activity's refresh area and switches to the main menu
 * fragment. Message 2 asks the fragment to highlight connect states in both the paired and scan
 * lists. Message 3 asks it to highlight the connecting device in both lists. Other codes do
 * nothing, and false is returned in every case so the Handler's own handleMessage also runs.
 */
package app.obd.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.analytics.MainPageHelper;
import app.core2.AppContextHolder;
import app.log.DebugLog;
import app.main.listeners.MainMenuFragment;

import nortatia.obdproject.Main.MainActivity;

public final class StateMessageHandler implements Handler.Callback {

    public final ObdConnectFragment owner;

    public StateMessageHandler(ObdConnectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            case 1: //연결완료 상태
                // Errors in this branch are swallowed without printing. A detached fragment or a
                // context that is not a MainActivity ends the branch silently.
                try {
                    MainPageHelper.stopScanAnimation();
                    AppContextHolder.getMainActivity().rl_refresh.setVisibility(View.GONE);
                    ((MainActivity) owner.getContext()).mainChangeMenu(new MainMenuFragment());
                } catch (Exception ignored) {
                }
                break;

            case 2: //연결 실패
                try {
                    DebugLog.e("connectingFailState");
                    try {
                        // The paired list is handled before the scan list. If the paired update
                        // throws, the scan list is not updated for this message.
                        owner.highlightConnectStates(owner.pairedDevices, owner.pairedListView);
                        owner.highlightConnectStates(ObdConnectFragment.scanDevices, ObdConnectFragment.scanListView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3: //Connecting 에러후 재시도상태
                try {
                    DebugLog.e("connectingRetryState");
                    try {
                        // Same order as case 2: an error in the paired list update skips the scan
                        // list.
                        owner.highlightConnectingDevice(owner.pairedDevices, owner.pairedListView);
                        owner.highlightConnectingDevice(ObdConnectFragment.scanDevices, ObdConnectFragment.scanListView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }
}
