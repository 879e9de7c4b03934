/*
 * Starts loading a banner ad the first time a global layout pass reaches one of several
 * activities; index picks which activity type the BaseActivity is cast to and how its banner is
 * set up. Each case checks that activity's adLoadStarted flag with getAndSet(true), so repeated
 * layout passes build at most one banner per activity. The usual path creates a BannerAdView, sets
 * its unit id from a string resource and a size, swaps it into the activity's container and calls
 * loadAd with a fresh AdRequestCallback. MainActivity instead delegates to its own loadBanner
 * after a consent check.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.BtDeviceListActivity;
import com.ralvavio.main.torobid.activity.ChangePidThemeActivityOld;
import com.ralvavio.main.torobid.activity.HelpActivity;
import com.ralvavio.main.torobid.activity.LoadDtcActivity;
import com.ralvavio.main.torobid.activity.LogDetailActivity;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.ralvavio.main.torobid.activity.SettingsActivity;
import com.ralvavio.main.torobid.activity.ThemeActivity;

import ads.AdRequestCallback;
import ads.AdSizeConfig;
import ads.BannerAdView;
import screen.ScreenHelper;
import targeting.AdTargeting;

public final class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Must match the concrete class of activity: each case casts without checking, and the cast
     * sits outside the try, so a mismatch throws ClassCastException from onGlobalLayout. Any value
     * outside 0 to 6 falls to the ThemeActivity case.
     */
    public final int index;
    public final BaseActivity activity;

    public AdLayoutListener(BaseActivity activity, int id) {
        this.index = id;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        switch (index) {
            case 0: {
                final BtDeviceListActivity btDeviceListActivity = (BtDeviceListActivity) activity;
                // getAndSet returns the previous value, so only the first layout pass sees false
                // and enters; the flag stays true even if the block below throws, so a failed load
                // is not retried by this listener.
                if (!btDeviceListActivity.adLoadStarted.getAndSet(true)) {
                    try {
                        btDeviceListActivity.adView = new BannerAdView(btDeviceListActivity);

                        btDeviceListActivity.adView.setAdUnitId(btDeviceListActivity
                                .getString(R.string.admob_banner_id));
                        // computeAdSize gives an anchored adaptive size fitted to the current
                        // window width.
                        btDeviceListActivity.adView.setAdSize(btDeviceListActivity.computeAdSize());

                        // Clearing the container first leaves the new banner as its only child.
                        btDeviceListActivity.adContainer.removeAllViews();
                        btDeviceListActivity.adContainer.addView(btDeviceListActivity.adView);
                        // A new targeting object and callback are built for each request; none is
                        // kept after loadAd.
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        btDeviceListActivity.adView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            }
            case 1: {
                ChangePidThemeActivityOld changePidThemeActivityOld = (ChangePidThemeActivityOld) activity;
                if (!changePidThemeActivityOld.adLoadStarted.getAndSet(true)) {
                    try {
                        changePidThemeActivityOld.bannerAdView =
                                new BannerAdView(changePidThemeActivityOld);
                        changePidThemeActivityOld.bannerAdView.setAdUnitId(changePidThemeActivityOld
                                .getString(R.string.admob_banner_id));
                        // Unlike the other cases, this banner uses a fixed 320 dp width with
                        // inline adaptive height capped at 50 dp.
                        AdSizeConfig adSize = new AdSizeConfig(320, 0);
                        adSize.maxHeight = 50;
                        adSize.inlineAdaptive = true;
                        changePidThemeActivityOld.bannerAdView.setAdSize(adSize);

                        changePidThemeActivityOld.adContainer.removeAllViews();
                        changePidThemeActivityOld.adContainer
                                .addView(changePidThemeActivityOld.bannerAdView);
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        changePidThemeActivityOld.bannerAdView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            }
            case 2: {
                HelpActivity helpActivity = (HelpActivity) activity;
                if (!helpActivity.adLoadStarted.getAndSet(true)) {
                    try {
                        helpActivity.bannerAdView = new BannerAdView(helpActivity);
                        helpActivity.bannerAdView.setAdUnitId(helpActivity
                                .getString(R.string.admob_banner_id));
                        // HelpActivity's banner goes into bannerContainer; the steps otherwise
                        // match case 0.
                        helpActivity.bannerAdView.setAdSize(helpActivity.computeAdSize());

                        helpActivity.bannerContainer.removeAllViews();
                        helpActivity.bannerContainer.addView(helpActivity.bannerAdView);
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        helpActivity.bannerAdView.loadAd(callback);
                    } catch (final Exception ex) {
                        ex.fillInStackTrace();
                    }
                }
                break;
            }
            case 3: {
                LoadDtcActivity activity1 = (LoadDtcActivity) activity;
                if (!activity1.adLoadStarted.getAndSet(true)) {
                    try {
                        activity1.adView = new BannerAdView(activity1);

                        // This case and the LogDetailActivity case use the dtc_detail unit id
                        // resource instead of the general banner id.
                        activity1.adView.setAdUnitId(activity1
                                .getString(R.string.admob_banner_id_dtc_detail));
                        activity1.adView.setAdSize(activity1.computeAdSize());

                        activity1.adContainer.removeAllViews();
                        activity1.adContainer.addView(activity1.adView);
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        activity1.adView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            }
            case 4: {
                LogDetailActivity logDetailActivity = (LogDetailActivity) activity;
                if (!logDetailActivity.adLoadStarted.getAndSet(true)) {
                    try {
                        logDetailActivity.adView = new BannerAdView(logDetailActivity);

                        logDetailActivity.adView.setAdUnitId(logDetailActivity
                                .getString(R.string.admob_banner_id_dtc_detail));
                        logDetailActivity.adView.setAdSize(logDetailActivity.computeAdSize());

                        logDetailActivity.adContainer.removeAllViews();
                        logDetailActivity.adContainer.addView(logDetailActivity.adView);
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        logDetailActivity.adView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            }
            case 5: {
                MainActivity m = (MainActivity) activity;
                if (!m.adLoadStarted.getAndSet(true)) {
                    // The flag is set before the consent check, so if consent does not allow ads
                    // at this point, this listener never calls loadBanner for the activity later.
                    if (m.consentManager.consent.canRequestAds()) {
                        m.loadBanner();
                    }
                }
                break;
            }
            case 6:
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                if (!settingsActivity.adLoadStarted.getAndSet(true)) {
                    try {
                        settingsActivity.adView = new BannerAdView(settingsActivity);
                        settingsActivity.adView.setAdUnitId(settingsActivity
                                .getString(R.string.admob_banner_id));
                        settingsActivity.adView.setAdSize(settingsActivity.computeAdSize());

                        settingsActivity.adContainer.removeAllViews();
                        settingsActivity.adContainer.addView(settingsActivity.adView);
                        final AdTargeting targeting = new AdTargeting(5);
                        AdRequestCallback callback = new AdRequestCallback(targeting);
                        settingsActivity.adView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            default: {
                final ThemeActivity themeActivity = (ThemeActivity) activity;
                if (!themeActivity.adLoadStarted.getAndSet(true)) {
                    try {
                        themeActivity.bannerAdView = new BannerAdView(themeActivity);
                        // ThemeActivity uses its own pid_theme unit id and places the banner in
                        // frameLayout.
                        themeActivity.bannerAdView.setAdUnitId(themeActivity
                                .getString(R.string.admob_banner_id_pid_theme));
                        AdSizeConfig standard = AdSizeConfig.STANDARD;
                        // A result of -1 selects AdSizeConfig.INVALID; otherwise the banner is 320
                        // dp wide, inline adaptive, with its height capped at the screen height in
                        // dp.
                        int screenHeight = ScreenHelper.getScreenHeightDp(themeActivity);
                        AdSizeConfig adSize;
                        if (screenHeight == -1) {
                            adSize = AdSizeConfig.INVALID;
                        } else {
                            adSize = new AdSizeConfig(320, 0);
                            adSize.maxHeight = screenHeight;
                            adSize.inlineAdaptive = true;
                        }
                        themeActivity.bannerAdView.setAdSize(adSize);

                        themeActivity.frameLayout.removeAllViews();
                        themeActivity.frameLayout.addView(themeActivity.bannerAdView);
                        final AdTargeting targeting = new AdTargeting(5);
                        final AdRequestCallback callback = new AdRequestCallback(targeting);
                        themeActivity.bannerAdView.loadAd(callback);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                break;
            }
        }
    }
}
