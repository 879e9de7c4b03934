// Stand-in for the chart library's touch handler: takes the chart view's touches.
package chart;

import android.view.MotionEvent;

public abstract class TouchHandler {
    /** Handles a touch; true when it was used. */
    public abstract boolean handleTouch(MotionEvent event);
}
