// Stand-in for the chart library's multi-touch handler: one finger pans, two zoom.
package chart;

import android.graphics.RectF;
import android.view.MotionEvent;

public class MultiTouchHandler extends TouchHandler {
    public MultipleSeriesRenderer renderer;
    public RectF zoomRectangle;
    public Pan pan;
    public Zoom zoom;
    public ChartView view;
    private float lastX, lastDist;

    @Override
    public boolean handleTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastDist = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = spread(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastDist = 0;
                lastX = e.getX(e.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores the renderer's pan and zoom flags, which the library's handler checks,
                // and changes only the time range.
                if (e.getPointerCount() > 1 && zoom != null && lastDist > 0) {
                    float d = spread(e);
                    if (d > 0) zoom.apply(d / lastDist);
                    lastDist = d;
                } else if (e.getPointerCount() == 1 && pan != null) {
                    pan.apply(e.getX() - lastX);
                    lastX = e.getX();
                }
                break;
        }
        return pan != null || zoom != null;
    }

    private static float spread(MotionEvent e) {
        return Math.abs(e.getX(0) - e.getX(1));
    }
}
