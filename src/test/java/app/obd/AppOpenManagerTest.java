/*
 * Robolectric test of when the app-open ad is shown on return to the foreground and when an old
 * one is replaced. backToForeground takes MainActivity through pause, stop, restart and resume,
 * then drains the main looper, so both the lifecycle callbacks and the posted ad work finish
 * before the checks.
 */
package app.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.listeners.AdStartupTest;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    static void backToForeground(ActivityController<MainActivity> c) {
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adIsShownOnForegroundUnderFourHoursElseLoadedAnew() throws Exception {
        ActivityController<MainActivity> c = AdStartupTest.start();
        AppOpenManager m = ((TorOBD) c.get().getApplication()).appOpenManager;
        AppOpenAd ad = m.appOpenAd;
        assertNotNull(ad);
        assertNull(ad.contentCallback);
        // 14400000 ms is four hours and 60000 ms is one minute, so the ad is aged to one minute
        // under the limit and is still shown.
        m.loadTime -= 14400000 - 60000;
        m.onStart(ProcessLifecycleOwner.get());
        // Running a single task catches isShowingAd while it is true. idle then finishes the
        // showing, clears the flag and loads a replacement ad.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(AppOpenManager.isShowingAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertEquals(4, ad.contentCallback.kind);
        AppOpenAd next = m.appOpenAd;
        assertNotSame(ad, next);
        backToForeground(c);
        assertNotNull(next.contentCallback);
        AppOpenAd third = m.appOpenAd;
        // Aging the third ad by a full four hours makes the next foreground load a fresh ad
        // instead of showing the old one, so the old ad's callback stays null.
        m.loadTime -= 14400000;
        backToForeground(c);
        assertNotSame(third, m.appOpenAd);
        assertNull(third.contentCallback);
    }
}
