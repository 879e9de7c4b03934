/*
 * Keeps one cached app-open ad and its load time, which AppOpenLoadCallback fills in when a
 * request it was given succeeds. The constructor registers the same object for activity callbacks
 * and for the process lifecycle, so it always knows the latest activity and gets onStart when the
 * app comes to the foreground. At that point an ad loaded less than four hours ago is shown;
 * otherwise loadAd requests a new one, which can only be shown on a later start. loadAd requires
 * the main thread.
 */
package app.obd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.AppOpenAdLoader;
import com.google.android.gms.internal.ads.Flags;
import com.google.android.gms.internal.ads.ThreadFlags;

import app.listeners.FullScreenContentCallback;

import guards.Guards;

import java.util.Date;

import adexecutors.AdExecutors;
import adflags.FlagRegistry;
import adloading.BackgroundLoadTask;
import ads.AdRequestCallback;
import targeting.AdTargeting;

/**
 * Shows an app-open ad when onStart is called and consent allows ad requests, and tracks the
 * latest activity so the ad has one to show in.
 */
public final class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
  public final AdsConsentHolder adStateHolder;
  public final String adUnitId;
  public Activity currentActivity;
  /**
   * Static and read by onStart: while true, onStart calls loadAd instead of showing a second ad.
   */
  public static boolean isShowingAd = false;
  public AppOpenAd appOpenAd = null;
  public final TorOBD application;
  /**
   * Epoch milliseconds of the last successful load; 0 until an ad has loaded, when appOpenAd is
   * also still null.
   */
  public long loadTime = 0L;
  /**
   * Prevents overlapping requests: set in loadAd and cleared by AppOpenLoadCallback on both
   * success and failure.
   */
  public boolean isLoadingAd = false;

  public AppOpenManager(TorOBD application) {
    Context applicationContext = application.getApplicationContext();
    // The consent holder is created on first construction and reused by any later manager.
    if (AdsConsentHolder.instance == null) {
      AdsConsentHolder.instance = new AdsConsentHolder(applicationContext);
    }
    adStateHolder = AdsConsentHolder.instance;
    this.application = application;
    application.registerActivityLifecycleCallbacks(this);
    // Observing ProcessLifecycleOwner makes onStart fire for the whole app coming to the
    // foreground, not for each activity.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    adUnitId = application.getString(R.string.app_open_ad_unit_id);
  }

  @Override
  public void onCreate(LifecycleOwner owner) {
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    if (adStateHolder.consent.canRequestAds()) {
      // A loaded ad is only shown within four hours of loading.
      if (isShowingAd || appOpenAd == null || new Date().getTime() - loadTime >= 14400000) {
        loadAd();
      } else {
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback(this, 4));
        // currentActivity is the last started, resumed or paused activity, or null after any
        // activity was destroyed.
        appOpenAd.show(currentActivity);
      }
    }
  }

  @Override
  public void onResume(LifecycleOwner owner) {
  }

  @Override
  public void onPause(LifecycleOwner owner) {
  }

  @Override
  public void onStop(LifecycleOwner owner) {
  }

  @Override
  public void onDestroy(LifecycleOwner owner) {
  }

  public void loadAd() {
    // Example: loadTime 1,000,000 and now 15,500,000 give an age of 14,500,000 ms, which is at
    // least 14,400,000, so a new ad is requested; a request already in flight makes the call do
    // nothing.
    if (!isLoadingAd && (appOpenAd == null || new Date().getTime() - loadTime >= 14400000)) {
      isLoadingAd = true;
      AppOpenLoadCallback appOpenLoadCallback = new AppOpenLoadCallback(this);
      AdTargeting adTargeting = new AdTargeting(5);
      AdRequestCallback adRequestCallback = new AdRequestCallback(adTargeting);
      Guards.checkNotNull(application, "Context cannot be null.");
      Guards.checkNotNull(adUnitId, "adUnitId cannot be null.");
      Guards.checkMainThread("#008 Must be called on the main UI thread.");
      Flags.initialize(application);
      // Background loading needs both the thread flag and the registry flag; if either is false
      // the ad is loaded directly through AppOpenAdLoader.
      if (((Boolean) ThreadFlags.loadAppOpenAdInBackground.get()).booleanValue()) {
        if (((Boolean) FlagRegistry.instance.reader.read(Flags.appOpenBackgroundLoadEnabled)).booleanValue()) {
          AdExecutors.background.execute(new BackgroundLoadTask(application, adUnitId, adRequestCallback, appOpenLoadCallback, 0));
          // Returning here keeps the direct loader below from starting a second request.
          return;
        }
      }
      new AppOpenAdLoader(application, adUnitId, adRequestCallback.requestData, 3, appOpenLoadCallback).load();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // The reference is cleared whichever activity is destroyed, not only when it matches
    // currentActivity.
    currentActivity = null;
  }
}
