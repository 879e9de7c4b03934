// Stand-in for Play Billing's ProductDetails: a one-time product (no subscription offers) whose offer has no token.
package billing;

public final class ProductDetails {
    public final String productId;
    public Object subscriptionOfferDetails;
    private final Offer offer = new Offer();

    public static final class Offer {
        public String offerToken;
    }

    public ProductDetails(String productId) {
        this.productId = productId;
    }

    public Offer getOfferDetails() {
        return offer;
    }
}
