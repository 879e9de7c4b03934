// Stand-in for AndroidX Core's ViewCompat: the accessibility pane title.
package support;

import android.os.Build;
import android.view.View;

public final class ViewCompatHelper {
    public static void setPaneTitle(View view, CharSequence title) {
        if (Build.VERSION.SDK_INT >= 28) {
            view.setAccessibilityPaneTitle(title);
        }
    }
}
