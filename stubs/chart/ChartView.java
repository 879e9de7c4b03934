// Stand-in for the chart library's chart view: draws its chart with its paint and passes touches
// to its touch handler.
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class ChartView extends View {
    public AbstractChart chart;
    public MultipleSeriesRenderer renderer;
    public Rect rect;
    public Handler handler;
    public RectF zoomRectangle;
    public Paint paint;
    public TouchHandler touchHandler;

    /**
     * Leaves chart, rect and paint null until set; the library's view creates its own rect and
     * paint.
     */
    public ChartView(Context context) {
        super(context);
    }

    public RectF getZoomRectangle() {
        return zoomRectangle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        chart.draw(canvas, rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null && touchHandler.handleTouch(event)) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
