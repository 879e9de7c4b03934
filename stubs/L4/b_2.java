// Stand-in for the chart library's pan tool: moves the chart's time range by a drag.
package L4;

public class b_2 {
    public final I4.d_2 chart;

    public b_2(I4.d_2 chart) {
        this.chart = chart;
    }

    /** Pans by dx pixels (a drag to the right shows earlier times). */
    public void a(float dx) {
        if (chart.plot.width() <= 0) return;
        double shift = dx / chart.plot.width() * (chart.maxX - chart.minX);
        chart.setRangeX(chart.minX - shift, chart.maxX - shift);
    }
}
