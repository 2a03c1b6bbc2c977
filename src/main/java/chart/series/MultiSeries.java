package chart.series;

import app.series.FifoList;

/**
 * Series carrying four parallel value lists, each index-aligned with the keys.
 */
public interface MultiSeries extends KeyedSeries
{
	FifoList getAuxiliary();

	FifoList getSecondary();

	FifoList getTertiary();

	FifoList getPrimary();
}
