// Stand-in for the chart library's point chart: draws a series' markers, pointSize pixels in size.
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class PointChart {
    public float pointSize;

    /**
     * Keeps neither argument, unlike the library's point chart, which stores data set and
     * renderer.
     */
    public PointChart(MultipleSeriesDataset dataset, MultipleSeriesRenderer renderer) {
    }

    public void drawPoint(Canvas canvas, Paint paint, float x, float y, PointStyle style) {
        float s = pointSize;
        switch (style) {
            case x:
                canvas.drawLine(x - s, y - s, x + s, y + s, paint);
                canvas.drawLine(x - s, y + s, x + s, y - s, paint);
                break;
            case y:
                canvas.drawCircle(x, y, s, paint);
                break;
            default:
                Path p = new Path();
                p.moveTo(x, y - s);
                p.lineTo(x + s, y + s);
                p.lineTo(x - s, y + s);
                p.close();
                canvas.drawPath(p, paint);
        }
    }
}
