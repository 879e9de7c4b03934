// Stand-in for the chart library's time chart: each series as a line in its colour over time,
// each against its own y scale (series.z), with a time axis formatted by C.
package I4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class d_2 extends e_2 {
    public c_2 B;
    public String C = "H:mm:ss";

    public d_2(J4.c_2 dataset, K4.b_2 renderer) {
        super(dataset, renderer);
    }

    @Override
    public void draw(Canvas canvas, Rect area, Paint paint) {
        K4.b_2 r = u;
        List<J4.d_2> series;
        synchronized (dataset) {
            series = new java.util.ArrayList<>(dataset.t);
        }
        int n = Math.min(series.size(), r.I.size());
        paint.setAntiAlias(r.J);
        paint.setTextSize(r.C);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(r.c0);

        // Data and ranges: x shared, y per series
        TreeMap<Double, Double>[] pts = new TreeMap[n];
        double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE;
        double[] y0 = new double[n], y1 = new double[n];
        int left = 0, right = 0;
        for (int k = 0; k < n; k++) {
            pts[k] = series.get(k).points();
            int z = series.get(k).z;
            y0[k] = r.S[z];
            y1[k] = r.T[z];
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
            if (r.k0[z] == Paint.Align.RIGHT) right++; else left++;
        }
        if (r.Q.length > 0 && r.Q[0] != Double.MAX_VALUE) { x0 = r.Q[0]; x1 = r.R[0]; }
        if (x0 > x1) { x0 = System.currentTimeMillis() - 60000; x1 = x0 + 60000; }
        if (x0 == x1) { x0 -= 1000; x1 += 1000; }
        minX = x0;
        maxX = x1;

        float tw = paint.measureText("-0000.0") + r.C / 2;
        plot.set(area.left + r.K[1] + Math.max(left, 1) * tw, area.top + r.K[0] + r.C * 2,
                area.right - r.K[3] - Math.max(right, 1) * tw, area.bottom - r.K[2] - r.C * 3);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        // Axes, grid and time labels
        paint.setColor(r.B);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        SimpleDateFormat fmt = new SimpleDateFormat(C);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= r.U; i++) {
            float px = plot.left + plot.width() * i / r.U;
            if (r.F && r.f0.length > 0) {
                paint.setColor(r.f0[0]);
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            paint.setColor(r.l0);
            canvas.drawText(fmt.format(new Date((long) (x0 + (x1 - x0) * i / r.U))), px, plot.bottom + r.C * 1.2f, paint);
        }
        if (r.N != null) canvas.drawText(r.N, plot.centerX(), plot.bottom + r.C * 2.6f, paint);
        if (r.G && r.f0.length > 0) {
            paint.setColor(r.f0[0]);
            for (int i = 0; i <= r.V; i++) {
                float py = plot.bottom - plot.height() * i / r.V;
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
        }

        // Y labels of each series' scale, stacked outwards on its side
        int li = 0, ri = 0;
        for (int k = 0; k < n; k++) {
            int z = series.get(k).z;
            boolean onRight = r.k0[z] == Paint.Align.RIGHT;
            float ax = onRight ? plot.right + (ri++) * tw : plot.left - (li++) * tw;
            paint.setColor(r.m0[z]);
            paint.setTextAlign(onRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float pad = onRight ? r.C / 4 : -r.C / 4;
            for (int i = 0; i <= r.V; i++) {
                float py = plot.bottom - plot.height() * i / r.V;
                canvas.drawText(r.o0[z].format(y0[k] + (y1[k] - y0[k]) * i / r.V), ax + pad, py + r.C / 3, paint);
            }
            if (r.O[z] != null) canvas.drawText(r.O[z], ax + pad, plot.top - r.C / 2, paint);
        }

        // Lines and point markers
        canvas.save();
        canvas.clipRect(plot);
        paint.setStrokeWidth(Math.max(r.j0, r.C / 8));
        for (int k = 0; k < n; k++) {
            K4.d_2 sr = r.I.get(k);
            paint.setColor(sr.t);
            float lx = 0, ly = 0;
            boolean first = true;
            for (Map.Entry<Double, Double> e : pts[k].entrySet()) {
                float px = (float) (plot.left + (e.getKey() - x0) / (x1 - x0) * plot.width());
                float py = (float) (plot.bottom - (e.getValue() - y0[k]) / (y1[k] - y0[k]) * plot.height());
                if (!first) canvas.drawLine(lx, ly, px, py, paint);
                if (B != null) B.drawPoint(canvas, paint, px, py, sr.u);
                lx = px;
                ly = py;
                first = false;
            }
        }
        canvas.restore();
        paint.setStrokeWidth(0);
    }
}
