// Stand-in for AndroidX EmojiCompat: the emoji font metadata cannot be had here, so an instance only reports the load
// state it was made with and process() leaves text as it is.
package emojicompat;

import emojimetadata.EmojiMetadataReader;


import java.util.LinkedHashSet;
import java.util.Set;

public class EmojiCompat {
    /** The configured instance; loaded at start, as the library's own start-up initializer does. */
    public static volatile EmojiCompat sInstance = new EmojiCompat(1);

    public final EmojiCompatInternal mHelper = new EmojiCompatInternal();
    /** 0 loading, 1 loaded, 2 failed, 3 not started. */
    public final int loadState;
    /** Callbacks waiting for the load to end (a set: one entry per callback object). */
    public final Set<InitCallback> initCallbacks = new LinkedHashSet<>();

    public EmojiCompat(int loadState) {
        this.loadState = loadState;
        // An empty metadata table: no version field.
        mHelper.metadataRepo = new MetadataRepo(new EmojiMetadataReader());
    }

    public static EmojiCompat get() {
        return sInstance;
    }

    public int getLoadState() {
        return loadState;
    }

    /** Returns the text unchanged: without metadata no emoji is replaced. */
    public CharSequence process(CharSequence text, int start, int end) {
        return text;
    }

    /** Calls back at once when the load has ended, else keeps the callback. */
    public void registerInitCallback(InitCallback callback) {
        if (loadState == 1) {
            callback.onInitialized();
        } else if (loadState == 2) {
            callback.onFailed(null);
        } else {
            initCallbacks.add(callback);
        }
    }

    /** Told when the emoji metadata load ends. */
    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
