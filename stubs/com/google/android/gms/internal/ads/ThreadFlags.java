// Stand-in for the ads SDK's thread-choice flags (see Flag).
package com.google.android.gms.internal.ads;

public final class ThreadFlags {
    public static final Flag initOnBackgroundThread = new Flag();
    public static final Flag initOnSerialExecutor = new Flag();
    public static final Flag loadAppOpenAdInBackground = new Flag();
}
