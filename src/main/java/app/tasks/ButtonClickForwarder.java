/*
 * Handles a tap on the button by first logging an app event and then calling at most one listener
 * read from the button. Every step runs behind crash-shield checks, so a throwable is reported
 * against the object that raised it instead of propagating. The first listener field read takes
 * precedence, and the second is consulted only when the first is null.
 */
package app.tasks;

import android.content.Context;
import android.view.View;

import com.facebook.FacebookButtonBase;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

/**
 * Internal class that forwards button clicks to the original {@link View.OnClickListener} if
 * supplied. Forwarding will happen after our own click handler has been called.
 */
public final class ButtonClickForwarder implements View.OnClickListener {
    public final FacebookButtonBase button;

    public ButtonClickForwarder(FacebookButtonBase button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // When this forwarder is flagged as crashing, the whole tap is dropped, logging included.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            Context context = this.button.getContext();
            // Log the tap before handing the click on
            if (!CrashShieldHandler.isObjectCrashing(this.button)) {
                try {
                    // A logging failure is reported against the button and does not stop the
                    // listener from being called.
                    new InternalAppEventsLogger(context).logEventImplicitly(this.button.b);
                } catch (Throwable th) {
                    CrashShieldHandler.handleThrowable(th, this.button);
                }
            }
            View.OnClickListener onClickListener = null;
            // When the button class is flagged, no listener is read, and the else-if below is also
            // skipped, so nothing is called.
            if (CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                onClickListener = null;
            } else {
                try {
                    onClickListener = this.button.d;
                } catch (Throwable th) {
                    CrashShieldHandler.handleThrowable(th, FacebookButtonBase.class);
                }
            }
            // The field is read a second time under a fresh check before the listener is invoked.
            if (onClickListener != null) {
                if (CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                    onClickListener = null;
                } else {
                    try {
                        onClickListener = this.button.d;
                    } catch (Throwable th2) {
                        CrashShieldHandler.handleThrowable(th2, FacebookButtonBase.class);
                        onClickListener = null;
                    }
                }
                onClickListener.onClick(view);
            } else if (!CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                try {
                    onClickListener = this.button.c_4;
                } catch (Throwable th3) {
                    CrashShieldHandler.handleThrowable(th3, FacebookButtonBase.class);
                }
                if (onClickListener != null) {
                    if (CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                        onClickListener = null;
                    } else {
                        try {
                            onClickListener = this.button.c_4;
                        } catch (Throwable th4) {
                            CrashShieldHandler.handleThrowable(th4, FacebookButtonBase.class);
                            onClickListener = null;
                        }
                    }
                    onClickListener.onClick(view);
                }
            }
        } catch (Throwable th5) {
            // Any throwable, including one thrown by the listener's own onClick, ends up here and
            // is reported against this forwarder.
            CrashShieldHandler.handleThrowable(th5, this);
        }
    }
}
