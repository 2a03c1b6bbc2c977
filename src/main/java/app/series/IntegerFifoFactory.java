/*
 * Builds a list or a sortable buffer according to kind: 0 gives FloatFifoBuffer and
 * FloatSortedFifoBuffer, any other value IntList and IntSeries; FifoRegistry registers kind 1
 * under Integer.
 */
package app.series;

public final class IntegerFifoFactory implements ListFactoryContract {
    public final int kind;

    public IntegerFifoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (this.kind) {
            case 0:
                return new FloatFifoBuffer(capacity);
            default:
                return new IntList(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (this.kind) {
            case 0:
                return new FloatSortedFifoBuffer(capacity);
            default:
                return new IntSeries(capacity);
        }
    }
}
