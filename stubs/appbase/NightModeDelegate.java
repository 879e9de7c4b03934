// Stand-in for AndroidX AppCompatDelegate's default night mode (-1 follow system, 1 day, 2 night,
// 3 auto battery): the mode sets the night bits of uiMode in the activities' configuration.
package appbase;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class NightModeDelegate {
    private static int mode = -1;
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    public static void setDefaultNightMode(int nightMode) {
        mode = nightMode;
        for (Activity activity : new ArrayList<>(activities)) {
            apply(activity);
        }
    }

    /** Applies the mode to a new activity and to it again whenever the mode is set. */
    static void attach(Activity activity) {
        activities.add(activity);
        apply(activity);
    }

    private static void apply(Activity activity) {
        int night;
        if (mode == 2) {
            night = Configuration.UI_MODE_NIGHT_YES;
        } else if (mode == 1) {
            night = Configuration.UI_MODE_NIGHT_NO;
        } else if (mode == 3) {
            PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            night = power != null && power.isPowerSaveMode()
                    ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        } else {
            night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
