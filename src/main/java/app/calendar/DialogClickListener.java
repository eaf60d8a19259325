/*
 * Handles confirm and close clicks in ReplayBottomSheet by index code. Code 1 copies the looked-up
 * address and coordinates into a CustomJaltetraFragment. Code 2 pushes the CategoryAdapter
 * selection into a ContactUsFragment in CONTACT_US mode. Codes 0 and 3 close the sheet, and code 0
 * first restores a menu item background for RenvaTiaFragment. Any other code toggles the legend
 * item named by the clicked view's tag in the sheet's items list, then refreshes the legend.
 */
package app.calendar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

import app.config.ToastUtils;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.support.ContactUsFragment;
import renvatia.RenvaTiaFragment;

public final class DialogClickListener implements View.OnClickListener {
  public final int index;
  public final ReplayBottomSheet bottomSheetDialog;

  public DialogClickListener(ReplayBottomSheet bottomSheetDialog, int index) {
    this.index = index;
    this.bottomSheetDialog = bottomSheetDialog;
  }

  @Override
  public final void onClick(View view) {
    switch (index) {
      case 1: { // Address 세팅
        String addressTxt = bottomSheetDialog.addressText.getText().toString();
        // If the text equals the not-found message, break leaves the sheet open and nothing is
        // written.
        if (addressTxt.equals(
          bottomSheetDialog.getContext().getResources().getString(R.string.msg_address_not_found)
        )) break;
        // targetFragment must be a CustomJaltetraFragment here, or the cast throws.
        CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;
        // Coordinates go into mergedJaltetra when it exists: its jaltetra if present, otherwise its
        // custom_jaltetra. Without mergedJaltetra they go into the fragment's own fields. depInfoFlag
        // picks start versus end coordinates.
        if (CustomJaltetraFragment.mergedJaltetra != null) {
          if (CustomJaltetraFragment.mergedJaltetra.jaltetra != null) {
            if (f.depInfoFlag) {
              CustomJaltetraFragment.mergedJaltetra.jaltetra.drvStartLatitude = bottomSheetDialog.latitude;
              CustomJaltetraFragment.mergedJaltetra.jaltetra.drvStartLongitude = bottomSheetDialog.longitude;
            }
            else {
              CustomJaltetraFragment.mergedJaltetra.jaltetra.drvLatitude = bottomSheetDialog.latitude;
              CustomJaltetraFragment.mergedJaltetra.jaltetra.drvLongitude = bottomSheetDialog.longitude;
            }
          }
          else {
            if (f.depInfoFlag) {
              CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvStartLatitude = bottomSheetDialog.latitude;
              CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvStartLongitude = bottomSheetDialog.longitude;
            }
            else {
              CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvLatitude = bottomSheetDialog.latitude;
              CustomJaltetraFragment.mergedJaltetra.custom_jaltetra.drvLongitude = bottomSheetDialog.longitude;
            }
          }
        }
        else {
          if (f.depInfoFlag) {
            f.drvStartLatitude = bottomSheetDialog.latitude;
            f.drvStartLongitude = bottomSheetDialog.longitude;
          }
          else {
            f.drvLatitude = bottomSheetDialog.latitude;
            f.drvLongitude = bottomSheetDialog.longitude;
          }
        }
        // The same flag picks which address field gets the text and then loses focus, so the
        // departure and arrival fields stay separate.
        if (f.depInfoFlag) f.et_customJaltetra_depAddress.setText(addressTxt);
        else f.et_customJaltetra_arrAddress.setText(addressTxt);
        if (f.depInfoFlag) f.et_customJaltetra_depAddress.clearFocus();
        else f.et_customJaltetra_arrAddress.clearFocus();
        bottomSheetDialog.dismiss();
      }
        break;
      case 0: {
        if (bottomSheetDialog.targetFragment instanceof RenvaTiaFragment) {
          // Only with a RenvaTiaFragment target is the clicked menu item view given the
          // menu_item_click background.
          bottomSheetDialog.clickRenvaTiaItemView.setBackgroundResource(R.drawable.menu_item_click);
        }
        bottomSheetDialog.dismiss();
        break;
      }
      case 2: {
        // Only CONTACT_US mode copies the selection. Other modes just close. The RecyclerView's
        // adapter must be a CategoryAdapter and the target a ContactUsFragment, or the casts
        // throw.
        switch (bottomSheetDialog.mode) {
          case CONTACT_US:
            RecyclerView alertRecyclerView = bottomSheetDialog.recyclerView;
            CategoryAdapter categoryAdapter = (CategoryAdapter) alertRecyclerView.getAdapter();
            ContactUsFragment fragment = (ContactUsFragment) bottomSheetDialog.targetFragment;
            // selectedCategory is passed as is, including -1 when no row was chosen.
            fragment.setCategory(categoryAdapter.selectedCategory);
            break;
        }
        bottomSheetDialog.dismiss();
        break;
      }
      case 3: {
        bottomSheetDialog.dismiss();
        break;
      }
      default: {
        // The clicked view's tag names the legend item, so every legend view needs a non-null tag.
        String tmp = view.getTag().toString();
        Context context = bottomSheetDialog.getContext();
        // These checks keep the selection count between 1 and 5 once it starts in that range. At
        // 5, clicking a selected item removes it, while clicking an unselected one shows the
        // over-limit toast and changes nothing. At 1, the selected item cannot be removed. Any
        // other count simply toggles.
        int count = bottomSheetDialog.items.size();
        if (count == 5) {
          if (bottomSheetDialog.items.contains(tmp)) {
            bottomSheetDialog.items.remove(tmp);
            bottomSheetDialog.updateReplayLegend();
          } else ToastUtils.normal(context, context.getResources().getString(R.string.popup_jaltetra_item_over_message));
        } else if (count == 1) {
          if (bottomSheetDialog.items.contains(tmp)) {
            ToastUtils.normal(context, context.getResources().getString(R.string.popup_jaltetra_item_under_message));
          } else {
            bottomSheetDialog.items.add(tmp);
            bottomSheetDialog.updateReplayLegend();
          }
        } else {
          if (bottomSheetDialog.items.contains(tmp)) bottomSheetDialog.items.remove(tmp);
          else bottomSheetDialog.items.add(tmp);
          bottomSheetDialog.updateReplayLegend();
        }
        break;
      }
    }
  }
}
