/*
 * Puts an owned purchase into BillingFlowClient's static list before MainActivity starts, then
 * expects TorOBD.shouldShowAds to be false and the ad container to be GONE. It follows the
 * settings menu item into a SettingsActivity built from the started intent and expects that
 * container GONE too.
 */
package com.ralvavio.main.torobid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.listeners.AdStartupTest;

import billing.BillingFlowClient;

import com.android.billingclient.api.Purchase;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.ralvavio.main.torobid.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TorOBDTest {

    /**
     * ownedPurchases is static and outlives the test, so it is cleared after each test.
     */
    @After
    public void clearPurchases() {
        BillingFlowClient.ownedPurchases.clear();
    }

    @Test
    public void ownedRemoveAdsPurchaseHidesTheBannerSlots() throws Exception {
        // The purchase JSON carries only a token; nothing else in it is read here.
        BillingFlowClient.ownedPurchases.add(new Purchase("{\"purchaseToken\":\"t\"}"));
        MainActivity a = AdStartupTest.start().get();
        assertFalse(TorOBD.shouldShowAds(a));
        assertEquals(View.GONE, a.adContainer.getVisibility());
        shadowOf(a).clickMenuItem(R.id.menu_settings);
        Intent next = shadowOf(a).getNextStartedActivity();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // Running pending main-looper tasks lets the settings screen finish its setup before its
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, s.adContainer.getVisibility());
    }
}
