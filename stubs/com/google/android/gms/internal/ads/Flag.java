// Stand-in for the ads SDK's feature flag: get() is its value, false unless a test sets value.
package com.google.android.gms.internal.ads;

public final class Flag {
    public Object value = Boolean.FALSE;

    public Object get() {
        return value;
    }
}
