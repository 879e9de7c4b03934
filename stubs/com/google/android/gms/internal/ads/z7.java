// Stand-in for the ads SDK's flag table: the flags ha and ia, and a reader (a / read) of a flag's value.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class z7 {
    public static final w7 ha = new w7();
    public static final w7 ia = new w7();

    /** Loads the flags for a context: nothing to load here. */
    public static void a(Context context) {
    }

    public Object a(w7 flag) {
        return flag.value;
    }

    public Object read(w7 flag) {
        return flag.value;
    }
}
