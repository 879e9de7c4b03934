// Stand-in for the ads SDK's flag table: the flags that gate the choice of thread, and a reader of a flag's value.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Flags {
    public static final Flag initThreadChoiceEnabled = new Flag();
    public static final Flag appOpenBackgroundLoadEnabled = new Flag();

    /** Loads the flags for a context: nothing to load here. */
    public static void initialize(Context context) {
    }

    public Object read(Flag flag) {
        return flag.value;
    }
}
