/*
 * Builds a list or a sortable buffer according to kind: 0 gives DoubleFifoBuffer and
 * DoubleFifoBuffer2, any other value LongFifoBuffer3 and LongSortedFifo; FifoRegistry registers
 * kind 1 under Long.
 */
package app.series;

public final class LongFifoFactory implements ListFactoryContract {
    public final int kind;

    public LongFifoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (this.kind) {
            case 0:
                return new DoubleFifoBuffer(capacity);
            default:
                return new LongFifoBuffer3(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (this.kind) {
            case 0:
                return new DoubleFifoBuffer2(capacity);
            default:
                return new LongSortedFifo(capacity);
        }
    }
}
