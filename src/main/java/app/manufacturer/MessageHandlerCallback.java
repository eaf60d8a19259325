/*
 * Shows each message posted to ManufacturerDataFragment.msgDialogHandler as a notice dialog, using
 * String.valueOf on msg.obj so a null object shows as "null".
 */
package app.manufacturer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import lombok.RequiredArgsConstructor;

import nortatia.obdproject.R;

import app.config.StyledDialog;
import app.core2.AppContextHolder;
import app.dialog.DialogManager;

@RequiredArgsConstructor
public final class MessageHandlerCallback implements Handler.Callback {
    private final ManufacturerDataFragment fragment;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            String message  = String.valueOf(msg.obj);
            // Falls back to the main context when the fragment is detached; if that context is not
            // an Activity, the cast below throws and the inner catch swallows it.
            Context context = fragment.getContext() != null ? fragment.getContext() : AppContextHolder.getMainContext();
            StyledDialog dialog = new DialogManager.MessageDialog(context, (context.getResources().getString(R.string.basic_notice)), message);

            try { if(!((Activity) context).isFinishing()) dialog.show(); }
            catch(Exception e) { e.printStackTrace(); }
        } catch(Exception e) { e.printStackTrace(); }

        // Returning false lets the Handler run its own handleMessage too, which for a plain
        // Handler does nothing.
        return false;
    }
}
