/*
 * Holds one drawable resource id, set once in a static initializer.
 */
package app.resources;

public final class DrawableIds {
    public static final int thumb;

    static {
        thumb = 0x7F08031D;
    }
}
