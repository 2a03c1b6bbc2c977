package chart.series;

public interface SeriesObserver
{
	/**
	 * Called while the series still holds its write lock; event 1 follows add, insert or set,
	 * event 2 follows reset.
	 */
	void onChanged(DataSeries series, int event);
}
