// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner: its observers get onStart when an
// activity starts while none was started, i.e. when the app comes to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Observers only ever get onStart here, never the onCreate, onResume, onPause or onStop calls that
 * AndroidX also sends them.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();

    /** The process lifecycle: its observers. */
    private final class ProcessLifecycle extends Lifecycle {
        private final ArrayList<DefaultLifecycleObserver> observers = new ArrayList<>();

        @Override
        public void addObserver(LifecycleObserver observer) {
            // Unlike AndroidX's lifecycle registry, an observer added while the app is started
            // gets no catch-up onStart, and an observer that is not a DefaultLifecycleObserver
            // throws ClassCastException.
            observers.add((DefaultLifecycleObserver) observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return started > 0 ? State.STARTED : State.CREATED;
        }
    }

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private Application application;
    private int observersOfEarlierApplication;
    private int started;
    private boolean changingConfigurations;

    public static ProcessLifecycleOwner get() {
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Follows the application's activities (called by each activity; registers once per Application). */
    public void attach(Application app) {
        if (app == application) {
            return;
        }
        // Observers added before an earlier Application was followed belong to that one.
        lifecycle.observers.subList(0, observersOfEarlierApplication).clear();
        observersOfEarlierApplication = lifecycle.observers.size();
        application = app;
        started = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && !changingConfigurations) {
            for (DefaultLifecycleObserver observer : new ArrayList<>(lifecycle.observers)) {
                observer.onStart(this);
            }
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
