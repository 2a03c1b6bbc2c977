/*
 * Byte-element FIFO list contract that also exposes its contents as a byte array.
 */
package app.series;

public interface ByteFifo extends FifoList {
    byte[] getBytes();
}
