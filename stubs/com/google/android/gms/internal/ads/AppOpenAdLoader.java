// Stand-in for the ads SDK's app-open ad loader: load() succeeds with an AppOpenAd, reported on the main looper.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;

import adloading.LoadCallback;
import targeting.AdTargeting;

public final class AppOpenAdLoader {
    private final LoadCallback callback;

    public AppOpenAdLoader(Context context, String adUnitId, AdTargeting request, int orientation, LoadCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }
}
