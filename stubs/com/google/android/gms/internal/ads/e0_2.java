// Stand-in for Play Billing's flow options set on the flow-params builder.
package com.google.android.gms.internal.ads;

public final class e0_2 {
    public boolean u;

    public e0_2(int kind) {
    }
}
