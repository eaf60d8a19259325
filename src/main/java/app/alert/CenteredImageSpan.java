/*
 * Draws a drawable inline in text as a span and widens the line's font metrics so the line fits
 * the image, with the extra height split evenly above and below the text. getSize and draw both
 * get the drawable through getCachedDrawable, which holds it only weakly and reloads it from
 * ImageSpan when it has been reclaimed. getSize writes savedDescent and savedHeight, and later
 * getSize calls reuse them whenever the image is shorter than the font.
 */
package app.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class CenteredImageSpan extends ImageSpan {

    public int savedDescent = 0;
    public int savedHeight = 0;
    public WeakReference<Drawable> cachedDrawable;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Returns the weakly cached drawable, or calls getDrawable and stores a new reference when
     * nothing is cached or the old drawable was reclaimed.
     */
    public final Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            // bounds.bottom is taken as the image height, which holds only when the bounds start
            // at top 0.
            int drawableHeight = rect.bottom;
            int fontHeight = fm.descent - fm.ascent;

            // The saved values are refreshed only when the image is at least as tall as the text;
            // otherwise the last saved pair is reused, and both start at 0. For example, an image
            // of 60 with ascent -30 and descent 10 gives savedHeight 20 and descent 10+10=20.
            // Ascent is then -60+20=-40, so the line spans exactly 60.
            if ((drawableHeight - fontHeight) >= 0) {
                savedDescent = fm.descent;
                savedHeight = drawableHeight - fontHeight;
            }

            fm.descent = savedDescent + savedHeight / 2;
            fm.ascent = -drawableHeight + fm.descent;
            fm.top = fm.ascent;
            fm.bottom = savedDescent + savedHeight / 2;
        }

        // The span's width is bounds.right.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable d = getCachedDrawable();

        // save and restore keep the translation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save();

        // Aligns the image bottom with the line bottom, then shifts it by half the font descent
        // minus a fixed 8 pixels.
        int transY = bottom - d.getBounds().bottom;
        transY -= paint.getFontMetricsInt().descent / 2 - 8;
        canvas.translate(x, transY);
        d.draw(canvas);

        canvas.restore();
    }
}
