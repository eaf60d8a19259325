/*
 * Adds touch feedback for three kinds of screens, chosen by TYPE. The owning fragment is cast to
 * ProfileMakerFragment, CustomJaltetraFragment or ContactUsFragment to match. Type 0 clears the
 * maker search field and refilters when the right-hand icon is released. Type 1 fades a text view
 * while pressed. Any other type fades and shrinks the fragment's category text while pressed.
 * onTouch returns true only when the search field is cleared, so all other events still reach the
 * view's own handling.
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import nortatia.obdproject.R;

import app.jaltetra.edit.CustomJaltetraFragment;
import app.support.ContactUsFragment;

public final class TouchFeedbackListener implements View.OnTouchListener {
  public final int TYPE; // 0: maker search field, 1: drive record text, else: contact us category
  public final Fragment fragment;

  public TouchFeedbackListener(Fragment fragment, int type) {
    this.TYPE = type;
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    switch (TYPE) {
      case 0:
        ProfileMakerFragment makerFragment = (ProfileMakerFragment) fragment;
        // Index 2 of getCompoundDrawables is the right-hand drawable. The search field must have
        // one, otherwise getBounds throws here and nothing catches it.
        final int drawableWidth = makerFragment.searchEdit.getCompoundDrawables()[2].getBounds().width();
        final int marginMax = makerFragment.getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_UP:
            // 오른쪽 아이콘을 누르면 검색어를 지운다
            if (motionEvent.getRawX() >= (makerFragment.searchEdit.getRight() - (drawableWidth + marginMax))) {
              makerFragment.searchEdit.setText("");
              if (makerFragment.adapter != null) {
                final Filter filter = makerFragment.adapter.getFilter();
                if (filter != null) {
                  // Filtering with an empty string makes the adapter return its full originalItems
                  // list.
                  filter.filter("");
                }
              }
              // Consuming the event keeps the field from handling this release as well.
              return true;
            }
            break;
        }
        break;
      case 1:
        CustomJaltetraFragment customJaltetraFragment = (CustomJaltetraFragment) fragment;
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Stores the original color in pressedTextColor and redraws with alpha 0x77 while
            // keeping the RGB. For example, 0xFF336699 becomes 0x77336699.
            customJaltetraFragment.pressedTextColor = ((TextView) view).getCurrentTextColor();
            ((TextView) view).setTextColor((customJaltetraFragment.pressedTextColor & 0xFFFFFF) | 0x77000000);
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            ((TextView) view).setTextColor(customJaltetraFragment.pressedTextColor);
            break;
        }
        break;
      default:
        ContactUsFragment contactUsFragment = (ContactUsFragment) fragment;
        try {
          switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
              contactUsFragment.categoryText.setScaleX(0.95f);
              contactUsFragment.categoryText.setScaleY(0.95f);
              // selectedIndex holds the original text color so that the release branch can restore
              // it. The same alpha 0x77 fade as type 1 is applied.
              contactUsFragment.selectedIndex = contactUsFragment.categoryText.getCurrentTextColor();
              contactUsFragment.categoryText.setTextColor((contactUsFragment.selectedIndex & 0xFFFFFF) | 0x77000000);
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              // Scale and color are both put back on UP or CANCEL, undoing the 0.95 shrink from
              // ACTION_DOWN.
              contactUsFragment.categoryText.setScaleX(1f);
              contactUsFragment.categoryText.setScaleY(1f);
              contactUsFragment.categoryText.setTextColor(contactUsFragment.selectedIndex);
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    } // Switch End
    return false;
  }
}
