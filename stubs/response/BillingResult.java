// Stand-in for Play Billing's BillingResult: a response code (0 OK, 1 USER_CANCELED, 7 ITEM_ALREADY_OWNED).
package response;

public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
