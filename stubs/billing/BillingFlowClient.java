// Stand-in for Play Billing's BillingClient: plain, it answers unpaid always. Setup succeeds, no purchase is owned
// and a purchase flow ends cancelled; callbacks come on the main looper. Only a test may add to ownedPurchases.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import messages.ResultMessage;
import response.BillingResult;
import results.PermissionRequester;

public final class BillingFlowClient {
    /** The remove-ads product. */
    public static final String REMOVE_ADS = "remove_ads";
    /** Test hook: the purchases owned. Starts empty; no app code adds to it. */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    public final BillingChecker listener;

    public BillingFlowClient(Context context, BillingChecker listener) {
        this.listener = listener;
    }

    public void startConnection() {
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(0)));
    }

    /** The purchases owned: none, unless a test set one. */
    public static List<Purchase> queryPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    public ArrayList<ProductDetails> queryProductDetails(String productId) {
        ArrayList<ProductDetails> list = new ArrayList<>();
        if (REMOVE_ADS.equals(productId)) {
            list.add(new ProductDetails(productId));
        }
        return list;
    }

    /** The flow ends cancelled (1), or already owned (7) when a test set a purchase; the list is null. */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = ownedPurchases.isEmpty() ? 1 : 7;
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(code), null));
    }

    public void acknowledgePurchase(ResultMessage params, PermissionRequester callback) {
        main.post(() -> callback.onResult(new BillingResult(0)));
    }
}
