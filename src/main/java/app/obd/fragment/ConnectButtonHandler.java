/*
 * Handler callback that sets the Wi-Fi connect button's label and background for three connection
 * steps. Message 1 shows the connect label on blue, 2 shows the connecting label on gray, and 3
 * shows the disconnect label on red. Any other code changes nothing.
 */
package app.obd.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import nortatia.obdproject.R;

import app.core2.AppContextHolder;

public final class ConnectButtonHandler implements Handler.Callback {

    public final ObdConnectFragment owner;

    public ConnectButtonHandler(ObdConnectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Falls back to the app's main context when the fragment is no longer attached and
            // getContext returns null.
            Context mContext = owner.getContext() != null ? owner.getContext() : AppContextHolder.getMainContext();
            switch (msg.what) {
                case 1: //새로고침
                    owner.wifiConnectButton.setText(mContext.getString(R.string.obdConnected_wifi_connect));
                    owner.wifiConnectButton.setBackground(mContext.getResources().getDrawable(R.drawable.btn_blue, null));
                    break;

                case 2: //연결
                    owner.wifiConnectButton.setText(mContext.getResources().getString(R.string.obdConnected_wifi_connecting));
                    owner.wifiConnectButton.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray, null));
                    break;

                case 3: //끊기
                    owner.wifiConnectButton.setText(mContext.getResources().getString(R.string.obdConnected_wifi_disconnect));
                    owner.wifiConnectButton.setBackground(mContext.getResources().getDrawable(R.drawable.btn_red, null));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage still
        // runs afterward.
        return false;
    }
}
