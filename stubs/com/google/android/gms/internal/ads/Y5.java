// Stand-in for the ads SDK's app-open ad: b.t holds its content callback; b(activity) shows nothing.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import com.google.ads.mediation.d_2;

public final class Y5 {
    public final Callbacks b = new Callbacks();

    public static final class Callbacks {
        public d_2 t;
    }

    public void b(Activity activity) {
    }
}
