// Stand-in for AndroidX Activity's OnBackPressedDispatcher: the last added enabled callback takes a
// back press; with none enabled the fallback (the activity's own back: finish) runs.
package androidx.activity;

import app.listeners.BackPressHandler;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final ArrayList<BackPressHandler> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(BackPressHandler callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            BackPressHandler callback = callbacks.get(i);
            if (callback.enabled) {
                callback.handleBack();
                return;
            }
        }
        fallback.run();
    }
}
