// Stand-in for the chart library's abstract chart: something that draws itself into an area.
package I4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class a_2 {
    public abstract void draw(Canvas canvas, Rect area, Paint paint);
}
