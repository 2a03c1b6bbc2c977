/*
 * Builds a FifoList or an IndexedSortable of a given capacity.
 */
package app.series;

public interface ListFactoryContract {
    FifoList createList(int capacity);
    IndexedSortable createIterable(int capacity);
}
