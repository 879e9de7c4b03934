// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner: its observers get f (onStart) when an
// activity starts while none was started, i.e. when the app comes to the foreground.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public final class C_2 implements r_2, Application.ActivityLifecycleCallbacks {
    public static final C_2 B = new C_2();

    /** The process lifecycle's observers. */
    public final class Registry {
        private final ArrayList<d_2> observers = new ArrayList<>();

        /** Adds an observer. */
        public void a(d_2 observer) {
            observers.add(observer);
        }
    }

    public final Registry y = new Registry();
    private Application application;
    private int observersOfEarlierApplication;
    private int started;
    private boolean changingConfigurations;

    /** Follows the application's activities (called by each activity; registers once per Application). */
    public void attach(Application app) {
        if (app == application) {
            return;
        }
        // Observers added before an earlier Application was followed belong to that one.
        y.observers.subList(0, observersOfEarlierApplication).clear();
        observersOfEarlierApplication = y.observers.size();
        application = app;
        started = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && !changingConfigurations) {
            for (d_2 observer : new ArrayList<>(y.observers)) {
                observer.f(this);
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
