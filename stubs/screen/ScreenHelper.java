// Stand-in for the ads SDK's screen-size helper.
package screen;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenHelper {
    /** The screen height in dp, or -1 when it cannot be known. */
    public static int getScreenHeightDp(Context context) {
        if (context == null || context.getResources() == null) {
            return -1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }
}
