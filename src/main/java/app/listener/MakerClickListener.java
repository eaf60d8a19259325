/*
 * Handles a tap on a maker row. It unchecks the row the adapter marks as selected, sends the
 * tapped profile to ProfileMakerFragment.viewHandler as message 1, checks the tapped row through
 * its handler in handlersById, then stores the new selection on the adapter.
 */
package app.listener;

import android.os.Handler;
import android.view.View;

import app.profile.ProfileVehicle;

public final class MakerClickListener implements View.OnClickListener {
  public final ProfileVehicle profile;
  public final int position;
  public final ProfileAdapter adapter;

  public MakerClickListener(ProfileAdapter adapter, ProfileVehicle profile, int position) {
    this.adapter = adapter;
    this.profile = profile;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    try {
      if (adapter.selectedPosition != -1) {
        ((Handler) adapter.handlersById.get(adapter.items.get(adapter.selectedPosition)._id)).obtainMessage(2).sendToTarget();
      }
      ProfileMakerFragment.viewHandler.obtainMessage(1, profile).sendToTarget();
      ((Handler) adapter.handlersById.get(adapter.items.get(position)._id)).obtainMessage(1).sendToTarget();
      // These are assigned only after all three messages are sent. If anything above throws, for
      // example when an _id has no handler and the cast value is null, the adapter keeps its
      // previous selection.
      adapter.selectedProfile = profile;
      adapter.selectedPosition = position;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
