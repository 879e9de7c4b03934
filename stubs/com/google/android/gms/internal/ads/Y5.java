// Stand-in for the ads SDK's app-open ad: b.t holds its content callback; b(activity) draws nothing and
// reports to that callback as if the user closed the ad at once.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.listeners.FullScreenContentCallback;

public final class Y5 {
    public final Callbacks b = new Callbacks();

    public static final class Callbacks {
        public FullScreenContentCallback t;
    }

    public void b(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(b.t::onAdShowedFullScreenContent);
        main.post(b.t::onAdDismissedFullScreenContent);
    }
}
