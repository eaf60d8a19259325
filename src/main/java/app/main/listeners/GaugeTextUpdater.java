/*
 * Fills count gauge rows from a flat string list laid out as title, value, unit triples, writing
 * each piece into the matching TextView of three parallel view lists. In portrait the value is
 * limited to two ellipsized lines and the unit is shown. In landscape the value wraps freely and
 * the unit is hidden.
 */
package app.main.listeners;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Consumer;

import nortatia.obdproject.Main.MainActivity;

/**
 *  3개씩 묶인 문자열 목록으로 TextView 갱신, 화면 방향에 따라 표시 방식 변경
 */

public final class GaugeTextUpdater implements Consumer<ArrayList<String>> {
    public final MainActivity activity;
    public final int count;
    public final ArrayList<TextView> titleViews, valueViews, unitViews;

    public GaugeTextUpdater(MainActivity activity,
                            int count,
                            ArrayList<TextView> titleViews,
                            ArrayList<TextView> valueViews,
                            ArrayList<TextView> unitViews) {
        this.activity = activity;
        this.count = count;
        this.titleViews = titleViews;
        this.valueViews = valueViews;
        this.unitViews = unitViews;
    }

    @Override
    public void accept(ArrayList<String> list) {
        // The list must hold at least count*3 entries and each view list at least count entries.
        // For example, count 2 reads indices 0 to 5, with row 1 taking 3, 4 and 5; a shorter list
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            String title = list.get(i * 3);
            String value = list.get(i * 3 + 1);
            String unit = list.get(i * 3 + 2);

            titleViews.get(i).setText(title);
            valueViews.get(i).setText(value);
            unitViews.get(i).setText(unit);

            // The layout is reapplied on every update, so a row switches style on the next call
            // after the device rotates.
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                valueViews.get(i).setMaxLines(2);
                valueViews.get(i).setEllipsize(TextUtils.TruncateAt.END);
                unitViews.get(i).setVisibility(View.VISIBLE);
            } else {
                valueViews.get(i).setMaxLines(Integer.MAX_VALUE);
                valueViews.get(i).setEllipsize(null);
                unitViews.get(i).setVisibility(View.GONE);
            }
        }
    }
}
