// Stand-in for the chart library's XY chart: data set, renderer (u) and the x range and plot
// area of the last drawing, which pan and zoom work on.
package I4;

import android.graphics.RectF;

public abstract class e_2 extends a_2 {
    public final J4.c_2 dataset;
    public final K4.b_2 u;
    public double minX, maxX;
    public final RectF plot = new RectF();

    public e_2(J4.c_2 dataset, K4.b_2 renderer) {
        this.dataset = dataset;
        this.u = renderer;
    }

    /** Sets the x range of every scale, so the chart stops following the data. */
    public void setRangeX(double min, double max) {
        for (int i = 0; i < u.Q.length; i++) {
            u.Q[i] = min;
            u.R[i] = max;
        }
    }
}
