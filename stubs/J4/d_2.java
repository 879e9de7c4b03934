// Stand-in for the chart library's time series: points (x = time in ms, y = value) kept in
// order; z is the y scale the series is drawn against.
package J4;

import chart.DataSeries;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class d_2 extends DataSeries {
    public int z;
    private final ArrayList<Double> xs = new ArrayList<>();
    private final TreeMap<Double, Double> points = new TreeMap<>();

    public d_2(String title) {
        this.title = title;
    }

    /** Adds a point; a second value at the same x replaces the first. */
    public synchronized void a(double x, double y) {
        if (points.put(x, y) == null) {
            xs.add(x);
        }
    }

    /** Number of points. */
    public synchronized int b() {
        return xs.size();
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public synchronized double getTimestamp(int i) {
        return xs.get(i);
    }

    @Override
    public synchronized SortedMap<Double, Double> getValuesBetween(double from, double to, boolean inclusive) {
        return new TreeMap<>(points.subMap(from, inclusive, to, inclusive));
    }

    /** A copy of the points, for drawing. */
    public synchronized TreeMap<Double, Double> points() {
        return new TreeMap<>(points);
    }
}
