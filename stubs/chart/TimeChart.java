// Stand-in for the chart library's time chart: each series as a line in its colour over time,
// each against its own y scale (series.scaleNumber), with a time axis formatted by dateFormat.
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TimeChart extends XYChart {
    public PointChart pointsChart;
    /**
     * A fixed default; the library's time chart picks a format from the shown span when none is
     * set.
     */
    public String dateFormat = "H:mm:ss";

    public TimeChart(MultipleSeriesDataset dataset, MultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    public void draw(Canvas canvas, Rect area, Paint paint) {
        // Draws no chart title or legend, which the library's XY chart can draw, and reads only
        // some renderer settings.
        MultipleSeriesRenderer r = renderer;
        List<TimeSeries> series;
        synchronized (dataset) {
            series = new java.util.ArrayList<>(dataset.series);
        }
        int n = Math.min(series.size(), r.renderers.size());
        paint.setAntiAlias(r.antialiasing);
        paint.setTextSize(r.labelsTextSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(r.marginsColor);

        // Data and ranges: x shared, y per series
        TreeMap<Double, Double>[] pts = new TreeMap[n];
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE;
        double[] y0 = new double[n], y1 = new double[n];
        int left = 0, right = 0;
        for (int k = 0; k < n; k++) {
            pts[k] = series.get(k).points();
            int z = series.get(k).scaleNumber;
            y0[k] = r.minY[z];
            y1[k] = r.maxY[z];
            boolean autoY = y0[k] == Double.MAX_VALUE;
            if (autoY) y1[k] = -Double.MAX_VALUE;
            for (Map.Entry<Double, Double> e : pts[k].entrySet()) {
                x0 = Math.min(x0, e.getKey());
                x1 = Math.max(x1, e.getKey());
                if (autoY) {
                    y0[k] = Math.min(y0[k], e.getValue());
                    y1[k] = Math.max(y1[k], e.getValue());
                }
            }
            if (y0[k] > y1[k]) { y0[k] = 0; y1[k] = 1; }
            if (y0[k] == y1[k]) { y0[k] -= 1; y1[k] += 1; }
            if (r.yAxisAlign[z] == Paint.Align.RIGHT) right++; else left++;
        }
        if (r.minX.length > 0 && r.minX[0] != Double.MAX_VALUE) { x0 = r.minX[0]; x1 = r.maxX[0]; }
        if (x0 > x1) { x0 = System.currentTimeMillis() - 60000; x1 = x0 + 60000; }
        if (x0 == x1) { x0 -= 1000; x1 += 1000; }
        minX = x0;
        maxX = x1;

        float tw = paint.measureText("-0000.0") + r.labelsTextSize / 2;
        plot.set(area.left + r.margins[1] + Math.max(left, 1) * tw, area.top + r.margins[0] + r.labelsTextSize * 2,
                area.right - r.margins[3] - Math.max(right, 1) * tw, area.bottom - r.margins[2] - r.labelsTextSize * 3);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        // Axes, grid and time labels
        paint.setColor(r.axesColor);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        SimpleDateFormat fmt = new SimpleDateFormat(dateFormat);
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels sit at even fractions of the range, where the library's time chart rounds label
        // times to whole units.
        for (int i = 0; i <= r.xLabels; i++) {
            float px = plot.left + plot.width() * i / r.xLabels;
            if (r.showGridX && r.gridColors.length > 0) {
                paint.setColor(r.gridColors[0]);
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            paint.setColor(r.xLabelsColor);
            canvas.drawText(fmt.format(new Date((long) (x0 + (x1 - x0) * i / r.xLabels))), px, plot.bottom + r.labelsTextSize * 1.2f, paint);
        }
        if (r.xTitle != null) canvas.drawText(r.xTitle, plot.centerX(), plot.bottom + r.labelsTextSize * 2.6f, paint);
        if (r.showGridY && r.gridColors.length > 0) {
            paint.setColor(r.gridColors[0]);
            for (int i = 0; i <= r.yLabels; i++) {
                float py = plot.bottom - plot.height() * i / r.yLabels;
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
        }

        // Y labels of each series' scale, stacked outwards on its side
        int li = 0, ri = 0;
        for (int k = 0; k < n; k++) {
            int z = series.get(k).scaleNumber;
            boolean onRight = r.yAxisAlign[z] == Paint.Align.RIGHT;
            float ax = onRight ? plot.right + (ri++) * tw : plot.left - (li++) * tw;
            paint.setColor(r.yLabelsColors[z]);
            paint.setTextAlign(onRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float pad = onRight ? r.labelsTextSize / 4 : -r.labelsTextSize / 4;
            for (int i = 0; i <= r.yLabels; i++) {
                float py = plot.bottom - plot.height() * i / r.yLabels;
                canvas.drawText(r.yLabelFormats[z].format(y0[k] + (y1[k] - y0[k]) * i / r.yLabels), ax + pad, py + r.labelsTextSize / 3, paint);
            }
            if (r.yTitles[z] != null) canvas.drawText(r.yTitles[z], ax + pad, plot.top - r.labelsTextSize / 2, paint);
        }

        // Lines and point markers
        canvas.save();
        canvas.clipRect(plot);
        paint.setStrokeWidth(Math.max(r.lineWidth, r.labelsTextSize / 8));
        for (int k = 0; k < n; k++) {
            SeriesRenderer sr = r.renderers.get(k);
            paint.setColor(sr.color);
            float lx = 0, ly = 0;
            boolean first = true;
            for (Map.Entry<Double, Double> e : pts[k].entrySet()) {
                float px = (float) (plot.left + (e.getKey() - x0) / (x1 - x0) * plot.width());
                float py = (float) (plot.bottom - (e.getValue() - y0[k]) / (y1[k] - y0[k]) * plot.height());
                if (!first) canvas.drawLine(lx, ly, px, py, paint);
                if (pointsChart != null) pointsChart.drawPoint(canvas, paint, px, py, sr.pointStyle);
                lx = px;
                ly = py;
                first = false;
            }
        }
        canvas.restore();
        paint.setStrokeWidth(0);
    }
}
