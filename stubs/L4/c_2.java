// Stand-in for the chart library's zoom tool: scales the chart's time range about its centre.
package L4;

public class c_2 {
    public final I4.d_2 chart;

    public c_2(I4.d_2 chart) {
        this.chart = chart;
    }

    /** Zooms in by factor (above 1) or out (below 1). */
    public void a(float factor) {
        double mid = (chart.minX + chart.maxX) / 2, half = (chart.maxX - chart.minX) / 2 / factor;
        chart.setRangeX(mid - half, mid + half);
    }
}
