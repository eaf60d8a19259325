/*
 * When run, hands the first listener registered on the notifier's owner to the dispatcher.
 */
package app.auth.internal;

public final class NotifyListenersRunnable implements Runnable {
  public final CallbackNotifier outer;
  public final CallbackDispatcher listener;

  public NotifyListenersRunnable(CallbackNotifier notifier, CallbackDispatcher callbackDispatcher) {
    this.outer = notifier;
    this.listener = callbackDispatcher;
  }

  @Override
  public final void run() {
    // Holding the list's monitor keeps the emptiness check and get(0) consistent. An empty list
    // dispatches nothing.
    synchronized (this.outer.owner.listeners) {
      if (!this.outer.owner.listeners.isEmpty()) {
        this.listener.dispatch((com.google.firebase.auth.b_2.b_3) this.outer.owner.listeners.get(0));
      }
    }
  }
}
