// Stand-in for the chart library's multiple-series XY renderer: the settings the time chart
// is drawn with.
package chart;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class MultipleSeriesRenderer {
    /** Default text typeface. */
    public static final Typeface DEFAULT_TYPEFACE = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

    public String t, textTypefaceName, xTitle;
    public float u, E, P;
    public boolean w, z, A, D, H, antialiasing, L, n0;
    public int x, y, M, p0;
    public Paint.Align xLabelsAlign;
    public Map W;
    public Map<Integer, double[]> initialRange;
    public Map<Integer, Map<Double, String>> yTextLabels;
    public int scalesCount;
    public boolean panXEnabled, panYEnabled, zoomXEnabled, zoomYEnabled;
    public boolean showGridX, showGridY;
    public int axesColor, xLabelsColor, marginsColor;
    public float labelsTextSize, pointSize, lineWidth;
    public int[] margins;                   // top, left, bottom, right
    public int xLabels, yLabels;            // label counts
    public List<SeriesRenderer> renderers;
    public String[] yTitles;
    public int[] yLabelsColors, gridColors;
    public Paint.Align[] yLabelsAlign, yAxisAlign;
    public NumberFormat[] yLabelFormats;
    public double[] minX, maxX, minY, maxY; // per scale (MAX_VALUE: from data)

    public boolean isPanEnabled() {
        return panXEnabled || panYEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomXEnabled || zoomYEnabled;
    }
}
