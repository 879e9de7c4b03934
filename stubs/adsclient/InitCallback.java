// Stand-in for the ads SDK's service-side init callback; the stand-in manager finishes initialization itself.
package adsclient;

public final class InitCallback {
    public final MobileAdsManager manager;

    public InitCallback(MobileAdsManager manager, int kind) {
        this.manager = manager;
    }
}
