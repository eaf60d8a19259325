/*
 * Handler callback that shows toasts. Message code 1 shows msg.obj as text, and a null object
 * shows as "null". Code 2 shows a fixed reconnect-check string resource, and all other codes do
 * nothing.
 */
package app.setup;

import app.config.ToastUtils;
import app.text.CommonUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import nortatia.obdproject.R;

public final class ToastMessageCallback implements Handler.Callback {

    public final Context ctx;

    public ToastMessageCallback(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    ToastUtils.normal(ctx, String.valueOf(msg.obj));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case 2:
                try {
                    ToastUtils.normal(ctx, String.valueOf(ctx.getString(R.string.popup_obdConnected_reconnect_check_message)));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
        }
        // Returning true for every message marks it as handled, so the Handler's own handleMessage
        // is not called.
        return true;
    }
}
