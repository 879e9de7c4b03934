// Stand-in for the ads SDK's InterstitialAd: plain, a load succeeds with an ad, reported on the main looper;
// showing it draws nothing and reports to its content callback as if the user closed it at once.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequestCallback;
import adcallback.AdEventListener;
import app.listeners.FullScreenContentCallback;

public class InterstitialAd {
    public FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequestCallback request, AdEventListener callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(new InterstitialAd()));
    }

    public void setContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(contentCallback::onAdShowedFullScreenContent);
        main.post(contentCallback::onAdDismissedFullScreenContent);
    }
}
