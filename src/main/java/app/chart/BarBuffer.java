/*
 * Converts the entries of a bar data set into rectangles, packed four floats per bar into the
 * inherited array in the order left, top, right, bottom. feed walks the entries up to the entry
 * count scaled by phaseX. It emits one rectangle for a plain entry, or one per stacked value when
 * stacks are enabled, and scales heights by phaseY. At the end it sets the write index back to 0,
 * so the next feed writes from the start again. Set width and inverted before calling feed;
 * containsStacks is fixed at construction.
 */
package app.chart;

import app.chartdata.IBarDataSet;
import app.chartentry.BarEntry;

public class BarBuffer extends Buffer<IBarDataSet> {

    public float width = 1f;
    public boolean inverted = false;

    /**
     * When false, any stacked values are ignored and each entry becomes one bar from 0 to its y.
     */
    public boolean containsStacks = false;

    /**
     * dataSetCount is accepted but not stored; only size reaches the buffer.
     */
    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        super(size);
        this.containsStacks = containsStacks;
    }

    public void setDataSet(int index) {

    }

    /**
     * Advances index by 4 for each bar, so the array must hold 4 floats for every bar emitted in
     * one feed, or the write throws ArrayIndexOutOfBoundsException.
     */
    public final void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    @Override
    public void feed(IBarDataSet data) {
        // Kept as a float so the loop admits a fractional cutoff: 10 entries at phaseX 0.35 give
        // 3.5, so indices 0 to 3 are fed.
        float size = data.getEntryCount() * phaseX;
        float barWidthHalf = width / 2.0f;

        for (int i = 0; i < size; i++) {
            BarEntry e = (BarEntry) data.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float y = e.getY();
            float[] vals = e.getYVals();

            // An entry with no stack values is drawn as a single bar even when containsStacks is
            // true.
            if (!containsStacks || vals == null) {
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                // The bar spans 0 to y, and only its nonzero edge is scaled by phaseY below.
                // Normally y = -3 gives top 0 and bottom -3; inverted swaps them to bottom 0 and
                // top -3.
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

                addBar(left, top, right, bottom);
            } else {
                // posY is the top of the positive segments stacked up from 0; negY starts at the
                // negated getNegativeSum() and grows by each negative value's magnitude. For
                // example, values {2, 3} give segments 0..2 and 2..5.
                float posY = 0;
                float negY = -e.getNegativeSum();
                float yStart = 0;

                // fill the stack
                for (float value : vals) {
                    // A zero that arrives after both sides are nonzero falls through to the
                    // positive branch instead and gives a zero-height rectangle at the current
                    // posY.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // zero value while one side of the stack is still empty: zero-height bar at 0
                        y = value;
                        yStart = y;
                    } else if (value >= 0.0f) {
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
                    bottom *= phaseY;

                    // One rectangle per stack value, so a stacked entry uses 4 times vals.length
                    // slots.
                    addBar(left, top, right, bottom);
                }
            }
        }

        // The rectangles stay in the array; only the write position returns to 0.
        reset();
    }

    public void setBarWidth(float barWidth) {
        this.width = barWidth;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
