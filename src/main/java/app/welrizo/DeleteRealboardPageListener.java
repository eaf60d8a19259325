/*
 * On click, asks RealBoardHostFragment to delete a realboard page and then dismisses the holder's
 * dialog.
 */
package app.welrizo;

import android.view.View;

import app.gauge.ui.RealBoardHostFragment;

public final class DeleteRealboardPageListener implements View.OnClickListener {
  public final WelriZoAdapter.ItemHolder holder;

  public DeleteRealboardPageListener(final WelriZoAdapter.ItemHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(final View v) {
    try {
      RealBoardHostFragment.deleteRealboardPage();
    } catch (final Exception e) {
      e.printStackTrace();
    }
    // This call sits outside the try block, so the dialog closes even when the delete throws.
    holder.outer.dialog.dismiss();
  }
}
