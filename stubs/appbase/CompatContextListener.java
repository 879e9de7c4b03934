// Stand-in for AndroidX AppCompat's context-available listener: when the activity has its context
// it takes back its "androidx:appcompat" state and applies the day/night mode.
package appbase;

import android.content.Context;

public final class CompatContextListener {
    public final CompatActivity activity;

    public CompatContextListener(CompatActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        activity.stateController.registry.consumeRestoredStateForKey("androidx:appcompat");
        NightModeDelegate.attach(activity);
    }
}
