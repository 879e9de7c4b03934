// Stand-in for AndroidX EmojiCompat's internal helper: holds the metadata repository.
package emojicompat;

public class EmojiCompatInternal {
    /** A MetadataRepo holding the metadata table. */
    public Object metadataRepo;
}
