/*
 * Gives drawer rows a pressed look. On touch down it shrinks the row's icon and label to 95
 * percent and darkens both. On release or cancel it restores the scale, clears the icon filter and
 * puts back the text color saved on the fragment.
 */
package app.main.listeners;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PressFeedbackListener implements View.OnTouchListener
{
    public final MenuFragment fragment;

    public PressFeedbackListener(MenuFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Expects the touched view to be a LinearLayout whose first child is an ImageView and
        // whose second child is a TextView; these casts sit outside the try block.
        LinearLayout menuLayout = (LinearLayout) v;
        ImageView icon = (ImageView) menuLayout.getChildAt(0);
        TextView text = (TextView) menuLayout.getChildAt(1);

        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    icon.setScaleX(0.95f);
                    icon.setScaleY(0.95f);
                    Drawable drawableDown = icon.getDrawable();
                    if (drawableDown != null)
                    {
                        drawableDown.setColorFilter(
                                0x77000000,
                                PorterDuff.Mode.SRC_ATOP
                        );
                    }
                    icon.invalidate();

                    text.setScaleX(0.95f);
                    text.setScaleY(0.95f);
                    fragment.savedTextColor = text.getCurrentTextColor();
                    // Keeps the RGB part and replaces the alpha with 0x77; for example, 0xFF1A2B3C
                    // becomes 0x771A2B3C, a semi-transparent version of the same color.
                    text.setTextColor((fragment.savedTextColor & 0xFFFFFF) | 0x77000000);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
                    Drawable drawableUp = icon.getDrawable();
                    if (drawableUp != null)
                    {
                        drawableUp.clearColorFilter();
                    }
                    icon.invalidate();

                    text.setScaleX(1f);
                    text.setScaleY(1f);
                    text.setTextColor(fragment.savedTextColor);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false leaves the event unconsumed, so the row's click listener still fires on
        // a tap.
        return false;
    }
}
