// Stand-in for the chart library's multiple-series data set.
package chart;

import java.util.List;

/**
 * Counts and copies the series list while holding this dataset's lock.
 */
public class MultipleSeriesDataset implements SeriesSource {
    public List<TimeSeries> series;

    public int getSeriesCount() {
        synchronized (this) {
            return series.size();
        }
    }

    @Override
    public DataSeries[] getSeries() {
        synchronized (this) {
            return series.toArray(new DataSeries[0]);
        }
    }
}
