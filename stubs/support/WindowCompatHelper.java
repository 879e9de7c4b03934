// Stand-in for AndroidX Core's WindowCompat/WindowInsetsControllerCompat on API 30+.
package support;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowCompatHelper {
    /** Makes sure the window has its decor view, which owns the insets controller. */
    public static void prepareWindow(Window window) {
        window.getDecorView();
    }

    /** Hidden bars come back for a while on a swipe. */
    public static void applyBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
