// Stand-in for the emoji metadata repository (EmojiCompat's MetadataRepo): holds the metadata table.
package emojicompat;

public class MetadataRepo {
    public final Object metadataList;

    public MetadataRepo(Object metadataList) {
        this.metadataList = metadataList;
    }
}
