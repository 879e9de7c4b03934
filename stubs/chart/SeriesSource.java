// Stand-in for the chart library's data set as the CSV export sees it: the series it holds.
package chart;

public interface SeriesSource {
    DataSeries[] getSeries();
}
