// Stand-in for Play Billing's listeners (purchases updated, client state) that the app's billing listener implements.
package billing;

import java.util.List;

import response.BillingResult;

public interface BillingChecker {
    void onPurchasesUpdated(BillingResult billingResult, List list);

    void onBillingSetupFinished(BillingResult billingResult);
}
