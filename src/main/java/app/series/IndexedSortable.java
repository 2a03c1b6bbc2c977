/*
 * Adds lookup of a key, under a search mode, to the FIFO list contract.
 */
package app.series;

import chart.scale.SearchMode;

public interface IndexedSortable extends FifoList, ListFlags {

   int indexOfKey(Comparable key, SearchMode searchMode);
}
