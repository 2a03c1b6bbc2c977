/*
 * Adds access to the value list that a series exposes as its main values.
 */
package chart.series;

import app.series.FifoList;

public interface MainSeries extends KeyedSeries
{
	FifoList getMainValues();
}
