// Stand-in for the ads SDK's feature flag: t() is its value, false unless a test sets value.
package com.google.android.gms.internal.ads;

public final class w7 {
    public Object value = Boolean.FALSE;

    public Object t() {
        return value;
    }
}
