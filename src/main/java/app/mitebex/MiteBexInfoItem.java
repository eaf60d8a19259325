/*
 * Immutable: all four values are fixed in the constructor and read directly from public final
 * fields, each kept as a string.
 */
package app.mitebex;

/**
 * One row of the driving-style detail list: an emoji, a title, an optional help text (null when
 * the row has none) and the value shown.
 */
public final class MiteBexInfoItem {
    public final String emoji;
    public final String title;
    public final String subTitle;
    public final String data;

    public MiteBexInfoItem(String emoji, String title, String subTitle, String data) {
        this.emoji = emoji;
        this.title = title;
        this.subTitle = subTitle;
        this.data = data;
    }
}
