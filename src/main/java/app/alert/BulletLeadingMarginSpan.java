/*
 * Gives bulleted paragraphs a hanging indent. Drawing the first line checks its first two
 * characters for a bullet and stores their measured width. getLeadingMargin returns no margin for
 * the first line and that stored width for the lines after it.
 */
package app.alert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import kotlin.text.StringsKt;

public final class BulletLeadingMarginSpan implements LeadingMarginSpan {

    /**
     * Holds the width from the most recent first-line draw. It is shared by every paragraph that
     * uses this span instance.
     */
    public int bulletWidth = 0;

    public BulletLeadingMarginSpan() {}

    @Override
    public int getLeadingMargin(boolean first) {
        if (first) return 0;
        else return bulletWidth;
    }

    // 첫 줄이 글머리 기호로 시작하면 그 폭만큼 이후 줄을 들여쓴다
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (first) {
            try {
                // Reading two characters past start throws when the line is shorter than that. The
                // catch then leaves bulletWidth at its previous value.
                String charStr = text.toString().substring(start, start + 2);
                if (StringsKt.trimEnd(charStr).toString().contains("•")) {
                    bulletWidth = (int) p.measureText(charStr);
                } else {
                    bulletWidth = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
