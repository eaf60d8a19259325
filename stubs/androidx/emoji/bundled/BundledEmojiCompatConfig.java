// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig (androidx.emoji is not served):
// the configuration object EmojiCompat.init takes.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * The context is ignored here; the real class uses it to load the bundled emoji font from the
     * app's assets.
     */
    public BundledEmojiCompatConfig(Context context) {
    }
}
