/*
 * FIFO list contract for long elements that also exposes them as a long array.
 */
package app.series;

public interface LongArrayFifo extends FifoList {
    long[] getLongArray();
}
