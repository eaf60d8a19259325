// Stand-in for androidx.emoji.text.EmojiCompat (androidx.emoji is not served): keeps the
// configuration it is given; the platform draws emoji itself.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    public final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        // Replaces the instance on every call, unlike androidx, whose init keeps the first
        // instance it made.
        instance = new EmojiCompat(config);
        return instance;
    }

    public abstract static class Config {
        public boolean replaceAll;

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
