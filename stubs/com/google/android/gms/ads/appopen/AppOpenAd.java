// Stand-in for the ads SDK's app-open ad: show(activity) draws nothing and reports to its content callback as if
// the user closed the ad at once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.listeners.FullScreenContentCallback;

public final class AppOpenAd {
    public FullScreenContentCallback contentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(contentCallback::onAdShowedFullScreenContent);
        main.post(contentCallback::onAdDismissedFullScreenContent);
    }
}
