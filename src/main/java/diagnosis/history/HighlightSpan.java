/*
 * A LineBackgroundSpan that, when the layout draws a line's background, paints one circle centred
 * in the line box with a diameter equal to the box's shorter side.
 */
package diagnosis.history;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a filled circle of the given colour behind a calendar day, under its number.
 */
public final class HighlightSpan implements LineBackgroundSpan
{
	public final int color;

	public HighlightSpan(int color)
	{
		this.color = color;
	}

	@Override
	public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber)
	{
		// The shared Paint's colour is restored afterwards because the same Paint draws the day's
		// text next.
		int oldColor = paint.getColor();
		paint.setColor(color);
		// A line box 40 px wide and 30 px tall gives a radius of 15 px, so the circle touches the
		// top and bottom and stays inside the box.
		float radius = Math.min(right - left, bottom - top) / 2f;
		canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
		paint.setColor(oldColor);
	}
}
