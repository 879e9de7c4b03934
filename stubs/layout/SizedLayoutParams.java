// Stand-in for a library's layout params of a fixed width and height (for a child of a LinearLayout).
package layout;

import android.widget.LinearLayout;

public final class SizedLayoutParams extends LinearLayout.LayoutParams {
    public SizedLayoutParams(int width, int height) {
        super(width, height);
    }
}
