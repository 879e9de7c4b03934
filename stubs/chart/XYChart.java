// Stand-in for the chart library's XY chart: data set, renderer and the x range and plot
// area of the last drawing, which pan and zoom work on.
package chart;

import android.graphics.RectF;

public abstract class XYChart extends AbstractChart {
    public final MultipleSeriesDataset dataset;
    public final MultipleSeriesRenderer renderer;
    public double minX, maxX;
    public final RectF plot = new RectF();

    public XYChart(MultipleSeriesDataset dataset, MultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Sets the x range of every scale, so the chart stops following the data. */
    public void setRangeX(double min, double max) {
        for (int i = 0; i < renderer.minX.length; i++) {
            renderer.minX[i] = min;
            renderer.maxX[i] = max;
        }
    }
}
