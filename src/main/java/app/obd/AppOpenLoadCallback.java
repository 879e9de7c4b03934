/*
 * Reports an app-open ad load result back to its AppOpenManager: success stores the ad and the
 * current time as its load time, and either outcome clears isLoadingAd so loadAd can start another
 * request.
 */
package app.obd;

import com.google.android.gms.ads.appopen.AppOpenAd;

import adloading.LoadCallback;
import adrequests.LoadEvent;

import java.util.Date;

public final class AppOpenLoadCallback extends LoadCallback {
  public final AppOpenManager owner;

  public AppOpenLoadCallback(AppOpenManager appOpenManager) {
    owner = appOpenManager;
  }

  @Override
  public final void onAdFailedToLoad(LoadEvent loadEvent) {
    owner.isLoadingAd = false;
  }

  @Override
  public final void onAdLoaded(Object ad) {
    owner.appOpenAd = (AppOpenAd) ad;
    owner.loadTime = new Date().getTime();
    owner.isLoadingAd = false;
  }
}
