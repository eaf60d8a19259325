/*
 * Builds one tappable menu row for the bottom sheet's MENU mode: a full-width RelativeLayout of
 * fixed height that holds a single vertically centred title TextView, with the click listener and
 * pressed background on the row itself.
 */
package app.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nortatia.obdproject.R;

import app.core2.AppContextHolder;

public final class MenuItemView extends RelativeLayout {
    public MenuItemView(Context context, String title, OnClickListener listener, Object... args) {
        super(context);
        // LinearLayout.LayoutParams fit the LinearLayout menu container that the sheet adds rows
        // to, and the height comes from a fixed dimension.
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.eventEffectTitleHeightLand)));
        int margin1 = context.getResources().getDimensionPixelSize(R.dimen.settingMargin1);
        this.setPadding(margin1, 0, margin1, 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOnClickListener(listener);
        this.setBackgroundResource(R.drawable.menu_item_click);

        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(context.getResources().getColor(R.color.clr_343434_ffffff, null));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.settingTextSize10));

        // Only an Integer first extra argument overrides the resource text colour; a missing or
        // non-Integer argument is ignored.
        if (args.length != 0 && args[0] instanceof Integer) {
            titleText.setTextColor((int)args[0]);
        }
        this.addView(titleText);
    }

    /**
     * Builds a row with the context from AppContextHolder, so callers need no Context of their
     * own.
     */
    public static MenuItemView newMenu(String title, OnClickListener listener, Object... args) { return new MenuItemView(AppContextHolder.getMainContext(), title, listener, args); }
}
