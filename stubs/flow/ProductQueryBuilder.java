// Stand-in for Play Billing's BillingFlowParams.Builder.
package flow;

import java.util.ArrayList;

import billing.BillingFlowParams;
import com.google.android.gms.internal.ads.e0_2;

public final class ProductQueryBuilder {
    public e0_2 options;
    public ArrayList productDetailsList;

    public ProductQueryBuilder(int kind, boolean flag) {
    }

    /**
     * This builds even with no product details set, where Play Billing's builder throws.
     */
    public BillingFlowParams build() {
        return new BillingFlowParams(productDetailsList);
    }
}
