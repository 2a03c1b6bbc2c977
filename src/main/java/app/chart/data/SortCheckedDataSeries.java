/*
 * Data series whose sort flags are copied from a source list, and which can refuse data that is
 * unsorted in X.
 */
package app.chart.data;

import app.series.FifoList;
import app.series.IndexedSortable;
import app.series.ListFlags;

public final class SortCheckedDataSeries extends DataSeriesBase
{
    public SortCheckedDataSeries() {
        sortedX = true; // default is sorted
        sortedY = true; // default is sorted
    }
    
    // ---------------------- Methods ----------------------------------
    public final void updateFromSeries(FifoList X, boolean acceptUnsorteds)
    {
    	boolean isLinear = false;
    	boolean isSorted = false;
    	
		if (X instanceof IndexedSortable) {
			ListFlags sorts = (IndexedSortable) X;
			isLinear = sorts.isLinear();
			isSorted = sorts.isSorted();
		}
		
        sortedX = isSorted;
        sortedY = isLinear;

        // The flags are stored before this check, so the series keeps the unsorted state even when
        // the exception is thrown.
        if (!sortedX && !acceptUnsorteds) {
            throw new UnsupportedOperationException("Data has been changed to a DataSeries which is unsorted in the X-Direction. Unsorted data can have severe performance implications in SciChart.\r\n" +
        			"For maximum performance, please double-check that you are only inserting sorted data to SciChart. Alternatively, to disable this warning and allow unsorted data, please call dataSeries.setAcceptsUnsortedData(true).");

        } 
    }
}
