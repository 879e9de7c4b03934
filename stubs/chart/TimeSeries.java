// Stand-in for the chart library's time series: points (x = time in ms, y = value) kept in
// order; scaleNumber is the y scale the series is drawn against.
package chart;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class TimeSeries extends DataSeries {
    public int scaleNumber;
    private final ArrayList<Double> xs = new ArrayList<>();
    private final TreeMap<Double, Double> points = new TreeMap<>();

    public TimeSeries(String title) {
        this.title = title;
    }

    /** Adds a point; a second value at the same x replaces the first. */
    public synchronized void add(double x, double y) {
        if (points.put(x, y) == null) {
            xs.add(x);
        }
    }

    @Override
    public synchronized int getCount() {
        return xs.size();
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
