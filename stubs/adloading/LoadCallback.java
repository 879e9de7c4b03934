// Stand-in for the ads SDK's app-open load callback base.
package adloading;

public abstract class LoadCallback {
    public abstract void onAdLoaded(Object ad);

    public abstract void onAdFailedToLoad(adrequests.LoadEvent error);
}
