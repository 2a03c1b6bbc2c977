/*
 * Creates lists by kind: 0 gives LongFifoBuffer and DateFifoBuffer, and every other value gives
 * FloatList and DoubleSeries. Each call builds a new instance with the requested capacity.
 */
package app.series;

public final class ListFactoryD implements ListFactoryContract {

    public final int kind;

    public ListFactoryD(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (kind) {
            case 0:
                return new LongFifoBuffer(capacity);
            default:
                return new FloatList(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (kind) {
            case 0:
                return new DateFifoBuffer(capacity);
            default:
                return new DoubleSeries(capacity);
        }
    }

}
