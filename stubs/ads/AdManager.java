// Stand-in for the ads SDK's per-activity registration: plain, it only holds the attached activity.
package ads;

import android.app.Activity;

public final class AdManager {
    public static Activity activity;

    public static void attach(Activity a) {
        activity = a;
    }

    public static void release() {
        activity = null;
    }
}
