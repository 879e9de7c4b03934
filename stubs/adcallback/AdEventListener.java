// Stand-in for the ads SDK's interstitial load callback base.
package adcallback;

public abstract class AdEventListener {
    public abstract void onLoaded(Object ad);

    public abstract void onLoadFailed(adevent.LoadEvent error);
}
