// Stand-in for AndroidX Activity's OnBackPressedDispatcher: the last added enabled callback takes a
// back press; with none enabled the fallback (the activity's own back: finish) runs.
package c;

import app.listeners.BackPressHandler;

import java.util.ArrayList;

public final class w_2 {
    private final ArrayList<BackPressHandler> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public w_2(Runnable fallback) {
        this.fallback = fallback;
    }

    /** Adds a callback. */
    public void a(BackPressHandler callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            BackPressHandler callback = callbacks.get(i);
            if (callback.sticky) {
                callback.handleBack();
                return;
            }
        }
        fallback.run();
    }

    public void b() {
        onBackPressed();
    }

    public void onBack() {
        onBackPressed();
    }
}
