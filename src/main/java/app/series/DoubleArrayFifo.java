/*
 * FIFO list contract for double elements that also exposes them as a double array.
 */
package app.series;

public interface DoubleArrayFifo extends FifoList {
    double[] getDoubleArray();
}
