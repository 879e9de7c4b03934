// Stand-in for the chart library's series view used by the CSV export: a titled series of
// (timestamp, value) points.
package chart;

import java.util.SortedMap;

public abstract class DataSeries {
    public String title;

    /** Number of points. */
    public abstract int getCount();

    /** Timestamp (x) of point i, in the order the points were added. */
    public abstract double getTimestamp(int i);

    /** Points with from <= x <= to (bounds excluded when inclusive is false), keyed by x. */
    public abstract SortedMap<Double, Double> getValuesBetween(double from, double to, boolean inclusive);
}
