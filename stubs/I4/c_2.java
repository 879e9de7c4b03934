// Stand-in for the chart library's point chart: draws a series' markers, B pixels in size.
package I4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class c_2 {
    public float B;

    public c_2(J4.c_2 dataset, K4.b_2 renderer) {
    }

    public void drawPoint(Canvas canvas, Paint paint, float x, float y, K4.a_2 style) {
        float s = B;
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
