// Stand-in for AndroidX EmojiCompat's internal helper: holds the metadata repository.
package emojicompat;

public class EmojiCompatInternal {
    /** A com.google.android.gms.internal.ads.gd holding the metadata table. */
    public Object metadataRepo;
}
