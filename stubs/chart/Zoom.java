// Stand-in for the chart library's zoom tool: scales the chart's time range about its centre.
package chart;

public class Zoom {
    public final TimeChart chart;

    public Zoom(TimeChart chart) {
        this.chart = chart;
    }

    /** Zooms in by factor (above 1) or out (below 1). */
    public void apply(float factor) {
        double mid = (chart.minX + chart.maxX) / 2, half = (chart.maxX - chart.minX) / 2 / factor;
        chart.setRangeX(mid - half, mid + half);
    }
}
