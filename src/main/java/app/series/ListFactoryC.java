/*
 * Creates lists by kind: 0 gives ByteFifoBuffer and ByteFifoBuffer2, 1 gives DoubleList and
 * LinearDoubleList. Any other kind gives ObjectFifoBuffer from createList but null from
 * createIterable, so callers using such a kind must handle a null result.
 */
package app.series;

public final class ListFactoryC implements ListFactoryContract {

    public final int kind;

    public ListFactoryC(int kind) {
        this.kind = kind;
    }

    @Override
    public FifoList createList(int capacity) {
        switch (kind) {
            case 0:
                return new ByteFifoBuffer(capacity);
                case 1:return new DoubleList(capacity);
            default:
                return new ObjectFifoBuffer(capacity);
        }
    }

    @Override
    public IndexedSortable createIterable(int capacity) {
        switch (kind) {
            case 0:
                return new ByteFifoBuffer2(capacity);
                case 1:return new LinearDoubleList(capacity);
            default:
                return null;
        }
    }

}
