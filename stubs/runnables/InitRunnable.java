// Stand-in for the ads SDK's background-thread initialization task.
package runnables;

import android.content.Context;

import adsclient.MobileAdsManager;

public final class InitRunnable implements Runnable {
    private final MobileAdsManager manager;
    private final Context context;

    public InitRunnable(MobileAdsManager manager, int kind, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
