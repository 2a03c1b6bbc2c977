/*
 * Creates lists by kind: 0 gives IntFifoBuffer and IntSortedFifoBuffer, and every other value
 * gives ByteList and ByteSortedFifoBuffer. Each call builds a new instance with the requested
 * capacity.
 */
package app.series;

public final class ListFactory implements ListFactoryContract {

    public final int kind;

    public ListFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (kind) {
            case 0:
                return new IntFifoBuffer(capacity);
            default:
                return new ByteList(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (kind) {
            case 0:
                return new IntSortedFifoBuffer(capacity);
            default:
                return new ByteSortedFifoBuffer(capacity);
        }
    }

}
