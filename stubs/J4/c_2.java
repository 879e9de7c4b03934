// Stand-in for the chart library's multiple-series data set.
package J4;

import chart.DataSeries;
import chart.SeriesSource;

import java.util.List;

public class c_2 implements SeriesSource {
    public List<d_2> t;

    /** Number of series. */
    public int c() {
        synchronized (this) {
            return t.size();
        }
    }

    @Override
    public DataSeries[] getSeries() {
        synchronized (this) {
            return t.toArray(new DataSeries[0]);
        }
    }
}
