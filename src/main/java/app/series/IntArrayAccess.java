/*
 * Adds to FifoList a getter for the values as an int[].
 */
package app.series;

public interface IntArrayAccess extends FifoList {

    int[] getInts();

}
