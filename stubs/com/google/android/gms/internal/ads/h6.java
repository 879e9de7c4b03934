// Stand-in for the ads SDK's app-open ad loader: a() succeeds with a Y5 ad, reported on the main looper.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adloading.LoadCallback;
import targeting.AdTargeting;

public final class h6 {
    private final LoadCallback callback;

    public h6(Context context, String adUnitId, AdTargeting request, int orientation, LoadCallback callback) {
        this.callback = callback;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new Y5()));
    }
}
