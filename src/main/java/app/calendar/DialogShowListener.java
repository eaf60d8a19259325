/*
 * Sizes the ReplayBottomSheet content each time the dialog appears. In portrait the height depends
 * on the sheet's mode, while landscape always uses the full screen height.
 */
package app.calendar;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import nortatia.obdproject.R;

import app.calendar.ReplayBottomSheet.Mode;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final ReplayBottomSheet bottomSheetDialog;

  public DialogShowListener(ReplayBottomSheet bottomSheetDialog) {
    this.bottomSheetDialog = bottomSheetDialog;
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    final BottomSheetDialog bottomSheet = (BottomSheetDialog) dialog;
    final FrameLayout parentLayout = bottomSheet.findViewById(R.id.design_bottom_sheet);
    final DisplayMetrics metrics = bottomSheetDialog.getResources().getDisplayMetrics();
    int parentLayoutHeight;
    if (bottomSheetDialog.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait heights are fractions of the screen height: LEGEND 70%, TIME_PICKER 40%, MAP
      // 100%, and other modes except MENU 58%. On a 2000 px screen these give 1400, 800, 2000 and
      // 1160, rounded by Math.round.
      if (bottomSheetDialog.mode == Mode.LEGEND) parentLayoutHeight = Math.round(metrics.heightPixels * 0.7f);
      else if (bottomSheetDialog.mode == Mode.TIME_PICKER) parentLayoutHeight = Math.round(metrics.heightPixels * 0.4f);
      else if (bottomSheetDialog.mode == Mode.MENU) {
        // The MENU height is one row dimension per menu item, plus two fixed dimensions, plus the
        // title bar's measured height. getHeight returns 0 for a view that has not been laid out
        // yet.
        int height = bottomSheetDialog.getContext().getResources().getDimensionPixelSize(R.dimen.eventEffectTitleHeightLand) * bottomSheetDialog.menuItems.size();
        height += bottomSheetDialog.getContext().getResources().getDimensionPixelSize(R.dimen.switchMinWidth);
        height += bottomSheetDialog.rootView.findViewById(R.id.cl_titleWithClose).getHeight();
        height += bottomSheetDialog.getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMargin);
        parentLayoutHeight = height;
      }
      else if (bottomSheetDialog.mode == Mode.MAP) parentLayoutHeight = metrics.heightPixels;
      else parentLayoutHeight = Math.round(metrics.heightPixels * 0.58f);
    } else parentLayoutHeight = metrics.heightPixels;
    // The height goes on bottomSheetDialog.container. The design_bottom_sheet frame only has its
    // background cleared, and only if the frame was found.
    ViewGroup.LayoutParams layoutParams = bottomSheetDialog.container.getLayoutParams();
    layoutParams.height = parentLayoutHeight;
    bottomSheetDialog.container.setLayoutParams(layoutParams);
    if (parentLayout != null) parentLayout.setBackground(null);
  }
}
