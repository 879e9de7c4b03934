// Stand-in for the ads SDK's serial-executor initialization task.
package com.google.android.gms.internal.ads;

import android.content.Context;

import adsclient.MobileAdsManager;

public final class jy implements Runnable {
    private final MobileAdsManager manager;
    private final Context context;

    public jy(MobileAdsManager manager, int kind, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
