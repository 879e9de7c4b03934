/*
 * Runnable posted for MainActivity startup steps, chosen by mode. Mode 0 starts ads-SDK
 * initialization through MobileAdsManager and then posts mode 2 to the UI thread. Mode 1 refreshes
 * the views. Mode 2 loads the banner, an interstitial and an app-open ad when allowed. Any other
 * mode, such as 3 posted by MainBillingListener, queries purchases. Mode 0 works under the
 * manager's two locks and may hand the initialization itself to a background or serial executor.
 */
package app.listeners;

import adsclient.AdsConfig;
import adsclient.InitCallback;
import adsclient.MobileAdsManager;

import android.os.RemoteException;

import app.obd.AppOpenManager;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.google.android.gms.internal.ads.AdapterCreator;
import com.google.android.gms.internal.ads.Flags;
import com.google.android.gms.internal.ads.ThreadFlags;

import java.util.ArrayList;

import reporting.ErrorReporter;

public final class MainStartupTask implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainStartupTask(MainActivity mainActivity, int i) {
        mode = i;
        activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = this.activity;
                initialization.InitListener listener = new initialization.InitListener();
                MobileAdsManager settingManager = MobileAdsManager.getInstance();
                Object lock;
                lock = settingManager.lock;
                // Under lock, a running initialization only gets the listener queued, and a
                // finished one gets reportStatus. Only the first caller marks initializing, queues
                // the listener and breaks out of l2 to run the setup below; the other paths jump
                // past it through l1.
                l1: {
                    l2: {
                        synchronized (lock) {
                            if (settingManager.initializing) {
                                ((ArrayList) settingManager.listeners).add(listener);
                            } else {
                                if (!settingManager.initialized) {
                                    settingManager.initializing = true;
                                    ((ArrayList) settingManager.listeners).add(listener);
                                    break l2;
                                }
                                settingManager.reportStatus();
                            }
                            break l1;
                        }
                    }
                    synchronized (settingManager.managerLock) {
                        try {
                            // A RemoteException from these service calls is only logged;
                            // Flags.initialize and initialization still run.
                            settingManager.ensureService(activity);
                            settingManager.settingService.setInitListener(new InitCallback(settingManager, 0));

                            settingManager.settingService.setAdapterCreator(new AdapterCreator());
                        } catch (RemoteException e) {
                            adsutil.AdsLogger.error("MobileAdsSettingManager initialization failed", e);
                        }
                        Flags.initialize(activity);
                        // Thread choice: the background executor when initOnBackgroundThread and
                        // initThreadChoiceEnabled are both true. Otherwise the serial executor
                        // when initOnSerialExecutor and the choice flag are true. In every
                        // remaining case the calling thread initializes.
                        l3: {
                            if (((Boolean) ThreadFlags.initOnBackgroundThread.get()).booleanValue()) {
                                if (((Boolean) AdsConfig.instance.flags.read(Flags.initThreadChoiceEnabled)).booleanValue()) {
                                    adsutil.AdsLogger.debug("Initializing on bg thread");
                                    adsutil.AdsExecutors.background.execute(new runnables.InitRunnable(settingManager, 6, activity));
                                    break l3;
                                }
                            }
                            if (((Boolean) ThreadFlags.initOnSerialExecutor.get()).booleanValue()) {
                                if (((Boolean) AdsConfig.instance.flags.read(Flags.initThreadChoiceEnabled)).booleanValue()) {
                                    adsutil.AdsExecutors.serial.execute(new runnables.InitRunnable(settingManager, 5, activity));
                                } else {
                                    adsutil.AdsLogger.debug("Initializing on calling thread");
                                    settingManager.initialize(activity);
                                }
                            } else {
                                adsutil.AdsLogger.debug("Initializing on calling thread");
                                settingManager.initialize(activity);
                            }
                        }
                    }
                }
                // Posted in every path of mode 0, even when initialization was already running or
                // done.
                activity.runOnUiThread(new MainStartupTask(activity, 2));
                break;
            case 1:
                this.activity.updateViews(true);
                break;
            case 2:
                MainActivity activity2 = this.activity;
                // The banner loads only when bannerPending is set, and an interstitial is
                // requested only when none is held; AdLoadCallback mode 2 receives the result.
                if (activity2.bannerPending.get()) {
                    activity2.loadBanner();
                }
                if (activity2.interstitialAd == null) {
                    targeting.AdTargeting postInitTask = new targeting.AdTargeting(5);
                    ads.AdRequestCallback callbackAdpater = new ads.AdRequestCallback(postInitTask);
                    interstitial.InterstitialAd.load(activity2, activity2.getString(R.string.interstitial_ad_unit_id), callbackAdpater, new AdLoadCallback(activity2, 2));
                }
                TorOBD torOBD = (TorOBD) activity2.getApplication();
                try {
                    AppOpenManager appOpenManager = torOBD.appOpenManager;
                    // The app-open ad loads only with a manager present, connectivity reported by
                    // isConnected and consent allowing ad requests. A RuntimeException here is
                    // reported, not rethrown.
                    if (appOpenManager != null && TorOBD.isConnected(torOBD.getApplicationContext()) && appOpenManager.adStateHolder.consent.canRequestAds()) {
                        torOBD.appOpenManager.loadAd();
                    }
                    break;
                } catch (RuntimeException e2) {
                    e2.fillInStackTrace();
                    ErrorReporter.getInstance().report(e2);
                    break;
                }
            default:
                MainActivity activity3 = this.activity;
                try {
                    // If queryPurchases throws, the app state is refreshed when isConnected is
                    // true and the error is reported. finishSetup still runs, so setup completes.
                    activity3.queryPurchases();
                } catch (Exception e3) {
                    if (TorOBD.isConnected(activity3)) {
                        TorOBD.updateState(activity3);
                    }
                    e3.fillInStackTrace();
                    ErrorReporter.getInstance().report(e3);
                    activity3.finishSetup();
                }
                break;
        }
    }
}
