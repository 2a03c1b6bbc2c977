/*
 * Creates lists by kind: 0 gives ShortFifoBuffer and ShortSortedFifoBuffer, and every other value
 * gives LongList and LinearLongList. Each call returns a new instance of the requested capacity.
 */
package app.series;

public final class ListFactoryB implements ListFactoryContract {

    public final int kind;

    public ListFactoryB(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (kind) {
            case 0:
                return new ShortFifoBuffer(capacity);
            default:
                return new LongList(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (kind) {
            case 0:
                return new ShortSortedFifoBuffer(capacity);
            default:
                return new LinearLongList(capacity);
        }
    }

}
