// Stand-in for the chart library's single-touch handler: a drag pans (e).
package H4;

import android.graphics.RectF;
import android.view.MotionEvent;

public class d_2 extends b_2 {
    public K4.b_2 a;
    public RectF d;
    public L4.b_2 e;
    public a_2 f;
    private float lastX;

    @Override
    public boolean a(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && e != null) {
            e.a(ev.getX() - lastX);
        }
        lastX = ev.getX();
        return e != null;
    }
}
