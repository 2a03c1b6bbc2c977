/*
 * Builds a list or a sortable buffer according to kind: 0 gives LongFifoBuffer2 and
 * LongSortedFifoBuffer, any other value ShortFifoBuffer2 and ShortSortedFifo; FifoRegistry
 * registers kind 1 under Short.
 */
package app.series;

public final class ShortFifoFactory implements ListFactoryContract {
    public final int kind;

    public ShortFifoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (this.kind) {
            case 0:
                return new LongFifoBuffer2(capacity);
            default:
                return new ShortFifoBuffer2(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (this.kind) {
            case 0:
                return new LongSortedFifoBuffer(capacity);
            default:
                return new ShortSortedFifo(capacity);
        }
    }
}
