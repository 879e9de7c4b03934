// Stand-in for the chart library's multi-touch handler: one finger pans (g), two zoom (h).
package H4;

import android.graphics.RectF;
import android.view.MotionEvent;

public class c_2 extends b_2 {
    public K4.b_2 a;
    public RectF f;
    public L4.b_2 g;
    public L4.c_2 h;
    public a_2 i;
    private float lastX, lastDist;

    @Override
    public boolean a(MotionEvent e) {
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
                if (e.getPointerCount() > 1 && h != null && lastDist > 0) {
                    float d = spread(e);
                    if (d > 0) h.a(d / lastDist);
                    lastDist = d;
                } else if (e.getPointerCount() == 1 && g != null) {
                    g.a(e.getX() - lastX);
                    lastX = e.getX();
                }
                break;
        }
        return g != null || h != null;
    }

    private static float spread(MotionEvent e) {
        return Math.abs(e.getX(0) - e.getX(1));
    }
}
