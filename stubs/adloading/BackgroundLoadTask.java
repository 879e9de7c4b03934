// Stand-in for the ads SDK's background app-open load task: it runs the h6 loader.
package adloading;

import android.content.Context;

import ads.AdRequestCallback;
import com.google.android.gms.internal.ads.h6;

public final class BackgroundLoadTask implements Runnable {
    private final h6 loader;

    public BackgroundLoadTask(Context context, String adUnitId, AdRequestCallback request, LoadCallback callback, int kind) {
        loader = new h6(context, adUnitId, request.requestData, 3, callback);
    }

    @Override
    public void run() {
        loader.a();
    }
}
