// Stand-in for the chart library's chart view: draws chart t with paint y and passes touches
// to handler z.
package H4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class a_2 extends View {
    public I4.a_2 t;
    public K4.b_2 u;
    public Rect v;
    public Handler w;
    public RectF x;
    public Paint y;
    public b_2 z;

    public a_2(Context context) {
        super(context);
    }

    public RectF getZoomRectangle() {
        return x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        v.set(0, 0, getWidth(), getHeight());
        t.draw(canvas, v, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (z != null && z.a(event)) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
