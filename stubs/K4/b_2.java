// Stand-in for the chart library's multiple-series XY renderer: the settings the time chart
// is drawn with.
package K4;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class b_2 {
    /** Default text typeface. */
    public static final Typeface q0 = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

    public String t, v, N;
    public float u, E, P;
    public boolean w, z, A, D, H, J, L, n0;
    public int x, y, M, p0;
    public Paint.Align h0;
    public Map W;
    public Map<Integer, double[]> d0;
    public Map<Integer, Map<Double, String>> X;
    public int g0;
    public boolean Y, Z, a0, b0;   // pan x, pan y, zoom x, zoom y
    public boolean F, G;           // x grid, y grid
    public int B, l0, c0;          // axes, x labels, margins colours
    public float C, e0, j0;        // label text size, point size, line width
    public int[] K;                // margins: top, left, bottom, right
    public int U, V;               // x and y label counts
    public List<d_2> I;            // series renderers
    public String[] O;             // per scale: y title
    public int[] m0, f0;           // per scale: y labels colour, grid colour
    public Paint.Align[] i0, k0;   // per scale: y labels align, y axis side
    public NumberFormat[] o0;      // per scale: y label format
    public double[] Q, R, S, T;    // per scale: x min, x max, y min, y max (MAX_VALUE: from data)

    /** Pan enabled. */
    public boolean h() {
        return Y || Z;
    }

    /** Zoom enabled. */
    public boolean i() {
        return a0 || b0;
    }
}
