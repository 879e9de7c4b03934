// Stand-in for the ads SDK's MobileAds initialization manager: plain, initialization finishes at once and tells
// the queued listeners.
package adsclient;

import android.content.Context;

import java.util.ArrayList;

import initialization.InitListener;

public final class MobileAdsManager {
    private static final MobileAdsManager INSTANCE = new MobileAdsManager();

    public final Object lock = new Object();
    public final Object managerLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final ArrayList<InitListener> listeners = new ArrayList<>();
    public AdsSettingService settingService;

    public static MobileAdsManager getInstance() {
        return INSTANCE;
    }

    public void ensureService(Context context) {
        if (settingService == null) {
            settingService = new AdsSettingService();
        }
    }

    public void initialize(Context context) {
        ArrayList<InitListener> done;
        synchronized (lock) {
            initializing = false;
            initialized = true;
            done = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (InitListener listener : done) {
            listener.onInitializationComplete();
        }
    }

    /** The status of a finished initialization: nothing is pending, so there is nothing to report. */
    public void reportStatus() {
    }
}
