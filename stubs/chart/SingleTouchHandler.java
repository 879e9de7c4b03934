// Stand-in for the chart library's single-touch handler: a drag pans.
package chart;

import android.graphics.RectF;
import android.view.MotionEvent;

public class SingleTouchHandler extends TouchHandler {
    public MultipleSeriesRenderer renderer;
    public RectF zoomRectangle;
    public Pan pan;
    public ChartView view;
    private float lastX;

    @Override
    public boolean handleTouch(MotionEvent ev) {
        // Ignores the renderer's pan flags, unlike the library's handler.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && pan != null) {
            pan.apply(ev.getX() - lastX);
        }
        lastX = ev.getX();
        return pan != null;
    }
}
