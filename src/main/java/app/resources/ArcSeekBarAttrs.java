/*
 * Styleable attribute table for an arc seek bar: an array of attribute resource ids plus index
 * constants that name each slot.
 */
package app.resources;

public final class ArcSeekBarAttrs {
    public static final int[] ArcSeekBar = {
        0x7F0401C7,
        0x7F040352,
        0x7F0403D4,
        0x7F0403D5,
        0x7F0403D6,
        0x7F0403D9,
        0x7F0403DA,
        0x7F0403F3,
        0x7F0404CC
    };

    /**
     * Each index constant is a position in ArcSeekBar, running from 0 to 8 in array order.
     */
    public static final int ArcSeekBar_enabled = 0;
    public static final int ArcSeekBar_maxProgress = 1;
    public static final int ArcSeekBar_progress = 2;
    public static final int ArcSeekBar_progressBackgroundColor = 3;
    public static final int ArcSeekBar_progressBackgroundWidth = 4;
    public static final int ArcSeekBar_progressColor = 5;
    public static final int ArcSeekBar_progressWidth = 6;
    public static final int ArcSeekBar_roundEdges = 7;
    public static final int ArcSeekBar_thumb = 8;
}
