package app.obd;

import com.google.android.gms.internal.ads.Y5;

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
    // Clearing the flag lets loadAd start another request; any ad loaded earlier is kept.
    owner.isLoadingAd = false;
  }

  @Override
  public final void onAdLoaded(Object ad) {
    Y5 loadedAd = (Y5) ad;
    AppOpenManager appOpenManager = owner;
    appOpenManager.appOpenAd = loadedAd;
    // This time lets AppOpenManager discard the ad once it is four hours old.
    appOpenManager.loadTime = new Date().getTime();
    appOpenManager.isLoadingAd = false;
  }
}
