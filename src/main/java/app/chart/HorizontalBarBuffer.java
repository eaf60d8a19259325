/*
 * Builds bar rectangles the same way as BarBuffer, but for bars that extend horizontally. The
 * value range goes into the left and right slots, and the span centered on x goes into the top and
 * bottom slots. Stacked entries differ in one way: a zero value always takes the positive branch,
 * so there is no special zero case. feed likewise ends by setting the write index to 0.
 */
package app.chart;

import app.chartdata.IBarDataSet;
import app.chartentry.BarEntry;

public final class HorizontalBarBuffer extends BarBuffer {

    /**
     * dataSetCount is passed on to BarBuffer, which does not store it.
     */
    public HorizontalBarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size, dataSetCount, containsStacks);
    }

    @Override
    public void feed(IBarDataSet data) {
        // Same fractional cutoff as the vertical buffer: 10 entries at phaseX 0.5 feed indices 0
        // to 4.
        float size = data.getEntryCount() * phaseX;
        float barWidthHalf = width / 2.0f;

        for (int i = 0; i < size; i++) {
            BarEntry e = (BarEntry) data.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float y = e.getY();
            float[] vals = e.getYVals();

            if (!containsStacks || vals == null) {
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                // The slots named left, top, right, bottom receive bottom, right, top, left. For
                // example, x 2, y 4 and width 1 (not inverted) write 0, 2.5, 4, 1.5.
                addBar(bottom, right, top, left);
            } else {
                float posY = 0;
                float negY = -e.getNegativeSum();
                float yStart = 0;

                // fill the stack
                for (float value : vals) {
                    // A zero value lands here and produces a zero-width segment at the current
                    // posY.
                    if (value >= 0.0f) {
                        y = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        y = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    if (inverted) {
                        bottom = y >= yStart ? y : yStart;
                        top = y <= yStart ? y : yStart;
                    } else {
                        top = y >= yStart ? y : yStart;
                        bottom = y <= yStart ? y : yStart;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    // Both ends of each stacked segment are scaled, so the whole stack moves
                    // toward 0 together.
                    bottom *= phaseY;

                    // Same axis swap as for single bars.
                    addBar(bottom, right, top, left);
                }
            }
        }

        reset();
    }

}
