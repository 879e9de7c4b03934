/*
 * Robolectric tests of the ads set up at app start and on each screen reached from the main menu.
 * start builds and sets up MainActivity, then waits until the interstitial has been requested.
 * Other tests in this package and in app.obd also use start as their starting point. banner
 * searches a view tree depth first for the first BannerAdView, so a screen's banner can be found
 * without knowing its layout.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ads.BannerAdView;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.activity.HelpActivity;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdStartupTest {

    /** Starts the app and waits until the start-up's ad thread has requested the interstitial. */
    public static ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The request is made off the main thread, so each pass sleeps 10 ms and drains the main
        // looper, giving up after 500 passes (about 5 s). The controller is returned even if no ad
        // arrived, so callers must assert the ad themselves.
        for (int i = 0; i < 500 && c.get().interstitialAd == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c;
    }

    static BannerAdView banner(View v) {
        if (v instanceof BannerAdView) {
            return (BannerAdView) v;
        }
        // The instanceof check runs on every pass, so the cast is only reached for a ViewGroup.
        // Children are searched in index order and the first match wins; a plain view that is not
        // a banner ends its branch with null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BannerAdView b = banner(((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void startUpShowsBannerAndLoadsInterstitialAndAppOpenAd() throws Exception {
        MainActivity a = start().get();
        assertNotNull(a.interstitialAd);
        assertEquals(3, a.interstitialAd.contentCallback.kind);
        assertNotNull(((TorOBD) a.getApplication()).appOpenManager.appOpenAd);
        BannerAdView b = (BannerAdView) a.adContainer.getChildAt(0);
        assertTrue(b.isShown());
        assertEquals(a.getString(R.string.admob_banner_id), b.adUnitId);
        float dp = a.getResources().getDisplayMetrics().density;
        // The banner's pixel height must equal its ad size height times the screen density,
        // rounded; for example, a height of 50 at density 2.0 must be 100 px.
        assertEquals(Math.round(b.adSize.height * dp), b.getHeight());
        assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.menu_privacy).isVisible());
    }

    @Test
    public void everyScreenOfTheMenuShowsItsBanner() throws Exception {
        MainActivity a = start().get();
        for (int id : new int[]{R.id.menu_settings, R.id.menu_log_files, R.id.menu_theme, R.id.menu_dtc_list,
                R.id.menu_help}) {
            // Each menu click only records an intent, so the intent is turned back into a real
            // activity and set up, letting that screen's own layout and ads be checked.
            shadowOf(a).clickMenuItem(id);
            Intent next = shadowOf(a).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity s = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
            // Draining the main looper runs work the new screen posted during set-up before its
            // banner is measured.
            shadowOf(Looper.getMainLooper()).idle();
            BannerAdView b = banner(s.getWindow().getDecorView());
            assertTrue(next.getComponent().getShortClassName(), b != null && b.isShown() && b.getHeight() > 0);
            // Only the help and log-file screens are also expected to request an interstitial; the
            // other screens are checked for the banner alone.
            if (s instanceof HelpActivity) {
                assertNotNull(((HelpActivity) s).interstitialAd);
            } else if (s instanceof LogFilesListActivity) {
                assertNotNull(((LogFilesListActivity) s).interstitialAd);
            }
        }
    }
}
