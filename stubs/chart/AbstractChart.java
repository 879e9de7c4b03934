// Stand-in for the chart library's abstract chart: something that draws itself into an area.
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, Rect area, Paint paint);
}
