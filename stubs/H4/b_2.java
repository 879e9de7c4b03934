// Stand-in for the chart library's touch handler: takes the chart view's touches.
package H4;

import android.view.MotionEvent;

public abstract class b_2 {
    /** Handles a touch; true when it was used. */
    public abstract boolean a(MotionEvent event);
}
