/*
 * Adds access to the ordered key buffer that indexes a series.
 */
package chart.series;

import app.series.IndexedSortable;

public interface KeyedSeries extends DataSeries
{
	IndexedSortable getKeys();
}
