/*
 * Robolectric tests of the remove-ads purchase path from MainActivity through MainBillingListener
 * and the billing client's listener. BillingFlowClient.ownedPurchases is a static list shared by
 * all tests, so clearPurchases empties it after each one. purchase wraps one JSON string in the
 * list form that onPurchasesUpdated takes. Each test begins with AdStartupTest.start, so the
 * banner exists before billing runs.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import billing.BillingFlowClient;

import com.android.billingclient.api.Purchase;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import response.BillingResult;

@RunWith(RobolectricTestRunner.class)
public class MainBillingListenerTest {

    @After
    public void clearPurchases() {
        // Without this, a purchase added in one test would still count as owned in the next.
        BillingFlowClient.ownedPurchases.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Purchase> purchase(String json) throws Exception {
        List<Purchase> list = new ArrayList<>();
        list.add(new Purchase(json));
        return list;
    }

    @Test
    public void purchaseFlowEndsUnpaidAndAdsStay() throws Exception {
        MainActivity a = AdStartupTest.start().get();
        // With nothing owned, the flow ends with no dialog, shouldShowAds stays true and the
        // banner remains visible.
        shadowOf(a).clickMenuItem(R.id.menu_remove_ads);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(TorOBD.shouldShowAds(a));
        assertEquals(View.VISIBLE, a.adContainer.getVisibility());
        assertTrue(a.adContainer.getChildAt(0).isShown());
    }

    @Test
    public void alreadyOwnedFromTheStoreRemovesTheBanner() throws Exception {
        MainActivity a = AdStartupTest.start().get();
        // An owned purchase makes the same menu click remove the banner view and hide its
        // container.
        BillingFlowClient.ownedPurchases.addAll(purchase("{\"purchaseToken\":\"t\"}"));
        shadowOf(a).clickMenuItem(R.id.menu_remove_ads);
        idle();
        assertEquals(View.GONE, a.adContainer.getVisibility());
        assertEquals(0, a.adContainer.getChildCount());
    }

    @Test
    public void onlyOkAcknowledgesAndOnlyUnacknowledgedPurchases() throws Exception {
        MainActivity a = AdStartupTest.start().get();
        String unacknowledged = "{\"purchaseToken\":\"t\",\"acknowledged\":false}";
        // Only result code 0 together with an unacknowledged purchase changes resultState. A
        // non-zero code, an already acknowledged purchase and a null list all leave it at 0, and
        // the same unacknowledged purchase with code 0 then sets it to 1.
        a.billingClient.listener.onPurchasesUpdated(new BillingResult(1), purchase(unacknowledged));
        a.billingClient.listener.onPurchasesUpdated(new BillingResult(0),
                purchase("{\"purchaseToken\":\"t\",\"acknowledged\":true}"));
        a.billingClient.listener.onPurchasesUpdated(new BillingResult(0), null);
        idle();
        assertEquals(0, a.resultState);
        a.billingClient.listener.onPurchasesUpdated(new BillingResult(0), purchase(unacknowledged));
        idle();
        assertEquals(1, a.resultState);
    }

    @Test
    public void emptyProductListAndSetupFailureShowTheStoreDialog() throws Exception {
        MainActivity a = AdStartupTest.start().get();
        // An empty product list is passed straight to launchPurchaseFlow, which reaches the error
        // dialog without the store.
        new MainBillingListener(a, 1).launchPurchaseFlow(new ArrayList());
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.billing_error_message), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button closes the dialog. reset then clears the recorded dialog,
        // so the next check cannot see this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.reset();
        // A setup result with the non-zero code 3 also brings up the dialog.
        a.billingClient.listener.onBillingSetupFinished(new BillingResult(3));
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
