// Stand-in for Play Billing's BillingFlowParams.
package billing;

import java.util.ArrayList;

/**
 * Holds the product details params list as given.
 */
public final class BillingFlowParams {
    public final ArrayList productDetailsParamsList;

    public BillingFlowParams(ArrayList productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }
}
