/*
 * Attaches one lifecycle callback per activity, under a fixed tag, that empties a shared list of
 * pending callbacks when the activity stops.
 */
package app.auth.internal;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.List;

import app.common.lifecycle.CallbackHost;

public final class PhoneAuthStopCallback extends LifecycleCallback {
	public final List pendingCallbacks;

	public PhoneAuthStopCallback(CallbackHost lifecycleFragment, List list) {
		super(lifecycleFragment);
		// The constructor registers itself, which is why register discards the new object.
		lifecycleFragment.addCallback("PhoneAuthActivityStopCallback", this);
		this.pendingCallbacks = list;
	}

	public static void register(Activity activity, List list) {
		CallbackHost fragment = LifecycleCallback.getFragment(activity);
		PhoneAuthStopCallback callback = (PhoneAuthStopCallback) fragment.getCallbackOrNull("PhoneAuthActivityStopCallback", PhoneAuthStopCallback.class);
		// If a callback already exists, the list passed now is not attached; the existing callback
		// keeps clearing its first list.
		if (callback == null) {
			new PhoneAuthStopCallback(fragment, list);
		}
	}

	@Override
	@MainThread
	public final void onStop() {
		// Locks the list itself, so other code touching the list must lock the same object.
		synchronized (this.pendingCallbacks) {
			this.pendingCallbacks.clear();
		}
	}
}
