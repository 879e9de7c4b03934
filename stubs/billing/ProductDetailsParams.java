// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.
package billing;

import params.ProductDetailsParamsBuilder;

/**
 * Copies the builder's product details and offer token when constructed.
 */
public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(ProductDetailsParamsBuilder builder) {
        productDetails = builder.productDetails;
        offerToken = builder.offerToken;
    }
}
