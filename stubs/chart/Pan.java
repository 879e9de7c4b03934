// Stand-in for the chart library's pan tool: moves the chart's time range by a drag.
package chart;

public class Pan {
    public final TimeChart chart;

    public Pan(TimeChart chart) {
        this.chart = chart;
    }

    /** Pans by dx pixels (a drag to the right shows earlier times). */
    public void apply(float dx) {
        if (chart.plot.width() <= 0) return;
        double shift = dx / chart.plot.width() * (chart.maxX - chart.minX);
        chart.setRangeX(chart.minX - shift, chart.maxX - shift);
    }
}
