// Stand-in for the ads SDK's background app-open load task: it runs the app-open ad loader.
package adloading;

import android.content.Context;

import ads.AdRequestCallback;
import com.google.android.gms.internal.ads.AppOpenAdLoader;

public final class BackgroundLoadTask implements Runnable {
    private final AppOpenAdLoader loader;

    public BackgroundLoadTask(Context context, String adUnitId, AdRequestCallback request, LoadCallback callback, int kind) {
        loader = new AppOpenAdLoader(context, adUnitId, request.requestData, 3, callback);
    }

    @Override
    public void run() {
        loader.load();
    }
}
