// Stand-in for the ads SDK's thread-choice flags (see w7).
package com.google.android.gms.internal.ads;

public final class Y7 {
    public static final w7 a = new w7();
    public static final w7 b = new w7();
    public static final w7 d = new w7();
}
