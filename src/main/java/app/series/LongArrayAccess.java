/*
 * Adds to FifoList a getter for the values as a long[].
 */
package app.series;

public interface LongArrayAccess extends FifoList {

    long[] getLongs();

}
