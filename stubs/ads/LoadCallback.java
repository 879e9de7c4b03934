// Stand-in for the ads SDK's banner AdListener: onPageLoaded on a load, onRetry for a failed one.
package ads;

public abstract class LoadCallback {
    public void onPageLoaded(LoadEvent event) {
    }

    public void onRetry() {
    }
}
