// Stand-in for the emoji metadata repository (EmojiCompat's MetadataRepo): holds the metadata table in u.
package com.google.android.gms.internal.ads;

public class gd {
    public final Object u;

    public gd(Object u) {
        this.u = u;
    }
}
