// Stand-in for the ads SDK's AdRequest, built from its builder (targeting.AdTargeting).
package ads;

import targeting.AdTargeting;

public final class AdRequestCallback {
    public final AdTargeting requestData;

    public AdRequestCallback(AdTargeting builder) {
        requestData = builder;
    }
}
