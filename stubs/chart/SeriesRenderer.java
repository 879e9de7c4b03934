// Stand-in for the chart library's per-series renderer: line colour and point style.
package chart;

public class SeriesRenderer {
    public int color = 0xFF0000FF;
    public PointStyle pointStyle = PointStyle.x;
}
